/*
 * Loads the media gallery of one bible book and turns each gallery item into a chapter.
 * getTaskList reads the bible page at mBibleIdent.mUrl to find the gallery link, then parses that
 * gallery grid into items. It picks the item whose URL ends in the bible name and book number, and
 * parses that book's grid into the returned task list. WolParserBibleGalery parses one item page:
 * it takes the title and caption paragraphs, queues image downloads and adds videos as links. A
 * missing link or book raises WolException type 1, which onTasklistCreationError reports before
 * removing the bible key from ActiveLoads, as actionOnLastLoaderFinished also does.
 */
package com.selravel.jwhelper.wol;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.WorkerWebDownload;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.BookLinkWeblink;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.jwhelper.storage.StorageBible;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.HttpHtmlParser;

/**
 * Loads bible media galleries.
 */
public class WolContentLoaderBibleGalery extends BaseTreadedLoader
{
	/**
	 * Set by the constructor and read for the bible key and locale by every step of the load.
	 */
	public StorageBible.BibleIdKey mBibleKeyIdent;
	/**
	 * Not set by the constructor, so it must be assigned before getTaskList runs, which
	 * dereferences its URL.
	 */
	public WolParserTools.WebContentData mBibleIdent;
	/**
	 * Zero-based book index; getTaskList adds one to match the number in gallery URLs, and the
	 * error message uses it to name the book.
	 */
	public int mSearchedBookIdx;
	public final AtomicInteger mPermits = new AtomicInteger(100);

	/**
	 * Registry of running gallery loads keyed by bible key; entries are removed when the last
	 * loader finishes or when building the task list fails.
	 */
	public static class ActiveLoads extends SingleAtTime
	{
		public static ActiveLoads instance;

		/**
		 * Synchronized lazy creation, so concurrent first calls still share one instance.
		 */
		public static synchronized ActiveLoads getInstance()
		{
			if (instance == null)
			{
				instance = new ActiveLoads();
			}
			return instance;
		}
	}

	public interface DownloadControll
	{
	}

	public WolContentLoaderBibleGalery(StorageBible.BibleIdKey bibleKey)
	{
		mBibleKeyIdent = bibleKey;
	}

	@Override
	public void actionOnLastLoaderFinished()
	{
		// Releases this bible's entry once all workers are done.
		ActiveLoads.getInstance().remove(getBibleKey());
	}

	/**
	 * Fetches three pages in sequence: bible page, bible gallery, book gallery. Each parser is
	 * closed in a finally block even when parsing throws.
	 */
	@Override
	public ArrayList<WolParserTools.WebContentData> getTaskList(ProgressUpdate taskController) throws Exception
	{
		String bibleGalery = null;
		boolean galeryLinkFound = false;

		HttpHtmlParser htmlParser = WolParserBase.initHtmlParser(mBibleIdent.mUrl);
		try
		{
			// Scans the whole page until the first li with class bibleMediaGallery; the break at
			// the end of the loop stops the scan once its link is taken.
			while (htmlParser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (htmlParser.getEventType() == XmlPullParser.START_TAG)
				{
					String tagName = htmlParser.getTagName();
					if (tagName.equals("li"))
					{
						String cssClass = htmlParser.getAttribute("class");
						if (cssClass != null && cssClass.equals("bibleMediaGallery"))
						{
							// Walks only the direct children of that li; the first a tag wins and
							// every other child is skipped whole.
							while (htmlParser.nextTag() != XmlPullParser.END_TAG)
							{
								if (htmlParser.getName().equals("a"))
								{
									bibleGalery = htmlParser.getAttribute("href");
									galeryLinkFound = true;
									break;
								}
								htmlParser.skip();
							}
						}
					}
					if (galeryLinkFound)
					{
						break;
					}
				}
			}
		} finally
		{
			htmlParser.close();
		}
		// Type 1 is the case onTasklistCreationError turns into the localized gallery-not-found
		// message.
		if (!galeryLinkFound)
		{
			throw new WolException(1);
		}

		int searchedBookIndex = mSearchedBookIdx;
		ArrayList<WolParserTools.WebContentData> bookGaleryMediaItems = null;
		// Null here means the a tag had no href; that case only logs and returns null instead of
		// throwing.
		if (bibleGalery != null)
		{
			WolParserGaleryGrid<GalleryData> bibleMediaParser = new WolBibleMediaGaleryGridParser();
			htmlParser = WolParserBase.initHtmlParser(bibleGalery);
			ArrayList<WolParserTools.WebContentData> media;
			try
			{
				GalleryData data = new GalleryData();
				// Grid parsing fills data.mResults with one WebContentData per tile, each holding
				// a URL and a title.
				bibleMediaParser.parse(htmlParser, data);
				media = data.mResults;
			} finally
			{
				htmlParser.close();
			}

			new WolParserBibleGalery(mBibleKeyIdent.getLocale());

			// search for bible book

			// path reference to bible book
			String bookRef = MediaDescriptionCompatApi21$Builder.getBibleNameFromKey(getBibleKey()) + "/"
					+ (searchedBookIndex + 1);

			ArrayList<WolParserTools.WebContentData> bookGaleryUnparsed = null;
			// Only the first matching item is parsed; the break ends the search after it.
			for (int i = 0; i < media.size(); i++)
			{
				WolParserTools.WebContentData item = media.get(i);
				if (item.mUrl.endsWith(bookRef))
				{
					CharSequence bookName = item.getInternalNameString();

					String bookMediaGaleryUrl = item.mUrl;
					htmlParser = WolParserBase.initHtmlParser(bookMediaGaleryUrl);
					try
					{
						GalleryData data = new GalleryData();
						WolParserGaleryGrid bookMediaGaleryParser = new WolBibleBookGaleryGrid();
						bookMediaGaleryParser.parse(htmlParser, data);
						bookGaleryUnparsed = data.mResults;
					} finally
					{
						htmlParser.close();
					}
					break;
				}
			}
			// No matching item, or a book grid with no tiles, both end in WolException type 1.
			if (bookGaleryUnparsed != null && bookGaleryUnparsed.size() > 0)
			{
				bookGaleryMediaItems = bookGaleryUnparsed;
			}
			if (bookGaleryMediaItems == null || bookGaleryMediaItems.size() == 0)
			{
				throw new WolException(1);
			}
		} else
		{
			Debug.printError("No bible media url found!");
		}
		return bookGaleryMediaItems;
	}

	/**
	 * Each worker gets the bible key and an empty DownloadControll implementation.
	 */
	@Override
	public ReuseableWorker createLoader()
	{
		return new WolParserGalery(mBibleKeyIdent, new WolContentLoaderBibleGalery.DownloadControll()
		{
		});
	}

	public String getBibleKey()
	{
		return mBibleKeyIdent.getBibleKey();
	}

	/**
	 * Only logs; the cast assumes every task is a WebContentData taken from the list getTaskList
	 * returned.
	 */
	@Override
	public void onTaskFailed(Exception e, Object task)
	{
		Debug.printError("Exception on galery loading for " + ((WolParserTools.WebContentData) task).getInternalNameString());
	}

	/**
	 * A WolException of type 1 gets a localized text naming the full book and the bible's display
	 * language; any other error shows its own text. Both cases clear the active-load entry.
	 */
	@Override
	public void onTasklistCreationError(Exception e)
	{
		String errorMsg;
		if (e instanceof WolException && ((WolException) e).mType == 1)
		{
			Locale locale = mBibleKeyIdent.getLocale();
			errorMsg = JWHelperApplication.getContext().getResources()
					.getString(R.string.error_bible_gallery_not_found,
							BookLinkBible.getFullBiblebookName(mSearchedBookIdx, locale), locale.getDisplayLanguage());
		} else
		{
			errorMsg = "Bible media gallery could not be loaded (" + e + ")";
		}
		MainActivity.showUiMessage(errorMsg, 1);
		ActiveLoads.getInstance().remove(getBibleKey());
	}

	/**
	 * Grid parser for a single book's gallery, where the title is a span inside the tile rather
	 * than inside the link.
	 */
	public static class WolBibleBookGaleryGrid extends WolParserGaleryGrid
	{
		/**
		 * A span whose class contains "title" supplies the item title; any other unknown tag is
		 * skipped with its content.
		 */
		@Override
		public ParsingContainer parseUnknownTileTag(BaseReadXml htmlParser, ParsingContainer data) throws IOException, XmlPullParserException
		{
			GalleryData container = (GalleryData) data;
			String tagName = htmlParser.getTagName();
			String tagClass = htmlParser.getAttribute("class");
			if (tagName.equals("span") && tagClass != null && tagClass.contains("title"))
			{
				container.onTitleFound(htmlParser.skip());
			} else
			{
				htmlParser.skip();
			}
			return container;
		}

		/**
		 * Reuses the current item while it still lacks a URL, so a title read before the link
		 * stays on the same item. Otherwise it starts a new item.
		 */
		@Override
		public ParsingContainer parseTileLink(BaseReadXml htmlParser, ParsingContainer data) throws IOException, XmlPullParserException
		{
			GalleryData container = (GalleryData) data;
			String itemUrl = htmlParser.getAttribute("href");
			WolParserTools.WebContentData activeItem = container.mActiveItem;
			if (activeItem == null || activeItem.mUrl != null)
			{
				container.mActiveItem = activeItem = container.createNewItem();
			}
			activeItem.mUrl = itemUrl;
			htmlParser.skip();

			return container;
		}
	}

	/**
	 * Grid parser for the bible-wide gallery, where the title div sits inside the link tag.
	 */
	public static class WolBibleMediaGaleryGridParser extends WolParserGaleryGrid
	{
		@Override
		public ParsingContainer parseTileLink(BaseReadXml htmlParser, ParsingContainer data) throws IOException, XmlPullParserException
		{
			// The href is stored only when a new item is created. The link's children are then
			// walked up to its end tag, taking a div whose class contains "title" as the item
			// title.
			GalleryData container = (GalleryData) data;
			String itemUrl = htmlParser.getAttribute("href");
			WolParserTools.WebContentData activeItem = container.mActiveItem;
			if (activeItem == null || activeItem.mUrl != null)
			{
				container.mActiveItem = activeItem = container.createNewItem();
				activeItem.mUrl = itemUrl;
			}
			while (htmlParser.nextTag() != XmlPullParser.END_TAG)
			{
				String tagName = htmlParser.getTagName();
				String tagClass = htmlParser.getAttribute("class");
				if (tagName.equals("div") && tagClass != null && tagClass.contains("title"))
				{
					container.onTitleFound(htmlParser.skip());
				} else
				{
					htmlParser.skip();
				}
			}
			return container;
		}
	}

	/**
	 * Parses one gallery item page into the task's chapter and queues its images on its own
	 * WorkerWebDownload.
	 */
	public static class WolParserBibleGalery extends WolParserBase
	{
		public WorkerWebDownload mWorkerWebDownload;

		public WolParserBibleGalery(Locale locale)
		{
			super(locale);
			mWorkerWebDownload = new WorkerWebDownload();
		}

		@Override
		public ParsingContainer parseUnknownTag(HtmlParserBase.SimpleXmlParser htmlParser, ParsingContainer parsingData) throws XmlPullParserException, IOException
		{
			// Unknown tags inside a paragraph are parsed as more paragraph content.
			return parseParagraphContent((BaseReadXml) htmlParser, ((GaleryItemParsContainer) parsingData));
		}

		/**
		 * Needs a div with id "content". Within it, only the first div whose class contains
		 * gallerySelectedItem is processed; reaching the end of the document without one throws.
		 */
		public void parse(BaseReadXml htmlParser, GaleryItemParsContainer container) throws IOException, XmlPullParserException
		{
			htmlParser.stepInToTag("div", "id", "content");
			htmlParser.requireStartTag("div");
			while (htmlParser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (htmlParser.getEventType() == XmlPullParser.START_TAG)
				{
					String tagName = htmlParser.getName();
					String tagClass = htmlParser.getAttribute("class");
					if (tagName.equals("div") && tagClass != null && tagClass.contains("gallerySelectedItem"))
					{
						// Walks the direct children of the selected item. After each one,
						// requireEndTag checks that the handler left the parser on that child's
						// end tag.
						while ((htmlParser.nextTag() != XmlPullParser.END_TAG)) // end tag of GaleryItem
						{
							tagName = htmlParser.getName();
							tagClass = htmlParser.getAttribute("class");
							if (tagName.equals("div") && tagClass != null)
							{
								if (tagClass.contains("mediaTitle"))
								{
									container.mChapter.mPrintableName = htmlParser.skip().trim();
								} else if (tagClass.contains("mediaCaption"))
								{
									// The depth taken here bounds the walk, which stops once the
									// parser climbs back to the caption div's level.
									int positionLevel = htmlParser.getDepth();
									while (true)
									{
										int eventType = htmlParser.nextTagOrText();
										if (eventType == XmlPullParser.END_DOCUMENT || htmlParser.getDepth() <= positionLevel) break;
										if (eventType == XmlPullParser.START_TAG && htmlParser.getTagName().equals("p"))
										{
											String paragraphIdStr = htmlParser.getAttribute("data-pid");
											// Only p tags with data-pid become paragraphs; a
											// non-numeric value throws NumberFormatException.
											int paragraphId = paragraphIdStr == null ? -1 : Integer.parseInt(paragraphIdStr);
											if (paragraphId != -1)
											{
												container.onParagraphStartFound(htmlParser, paragraphId);
												// Cleared so text left over from an earlier tag is
												// not carried into the new paragraph.
												container.mTagInnerText = null;
												parseParagraphContent(htmlParser, container);
												htmlParser.requireEndTag("p");
											}
										}
									}
								} else if (tagClass.contains("mediaContent"))
								{
									// An image container is walked for img and video tags, while a
									// container marked video is linked through the item's own URL.
									if (!tagClass.contains("video"))
									{
										int positionLevel = htmlParser.getDepth();
										while (true)
										{
											int eventType = htmlParser.nextTagOrText();
											if (eventType == XmlPullParser.END_DOCUMENT)
											{
												break;
											}
											String tt = htmlParser.getTagName();
											String tc = htmlParser.getAttribute("class type " + eventType);
											if (htmlParser.getDepth() <= positionLevel)
											{
												break;
											}
											if (eventType == XmlPullParser.START_TAG)
											{
												String eventTag = htmlParser.getTagName();
												String eventValue = htmlParser.getAttribute("src");
												if (eventTag.equals("img"))
												{
													// The src is treated as a path on the site, so the
													// host is put in front of it; an image whose
													// extension cannot be found is logged and left out.
													String m_url = "https://wol.jw.org" + eventValue;
													String extension = WorkerWebDownload.fetchImageExtension(m_url);
													if (extension != null)
													{
														// The key returned for the chapter's media entry
														// doubles as the download job key, tying the saved
														// file to the chapter.
														String m_uniqueKey = container.mChapter.addMediaData(eventValue, extension, container.mMeta.getPrintableName(), -1);
														mWorkerWebDownload.addJob(m_url, m_uniqueKey);
													} else
													{
														Debug.printError("Media file extension could not be determined " + eventValue);
													}
												} else if (eventTag.equals("video"))
												{
													// todo video dl, html5
													handleVideo(eventValue, container);
												}
											}
										}
									} else
									{
										String videoUrl = container.mMeta.mUrl;
										handleVideo(videoUrl, container);
										htmlParser.skip();
									}
								} else
								{
									htmlParser.skip();
								}
							} else
							{
								htmlParser.skip();
							}
							htmlParser.requireEndTag(tagName);
						}
						htmlParser.requireEndTag("div");
						// Called before returning, after the closing div has been checked.
						waitUntilFinished();
						return;
					}
				}
			}
			throw new XmlPullParserException("GaleryItem tag not found");
		}

		/**
		 * With no paragraph started yet, the link goes to pending paragraph data, created on first
		 * use, so a video that comes before any caption paragraph is kept. The link is keyed by
		 * the video URL, and its description is the item's printable name.
		 */
		public final void handleVideo(String videoUrl, GaleryItemParsContainer container)
		{
			ChapterCreator.ParagraphCreator dh;
			if (container.mActiveParagraph == null)
			{
				if (container.mPendingParagraphData == null)
				{
					container.mPendingParagraphData = container.new PendingParagraphData();
				}
				dh = container.mPendingParagraphData;
			} else
			{
				dh = container.mActiveParagraph;
			}
			ChapterCreator chapter = container.mChapter;
			BookLinkWeblink vInfo = new BookLinkWeblink(videoUrl, chapter.getLocale());
			vInfo.mPrintableDescription = container.mMeta.getPrintableName();
			dh.addBookLink(videoUrl, vInfo);
		}
	}

	/**
	 * Paragraph container that also carries the gallery item being parsed; the item supplies the
	 * printable name for media and links, and the URL for video items.
	 */
	public static class GaleryItemParsContainer extends WolParserBase.ParagraphDataParsContainer
	{
		public WolParserTools.WebContentData mMeta;

		public GaleryItemParsContainer(ChapterCreator chapter, WolParserTools.WebContentData meta)
		{
			super(chapter);
			mMeta = meta;
		}
	}

	/**
	 * Collects grid items in document order; mActiveItem is the one still receiving a URL or
	 * title.
	 */
	public static class GalleryData extends ParsingContainer
	{
		public ArrayList<WolParserTools.WebContentData> mResults = new ArrayList<>();
		public WolParserTools.WebContentData mActiveItem;

		/**
		 * Refuses to start a new item while the current one lacks a URL, internal name or
		 * printable name. So each tile must yield both a link and a title before the next tile
		 * starts.
		 */
		public final WolParserTools.WebContentData createNewItem() throws XmlPullParserException
		{
			if (mActiveItem != null && (mActiveItem.mUrl == null
					|| mActiveItem.getInternalNameString() == null
					|| mActiveItem.getPrintableName() == null))
			{
				throw new XmlPullParserException("Previous data incomplete but attempt to create a new one! " + mActiveItem);
			}
			WolParserTools.WebContentData activeItem = new WolParserTools.WebContentData(null, null, null);
			mResults.add(activeItem);
			mActiveItem = activeItem;
			return activeItem;
		}

		/**
		 * Starts a new item when none exists or the current one already has a title; otherwise the
		 * title completes the current item.
		 */
		public void onTitleFound(String titleText) throws XmlPullParserException
		{
			if (mActiveItem == null || mActiveItem.getPrintableName() != null)
			{
				// Its the first title node or we are in a new item
				WolParserTools.WebContentData activeItem = createNewItem();
				activeItem.mContent.put("print", titleText);
			}
			mActiveItem.mContent.put("print", titleText);
			// The internal name is the title with underscores, and every character outside the
			// pattern's set, removed.
			mActiveItem.setInternalNameString(
					titleText.replaceAll("[_[^\\w\\d\\u00e4\\u00fc\\u00f6\\u00c4\\u00dc\\u00d6\\+\\-]]", ""));
		}
	}
}
