/*
 * Gives a localized status line for a background task: classId 0 appends a catalog-list load's
 * display language to the language label, and any other value puts an index task's chapter key
 * into the indexing message.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.library.search.ChpContentIndexTask;

public final class CatListDesc implements TaskDesc {
    public final Object owner;
    public final int classId;

    public CatListDesc(Object obj, int i) {
        this.classId = i;
        this.owner = obj;
    }

    @Override // com.selravel.jwhelper.core.worker.TaskDesc
    public final String describeStatus(Context context) {
        // owner must match the type that classId selects, or the cast throws ClassCastException.
        switch (this.classId) {
            case 0:
                return context.getString(R.string.label_language) + ((TaskLibCatListLoad) this.owner).catParentKey.locale.getDisplayLanguage();
            default:
                Object obj = this.owner;
                return context.getString(R.string.msg_indexing_chp, ((ChpContentIndexTask) obj).chpIdent.getChapterKey());
        }
    }
}
