/*
 * Keeps one chapter's paragraph data, taken from ChapterMutualData, and exposes it as an ordered,
 * filtered list of paragraph containers for display. A SortProcessor runs a SorterTask in the
 * background. The task uses the active OverrideSorter if one is set, otherwise the ParSorter
 * chosen from the ContentFilter, and builds the new list together with a ParDiffCallback against
 * the previous list. On completion the task stores the list in mSortedParagraphs and hands the
 * diff to the registered chapter listeners. Adding a listener also hooks mTextChangedListener into
 * the text content, so text changes regenerate the order. expandContent and collapseContent swap
 * in override sorters that remember the pre-expansion list so it can be restored. All id and
 * position lookups go through the sorted list, so paragraphs the filter dropped are not found.
 */
package com.selravel.jwhelper.chapterData;

import android.os.Looper;
import android.text.SpannableStringBuilder;

import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.bookstyleView.BlViewInterfaces;
import com.selravel.jwhelper.chapterData.ChapterStructure.ChapterTextInterface;
import com.selravel.jwhelper.chapterData.ChapterStructure.DownloadRequestable;
import com.selravel.jwhelper.chapterData.ChapterStructure.ParagraphContainerInfo;
import com.selravel.jwhelper.chapterData.ChapterStructure.ParagraphTextInterface;
import com.selravel.jwhelper.chapterData.InternalNameListener.PrintableName;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationGetter;
import com.selravel.jwhelper.data.ContentLoadHelper.OnContDiffListener;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.DataLoaderBase.OnPrimeContentChangedNotification;
import com.selravel.jwhelper.data.KeyValueItemAccessList;
import com.selravel.jwhelper.data.LoadCtrl.LoadingInfo;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.tools.PrioAsyncTask;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class for holding and showing full chapter
 * Contains several paragraphs
 */
public class ChapterText implements ChapterTextInterface<ParagraphTextInterface>,
      ChapterIdentificationGetter<ChapterIdentificationBase>,
      ExpandableContent, PrintableName, BookLinkChapter,
      DownloadRequestable, LoadingInfo {
   /**
    * Besides identifying the chapter, this object is used as the ContentLimiter during sorting
    * when it implements that interface. It also supplies the printable name and the parent
    * publication lookup.
    */
   public final ChapterIdentificationBase mChapterIdentification;
   /**
    * Source of the raw paragraph list, the book links and download requests; every sort reads its
    * text from here.
    */
   public final ChapterMutualData mContent;
   /**
    * Created lazily on the first addOnContentChangedListener; while null, notifyContentChanged
    * does nothing.
    */
   public ArrayList<OnChapterContentChangedListener> mOnChapterContentChangedListener;
   public ChapterMetaInfoData mMetaInfo = new ChapterMetaInfoData();
   /**
    * Cache filled by getParSorter. If createParSorter returns null it stays null, and getParSorter
    * asks again on every call.
    */
   public ParSorter mParSorter = null;
   /**
    * Non-null while an expanded or collapsed view is active; SorterTask prefers it over the normal
    * ParSorter.
    */
   public OverrideSorter mOverrideParSorter = null;
   /**
    * Holds all paragraphs in sortorder
    */
   public List<ParagraphContainerInfo<?>> mSortedParagraphs = null;
   /**
    * Tracks the one pending sort task, so a new request cancels the running one.
    */
   public SortProcessor mSortProcessor = new SortProcessor(this);
   /**
    * Empty implementation of the marker interface, available as the parent argument SorterPreview
    * takes.
    */
   public final DynamicSorterParent mSorterParent = new DynamicSorterParent() {};
   /**
    * Regenerates sort order when the text of this chapter changed
    */
   public final OnPrimeContentChangedNotification mTextChangedListener = new OnPrimeContentChangedNotification() {
      @Override
      public void onContentChanged(DataContentXmlPrimItem item) {
         // The cast assumes only ChapterTextContent items report here; any other item type throws
         // ClassCastException.
         ChapterTextContent changedContent = (ChapterTextContent) item;
         String logMessage = "ChapterText onContentChanged " + changedContent;
         // Reference comparison: only a notification for this chapter's current text object
         // triggers a re-sort, and other contents are ignored.
         if (changedContent == getParagraphTextList()) {
            generateSortOrder();
         }
      }
   };
   /**
    * Null until getContentFilter installs the default filter; it can be assigned directly to
    * change order and range.
    */
   public ContentFilter mContentFilter;

   /**
    * Simplest way to get paragraph id of another book.
    * @param sourceId source id
    * @param sourceOrigin source chapter
    * @param destOrigin destination chapter
    * @return best fitting paragraph id in destOrigin Chapter for sourceId or -1 if not possible
    * this id does not have to be "correct" one in original text (if not just simply wrong text), but it should be one in destination where it matches sourceId most
    */
   public static int getParagraphIdByCompareParagraph(ChapterTextInterface<ParagraphTextInterface> sourceOrigin, int sourceId, ChapterTextInterface<ParagraphTextInterface> destOrigin) {
      // Tries four strategies in turn. First a destination paragraph with the same paragraph
      // number and content type. Then one linked to the mapped counterpart of the source's linked
      // paragraph. Then the same id with the same content type. Finally a positional search near
      // the source's position.
      ParagraphTextInterface sourcePar = sourceOrigin.getParagraphById(sourceId);
      if (sourcePar instanceof ParagraphContainer) {
         ParagraphPrimaryData primaryData = ((ParagraphContainer) sourcePar).getPrimaryData();
         int sourceNumber = primaryData.mParagraphNumber;
         // A negative paragraph number means the paragraph is unnumbered, so the number match is
         // skipped.
         if (sourceNumber >= 0) {
            for (int i = 0; i < destOrigin.getParagraphCount(); ++i) {
               ParagraphTextInterface destPar = destOrigin.getParagraphByPosition(i);
               if (destPar instanceof ParagraphContainer) {
                  ParagraphPrimaryData destPrimaryData = ((ParagraphContainer) destPar).getPrimaryData();
                  if (destPrimaryData.mParagraphNumber == sourceNumber && destPar.getContentType() == sourcePar.getContentType()) {
                     return destOrigin.getParagraphIdByPosition(i);
                  }
               }
            }
         }

         int sourceLinkedTo = primaryData.mLinked2Paragraph;
         if (sourceLinkedTo >= 0) {
            // Maps the linked-to paragraph into the destination with this same routine. It then
            // looks for a destination paragraph of the same content type whose link points at that
            // result.
            int destLinkPar = getParagraphIdByCompareParagraph(sourceOrigin, sourceLinkedTo, destOrigin);
            for (int i = 0; i < destOrigin.getParagraphCount(); ++i) {
               ParagraphTextInterface destPar = destOrigin.getParagraphByPosition(i);
               if (destPar.getContentType() == sourcePar.getContentType() && destPar instanceof ParagraphContainer) {
                  ParagraphPrimaryData destPrimaryData = ((ParagraphContainer) destPar).getPrimaryData();
                  if (destPrimaryData.mLinked2Paragraph == destLinkPar) {
                     return destOrigin.getParagraphIdByPosition(i);
                  }
               }
            }
         }
         ParagraphTextInterface possibleDestPar = destOrigin.getParagraphById(sourceId);
         if (possibleDestPar != null && possibleDestPar.getContentType() == sourcePar.getContentType()) {
            return sourceId;
         }
      }
      // Reached when the source is not a ParagraphContainer or none of the id-based strategies
      // matched.
      int sourcePos = sourceOrigin.getPositionByParagraphId(sourceId);
      // ok, we did not find paragraph by id, so we will try by position and compare content
      if (sourcePos >= 0) {
         // Checks at most five positions, starting at the source's index. For example, source
         // position 7 checks destination positions 7 to 11, stopping earlier if the destination
         // has fewer paragraphs.
         for (int i = sourcePos; i < sourcePos + 5 && i < destOrigin.getParagraphCount(); ++i) {
            ParagraphTextInterface destPar = destOrigin.getParagraphByPosition(i);
            // A destination content type below -1 is accepted whatever the source's type is.
            if (destPar != null && (destPar.getContentType() == sourcePar.getContentType() || destPar.getContentType() < -1)) {
               return destOrigin.getParagraphIdByPosition(i);
            }
         }
      }
      return -1;
   }

   /**
    * Construct a new Chapter object
    * @param chapterIdentification how to access underlaying learnLibrary
    * @param chapterMutualData holding original text and bookview/userdata
    */
   public ChapterText(ChapterIdentificationBase chapterIdentification, ChapterMutualData chapterMutualData) {
      // No sorting happens here; the first getSortList call starts it.
      mChapterIdentification = chapterIdentification;
      mContent = chapterMutualData;
   }

   @Override
   public void addOnContentChangedListener(OnChapterContentChangedListener listener) {
      if (mOnChapterContentChangedListener == null) {
         mOnChapterContentChangedListener = new ArrayList<>();
      }
      mOnChapterContentChangedListener.add(listener);
      // The text-change hook is registered on every add, and each removeOnContentChangedListener
      // call removes it once, so the two calls are meant to be paired.
      getParagraphTextList().addContentChangedNotification(mTextChangedListener);
   }

   @Override
   public void collapseContent() {
      OverrideSorter revertSorter = mOverrideParSorter;
      // Cleared before any regeneration so a rebuilt order uses the normal sorter, not the
      // override.
      mOverrideParSorter = null;
      // Nothing is expanded, so there is nothing to revert and no notification is sent.
      if (revertSorter == null) {
         return;
      }
      // Built before mSortedParagraphs is replaced, so the diff's old list is the expanded view.
      ParDiffCallback diff = new ParDiffCallback(mSortedParagraphs);
      if (revertSorter.mOriginalList == null) {
         // No remembered list, so the normal order is rebuilt asynchronously instead.
         generateSortOrder();
      } else {
         // Restores the pre-expansion list at once on the calling thread and notifies with a diff
         // from the expanded list to it.
         diff.mNewList = revertSorter.mOriginalList;
         mSortedParagraphs = revertSorter.mOriginalList;
         notifyContentChanged(diff);
      }
   }

   public ParSorter createParSorter() {
      // Only SortQuestionBeforeParagraph yields a sorter. Any other order returns null, which
      // makes SorterTask throw IllegalStateException unless an override sorter is active.
      ContentFilter.SortOrder order = getContentFilter().getSortOrder();
      if (order instanceof ContentFilter.SortQuestionBeforeParagraph) {
         return new SorterQuestionFtnoteAtParagraph();
      }
      return null;
   }

   public ParagraphContainerInfo<?> createParagraph(ParagraphPrimaryData paragraphData, boolean isMain) {
      ParagraphContainer<?> parContainer;
      ParagraphContainerInfo<?> paragraph;
      // Notification entries are wrapped in a ReadOnlyParContainer with bonus flags 4. They
      // therefore have no paragraph id and never count as the same item in diffs.
      if (paragraphData instanceof ChapterTextContent.ParagraphNotificationInfo) {
         parContainer = new ParagraphContainer<>(this);
         paragraph = new ReadOnlyParContainer(parContainer, 4);
      } else {
         parContainer = createParagraphContainer();
         paragraph = parContainer;
      }
      // The primary data is stored under key 1, the key getParagraphPrimaryData reads back.
      parContainer.mData.put(1, paragraphData);
      if (!isMain) {
         // Paragraphs outside the selected content range are marked as bonus content.
         parContainer.mIsBonus = 1;
      }
      return paragraph;
   }

   public ParagraphContainer<?> createParagraphContainer() {
      // Non-final, so a subclass can supply its own container type for regular paragraphs.
      return new ParagraphContainer<>(this);
   }

   @Override
   public void expandContent(int type, Object data) {
      OverrideSorter revertSorter;
      switch (type) {
         // Mode 1 shows the full chapter regardless of the content limiter.
         case 1:
            revertSorter = new SorterExpandToAll();
            break;
         case 2:
            // Mode 2 collapses to the paragraph at the position passed in data, which must be an
            // Integer or the cast throws.
            revertSorter = new SorterCollapseToSingle(((Integer) data));
            break;
         default:
            throw new IllegalArgumentException("Not implemented for mode " + type);
      }
      OverrideSorter oldSorter = mOverrideParSorter;
      if (oldSorter != null) {
         // When switching between override modes, the earlier sorter's remembered list is carried
         // over. Collapsing then returns to the list from before the first expansion, not to an
         // intermediate view.
         revertSorter.setOriginalList(oldSorter.mOriginalList, true);
      }
      mOverrideParSorter = revertSorter;
      generateSortOrder();
   }

   /**
    * Generates new order by ContentFilter from ChapterTextList
    * Will run sorting task
    */
   public void generateSortOrder() {
      // With a null callback the result is always published to the listeners.
      mSortProcessor.generateSortOrder(null, this);
   }

   @Override
   public BookLinkContainer getBookLinkContainer() {
      return mContent.getBookLinkContainer();
   }

   public ContentFilter getContentFilter() {
      if (mContentFilter == null) {
         // Default filter: questions-before-paragraph order, and the limiter is respected because
         // full content is off. Each getSortOrder call returns a new instance, so only instanceof
         // checks work on it.
         mContentFilter = new ContentFilter() {
            @Override
            public SortOrder getSortOrder() {
               return new SortQuestionBeforeParagraph() {
               };
            }
            @Override
            public boolean isIncludeFullContent() {
               return false;
            }
         };
      }
      return mContentFilter;
   }

   @Override
   public ChapterIdentificationBase getIdentification() {
      return mChapterIdentification;
   }

   public final ParSorter getParSorter() {
      if (mParSorter == null) {
         mParSorter = createParSorter();
      }
      return mParSorter;
   }

   public BlViewInterfaces.ListOfBl getParagraphBookLinks(int paragraphId, BlViewInterfaces.BlType blType, boolean isFullEvalNeeded) {
      // Only the default book-link type is handled; any other type is logged and yields null.
      if (blType == BlViewInterfaces.BL_TYPE_DEFAULT) {
         return mContent.getBookLinkContainer().getItem_2(paragraphId, isFullEvalNeeded);
      }
      Debug.printError("Bl type not implemented! " + blType);
      return null;
   }

   /**
    * Return paragraphs data if element is currently in list (after filter), otherwise null
    */
   @Override
   public ParagraphTextInterface getParagraphById(int id) {
      // On the first call this only starts sorting and returns an empty list, so lookups return
      // null until the sort task finishes.
      List<ParagraphContainerInfo<?>> sortList = getSortList();
      if (sortList != null) {
         // Resolves the id to its primary data, then searches the sorted list with
         // ParagraphCompareHelper, whose equals compares primary data. Read-only wrappers in the
         // list are not matched.
         ParagraphPrimaryData lookedfor = (ParagraphPrimaryData) getParagraphTextList().getItem(Integer.valueOf(id), false);
         int index = sortList.indexOf(new ParagraphCompareHelper(lookedfor));
         if (index >= 0) {
            return sortList.get(index);
         }
      }
      return null;
   }

   @Override
   public ParagraphTextInterface getParagraphByPosition(int position) {
      // No bounds check; an invalid position throws IndexOutOfBoundsException.
      return getSortList().get(position);
   }

   @Override
   public int getParagraphCount() {
      return getSortedParagraphsCount();
   }

   @Override
   public int getParagraphId(ParagraphTextInterface paragraph) {
      // short notification paragraphs have no id
      if (! (paragraph instanceof ParagraphContainer)) {
         return -1; // no valid paragraph
      }
      ParagraphPrimaryData paragraphPrimaryData = getParagraphPrimaryData((ParagraphContainer) paragraph);
      // Reverse lookup from primary data to its key; data not in the text list gives null and thus
      // -1.
      Integer itemId = (Integer) getParagraphTextList().getItemId(paragraphPrimaryData);
      if (itemId == null) {
         return -1;
      }
      return itemId;
   }

   @Override
   public int getParagraphIdByPosition(int position) {
      List<ParagraphContainerInfo<?>> sortList = getSortList();
      // Out-of-range positions, including any position while the list is still empty, yield -1
      // instead of throwing.
      if (sortList != null && position >= 0 && sortList.size() > position) {
         return getParagraphId(sortList.get(position));
      }
      return -1;
   }

   /**
    * For given ParagraphContainer return ParagraphPrimaryData
    */
   public ParagraphPrimaryData getParagraphPrimaryData(ParagraphContainer<?> paragraphContainer) {
      return (ParagraphPrimaryData) paragraphContainer.mData.get(1);
   }

   /**
    * @return paragraph text of given chapter
    */
   public ChapterTextContent getParagraphTextList() {
      return mContent.getChapterText();
   }

   @Override
   public int getPositionByParagraphId(Integer paragraphId) {
      List<ParagraphContainerInfo<?>> sortList = getSortList();
      if (sortList == null) {
         return -1;
      }
      KeyValueItemAccessList<Integer, ParagraphPrimaryData> paragraphTextList = getParagraphTextList();
      if (paragraphTextList == null) {
         return -1;
      }
      ParagraphPrimaryData paragraph = (ParagraphPrimaryData) paragraphTextList.getItem(paragraphId, false);
      // Returns -1 when the paragraph exists in the text but the current filter or override left
      // it out of the sorted list.
      return sortList.indexOf(new ParagraphCompareHelper(paragraph));
   }

   @Override
   public String getPrintableName() {
      return mMetaInfo.getPrintableName();
   }

   public List<ParagraphContainerInfo<?>> getSortList() {
      if (mSortedParagraphs == null) {
         // The empty list is installed before sorting starts. SortProcessor then passes it as the
         // diff's old list, and further calls do not start additional sorts.
         mSortedParagraphs = new ArrayList<>(0);
         generateSortOrder();
      }
      return mSortedParagraphs;
   }

   public int getSortedParagraphsCount() {
      List<ParagraphContainerInfo<?>> sortList = getSortList();
      if (sortList == null) {
         return 0;
      }
      return sortList.size();
   }

   @Override
   public boolean isLoading() {
      ChapterTextContent textList = getParagraphTextList();
      // Also counts as loading while a sort task is pending, so callers wait for the sorted list
      // as well as the text.
      return !textList.isLoaded() || textList.isLoading() || mSortProcessor.mPendingSort != null;
   }

   public void notifyContentChanged(final DiffUtil.Callback diff) {
      if (mOnChapterContentChangedListener != null) {
         for (OnChapterContentChangedListener listener : mOnChapterContentChangedListener) {
            // Each listener gets the DiffUtil callback describing the change from the previous
            // sorted list to the current one.
            listener.onContentChanged(ChapterText.this, diff);
         }
      }
   }

   @Override
   public void removeOnContentChangedListener(OnChapterContentChangedListener listener) {
      if (mOnChapterContentChangedListener == null) {
         return;
      }
      mOnChapterContentChangedListener.remove(listener);
      getParagraphTextList().removeContentChangedNotification(mTextChangedListener);
   }

   /**
    * Requests download of the chapter content
    *
    * @return request token
    */
   @Override
   public int requestDownload() {
      // Delegates to the shared chapter data and returns its request token unchanged.
      return mContent.requestDownload(true);
   }

   @Override
   public String toString() {
      int parCount = 0;
      String subParList = "";
      if (mSortedParagraphs != null) {
         parCount = mSortedParagraphs.size();
         // Shows at most the first three paragraphs; for example, five paragraphs print three
         // entries followed by "...".
         int shownParCount = parCount > 3 ? 3 : parCount;
         for (int i = 0; i < shownParCount; i++) {
            subParList += mSortedParagraphs.get(i).toString() + ", ";
         }
         if (parCount != shownParCount) {
            subParList += "...";
         }
      }
      return getClass().getSimpleName() + "(" + mChapterIdentification
         + ", SortParCnt: " + parCount + "{" + subParList + "})";
   }

   /**
    * Wraps another container and delegates type, locale, id and parent to it. The bonus flags used
    * in this class are 2 for the previous neighbour in a collapsed view, 3 for the next neighbour
    * or the preview fade-out, and 4 for notifications.
    */
   public static class ReadOnlyParContainer implements ParagraphContainerInfo<ChapterText> {
      public ParagraphContainerInfo<?> mHidden;
      public int mBonusFlags = 0;
      /**
       * Set only by SorterPreview on its fade-out entry; null elsewhere.
       */
      public Action mAction;
      public interface Action {

      }

      public ReadOnlyParContainer(ParagraphContainerInfo<?> hidden, int bonusType) {
         mHidden = hidden;
         mBonusFlags = bonusType;
      }

      @Override
      public int getBonusFlags() {
         return mBonusFlags;
      }

      @Override
      public int getContentType() {
         return mHidden.getContentType();
      }

      @Override
      public Locale getLocale() {
         return mHidden.getLocale();
      }

      @Override
      public int getParagraphId() {
         return mHidden.getParagraphId();
      }

      @Override
      public SpannableStringBuilder getParagraphTextWithStyling() {
         // Text is available only when the wrapped item is a ParagraphContainer; otherwise an
         // empty builder is returned.
         if (mHidden instanceof ParagraphContainer) {
            return ((ParagraphContainer<?>) mHidden).getPrimaryData().getParagraphTextWithStyling();
         }
         return new SpannableStringBuilder("");
      }

      @Override
      public ChapterText getParent() {
         // The cast assumes the wrapped item belongs to a ChapterText.
         return (ChapterText) mHidden.getParent();
      }
   }

   /**
    * Inner class because item identity uses this chapter's getParagraphId. mNewList must be set
    * before DiffUtil reads it.
    */
   public class ParDiffCallback extends DiffUtil.Callback {
      public List<ParagraphContainerInfo<?>> mOldList;
      public List<ParagraphContainerInfo<?>> mNewList;

      public ParDiffCallback(List<ParagraphContainerInfo<?>> oldList) {
         mOldList = oldList;
      }

      @Override
      public boolean areContentsTheSame(int oldPos, int newPos) {
         return mOldList.get(oldPos).equals(mNewList.get(newPos));
      }

      @Override
      public boolean areItemsTheSame(int oldPos, int newPos) {
         int newParagraphId = getParagraphId(mNewList.get(newPos));
         // Items without a valid id, such as read-only wrappers, never match, so DiffUtil treats
         // them as removed and reinserted.
         if (newParagraphId < 0) {
            return false;
         }
         int oldParagraphId = getParagraphId(mOldList.get(oldPos));
         return oldParagraphId == newParagraphId;
      }

      @Override
      public int getNewListSize() {
         return mNewList.size();
      }

      @Override
      public int getOldListSize() {
         // The old list is null when sorting starts before getSortList ever installed the empty
         // list; it then counts as empty.
         return mOldList == null ? 0 : mOldList.size();
      }
   }

   /**
    * Computes the new order off the UI thread and publishes it on completion. The result array
    * holds the diff, possibly replaced by the callback, at index 0 and the new list at index 1.
    */
   public static class SorterTask extends PrioAsyncTask<List<ParagraphContainerInfo<?>>, Void, Object[]> {
      public final SortCallBack mCallback;
      public final SortProcessor mSortProcessor;

      public SorterTask(SortProcessor sortProcessor, SortCallBack callBack) {
         mCallback = callBack;
         mSortProcessor = sortProcessor;
      }

      @Override
      public Object[] doInBackground(List<ParagraphContainerInfo<?>>[] oldParList) {
         if (isCancelled()) {
            return null;
         }
         Object[] result = new Object[2];
         // oldParList[0] is the chapter's sorted list at the moment generateSortOrder scheduled
         // this task.
         ParDiffCallback diff = mSortProcessor.mChapter.new ParDiffCallback(oldParList[0]);

         List<ParagraphContainerInfo<?>> newSortedList;
         ContentLimiter limiter = null;
         // When the identification is not a ContentLimiter the limiter stays null, and
         // SorterByLimiter then includes every paragraph.
         if (mSortProcessor.mChapter.mChapterIdentification instanceof ContentLimiter) {
            limiter = (ContentLimiter) mSortProcessor.mChapter.mChapterIdentification;
         }
         KeyValueItemAccessList<Integer, ParagraphPrimaryData> sourceList =
            mSortProcessor.mChapter.getParagraphTextList();
         ContentFilter filter = mSortProcessor.mChapter.getContentFilter();
         // An active expand or collapse override takes precedence over the filter's sorter.
         if (mSortProcessor.mChapter.mOverrideParSorter != null) {
            newSortedList = mSortProcessor.mChapter.mOverrideParSorter.sortParagraphs(sourceList, limiter, filter);
         } else {
            ParSorter sorter = mSortProcessor.mChapter.getParSorter();
            if (sorter == null) {
               throw new IllegalStateException("Not implemented for sortorder " + filter.getSortOrder());
            }
            newSortedList = sorter.sortParagraphs(sourceList, limiter, filter);
         }
         mSortProcessor.mChapter.getSortedParagraphsCount();
         sourceList.size();
         diff.mNewList = newSortedList;
         result[1] = newSortedList;
         result[0] = diff;
         if (mCallback != null) {
            // The callback can substitute its own DiffUtil callback for the one that gets
            // published.
            result[0] = mCallback.doAfterOrdered(diff);
         }
         return result;
      }

      @Override
      public void onPostExecute(Object[] result) {
         // Clears the pending slot only if no newer task has replaced it, so a newer task stays
         // cancellable.
         if (mSortProcessor.mPendingSort == this) {
            mSortProcessor.mPendingSort = null;
         }
         // A cancelled task publishes nothing and leaves the current list untouched.
         if (isCancelled()) {
            return;
         }
         List<ParagraphContainerInfo<?>> newSortedList = (List<ParagraphContainerInfo<?>>) result[1];
         DiffUtil.Callback diffToExecute = (DiffUtil.Callback) result[0];
         mSortProcessor.mChapter.mSortedParagraphs = newSortedList;
         // The new list is always stored. Listeners are notified when there is no callback, or
         // when the callback's onNotifyChange returns true.
         if ((mCallback != null && mCallback.onNotifyChange(diffToExecute)) || mCallback == null) {
            mSortProcessor.mChapter.notifyContentChanged(diffToExecute);
         }
      }
   }

   public interface SortCallBack {
      DiffUtil.Callback doAfterOrdered(ParDiffCallback diff);
      boolean onNotifyChange(DiffUtil.Callback diff);
   }

   public static class SortProcessor {
      public final ChapterText mChapter;
      public SorterTask mPendingSort;

      public SortProcessor(ChapterText chapter) {
         mChapter = chapter;
      }

      /**
       * Synchronized so two callers cannot both replace mPendingSort. A call off the main thread
       * only logs a warning and still proceeds.
       */
      public synchronized void generateSortOrder(SortCallBack callback, ChapterText chapter) {
         if (mPendingSort != null) {
            mPendingSort.cancel(true);
         }
         if (Looper.myLooper() != Looper.getMainLooper()) {
            Debug.printError("generateSortOrder should be called from UI thread!");
            Debug.printException(new Exception("Just stack trace"));
         }
         mPendingSort = new SorterTask(this, callback);
         // The current sorted list, possibly null, becomes oldParList[0] in doInBackground.
         mPendingSort.executeWithPrio(3, chapter.mSortedParagraphs);
      }
   }

   public interface ParSorter {
      /**
       *
       * @param inputList
       * @param limiter may be null?
       * @param contentFilter additional info for filtering
       * @return List<ParagraphContainerInfo<?>> with the (maybe filtered) paragraphs
       */
      List<ParagraphContainerInfo<?>> sortParagraphs(KeyValueItemAccessList<Integer, ParagraphPrimaryData> inputList, ContentLimiter<Integer> limiter, ContentFilter contentFilter);
   }

   /**
    * Override sorters are used for expand functionality
    */
   public static abstract class OverrideSorter implements ParSorter {
      /**
       * The list to restore on collapse; null means none has been recorded.
       */
      public List<ParagraphContainerInfo<?>> mOriginalList;

      /**
       * Sets the original list, so we can reverse expanded content
       * @param mSortedParagraphs list before calling generate sort
       */
      public void setOriginalList(List<ParagraphContainerInfo<?>> mSortedParagraphs, boolean setAlways) {
         // The first recorded list wins unless setAlways is true. For example, after expand-all
         // records list A, a later sort pass with setAlways false keeps A.
         if (mOriginalList != null && setAlways == false) {
            return;
         }
         mOriginalList = mSortedParagraphs;
      }
   }

   /**
    * Controls sort order and content range of a chapter
    */
   public interface ContentFilter {
      /**
       * Only SortQuestionBeforeParagraph is handled in this class; the other orders are empty
       * markers here.
       */
      SortOrder getSortOrder();

      boolean isIncludeFullContent();

      interface SortOrder {

      }

      interface SortQuestionBeforeParagraph extends SortOrder {
      }
      interface SortBaseWithNotes extends SortOrder {
      }
      interface SortNtsOnlyOrAll extends SortOrder {
      }
      interface SortPreview extends SortOrder {
         /**
          * A negative count disables the preview in SorterPreview.
          */
         int previewCount();
      }
   }

   public interface BonusItem {
      int getBonusFlags();
   }

   /**
    * Returns paragraphs in text order, questions placed before and footnotes after the
    * paragraph they are linked to.
    */
   public class SorterQuestionFtnoteAtParagraph extends SorterByLimiter {

      /**
       * Makes a single pass that routes linked footnotes (type 34) and linked questions (type 10)
       * into side lists and drops types 9 and 36. It then inserts footnotes after, and questions
       * before, their target paragraph.
       */
      @Override
      public List<ParagraphContainerInfo<?>> sortParagraphs(KeyValueItemAccessList<Integer, ParagraphPrimaryData> inputList, ContentLimiter<Integer> limiter, ContentFilter contentFilter) {
         List<ParagraphContainerInfo<?>> result = new ArrayList<>();
         List<ParagraphContainer<?>> footnotes = new ArrayList<>();
         List<ParagraphContainer<?>> queestions = new ArrayList<>();
         for (int i = 0; i < inputList.size(); i++) {
            ParagraphPrimaryData paragraphPrimaryData = inputList.getItemAt(i);
            final int paragraphId = inputList.getItemIdAt(i);
            // A paragraph is in range if it or the paragraph it links to passes the limiter. The
            // flag also decides whether createParagraph marks it as bonus.
            boolean include = isIncludedByLimiter(paragraphId, limiter) || isIncludedByLimiter(paragraphPrimaryData.mLinked2Paragraph, limiter);
            // Ids at or below -90 are kept even when out of range.
            if (!contentFilter.isIncludeFullContent() && !include && paragraphId > -90) {
               //paragraph is not in selected content range, do not add to list this time
               continue;
            }
            if (paragraphPrimaryData.mContentTyp == 34) {
               if (((ParagraphPrimaryData) inputList.getItemAt(i)).mLinked2Paragraph > 0) {
                  footnotes.add((ParagraphContainer<?>) createParagraph(inputList.getItemAt(i), include));
               } else {
                  result.add(createParagraph(inputList.getItemAt(i), include));
               }
            } else if (paragraphPrimaryData.mContentTyp == 10) {
               if (paragraphPrimaryData.mLinked2Paragraph > 0) { // could this ever be !>0 ?
                  queestions.add((ParagraphContainer<?>) createParagraph(inputList.getItemAt(i), include));
               } else {
                  result.add(createParagraph(inputList.getItemAt(i), include));
               }
            } else if (paragraphPrimaryData.mContentTyp == 9
               || paragraphPrimaryData.mContentTyp == 36) {
               // these content types are left out
            } else {
               result.add(createParagraph(paragraphPrimaryData, include));
            }
         }
         if (footnotes.size() > 0) {
            for (int i = 0; i < footnotes.size(); i++) {
               ParagraphContainer<?> par = footnotes.get(i);
               int linkedTo = getParagraphPrimaryData(par).mLinked2Paragraph;
               // footnote is placed right after the paragraph it is linked to
               int linkedPos = result.indexOf(new ParagraphCompareHelper((ParagraphPrimaryData) inputList.getItem(Integer.valueOf(linkedTo), false)));
               // Two footnotes for the same target end up in reverse input order, because each is
               // inserted right after the target. If the target is not in the result, indexOf
               // gives -1 and the footnote goes to the front.
               result.add(linkedPos + 1, par); // add at next position
            }
         }
         if (queestions.size() > 0) {
            for (int i = 0; i < queestions.size(); i++) {
               ParagraphContainer<?> par = queestions.get(i);
               int linkedTo = getParagraphPrimaryData(par).mLinked2Paragraph;
               int linkedPos = result.indexOf(new ParagraphCompareHelper((ParagraphPrimaryData) inputList.getItem(linkedTo, false)));
               if (linkedPos >= 0) {
                  // Inserting at the target's index pushes the target down, so several questions
                  // for one target keep their input order ahead of it.
                  result.add(linkedPos, par);
               } else {
                  // A question whose target was filtered out goes to the end of the list.
                  result.add(par);
               }
            }
         }
         return result;
      }
   }

   /**
    * Contains generic method for filtering contentlimiter input
    */
   public static abstract class SorterByLimiter implements ParSorter {
      public boolean isIncludedByLimiter(int forId, ContentLimiter<Integer> limiter) {
         // Without a limiter every id is included.
         if (limiter != null) {
            return limiter.isContentIncluded(forId);
         }
         return true;
      }
   }

   /**
    * Probe for List.indexOf, which calls probe.equals(element), so an element matches when its
    * primary data equals the probe's.
    */
   public class ParagraphCompareHelper {
      public final ParagraphPrimaryData mParagraphPrimaryData;

      public ParagraphCompareHelper(ParagraphPrimaryData paragraphPrimaryData) {
         mParagraphPrimaryData = paragraphPrimaryData;
      }

      @Override
      public boolean equals(Object o) {
         if (o instanceof ParagraphContainer) {
            ParagraphPrimaryData paragraphPrimaryData = getParagraphPrimaryData((ParagraphContainer) o);
            return paragraphPrimaryData.equals(mParagraphPrimaryData);
         }
         // For elements that are not ParagraphContainers the comparison is delegated to that
         // element's own equals.
         return o.equals(this);
      }
   }

   public interface DynamicSorterParent {
   }

   public class SorterCollapseToSingle extends OverrideSorter {
      /**
       * Position in the chapter's current sorted list of the paragraph to keep.
       */
      public final int mPos;

      public SorterCollapseToSingle(int pos) {
         mPos = pos;
      }

      @Override
      public List<ParagraphContainerInfo<?>> sortParagraphs(KeyValueItemAccessList<Integer, ParagraphPrimaryData> inputList, ContentLimiter<Integer> limiter, ContentFilter contentFilter) {
         ArrayList<ParagraphContainerInfo<?>> result = new ArrayList<>();
         // Reads the current sorted list. If the position lies outside it, get throws.
         List<ParagraphContainerInfo<?>> origin = getSortList();
         setOriginalList(origin, false); // do not override original list
         // The result holds at most three entries. For example, position 0 in a five-item list
         // gives the item itself followed by item 1 wrapped with flags 3.
         if (mPos > 0) {
            result.add(new ReadOnlyParContainer(origin.get(mPos - 1), 2));
         }
         result.add(origin.get(mPos));
         if (mPos < origin.size() - 1) {
            result.add(new ReadOnlyParContainer(origin.get(mPos + 1), 3));
         }
         return result;
      }
   }

   public class SorterExpandToAll extends OverrideSorter {
      @Override
      public List<ParagraphContainerInfo<?>> sortParagraphs(KeyValueItemAccessList<Integer, ParagraphPrimaryData> chapterTextList, ContentLimiter<Integer> contentLimiter, final ContentFilter overrideLimiter) {
         // The first pass records the current list as the restore point; the false flag keeps a
         // list carried over by expandContent.
         setOriginalList(getSortList(), false); // do not override original list

         // Reuses the normal sorter and sort order, but with a filter that forces full content so
         // out-of-range paragraphs appear as bonus items.
         return getParSorter().sortParagraphs(chapterTextList, contentLimiter, new ContentFilter() {
            @Override
            public SortOrder getSortOrder() {
               return overrideLimiter.getSortOrder();
            }

            @Override
            public boolean isIncludeFullContent() {
               // include all paragraphs regardless of the limiter
               return true;
            }
         });
      }
   }


   public class ChapterMetaInfoData extends ChapterMetaBase {
      @Override
      public void setData(String key, String title, String sectionElement) {
         // Metadata is supplied by the shared chapter data, so setting it here is rejected.
         throw new IllegalStateException("not needed, done in ChapterMutualData");
      }

      @Override
      public String getPrintableName() {
         // Prefers the identification's own name, falls back to the chapter metadata description,
         // and gives null if neither exists.
         if (mChapterIdentification instanceof PrintableName) {
            String printableName = ((PrintableName) mChapterIdentification).getPrintableName();
            if (printableName != null) {
               return printableName;
            }
         }
         ChapterTextContent.ChapterMeta chapterMetaData = getParagraphTextList().getChapterMetaData();
         if (chapterMetaData != null) {
            return chapterMetaData.getPrintableDescription();
         }
         return null;
      }

      @Override
      public IdentTools.LibraryRootItemIdent getParentPublicationIdent() {
         return LibraryInfoCache.getParentPublicationIdent(mChapterIdentification);
      }
   }

   /**
    * Limits the inner sorter's list to previewCount entries and replaces the last visible one with
    * a fade-out entry carrying SHOW_ALL_ACTION. Previewing is off when the count is negative or
    * the filter asks for full content.
    */
   public static class SorterPreview implements ParSorter {
      public final ParSorter mInnerSorter;
      public final ContentFilter.SortPreview mSettings;
      public final DynamicSorterParent mParent;
      /**
       * Identity marker: listeners can compare an entry's mAction against this instance to
       * recognise the show-all entry.
       */
      public final ReadOnlyParContainer.Action SHOW_ALL_ACTION = new ReadOnlyParContainer.Action() {};
      public boolean enabled = true;

      public SorterPreview(ParSorter sorter, DynamicSorterParent parent, ContentFilter.SortPreview settings) {
         mInnerSorter = sorter;
         mParent = parent;
         mSettings = settings;
         if (settings.previewCount() < 0) {
            enabled = false;
         }
      }

      @Override
      public List<ParagraphContainerInfo<?>> sortParagraphs(KeyValueItemAccessList<Integer, ParagraphPrimaryData> inputList, ContentLimiter<Integer> limiter, ContentFilter contentFilter) {
         if (!enabled || (contentFilter != null && contentFilter.isIncludeFullContent())) {
            return mInnerSorter.sortParagraphs(inputList, limiter, contentFilter);
         }

         List<ParagraphContainerInfo<?>> sortlist = mInnerSorter.sortParagraphs(inputList, limiter, contentFilter);
         // When the inner sorter reports notes, the list is sorted again and returned untruncated.
         if (mInnerSorter instanceof EditableChapter.ParSorterNtsExtension && ((EditableChapter.ParSorterNtsExtension) mInnerSorter).hasNotes()) {
            // full paragraph list for this chapter
            return mInnerSorter.sortParagraphs(inputList, limiter, contentFilter);
         }

         return new WrapperList(sortlist);
      }

      public class WrapperList extends AbstractList {
         public final List<ParagraphContainerInfo<?>> mWrappedList;
         public final ParagraphContainerInfo<?> mFadeOutPar;

         public WrapperList(List<ParagraphContainerInfo<?>> wrappedList) {
            mWrappedList = wrappedList;
            // Example: with previewCount 3 and ten paragraphs, index 2 returns paragraph 2 wrapped
            // with flags 3 and the show-all action. With three or fewer paragraphs no fade-out is
            // created.
            if (enabled && wrappedList.size() > mSettings.previewCount()) {
               ReadOnlyParContainer last = new ReadOnlyParContainer(wrappedList.get(mSettings.previewCount() - 1), 3);
               last.mAction = SHOW_ALL_ACTION;
               mFadeOutPar = last;
            } else {
               mFadeOutPar = null;
            }
         }

         @Override
         public Object get(int index) {
            if (index == mSettings.previewCount() - 1 && mFadeOutPar != null) {
               return mFadeOutPar;
            }
            return mWrappedList.get(index);
         }

         @Override
         public int size() {
            // A view of the wrapped list, capped at previewCount while enabled; entries beyond the
            // cap stay hidden.
            return enabled ? Math.min(mWrappedList.size(), mSettings.previewCount()) : mWrappedList.size();
         }
      }
   }

   /**
    * Receives the chapter together with a DiffUtil callback after each sort result or collapse.
    */
   public interface OnChapterContentChangedListener extends OnContDiffListener<ChapterTextInterface<?>> {
   }
}
