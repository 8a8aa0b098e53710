package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.ui.main.ChapterView;
import com.selravel.jwhelper.ui.main.ContMainView;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.ParagraphViewAdapter$TextEditorFocusListener;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.ContSecAdapter;

/**
 * Work posted to a view's message queue, selected by classId:
 * 6 reports the first laid out page of the main view as the current chapter (owner ContMainView, arg the ChapterView),
 * 7 selects newly inserted secondary content (owner MainFragment, arg its BlKeyCompareWrap),
 * 8 saves the text of a note editor that lost focus (owner ParagraphViewAdapter$TextEditorFocusListener, arg the TextRequest).
 */
public final class ActivityRecreator$1 implements Runnable {
    public final byte classId;
    public final Object owner;
    public final Object arg;
    public final boolean flag;

    public ActivityRecreator$1(Object owner, Object arg, byte classId, boolean flag) {
        this.classId = classId;
        this.owner = owner;
        this.arg = arg;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (classId) {
            case 6: {
                ContMainView view = (ContMainView) owner;
                ChpKeyIdent ident = ((ChapterView) arg).getContent();
                // no scroll-idle has reported this first page yet
                if (!ConfigUtils.isChapterIdentEqual(ident, view.mPageChangeHelder.mLastNotified)) {
                    view.mPageChangeHelder.onPageChanged(ident);
                }
                return;
            }
            case 7: {
                MainFragment fragment = (MainFragment) owner;
                BlKeyCompareWrap inserted = (BlKeyCompareWrap) arg;
                ContSecAdapter adapter = fragment.mContSecView.getBlAdapter();
                int pos = ((BlAdapterPositionCtrl) adapter.positionCtrl).getStartPosForBlKey(inserted);
                if (pos != -1) {
                    fragment.mContSecViewModel.setSelected(inserted, adapter.positionCtrl.getItemId(pos));
                }
                return;
            }
            case 8:
                ((ParagraphViewAdapter$TextEditorFocusListener) owner).adapter.onEvent((TextRequest) arg);
                return;
        }
    }
}
