/*
 * Feeds a RecyclerView with search rows taken from a CombinedFilterList, using three row kinds: a
 * results label, an online-search action button and content results. Binding a content row
 * registers its view holder for chapter metadata, and for parent-publication metadata when there
 * is a parent, in a MetadataRepo. It then builds a preview from the chapter text around the hit
 * paragraph, highlights the filter's constraint, and sets captions and a colour level chosen by
 * source type. Registrations are dropped per holder when a view is recycled, and all at once when
 * the adapter is detached from its RecyclerView.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.ContentResult;
import com.selravel.jwhelper.search.ContentSearchResult;
import com.selravel.jwhelper.search.OnlineSearchAction;
import com.selravel.jwhelper.search.PreviewCreator;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter$2;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;
import com.selravel.jwhelper.ui.tools.MetaRegVhBindingRegistration;
import com.selravel.jwhelper.wol.search.OnlineSearchResult;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * Row view types are 0 for content results, 1 for the online-search action and 2 for labels;
 * getItemViewType and onCreateViewHolder must use the same numbers.
 */
public final class SearchResultsAdapter extends RecyclerView.Adapter {
    
    /**
     * Built with the major text colour and the highlight colour; its mTextColor colours the whole
     * content preview, and highlight() marks the constraint inside a preview.
     */
    public final PreviewCreator mPreviewCreator;
    /**
     * Holds two registrations: mMetadataList for chapter handles and mEmojiCharArray for
     * publication metadata, both keyed by view holder.
     */
    public final MetadataRepo mRegistrations;
    /**
     * Not set by the constructor, yet getItemCount and every bind read it, so it must be assigned
     * before the RecyclerView first queries the adapter.
     */
    public CombinedFilterList mFilter;
    public SearchSuggestsWidget$ResultsListener mListener;

    public SearchResultsAdapter(Context context, MenuBarViewModel menuBarViewModel) {
        Resources resources = context.getResources();
        mPreviewCreator = new PreviewCreator(resources.getColor(R.color.text_on_light_major), resources.getColor(R.color.search_result_highlight));
        mRegistrations = new MetadataRepo((LibraryInfoCacheImpl) menuBarViewModel.tools.lib, (byte) 18);
        // The repo's mRootNode is pointed back at this adapter before the publication registration
        // gets its change listener.
        mRegistrations.mRootNode = this;

        ((MetaRegVhBindingRegistration) mRegistrations.mEmojiCharArray).
                listener = new SearchVhBindingRegistration$MetaChangeForwarder(this);
    }

    /**
     * Returns an empty name when metaInfo is null. Chapter keys and Bible content get the bare
     * printable name. A LibraryRootItemIdent gets its internal name appended in brackets, so a
     * name "A" with internal name "b" becomes "A (b)".
     */
    public static String createLabel(ContentIdent contentIdent, MetaInfo metaInfo) {
        String printableName = metaInfo != null ? metaInfo.getPrintableName() : "";
        if (!(contentIdent instanceof ChpKeyIdent)) {
            if (IdentFactoryBible.isBibleContent(contentIdent)) {
                return printableName;
            }
            if (contentIdent instanceof LibraryRootItemIdent) {
                printableName = printableName + " (" + ((LibraryRootItemIdent) contentIdent).getIntName() + ")";
            }
        }
        return printableName;
    }

    @Override
    public int getItemCount() {
        return this.mFilter.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are tested in this order, so a result matching more than one of these classes
        // takes the first match's view type.
        SearchResult searchResult = this.mFilter.get(position);
        if (searchResult instanceof OnlineSearchAction) {
            return 1;
        }
        if (searchResult instanceof LabelFilter$LabelResult) {
            return 2;
        }
        if (searchResult instanceof ContentResult) {
            return 0;
        }
        // Any other result type raises an illegal-state error naming the result; the return below
        // is reached only if that call returns.
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(searchResult, "Not implemented for ");
        return 0;
    }

    /**
     * Scans every row and refreshes each content row whose book link equals the given ident or
     * whose primary chapter ident does. Several rows can be refreshed for one ident; other row
     * kinds are skipped.
     */
    public void notifyChg(LibraryItemIdent libraryItemIdent) {
        for (int i = 0; i < this.mFilter.size(); i++) {
            SearchResult searchResult = this.mFilter.get(i);
            if (searchResult instanceof ContentResult) {
                ContentIdent bookLink = ((ContentResult) searchResult).getBookLink();
                if (libraryItemIdent.equals(bookLink) || libraryItemIdent.equals(ConfigUtils.getPrimaryChpIdent(bookLink))) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LabelViewHolder) {
            LabelViewHolder labelHolder = (LabelViewHolder) viewHolder;
            TextView labelText = labelHolder.mLabelText;
            // Only the label at position 0 carries the results text; labels elsewhere are shown
            // with empty text.
            if (position != 0) {
                labelHolder.itemView.setVisibility(View.VISIBLE);
                labelText.setText(null);
            } else {
                // show the results label only if any non-label filter has results
                boolean hasResults = false;
                // The position-0 label stays visible only when some child filter that is not a
                // LabelFilter has a count above zero; otherwise it is GONE.
                for (Object item : mFilter.mChildFilter) {
                    BaseChildFilter filter = (BaseChildFilter) item;
                    if (!(filter instanceof LabelFilter) && filter.getCount() > 0) {
                        hasResults = true;
                        break;
                    }
                }
                labelHolder.itemView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
                labelText.setText(R.string.label_results);
            }
        } else {
            SearchResult searchResult = this.mFilter.get(position);
            String.valueOf(searchResult);
            if (viewHolder instanceof ActionItemViewHolder) {
                ActionItemViewHolder actionHolder = (ActionItemViewHolder) viewHolder;
                TextView button = actionHolder.mBtn;
                actionHolder.mDescription.setText(R.string.desc_search_online);
                button.setText(R.string.label_search_online);
                int state = ((OnlineSearchAction) searchResult).mState;
                // Both texts are reset to their defaults first, because holders are reused. State
                // 1 swaps in the running label, and state 2 shows the needs-online message on each
                // bind while in that state.
                if (state == 1) {
                    button.setText(viewHolder.itemView.getContext().getResources().getString(R.string.label_search_running));
                } else if (state == 2) {
                    MainActivity.showUiMessage(R.string.message_you_need_to_be_online, null);
                }
                // A new listener is built on each bind, so the click acts on this row's current
                // result and holder.
                button.setOnClickListener(new ParagraphItemAdapter$2(this, searchResult, viewHolder, (byte) 1));
            } else if (viewHolder instanceof SearchItemViewHolder) {
                SearchItemViewHolder itemHolder = (SearchItemViewHolder) viewHolder;
                TextView extraPreviewText = itemHolder.mExtraPreview;
                TextView captionText = itemHolder.mCaption;
                TextView bookCaptionText = itemHolder.mBookCaption;
                TextView previewText = itemHolder.mPreview;
                CharSequence preview;
                CharSequence neighbourPreview;
                ContentResult contentResult = (ContentResult) searchResult;
                // All four text fields are cleared first, so text from a previously bound result
                // cannot remain in a reused holder.
                if (searchResult instanceof OnlineSearchResult) {
                    previewText.setText(null);
                    bookCaptionText.setText(null);
                    captionText.setText(null);
                    extraPreviewText.setText(null);
                    extraPreviewText.setVisibility(View.GONE);
                    OnlineSearchResult onlineSearchResult = (OnlineSearchResult) searchResult;
                    SpannableStringBuilder highlighted = new SpannableStringBuilder(onlineSearchResult.textPreview.toString());
                    CharSequence constraint = this.mFilter.getFilterForItemPos(position).mConstraint;
                    // The preview is cut to 300 characters before highlighting, so only the shown
                    // text is marked.
                    if (highlighted.length() > 300) {
                        highlighted.delete(300, highlighted.length());
                    }
                    mPreviewCreator.highlight(highlighted, constraint);
                    previewText.setText(highlighted);
                    ContentIdent bookLink = contentResult.getBookLink();
                    // The caption is set only for a BlCitateCreator link; for other links it stays
                    // empty from the reset above.
                    if (bookLink instanceof BlCitateCreator) {
                        captionText.setText(((BlCitateCreator) bookLink).mPrint);
                    }
                } else if (searchResult instanceof ContentResult) {
                    SpannableStringBuilder spannableStringBuilder = null;
                    // The extra preview exists only for a ContentSearchResult with non-null
                    // mExtraText; otherwise setText receives null and the view is hidden.
                    if ((searchResult instanceof ContentSearchResult) && (preview = ((ContentSearchResult) searchResult).mExtraText) != null) {
                        spannableStringBuilder = new SpannableStringBuilder(preview);
                        mPreviewCreator.highlight(spannableStringBuilder, this.mFilter.getFilterForItemPos(position).mConstraint);
                    }
                    extraPreviewText.setText(spannableStringBuilder);
                    extraPreviewText.setVisibility(spannableStringBuilder == null ? View.GONE : View.VISIBLE);
                    ChpKeyIdent primaryChpIdent = ConfigUtils.getPrimaryChpIdent(contentResult.getBookLink());
                    MetadataRepo metadataRepo = this.mRegistrations;
                    // register ties this holder to the chapter and returns a handle whose text and
                    // meta are read below; it is undone in onViewRecycled or
                    // onDetachedFromRecyclerView.
                    ChpPrimeContentHandle chapterHandle = (ChpPrimeContentHandle) ((SearchVhBindingRegistration$ChpItemRegistration) metadataRepo.mMetadataList).register(itemHolder, primaryChpIdent);
                    PublicationIdentKey parentPublicationIdent = ConfigUtils.getParentPublicationIdent(contentResult.getBookLink());
                    // publicationHandle is null only when there is no parent publication, and it
                    // is dereferenced only under the same check further down.
                    ItemMetaHandle publicationHandle = parentPublicationIdent != null ? (ItemMetaHandle) ((MetaRegVhBindingRegistration) metadataRepo.mEmojiCharArray).register(itemHolder, parentPublicationIdent) : null;
                    ContentIdent bookLink = contentResult.getBookLink();
                    ChapterTextContainer chapterTextContainer = chapterHandle.getChpTxt();
                    String.valueOf(chapterTextContainer);
                    // A missing or empty chapter text leaves the preview empty in the else branch.
                    if ((chapterTextContainer != null) && (chapterTextContainer.size() > 0)) {
                        BaseChildFilter filterForItemPos = this.mFilter.getFilterForItemPos(itemHolder.getBindingAdapterPosition());
                        // The starting paragraph is the link's own start paragraph when it carries
                        // one; otherwise it is the container's first key.
                        int startParagraph = bookLink instanceof ParagraphData ? ((ParagraphData) bookLink).getStartParagraph() : ((Integer) chapterTextContainer.keyAt(0));
                        CharSequence constraint = filterForItemPos.mConstraint;
                        // The index locates the paragraph in the container's insertion order, so
                        // the neighbouring keys can be read with keyAt. A start paragraph of -1
                        // falls back to index 0.
                        int index = startParagraph != -1 ? chapterTextContainer.mInnerList.insertOrder.indexOf(Integer.valueOf(startParagraph)) : 0;
                        SpannableStringBuilder previewString = PreviewCreator.getTextForPreview(chapterTextContainer, startParagraph);
                        previewString.setSpan(new ForegroundColorSpan(mPreviewCreator.mTextColor), 0, previewString.length(), 0);
                        // The total preview aims at 300 characters. For example, a 120-character
                        // paragraph leaves a budget of 180.
                        int budget = 300 - previewString.length();
                        // prepend the end of the previous paragraph if the preview is too short
                        if (index > 0 && PreviewCreator.needMorePreview(previewString)) {
                            neighbourPreview = PreviewCreator.getTextForPreview(chapterTextContainer, (Integer) chapterTextContainer.keyAt(index - 1));
                            // At most the budget is taken from the end of the previous paragraph.
                            // With budget 180 and a 250-character previous paragraph, its last 180
                            // characters plus a newline go in front, and the budget drops to 0.
                            int usedLength = Math.min(budget, neighbourPreview.length());
                            if (neighbourPreview.length() > 0) {
                                previewString.insert(0, "\n");
                                previewString.insert(0, neighbourPreview, neighbourPreview.length() - usedLength, neighbourPreview.length());
                            }
                            budget -= usedLength;
                        }
                        // append the start of the next paragraph if still too short
                        if (index < chapterTextContainer.size() - 1 && PreviewCreator.needMorePreview(previewString)) {
                            // The next paragraph is read only when the index is not the last one.
                            // It contributes at most the remaining budget from its start, so after
                            // the example above only the newline is appended.
                            neighbourPreview = PreviewCreator.getTextForPreview(chapterTextContainer, (Integer) chapterTextContainer.keyAt(index + 1));
                            if (neighbourPreview.length() > 0) {
                                previewString.append("\n");
                                previewString.append(neighbourPreview, 0, Math.min(budget, neighbourPreview.length()));
                            }
                        }
                        // Highlighting runs after the neighbours are joined, so matches inside
                        // them are marked too.
                        mPreviewCreator.highlight(previewString, constraint);
                        previewText.setText(previewString);
                    } else {
                        previewText.setText(null);
                    }
                    // The caption uses the chapter handle's meta, and the book caption uses the
                    // parent publication's meta, or is cleared when there is no parent.
                    captionText.setText(createLabel(bookLink, chapterHandle.getMeta()));
                    if (parentPublicationIdent != null) {
                        bookCaptionText.setText(createLabel(parentPublicationIdent, publicationHandle.getMeta()));
                    } else {
                        bookCaptionText.setText(null);
                    }
                }
                CombinedFilterList combinedFilterList = mFilter;
                // The source type picks the level of the indicator's background drawable. Types 1
                // to 4 map to the same level, 6 maps to 5, and any other value, including 5, maps
                // to 0.
                int sourceType = combinedFilterList.getFilterForItemPos(position).getSourceType(combinedFilterList.get(position));
                View view = itemHolder.mColorIndicator;
                if (sourceType == 1) {
                    view.getBackground().setLevel(1);
                } else if (sourceType == 2) {
                    view.getBackground().setLevel(2);
                } else if (sourceType == 3) {
                    view.getBackground().setLevel(3);
                } else if (sourceType == 4) {
                    view.getBackground().setLevel(4);
                } else if (sourceType == 6) {
                    view.getBackground().setLevel(5);
                } else {
                    view.getBackground().setLevel(0);
                }
                // Set on every bind with the current result, so a recycled row never keeps a
                // previous result's click.
                itemHolder.itemView.setOnClickListener(new StepStorageView$2(this, searchResult, (byte) 1));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflates the layout matching the view-type numbers from getItemViewType.
        if (viewType == 0) {
            return new SearchItemViewHolder(inflater.inflate(R.layout.main_search_listitem, viewGroup, false));
        }
        if (viewType == 1) {
            return new ActionItemViewHolder(inflater.inflate(R.layout.main_search_actionitem, viewGroup, false));
        }
        if (viewType == 2) {
            return new LabelViewHolder(inflater.inflate(R.layout.listitem_basic_label, viewGroup, false));
        }
        // Any unknown view type raises an illegal-state error that includes the type number.
        LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(viewType, "Not implemented for "));
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Releases every registration in both parts of the repo at once, covering holders that
        // were never recycled.
        MetadataRepo metadataRepo = this.mRegistrations;
        ((SearchVhBindingRegistration$ChpItemRegistration) metadataRepo.mMetadataList).
                releaseAll();
        ((MetaRegVhBindingRegistration) metadataRepo.mEmojiCharArray).
                releaseAll();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        SearchItemViewHolder searchItemViewHolder;
        // Only content-row holders are registered during binding, so only they need unregistering;
        // label and action holders hold nothing.
        if (viewHolder instanceof SearchItemViewHolder) {
            searchItemViewHolder = (SearchItemViewHolder) viewHolder;
            MetadataRepo metadataRepo = this.mRegistrations;
            ((SearchVhBindingRegistration$ChpItemRegistration) metadataRepo.mMetadataList).
                    unregister(searchItemViewHolder);
            ((MetaRegVhBindingRegistration) metadataRepo.mEmojiCharArray).
                    unregister(searchItemViewHolder);
        }
    }
}
