/*
 * A single Function whose behaviour is chosen by the kind given at construction, so one class can
 * serve as several exception handlers or casts. Kinds 0, 1, 2 and 4 log the throwable and return
 * null, so a future chain passing through them continues with a null result. Kind 3 and any other
 * kind cast their input and throw ClassCastException if it has the wrong type.
 */
package com.selravel.jwhelper.wol.bible;

import android.util.Log;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.notes.container.BaseChpNtsContainer;
import com.selravel.jwhelper.notes.container.ChapterNts;

import java.util.function.Function;

/**shared functions: exception handlers and container casts, selected by kind
 */
public final class TaskBibleChpDwnl$2 implements Function {
    public final int kind;

    public TaskBibleChpDwnl$2(int kind) {
        this.kind = kind;
    }

        @Override
        public final Object apply(Object o) {
            switch (kind) {
                case 0:
                    // Kinds 0 and 1 behave identically.
                    Debug.printException((Throwable) o);
                    return null;
                case 1:
                    Debug.printException((Throwable) o);
                    return null;
                case 2:
                    {
                        Log.e("DataContentXmlBase", "Exception in loader", (Throwable) o);
                        return null;
                    }
                case 3:
                    return (BlContainer) o;
                case 4:
                    {
                        // Only the throwable's string form is logged here, without a stack trace,
                        // unlike kinds 0 to 2.
                        Log.e("ContentIndexer", "Error indexing nts, " + (Throwable) o);
                        return null;
                    }
                default:
                    // Every kind above 4 lands here, and the input must be both a
                    // BaseChpNtsContainer and a ChapterNts.
                    return (ChapterNts) (BaseChpNtsContainer) o;
            }
        }
}
