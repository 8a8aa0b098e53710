/*
 * Search result for one piece of local content that builds a short styled text preview on request.
 * getTextPreview queues the caller's callback and resolves the content to a chapter ident. If
 * loading is needed, it starts loading the chapter and, when asked, its metadata for a caption.
 * When the chapter completes, the preview is built from the target paragraph, highlighted, with
 * neighbouring paragraphs as context. notifyPreviewReady delivers it to every queued callback,
 * empties the queue and clears the loading flag, so the next request starts a fresh load.
 */
package com.selravel.jwhelper.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.ChapterTextContent;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.chapterData.InternalNameListener.ChapterIdentList;
import com.selravel.jwhelper.chapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.chapterData.XmlContentBaseWithChapterParent;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlBase$1;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.wol.BlCreator;
import com.google.common.base.CharMatcher;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalContentSearchResult implements BaseStringParser.SearchResult {
	public ContentIdent mBookLink;
	/**
	 * True from the start of a chapter load until notifyPreviewReady runs; while true, new
	 * callbacks are only queued.
	 */
	public boolean mPreviewLoading = false;
	/**
	 * Callbacks waiting for the preview; each is removed once it has received the preview text.
	 */
	public ArrayList<BaseStringParser.PreviewReadyCallback> mCallbacks;
	
	public LocalContentSearchResult(ContentIdent ident) {
		mBookLink = ident;
	}

	public ContentIdent getBookLink() {
		return mBookLink;
	}

	@Override
	public void getTextPreview(final Context context, BaseStringParser.PreviewReadyCallback callback, boolean showMeta, final int maxLines, final int maxChar) {
		if (mCallbacks == null){
			mCallbacks = new ArrayList<BaseStringParser.PreviewReadyCallback>();
		}
		mCallbacks.add(callback);
		if (mPreviewLoading) { // already loading, the added callback gets notified when done
			return;
		}
		final ContentIdent bookLink = mBookLink;

		ChapterIdentificationBase chapterIdent = null;
		// Uses the ident directly when it names a chapter, otherwise the first entry of an ident
		// list; an empty list or any other type yields null.
		if (mBookLink instanceof ChapterIdentificationBase) {
			chapterIdent = (ChapterIdentificationBase) mBookLink;
		} else if (mBookLink instanceof ChapterIdentList) {
			ChapterIdentList list = (ChapterIdentList) mBookLink;
			if (list.size() > 0) {
				chapterIdent = (ChapterIdentificationBase) list.getItemIdAt(0);
			}
		}
		if (chapterIdent != null) {
			final ChapterIdentificationBase myChapterIdent = chapterIdent;
			final ChapterTextContent chapter = new ChapterTextContent(new XmlContentBaseWithChapterParent.XmlFileChapterParent() {
				@Override
				public ChapterIdentificationBase getIdentification() {
					return myChapterIdent;
				}
				
				@Override
				public StorageInfoChapterContent getStorageInfo() {
					return StorageInfoFactory.getAutoChapterStorage();
				}
			});
			// A publication missing from the library cache gets a fixed message as its preview,
			// and no load is started.
			if (!LibraryInfoCache.getInstance().isInCache(myChapterIdent)) {
				notifyPreviewReady(this, new SpannedString(context.getResources().getString(R.string.message_publication_not_in_cache)));
			} else {
				// load chapter
				mPreviewLoading = true;
				// The caption goes to every queued callback, either at once when metadata is
				// already loaded, or after the meta part finishes loading.
				if (showMeta) {
					final LibraryInfoCache.OnCompleteListener localOnCompleteCallback = new LibraryInfoCache.OnCompleteListener() {
						public void onComplete(Object loadedObject) {
							ChapterTextContent.ChapterMeta chapterMeta = (ChapterTextContent.ChapterMeta) loadedObject;
							final String chapterDesc =  chapterMeta != null ? chapterMeta.getPrintableDescription() : null;
							for (BaseStringParser.PreviewReadyCallback tmpCallback : mCallbacks) {
								tmpCallback.onCaptionReady(LocalContentSearchResult.this, chapterDesc);
							}
						}
					};
					if (((DataContentLoadControl.ItemsToLoad) chapter.mLoadingStatus).getInfo("meta").mIsLoaded) {
						localOnCompleteCallback.onComplete(chapter.getChapterMetaData());
					} else {
						chapter.addContentChangedNotification(new DataContentXmlBase$1(chapter, "meta", localOnCompleteCallback));
						chapter.triggerLoading("meta");
					}
				}
				
				final ChapterTextContent chapterF = chapter;
				chapter.addOnCompleteListener(new LibraryInfoCache.OnCompleteListener() {
					public void onComplete(Object loadedObject) {
						// A paragraph link starts at its own paragraph; anything else starts at
						// the chapter's first paragraph.
						int startParId = bookLink instanceof BookLink.ParagraphData ? ((BookLink.ParagraphData) bookLink).getStartParagraph() : chapterF.getItemIdAt(0);
						int parPos = chapterF.getItemIndex(startParId);

						SpannedString newParText = getContentString(chapterF, startParId);
						SpannableStringBuilder str = new SpannableStringBuilder(newParText);
						// Colours only the target paragraph; neighbouring text added below keeps
						// its own styling.
						str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_on_light_major)), 0, str.length(), 0);
						newParText = new SpannedString(str);

						// add prev/next parts of text
						int maxPrevText = (maxChar - newParText.length()) / 2;
						// Previous text is added only if a previous paragraph exists and both the
						// character and line budgets still have room. This also keeps a negative
						// maxPrevText from being used.
						boolean usePrevText = parPos > 0 && newParText.length() < maxChar && countLines(newParText, '\n') < maxLines;
						if (usePrevText) {
							int prevParId = chapterF.getItemIdAt(parPos - 1);
							SpannedString prevText = getContentString(chapterF, prevParId);
							if (prevText.length() > maxPrevText) {
								// cut to start, end is more important
								prevText = (SpannedString) prevText.subSequence(prevText.length() - maxPrevText, prevText.length());
							}

							newParText = (SpannedString) TextUtils.concat(prevText, newParText);
						}
						// Checked again after the previous text was added; the next paragraph, if
						// used, is appended whole.
						boolean useNextText = parPos < chapterF.size()-1 && newParText.length() < maxChar && countLines(newParText, '\n') < maxLines;
						if (useNextText) {
							int nextParId = chapterF.getItemIdAt(parPos + 1);
							SpannedString nextText = getContentString(chapterF, nextParId);

							newParText = (SpannedString) TextUtils.concat(newParText, nextText);
						}

						// Fills in the description only when the link has no printable name yet.
						if (bookLink instanceof BlCreator.BlPrintCreator && ((BlCreator.BlPrintCreator) bookLink).getPrintableName() == null) {
							// we can only set to existing instance if it is of type BlPrintCreator, which is able to set description
							ChapterTextContent.ChapterMeta chapterMeta = chapterF.getChapterMetaData();
							if (chapterMeta != null) {
								((BlCreator.BlPrintCreator) bookLink).setPrintableDescription(chapterMeta.getPrintableDescription());
							}
						}

						notifyPreviewReady(LocalContentSearchResult.this, newParText);
					}

					// Counts newline characters, which stand for lines here.
					private int countLines(SpannedString parText, char cNewLine) {
						int cntLines = CharMatcher.is(cNewLine).countIn(parText);
						return cntLines;
					}

					// A missing paragraph becomes empty text. Longer texts end in exactly one
					// newline, e.g. "abc\n\n" becomes "abc\n" and "abc" becomes "abc\n". Texts of
					// two characters or fewer are left unchanged.
					private SpannedString getContentString(ChapterTextContent chapter, int parId) {
						ParagraphPrimaryData data = chapter.getItem(parId, false);
						SpannedString parText;
						if (data == null) {
							parText = new SpannedString("");
						} else {
							parText = new SpannedString(data.getParagraphTextWithStyling());
							if (parText.length() > 2) {
								if (parText.charAt(parText.length() - 2) == '\n' && parText.charAt(parText.length() - 1) == '\n') {
									parText = (SpannedString) parText.subSequence(0, parText.length() - 1);
								}
								if (parText.charAt(parText.length() - 1) != '\n') {
									parText = (SpannedString) TextUtils.concat(parText, new SpannedString("\n"));
								}
							}
						}
						return parText;
					}

				});
			}
		} else {
			// Content that cannot be resolved to a chapter gets an empty preview.
			notifyPreviewReady(this, new SpannedString(""));
		}
	}

	/**
	 * Calls and removes each queued callback in order, then clears the loading flag.
	 */
	public final void notifyPreviewReady(LocalContentSearchResult result, SpannedString str) {
		Iterator<BaseStringParser.PreviewReadyCallback> iter = mCallbacks.iterator();
		while (iter.hasNext()) {
			iter.next().onPreviewReady(result, str);
			iter.remove();
		}
		mPreviewLoading = false;
	}
}
