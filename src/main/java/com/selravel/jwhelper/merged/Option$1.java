/*
 * Parses web pages into lists of card entries, chapter urls, bible books and bible translations.
 * It streams through HttpHtmlParser and either reports items to callbacks or returns lists. Each
 * loader opens its own parser on an absolute url, steps into a fixed element path, hands the
 * parser to a static parse method and closes it in a finally block. Bible lookups chain together:
 * parseBibleList reads the bible list link from one page and feeds that page to
 * extractContentData, whose searchList walks nested card lists and, for page lists, fetches each
 * linked page in turn. loadBibleData, loadTranslationData and loadWolDefaultBibleString read the
 * results from the callback's onReportCallbacks list after parseBibleList returns.
 */
package com.selravel.jwhelper.merged;

import android.util.Log;

import com.selravel.jwhelper.merged.FullyDrawnReporter;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.http.HttpConnection;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.wol.UrlToBlDecoder$SubPageParserTgt;
import com.selravel.jwhelper.urlcoder.WolUrlCoderBible;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.wol.bible.WolParserBibleItemList$BibleNamePrefixMatcher;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;
import com.selravel.jwhelper.wol.parser.WolParserSubLinkPage$ParserCart;
import com.selravel.jwhelper.wol.parser.WolParserSubLinkPage$ParserCart$Found;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

import com.selravel.jwhelper.merged.CloseableKt;
import com.selravel.jwhelper.wol.tgt.ExpectContentInfo;

import com.selravel.jwhelper.merged.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The static parsing methods use no instance state. An instance is a marker of what content a
 * parser expects next, told apart by classId.
 */
public class Option$1 implements ExpectContentInfo {

	/**
	 * Set once by the constructor; it is the only instance state.
	 */
	public final int classId;

	public Option$1(int id) {
		classId = id;
	}

	/**
	 * Opens the page at baseUrl, moves into the first nav inside the div with id content, and lets
	 * searchList report the entries found there. Parse and IO errors become a WolException, and
	 * the parser is closed on every path.
	 */
	public static void extractContentData(String baseUrl, boolean onlyBibleSelection, WolParserItemList$EntryFoundCb callback) throws WolException {
			HttpHtmlParser parser = null;
			try {
				parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(baseUrl));
				parser.setTyp(2);
				parser.stepInToTag("div", "id", "content");
				parser.requireStartTag("div");
				parser.stepInToTag("nav", null, null);

				searchList(parser, onlyBibleSelection, callback);
				} catch (XmlPullParserException | IOException e) {
					throw new WolException(e);
				} finally {
					if (parser != null) { parser.close(); }
				}

		}


	/**
	 * Parses the lists below the current element and reports every card entry to the callback.
	 * Groups are searched recursively.
	 * 
	 * @param parser
	 * @param bibleSelect if true, the links of a "pageList" list are loaded and parsed, otherwise such a list is skipped
	 * @param callback
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static void searchList(HttpHtmlParser parser, boolean bibleSelect, WolParserItemList$EntryFoundCb callback) throws WolException, IOException, XmlPullParserException {

		// Walks the children of the current element up to its end tag; anything other than a ul is
		// skipped whole, so the loop stays at one depth.
		while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
			String tag = ((XmlPullParser) parser.mParser).getName();
			if (!"ul".equals(tag)) {
				parser.skip();
				continue;
			}
			// A ul without a class attribute counts as an ordinary card list.
			boolean isList = parser.getAttribute("class") != null && parser.getAttribute("class").contains("pageList");
			// Three cases: an ordinary list is parsed entry by entry, a pageList is skipped when
			// bibleSelect is false, and a pageList with bibleSelect true is expanded in the last
			// branch.
			if (!isList || !bibleSelect) {
				if (!isList) {
					while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
						String htmlTag = ((XmlPullParser) parser.mParser).getName();
						if (!"li".equals(htmlTag)) {
							parser.skip();
							continue;
						}
						String role = parser.getAttribute("role");
						String classAttr = parser.getAttribute("class");
						// Only li items whose role contains presentation hold entries; of the
						// others, groups are parsed recursively with bibleSelect false and the
						// rest are skipped.
						if (role == null || !role.contains("presentation")) {
							if (classAttr != null && classAttr.contains("group")) {
								// a group holds a nested list
								searchList(parser, false, callback);
							} else {
								parser.skip();
							}
							continue;
						}

			/*
			 *  Parsing the whole entry element...
			 */
						while (parser.stepInToTag("a", "href", null)) {
							// Each link in the item is one entry; the three fields below are
							// declared per link, so values never carry over between entries.
							String url = parser.getAttribute("href");
				
							String displayText = null; //this is cardLine1
							String additionalDescr = null; // this is cardTitleDetail
							String thumbnailUrl = null;
			
							// Reads the direct children of the link: title block, detail and
							// thumbnail divs are recognised by isCardClass, and all other children
							// are skipped.
							while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
								String htmlTag2 = ((XmlPullParser) parser.mParser).getName();
								String classAttr2 = parser.getAttribute("class");
								if (isCardClass("cardTitleBlock", htmlTag2, classAttr2)) {
					// cardLine2 is appended to the display text on a new line
									while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
										String innerTag = ((XmlPullParser) parser.mParser).getName();
										if (!innerTag.equals("div")) {
											parser.skip();
										} else {
											String innerClass = parser.getAttribute("class");
											if (innerClass != null && innerClass.contains("cardLine1")) {
												displayText = BaseReadXml.trimAllWhitespace(parser.skip());
											} else if (innerClass != null && innerClass.contains("cardLine2")) {
												displayText += "\n" + BaseReadXml.trimAllWhitespace(parser.skip());
											} else { // other lines are ignored
												parser.skip();
											}
											// skip returned the div's text; requireEndTag then
											// confirms the parser is on that div's end tag before
											// the next line is read.
											parser.requireEndTag("div");
								  }
							  }
				

							} else if (isCardClass("cardTitleDetail", htmlTag2, classAttr2)) {
					// Uses plain trim, so inner whitespace is kept as is, unlike the title lines.
					additionalDescr = parser.skip().trim();
				
							} else if (isCardClass("cardThumbnail", htmlTag2, classAttr2)) {
					while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
						String imgTag = ((XmlPullParser) parser.mParser).getName();
						if (!imgTag.equals("img")) {
							parser.skip();
						} else {
							thumbnailUrl = parser.getAttribute("src");
							// publication.png and container.png are not used as thumbnail
							if (thumbnailUrl.endsWith("publication.png") || thumbnailUrl.endsWith("container.png")) {
								thumbnailUrl = null;
							}
							parser.skip();
						}
						}
							} else {
								parser.skip();
				
							}
						}
		
			// An entry needs a non-empty display text; without it only an error is logged, and the
			// link is still closed below.
			if (displayText != null && displayText.length() > 0) {
					try {
						callback.onEntryFound(url, displayText, additionalDescr, thumbnailUrl);
					} catch (WolException e){
						// an entry that cannot be processed is only logged
						Log.e("WolParserItemList", "Error on processing of found item! ", e);
					}

				} else {
						Log.e("WolParserItemList", "Title missed for cardlist " + url);
					}

						// Each link must end here before stepInToTag looks for the next link in
						// the same item.
						parser.requireEndTag("a");
					}
					parser.stepOutToTag();
					// The item has to finish on its li end tag, which is checked before the next
					// item is read.
					parser.requireEndTag("li");

				}

				
				} else {
					// A pageList with bibleSelect false contributes nothing.
					parser.skip();
				}
			} else { // page list: every linked page is loaded and parsed the same way
				// All hrefs are collected before any page is fetched; a link without an href, or a
				// list with no links, aborts with XmlPullParserException.
				ArrayList<String> urlList = new ArrayList<String>();
				while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
					String tag2 = ((XmlPullParser) parser.mParser).getName();
					if (!"li".equals(tag2)) {
						parser.skip();
						continue;
					}
					while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
						String tag3 = ((XmlPullParser) parser.mParser).getName();
						if (!"a".equals(tag3)) {
							parser.skip();
							continue;
						}
						String url = parser.getAttribute("href");
						if (url == null) {
							throw new XmlPullParserException("No url found");
						}
						urlList.add(url);
						parser.skip();
					}
					parser.requireEndTag("li");
				}
				if (urlList.size() == 0) {
					throw new XmlPullParserException("Publication sublist element present but no links found ");
				}
				for (String url : urlList) {
					// Each linked page gets a fresh parser with bibleSelect false, so a pageList
					// found there is skipped and the expansion goes only one level deep.
					extractContentData(url, false, callback);
				}
				break; // nothing after the page list is parsed
			}
		}
	}

	/**
	 * @param subClass class to search for
	 * @param tag Tagname of element
	 * @param classAttr content of class Attribute
	 * @return true if the element is a div whose class attribute contains subClass
	 */
	public static boolean isCardClass(String subClass, String tag, String classAttr) {
		// Matching is by substring, so subClass found anywhere in the class string counts, e.g.
		// class "card cardTitleDetail" matches cardTitleDetail.
		return tag.equals("div") && classAttr != null && classAttr.contains(subClass);
	}

	/**
	 * Loads the chapter urls of the bible book page at the given url.
	 *
	 * @param baseUrl url of the bible book page
	 * @return chapter urls in chapter order
	 * @throws WolException
	 */
	public static ArrayList<String> getChapterUrlList(String baseUrl) throws WolException {
		Log.i("WolParserBibleItemList", "Load bible chapter list from " + baseUrl);
		HttpHtmlParser parser = null;
		try {
			parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(baseUrl));
			// getChapterUrls reads from the parser's current position, which for a fresh parser is
			// the start of the page.
			return getChapterUrls(parser);

		} catch (XmlPullParserException | IOException e) {
			throw new WolException(e);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}


	/**
	 * Moves to the ul with class chapters inside the content div and collects the href of each
	 * chapter item, passing over items whose class contains chapterOutline.
	 */
	public static ArrayList<String> getChapterUrls(HttpHtmlParser parser) throws IOException, XmlPullParserException {
		parser.stepInToTag("div", "id", "content");

		parser.requireStartTag("div");
		parser.stepInToTag("ul", "class", "chapters");
		ArrayList<String> resultUrls = new ArrayList<String>();
		while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
			String tagItem = ((XmlPullParser) parser.mParser).getName();
			String classItem = parser.getAttribute("class");
			if (tagItem.equals("li") && classItem.contains("chapter") && !classItem.contains("chapterOutline")) {
				String url = null;
				while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
					String tagLink = ((XmlPullParser) parser.mParser).getName();
					if (tagLink.equals("a")) {
						url = parser.getAttribute("href");
						// the link text is the chapter number, chapters must come in order
						int index = Integer.parseInt(((XmlPullParser) parser.mParser).nextText().trim());
						// Example: with two urls already stored, the next link text must be 3; any
						// gap, repeat or reordering aborts the whole list.
						if (index != (resultUrls.size()+1)) {
							throw new XmlPullParserException("parse chapter urls: chapterindex missmatch " + url);
						}

						resultUrls.add(url);
					} else {
						parser.skip();
					}
				}

			} else {
				parser.skip();
			}
		}
		// An empty list is an error rather than an empty result.
		if (resultUrls.isEmpty()) { throw new XmlPullParserException("No chapters found. please notify developer!"); }
		return resultUrls;

	}

	/**
	 * Parser and IO errors propagate unwrapped here; the method only ensures the parser is closed.
	 */
	public static ArrayList<WebContentData> getBibleBookList (String baseUrl) throws IOException, XmlPullParserException {
		HttpHtmlParser parser = null;

		try {
			parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(baseUrl));
			ArrayList<WebContentData> bookList = parseBibleBookData(parser);
			if (bookList.size() != 66) {
				// a bible without all 66 books cannot be used
				Log.e("WolParserBibleItemList", "Please notify developer", new Exception("No bible books found or incomplete (" + bookList.size() + ") " + baseUrl));
				// Callers receive null instead of an incomplete list whenever the count is not 66.
				bookList = null;
			}
			return bookList;
		} finally {
		if (parser != null) { parser.close(); }
		}
	}

	
	/**
	 * Parses the book list inside the div of class "bible".
	 *
	 * @param parser
	 * @return one entry per book, keyed by its 0 based book index
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static ArrayList<WebContentData> parseBibleBookData(HttpHtmlParser parser) throws IOException, XmlPullParserException {

		int index = 0;
		ArrayList<WebContentData> result = new ArrayList<WebContentData>();

		// jump and parse the book index
		parser.stepInToTag("div", "class", "bible");

		// The depth of the bible div bounds the scan: the loop ends once the parser has moved out
		// of that div or hits the end of the document.
		int buchDepth = ((XmlPullParser) parser.mParser).getDepth();
		while (((XmlPullParser) parser.mParser).getDepth() >= buchDepth) {
			if (((XmlPullParser) parser.mParser).getEventType() == XmlPullParser.END_DOCUMENT) {
				break;
			}
			// next() advances one event at a time, so text and end tags also reach the check
			// below, which only acts on li start tags whose class contains book.
			parser.next();
			String curTag = ((XmlPullParser) parser.mParser).getName();
			String classAttr = parser.getAttribute("class");
			if (((XmlPullParser) parser.mParser).getEventType() == XmlPullParser.START_TAG && "li".equals(curTag) && classAttr != null && classAttr.contains("book")) {
				String url = null;
				while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
					String tagLink = ((XmlPullParser) parser.mParser).getName();
					if (tagLink.equals("a")) {
						url = parser.getAttribute("href");
						while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG && ((XmlPullParser) parser.mParser).getEventType() != XmlPullParser.END_DOCUMENT) {
							tagLink = ((XmlPullParser) parser.mParser).getName();
							classAttr = parser.getAttribute("class");
							if (tagLink.equals("span") && classAttr != null && classAttr.contains("name")) {
								// nextText returns the span's text and leaves the parser on the
								// span's end tag, which requireEndTag checks.
								String bookName = ((XmlPullParser) parser.mParser).nextText();
								// the book number is the last part of the url
								index = Integer.parseInt(url.substring(url.lastIndexOf('/')+1)) - 1; // index is now 0 based
								// Example: an href ending in /1 gives index 0 and one ending in
								// /66 gives 65; a value outside 0 to 65 throws, and a non-numeric
								// tail makes parseInt fail.
								if (index < 0 || index > 65) {
									throw new IOException("BibleBookIndex not valid " + index + " url: " + url);
								}
								// The key is the 0 based index as a string, e.g. "0" for the first
								// book.
								result.add(new WebContentData(String.valueOf(index).trim(), url, bookName));
								parser.requireEndTag("span");
							} else {
								parser.skip();
							}
						}
					} else {
						parser.skip();
					}
				}
				parser.requireEndTag("li");
			}
		}
		return result;
	}	

	/**
	 * Reports the links found in "results" or "directory" lists to the filter.
	 * Links to an already found chapter and paragraph are reported only once.
	 */
	public static void parse(HttpHtmlParser parser, UrlToBlDecoder$SubPageParserTgt filter) throws IOException, XmlPullParserException {
		// The cart keeps the result class, the li class and the links found so far, across the
		// whole document.
		WolParserSubLinkPage$ParserCart cart = new WolParserSubLinkPage$ParserCart();
		// Scans to the end of the document, so every matching list on the page is read, not just
		// the first.
		while (parser.nextTagOrText() != XmlPullParser.END_DOCUMENT) {
			if (((XmlPullParser) parser.mParser).getEventType() == XmlPullParser.START_TAG) {
				String tag = ((XmlPullParser) parser.mParser).getName();
				String classAttr = parser.getAttribute("class");
				if ("ul".equals(tag) && classAttr != null) {
					String resultClass;
					// results is checked first, so a class containing both words counts as
					// results.
					if (classAttr.contains("results")) {
						resultClass = "results";
					} else if (classAttr.contains("directory")) {
						resultClass = "directory";
					} else {
						resultClass = null;
					}
					if (resultClass != null) {
						cart.mResultClass = resultClass;
						while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
							if ("li".equals(((XmlPullParser) parser.mParser).getName())) {
								String liClass = parser.getAttribute("class");
								if (liClass != null && liClass.contains("navCard")) {
									cart.mLiClass = "navCard";
								}
								while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
									if (((XmlPullParser) parser.mParser).getEventType() == XmlPullParser.START_TAG) {
										String linkTag = ((XmlPullParser) parser.mParser).getName();
										String linkClass = parser.getAttribute("class");
										// A link needs both cardLine1Prominent and lnk in its
										// class, plus an href; any other element is passed over.
										if ("a".equals(linkTag) && linkClass != null
												&& linkClass.contains("cardLine1Prominent")
												&& linkClass.contains("lnk")) {
											String url = parser.getAttribute("href");
											if (url != null) {
												String title = null;
												// The first cardLine1 div inside the cardTitleBlock
												// gives the raw title; later lines and other
												// children are skipped.
												while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
													String blockClass = parser.getAttribute("class");
													if ("div".equals(((XmlPullParser) parser.mParser).getName())
															&& blockClass != null
															&& blockClass.contains("cardTitleBlock")) {
														while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
															String lineClass = parser.getAttribute("class");
															if ("div".equals(((XmlPullParser) parser.mParser).getName())
																	&& lineClass != null
																	&& lineClass.contains("cardLine1") && title == null) {
																title = parser.skip();
																continue;
															}
															parser.skip();
														}
														continue;
													}
													parser.skip();
												}
												// A link without a title is dropped before it
												// reaches the cart or the filter.
												if (title == null) {
													continue;
												}
												Matcher matcher = WolParserSubLinkPage$ParserCart.mSimilarPattern.matcher(url);
												String chapterKey;
												String startParagraph;
												// When the url fits mSimilarPattern, group 1 is the
												// chapter key and group 2 the start paragraph, while
												// group 3 is read but not kept; any other url is
												// keyed by the whole url with no paragraph.
												if (matcher.matches()) {
													chapterKey = matcher.group(1);
													startParagraph = matcher.group(2);
													matcher.group(3);
												} else {
													chapterKey = url;
													startParagraph = null;
												}
												// && binds tighter than ||: a link is dropped if it
												// is a navCard whose chapter was found with a null
												// paragraph, or if the same chapter and paragraph
												// pair was already found.
												if ("navCard".equals(cart.mLiClass) && cart.alreadyFound(chapterKey, null)
														|| cart.alreadyFound(chapterKey, startParagraph)) {
													continue;
												}
												WolParserSubLinkPage$ParserCart$Found found = new WolParserSubLinkPage$ParserCart$Found();
												found.chpKey = chapterKey;
												found.startPar = startParagraph;
												// The pair is recorded before the filter is called.
												cart.mExisting.add(found);
												try {
													// No-break spaces become spaces and em and en dashes
													// become hyphens before trimming.
													String cleanTitle = title.replace('\u00a0', ' ').replace('\u2014', '-')
															.replace('\u2013', '-').trim();
													filter.onLinkFound(url, cleanTitle);
												} catch (WolException e) {
													// A filter error is logged and ends the whole parse,
													// so later links are not reported.
													DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
													return;
												}
											}
										}
									}
								}
								continue;
							}
							parser.skip();
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the link to the bible list page and reports every bible listed there to the callback.
	 */
	public static void parseBibleList(FullyDrawnReporter searchCallback, Locale locale) throws WolException {
		// Loads the page whose url findItemUrl returns for 1 and the locale, takes the backNav
		// link from the h1 of the bibleNav nav, and passes its target to extractContentData with
		// bibleSelect false.
		HttpHtmlParser parser = null;
		String resultUrl = null;
		try {
			String url = ConfigUtils.toAbsWolUrl(CloseableKt.findItemUrl(1, locale));
			parser = new HttpHtmlParser(url);
			parser.stepInToTag("nav", "class", "bibleNav");
			parser.stepInToTag("h1", null, null);
			String tag;
			while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG && ((XmlPullParser) parser.mParser).getEventType() != (XmlPullParser.END_DOCUMENT)) {
				tag = ((XmlPullParser) parser.mParser).getName();
				String classAttr = parser.getAttribute("class");
				if (tag.equals("a") && classAttr != null && classAttr.contains("backNav")) {
					resultUrl = parser.getAttribute("href");
					// Only an href containing /bibles/ is accepted; the first backNav link with
					// any other href aborts.
					if (resultUrl.contains("/bibles/"))
						break;
					throw new XmlPullParserException("Biblelist url invalid"+resultUrl);
				} else {
					parser.skip();
				}
			}
		} catch (XmlPullParserException | IOException ex) {
			// Only the message of the cause is kept in the WolException.
			throw new WolException("Problem loading bible list, " + ex.getMessage());
		} finally {
			if (parser != null) { parser.close(); }
		}
		// Reached when no backNav link was found before the h1 ended; a silent debug report is
		// sent before failing.
		if (resultUrl == null) {
			CloseableKt.sendSilentDebugReport("Possible wol parse error.", new Exception("Bible url not found! " + locale));
			throw new WolException("Bible url not found!");
			}
		// This runs after the first parser is closed, so only one page is open at a time.
		extractContentData(resultUrl, false, searchCallback);
	}

	/**
	 * Looks up the bible by the name derived from bibleKey and returns the first list entry the
	 * prefix matcher accepted; no match throws XmlPullParserException.
	 */
	public static WebContentData loadBibleData(String bibleKey) throws LibraryException, WolException, XmlPullParserException {
		Locale locale = BibleIdKey.getLocaleForBibleKey(bibleKey);
		String bibleName = BibleIdKey.getBibleNameFromKey(bibleKey);
		FullyDrawnReporter searchCallback = new WolParserBibleItemList$BibleNamePrefixMatcher(bibleName, 0);
		parseBibleList(searchCallback, locale);
		// The matcher collects accepted entries in onReportCallbacks while parseBibleList runs, so
		// the list is read only after that call returns.
		ArrayList found = (ArrayList) searchCallback.onReportCallbacks;
		if (found.size() == 0) {
			throw new XmlPullParserException("Bible search string not found! " + bibleKey);
		}
		return (WebContentData) found.get(0);
	}


	/**
	 * Merges every bible in the locale's list into parent.combined by mIntName, creating a
	 * TranslationInfo for new keys and overwriting mPrint and mUrl for existing ones, then sets
	 * parent.wolDefault.
	 */
	public static void loadTranslationData(BibleTranslations parent) throws WolException {
		
		Locale locale = parent.locale;
		FullyDrawnReporter searchCallback = new FullyDrawnReporter(5);

		parseBibleList(searchCallback, locale);

		for (WebContentData ps : (ArrayList<WebContentData>) searchCallback.onReportCallbacks) {
			String libKey = ps.mIntName;
			TranslationInfo info = parent.combined.get(libKey);
			if (info == null) {
				info = new TranslationInfo(libKey);
				parent.combined.put(libKey, info);
			}
			info.mPrint = ps.mPrint;
			info.mUrl = ps.mUrl;
		}

		// This needs two more network steps: the redirect request and a second run of
		// parseBibleList.
		parent.wolDefault =	parent.getInfoForBibleString(loadWolDefaultBibleString(locale));
	}

	public static String loadWolDefaultBibleString(Locale locale) throws WolException {
		// a chapter request is redirected to the default bible, whose name is then read from the redirected url
		String url = StubCreator.getChapterContentBaseUrl(locale).concat("1102005130/0/0").replace("/d/", "/bc/");
		try {
			url = ConfigUtils.toAbsWolUrl(url);
			int timeout = 10000;
			int retryCount = 5;
			// Up to five attempts: the first four use 10000 ms and the fifth (retry 4) uses 15000
			// ms; after five timeouts an IOException ends the loop.
			int retry = 0;
			while (true) {
				if (retry >= retryCount) {
					throw new IOException("Error on redirect, too many retries");
				}
				// the last try gets a longer timeout
				if (retry == retryCount-1) { timeout = 15000; }
				try {
					url = HttpConnection.requestRedirectedUrl(timeout, url);
					break;
				} catch (SocketTimeoutException e) {
					Log.e("HttpRedirectDecoder", "getRedirect timeout, we try again..." + e.getMessage() + "(" + url + ")");
					retry++;
				}
			}
		} catch (IOException e) {
			throw new WolException("Error on getting redirect " + e.getMessage());
		}
		try {
			// The coder for the redirected url must be a WolUrlCoderBible, whose splitter yields
			// the bible name; a url that no coder handles ends in a WolException.
			String defaultBible = ((WolUrlCoderBible) new GlideExperiments((LibraryInfoCacheImpl) null).getCoder(url)).mSplitter.getBibleName();
			FullyDrawnReporter searchCallback = new WolParserBibleItemList$BibleNamePrefixMatcher(defaultBible, 1);
			parseBibleList(searchCallback, locale);
			ArrayList found = (ArrayList) searchCallback.onReportCallbacks;
		
			if (found.size() <= 0) {
				throw new WolException("No default bible found on wol! ");
			}
			// Returns mIntName, the same key that loadTranslationData uses for parent.combined.
			return ((WebContentData) found.get(0)).mIntName;
		} catch (WolUrlNotHandleableException e) {
			throw new WolException(e);
		}
	}
}
