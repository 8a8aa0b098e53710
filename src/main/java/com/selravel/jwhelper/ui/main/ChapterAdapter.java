/*
 * Adapts one chapter's paragraphs for a RecyclerView by specialising ParagraphItemAdapter with a
 * HeadedPositionCtrl, which it reads from the inherited positionCtrl field. The chapter identity
 * and paragraph position lookups both go through that controller and its data connector. Action
 * and paragraph holders are bound with an added MenuHostHelper. Paragraph events get the chapter
 * attached before they reach the listener.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.ui.main.sec.ClickActionVh;

import java.util.List;

public final class ChapterAdapter extends ParagraphItemAdapter implements ChpContentAdapter {
    public ChapterAdapter(ContMainView$3 listener) {
        super(listener);
    }

    @Override
    public final ChpKeyIdent getIdent() {
        return ((HeadedPositionCtrl) this.positionCtrl).dataConnector.getIdent();
    }

    @Override
    public final int getPosition(ChpKeyIdent detailRequestIdent, int lookForParagraphId) {
        // A null ident means this chapter. Any other ident must be the very same object, since
        // this is a reference comparison and not equals, or the result is -1. The paragraph id is
        // wrapped in a ChpNtPath$1 of type 1 for the lookup.
        return (detailRequestIdent == null || detailRequestIdent == getIdent()) ? ((HeadedPositionCtrl) this.positionCtrl).getPosition(new ChpNtPath$1(lookForParagraphId, (byte) 1)) : -1;
    }

    @Override
    public final HeadedPositionCtrl getPositionCtrl() {
        return (HeadedPositionCtrl) this.positionCtrl;
    }

    @Override // com.selravel.jwhelper.ui.main.ParagraphItemAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        if (viewHolder instanceof ClickActionVh) {
            bindActionHolder((ClickActionVh) viewHolder, position, new MenuHostHelper(viewHolder, this.positionCtrl, (byte) 21));
            return;
        }
        if (viewHolder instanceof SingleParViewHolder) {
            bindParView((SingleParViewHolder) viewHolder, position, new MenuHostHelper(viewHolder, this.positionCtrl, (byte) 21), payloads);
            return;
        }
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public final boolean onEvent(ContEvent contEvent) {
        if (contEvent instanceof ContEvent.ParagraphEvent) {
            ContEvent.ParagraphEvent paragraphEvent = (ContEvent.ParagraphEvent) contEvent;
            // The event is stamped with this adapter's data connector so the listener can tell
            // which chapter the paragraph belongs to.
            paragraphEvent.mChapter = ((HeadedPositionCtrl) this.positionCtrl).dataConnector;
        }
        return this.mEventListener.onEvent(contEvent);
    }
}
