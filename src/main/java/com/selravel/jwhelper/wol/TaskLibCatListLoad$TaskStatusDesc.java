/*
 * Builds the status text for a running task, chosen by kind. Kind 0 gives the language label
 * followed by the display language of the category parent's locale. Any other kind gives the
 * indexing message with the chapter key of a chapter content index task. The source must match the
 * kind, or its cast fails.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.search.index.ChpContentIndexTask;

public final class TaskLibCatListLoad$TaskStatusDesc implements TaskDesc {
    public final /* synthetic */ int kind;
    public final Object source;

    public /* synthetic */ TaskLibCatListLoad$TaskStatusDesc(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final String describeStatus(Context context) {
        switch (this.kind) {
            case 0:
                return context.getString(R.string.label_language) + ((TaskLibCatListLoad) this.source).catParentKey.locale.getDisplayLanguage();
            default:
                ChpContentIndexTask chpContentIndexTask = (ChpContentIndexTask) this.source;
                return context.getString(R.string.msg_indexing_chp, chpContentIndexTask.chpIdent.getChapterKey());
        }
    }
}
