/*
 * Function whose apply is picked by classId: 0, 1 and 2 log the given Throwable under different
 * tags and return null, 3 returns the argument as a BlContainer, and any other value returns it as
 * ChapterNts after a cast through BaseChpNtsContainer.
 */
package com.selravel.jwhelper.search.index;

import android.util.Log;

import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.notes.container.BaseChpNtsContainer;
import com.selravel.jwhelper.notes.container.ChapterNts;

import java.util.function.Function;

public final class IndexTaskManager$2 implements Function {
    public final byte classId;

    public IndexTaskManager$2(byte cid) {
        this.classId = cid;
    }


    @Override
    public final Object apply(Object obj) {
        switch(this.classId) {
            case 0:
                Throwable throwable = (Throwable) obj;
                // Only the throwable's string form is logged here, so no stack trace is written,
                // unlike cases 1 and 2.
                Log.e("ContentIndexer", "Error indexing nts, " + throwable);
                return null;
            case 1:
                Log.e("BonusBlGenerator", "Caught exception", (Throwable) obj);
                return null;
            case 2:
                Log.e("DataContentXmlBase", "Exception in loader", ((Throwable) obj));
                return null;
            case 3:
                return (BlContainer) obj;
            default:
                return (ChapterNts) (BaseChpNtsContainer) obj;
        }
    }
}
