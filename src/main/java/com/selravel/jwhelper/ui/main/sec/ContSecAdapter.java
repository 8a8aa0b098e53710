/*
 * Binds the BookLink section of the content view, where a BlAdapterPositionCtrl maps each position
 * to a BookLink and its key. Head and action rows for web links, notification links and citation
 * links with link target 2 or 6 get fixed captions, titles, labels and click handlers here. Other
 * rows and view types fall back to the ParagraphItemAdapter binding. Click handlers and paragraph
 * views are wired through BlParViewHolderConnector, so their events carry the BookLink key of the
 * row.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.container.NotificationBl;
import com.selravel.jwhelper.library.LibraryBl$BlAvailability;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.ui.main.ContHeadView;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.SingleParViewHolder;

import java.util.List;
import java.util.Locale;

public final class ContSecAdapter extends ParagraphItemAdapter {

    public ContSecAdapter(ContMainView$3 metaSource) {
        super(metaSource);
    }

    @Override
    public final MetaInfoText getMeta(int position, PositionCtrl ctrl, ContMainView$3 metaSource, Context context) {
        // The cast requires the control to be a BlAdapterPositionCtrl; any other type throws
        // ClassCastException.
        BlAdapterPositionCtrl positionCtrl = (BlAdapterPositionCtrl) ctrl;

        MetaInfoText result = super.getMeta(position, positionCtrl, metaSource, context);
        if (result == null) {
            // fall back to the meta of the BookLink
            BlAdapterPositionCtrl$BlPositionInfo info = (BlAdapterPositionCtrl$BlPositionInfo) positionCtrl.getPositionDetail(position, BlAdapterPositionCtrl.BL_INFO);
            // Uses metaSource's own lookup for the BookLink, so rows the base adapter has no meta
            // for still get one.
            result = metaSource.getMeta(info.bl);
        }
        return result;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List payloads) {
        // The adapter's own control is cast, so this adapter only works with a
        // BlAdapterPositionCtrl.
        BlAdapterPositionCtrl positionCtrl = (BlAdapterPositionCtrl) this.positionCtrl;
        if (holder instanceof ContHeadView.ViewHolderHead) {
            BookLink bl = ((BlAdapterPositionCtrl$BlPositionInfo) positionCtrl.getPositionDetail(position, BlAdapterPositionCtrl.BL_INFO)).bl;
            // Example: a BlCitateCreator with mLinkTarget 6 takes this branch, while one with
            // mLinkTarget 1 is bound by the base adapter.
            if (bl instanceof BookLinkWeblink || bl instanceof NotificationBl || (bl instanceof BlCitateCreator
                    && (((BlCitateCreator) bl).mLinkTarget == 2 || ((BlCitateCreator) bl).mLinkTarget == 6))) {
                ContHeadView.ViewHolderHead headHolder = (ContHeadView.ViewHolderHead) holder;
                // Notification links are captioned as linked content; web links and citation links
                // are captioned as linked extras.
                if (bl instanceof NotificationBl) {
                    headHolder.mCaption.setText(R.string.label_linked_content);
                } else {
                    headHolder.mCaption.setText(R.string.label_linked_extras);
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else if (holder instanceof ClickActionVh) {
            BookLink bl = ((BlAdapterPositionCtrl$BlPositionInfo) positionCtrl.getPositionDetail(position, BlAdapterPositionCtrl.BL_INFO)).bl;
            // Uses the same test as the head row, so a BookLink's head and action rows take
            // matching paths.
            boolean needSpecialActionView = bl instanceof BookLinkWeblink || bl instanceof NotificationBl || (bl instanceof BlCitateCreator
                    && (((BlCitateCreator) bl).mLinkTarget == 2 || ((BlCitateCreator) bl).mLinkTarget == 6));
            if (!needSpecialActionView) {
                PositionCtrl ctrl = positionCtrl.getMostInnerPosCtrl(position);
                // Regular action rows get a MenuHostHelper on the control that getMostInnerPosCtrl
                // returns for this position, not on the group itself.
                bindActionHolder((ClickActionVh) holder, position, new MenuHostHelper(holder, ctrl, (byte) 21));
            } else {
                Context context = holder.itemView.getContext();
                View view = ((ClickActionVh) holder).itemView;
                TextView title = ((ClickActionVh) holder).mTitle;
                boolean isNotAvailable = false;

                if (bl instanceof BlCitateCreator) {
                    if (((BlCitateCreator) bl).mLinkTarget == 5) {
                        title.setText(context.getResources().getString(R.string.message_publication_not_available));
                        isNotAvailable = true;
                        view.setOnClickListener(null);
                    } else {
                        title.setText(context.getResources().getString(R.string.bookstyle_goto_publication));
                        // A click then reads this row's BookLink key and link again at its current
                        // position and raises a BlClickEvent.
                        BlParViewHolderConnector clickListener = new BlParViewHolderConnector(holder, positionCtrl, (byte) 21);
                        clickListener.mProviderToLifecycleContainers = this;
                        view.setOnClickListener(clickListener);
                    }
                } else if (bl instanceof BookLinkWeblink) {
                    title.setText(context.getResources().getString(R.string.label_open_in_browser));
                    BlParViewHolderConnector clickListener = new BlParViewHolderConnector(holder, positionCtrl, (byte) 21);
                    clickListener.mProviderToLifecycleContainers = this;
                    view.setOnClickListener(clickListener);
                } else if (bl instanceof NotificationBl) {
                    NotificationBl nfBl = (NotificationBl) bl;
                    // Only NOT_AVAILABLE and NEED_RELOAD get a title; any other availability
                    // throws UnsupportedOperationException while binding.
                    if (nfBl.mType == LibraryBl$BlAvailability.NOT_AVAILABLE) {
                        // Bible chapter targets whose key starts with the given prefix get the
                        // extra-content message, and other targets get the generic one.
                        if (nfBl.mTarget instanceof BibleChapterIdent && ((BibleChapterIdent) nfBl.mTarget).bibleIdentKey.startsWith("nwtsty")) {
                            title.setText(context.getResources().getString(R.string.msg_bible_extra_content_not_downloaded));
                        } else {
                            title.setText(context.getResources().getString(R.string.label_not_available));
                        }
                    } else if (nfBl.mType == LibraryBl$BlAvailability.NEED_RELOAD) {
                        title.setText(context.getResources().getString(R.string.msg_bible_extra_content_needs_reload));
                    } else {
                        throw new UnsupportedOperationException("Not implemented for " + nfBl.mType);
                    }
                    // Both handled availability states share the same click handler.
                    BlParViewHolderConnector clickListener = new BlParViewHolderConnector(holder, positionCtrl, (byte) 21);
                    clickListener.mProviderToLifecycleContainers = this;
                    view.setOnClickListener(clickListener);
                } else {
                    Log.e("ContSecAdapter", "Not implemented yet for " + bl);
                    title.setText(context.getResources().getString(R.string.message_publication_not_available));
                    view.setOnClickListener(null);
                    isNotAvailable = true;
                }
                TextView label = ((ClickActionVh) holder).mLabel;
                String labelText = null;
                if (bl instanceof NotificationBl) {
                    // Locale.ENGLISH is passed as a format argument to getString, not as the
                    // locale of the lookup.
                    labelText = context.getResources().getString(R.string.msg_click_to_download, Locale.ENGLISH);
                } else {
                    // Other links show the print name from metaGenerator; when there is no meta
                    // the label text is null, which a TextView shows as empty.
                    MetaInfoText meta = metaGenerator.getMeta(bl);
                    if (meta != null) {
                        labelText = meta.mPrintName;
                    }
                }
                label.setText(labelText);

                // The warning colour marks links that a branch above flagged as unavailable; all
                // others use the selected action colour.
                if (isNotAvailable) {
                    title.setTextColor(context.getColor(R.color.main_warn));
                } else {
                    title.setTextColor(context.getColor(R.color.actionitem_bg_selected));
                }
            }
        } else if (holder instanceof SingleParViewHolder) {
            // Paragraph rows get a connector so that paragraph clicks and note selections from the
            // view holder are wrapped with this row's BookLink key.
            BlParViewHolderConnector viewConnector = new BlParViewHolderConnector(holder, positionCtrl, (byte) 21);
            bindParView((SingleParViewHolder) holder, position, viewConnector, payloads);
        } else {
            // Any other holder type is bound by the base adapter.
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
