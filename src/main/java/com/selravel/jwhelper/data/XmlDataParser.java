/*
 * Gathers the routines that read and write container XML files and, through the instance field
 * classId, supplies per-container behaviour for load errors, key encoding and decoding, handle
 * creation, item creation and loader setup. The static read method parses the header, checks it
 * against the file info, and passes each root item through readXmlRootTag to the result bundle.
 * writeToXml does the reverse for a key-value container. Instances hold no other state, so in each
 * callback the switch on classId picks the branch. Separate static helpers resolve HTTP redirects
 * with retries and parse the update-info document.
 */
package com.selravel.jwhelper.data;

import android.util.Log;

import androidx.appcompat.app.ActionBar;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.FontRequest;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory;
import com.selravel.jwhelper.content.container.ParagraphMutualData;
import com.selravel.jwhelper.content.image.ContImageInfo;
import com.selravel.jwhelper.content.notes.UserNoteBonusBl;
import com.selravel.jwhelper.content.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.data.lists.ItemCreator;
import com.selravel.jwhelper.library.BlFileRegistrations$5$1;
import com.selravel.jwhelper.library.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.library.BookIdentKey;
import com.selravel.jwhelper.library.CatType;
import com.selravel.jwhelper.library.CatWtSubType;
import com.selravel.jwhelper.library.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.LibraryItemIdent;
import com.selravel.jwhelper.library.LibraryRootItemIdent;
import com.selravel.jwhelper.library.MetaFileBase$1;
import com.selravel.jwhelper.library.MetaInfoDate;
import com.selravel.jwhelper.library.MetaInfoSpecialDate;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.library.MetaInfoYear;
import com.selravel.jwhelper.library.MetaListGeneratedRegistry$GenMetaListHandle;
import com.selravel.jwhelper.library.MetaListRegistry$ItemMetaHandleImpl;
import com.selravel.jwhelper.library.MetaListRegistry$MetaHandle;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.library.UniqueChpKey;
import com.selravel.jwhelper.library.YearlistIdentKey;
import com.selravel.jwhelper.other.UpdateInfo;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.search.searchIndex.IndexSearchConsumer;
import com.selravel.jwhelper.settings.AppSettings;
import com.selravel.jwhelper.settings.MeetingInfoXmlSetting;
import com.selravel.jwhelper.studyprojects.ProjectListRegistry$ProjectListHandleImpl;
import com.selravel.jwhelper.studyprojects.ProjectRegistry$ProjectHandleImpl;
import com.selravel.jwhelper.ui.main.PositionDetails;
import com.selravel.xml.FileTargetImpl;
import com.selravel.xml.ReadXML;
import com.selravel.xml.ReadXML$FileVersionMissmatchException;
import com.selravel.xml.ReadXML$XmlHeader;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlDataParser implements LoadErrorCtrl, ItemCreator, XmlToListContent$KeyEncoder, XmlToListContent$KeyDecoder, ConsumerRegistration$HandleCreator, DataFileRegistry$LoaderListener, IndexSearchConsumer, PositionDetails {

	/**
	 * Selects the branch each switch below takes, and unlisted values fall to that method's own
	 * default. decodeKeyClass and wrap ignore it.
	 */
	public final int classId;

	public XmlDataParser(int classId) {
		this.classId = classId;
	}

	/**
	 * The request argument is not read. This constructor only fixes classId at 17, the branch
	 * where createHandle picks a meta list handle by ident type.
	 */
	public XmlDataParser(FontRequest request) {
		this.classId = 17;
	}

	/**
	 * Calls handleRedirectUrl up to five times, retrying only on SocketTimeoutException, while any
	 * other IOException propagates at once. Attempts with retry 0 to 3 use 10000 ms and the fifth
	 * uses 15000 ms, so five timeouts in a row end in the final IOException.
	 */
	public static String getRedirectUrl(String urlString) throws IOException {
		int timeout = 10000;
		int retry = 0;
		while (retry < 5) {
			if (retry == 4) {
				// last try with longer timeout
				timeout = 15000;
			}
			try {
				return handleRedirectUrl(timeout, urlString);
			} catch (SocketTimeoutException e) {
				Debug.printError("getRedirect timeout, we try again..." + e.getMessage());
				retry++;
			}
		}
		throw new IOException("Error on redirect, too many retries");
	}

	/**
	 * Get redirect target of link (or link itself if not redirected)
	 * @param timeout connect and read timeout in ms
	 * @param urlString link to check
	 * @return redirect location or urlString
	 * @throws IOException on connection error or unexpected response code
	 */
	public static String handleRedirectUrl(int timeout, String urlString) throws IOException {
		try {
			URL url = new URL(urlString);
			// HEAD with redirects disabled lets the code read the status and Location header
			// itself instead of having the connection follow them.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestProperty("Accept-Encoding", "");
			switch (conn.getResponseCode()) {
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case 307: // HTTP_TEMP_REDIRECT
				case 308: // HTTP_PERM_REDIRECT
					// Only one hop is resolved. If the Location header is absent, getHeaderField
					// returns null and that null is returned.
					String loc = conn.getHeaderField("Location");
					return loc;

				case HttpURLConnection.HTTP_OK:
					return urlString;
			}
			// Any status other than the four redirect codes and 200, for example 404, ends here,
			// and the finally block still disconnects.
			throw new IOException("Http connection failed, return code is " + conn.getResponseCode());
			} finally {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			// Malformed input surfaces as a plain IOException carrying the parser message.
			throw new IOException("Error on redirect decode " + e.getMessage());
		}
	}

	/**
	 * Reads an update document whose root is updateData, passing -1 for both version arguments. A
	 * version mismatch is only printed, so parsing continues.
	 */
	public static UpdateInfo parseUpdateInfoFile(ReadXML readXML) throws IOException, XmlPullParserException {
		try {
			readXML.startXmlParse("updateData", -1, -1);
		} catch (ReadXML$FileVersionMissmatchException e) {
			e.printStackTrace();
		}
		UpdateInfo info = new UpdateInfo();
		// message stays null unless a message tag appears inside upgradeTo.
		info.message = null;
		// Loops over the children of updateData until its end tag, and any child that is not
		// recognised is skipped whole.
		while (readXML.mParser.nextTag() != XmlPullParser.END_TAG) {
			String tagName = readXML.mParser.getName();
			if (tagName.equals("upgradeTo")) {
				while (readXML.mParser.nextTag() != XmlPullParser.END_TAG) {
					tagName = readXML.mParser.getName();
					if (tagName.equals("versionCode")) {
						Integer.parseInt(readXML.mParser.nextText());
					} else if (tagName.equals("versionString")) {
						info.versionString = readXML.mParser.nextText();
					} else if (tagName.equals("versionDate")) {
						readXML.nextText();
					} else if (tagName.equals("message")) {
						info.message = readXML.mParser.nextText();
					} else if (tagName.equals("upgradeFile")) {
						info.url = readXML.mParser.nextText();
					} else {
						// Übersprugne nicht gebrauchte...
						readXML.skip();
					}
				}
				readXML.requireEndTag("upgradeTo");

			} else if (tagName.equals("upToDate")) {
				// An upToDate element only sets the flag, and its content is skipped.
				info.isUpToDate = true;
				readXML.skip();
			} else {
				readXML.skip();
			}
		}
		readXML.finishXmlParse();
		return info;
	}

	/**
	 * Parse xml document and pass read items to resultBundle
	 * @param readXML xml initialized source data
	 * @param resultBundle target of read items
	 * @param mInfo holds file info, used for creating items
	 * @return result container created from xml header
	 * @throws ReaderTarget$ReaderException operation aborted due error
	 * @throws IOException error on loading resource
	 * @throws XmlPullParserException reading error
	 */
	public static LruContainerCache read(ReadXML readXML, CardView$1 resultBundle, ObservableProperty mInfo) throws ReaderTarget$ReaderException, IOException, XmlPullParserException {
		// The file info value must be a MetaFileBase$1, otherwise the cast throws
		// ClassCastException.
		MetaFileBase$1 infoFile = (MetaFileBase$1) mInfo.value;
		ReadXML$XmlHeader xmlHeader = readXML.startXmlParse();
		// The returned container is built only from the header, and the parsed items go to
		// resultBundle, not into it.
		LruContainerCache result = new LruContainerCache(xmlHeader, 7);

		String contentDesc = infoFile.mContentDesc;
		final float fileWriteVersion = infoFile.mWritingFileVersion;

		// A content type mismatch aborts the read before any item is parsed.
		if (!contentDesc.equals(xmlHeader.mContDesc)) {
			throw new ReaderTarget$ReaderException("Expected contentDesc "+infoFile.mContentDesc+" but was "+ xmlHeader.mContDesc);
		}
		// Accepts versions from 0 up to the writing version inclusive. For example, a file marked
		// 2.0 read with a writing version of 1.5 is rejected, while 1.0 passes.
		if (xmlHeader.mFileVers < 0 || xmlHeader.mFileVers > fileWriteVersion) {
			throw new ReadXML$FileVersionMissmatchException(xmlHeader.mFileVers, 0, fileWriteVersion);
		}

		readXML.requireStartTag("content");
		// In flat mode the whole content element is one item, read under the tag name content.
		// Otherwise each child element is a separate item and must be closed before the next one.
		if (infoFile.mReadFlat) {
			readXML.nextTagOrText();
			readXmlRootTag(readXML, "content", resultBundle, mInfo);
		}
		else {
			while (readXML.mParser.nextTag() != XmlPullParser.END_TAG) {
				String rootTag = readXML.mParser.getName();
				readXmlRootTag(readXML, rootTag, resultBundle, mInfo);
				readXML.requireEndTag(rootTag);
			}
		}

		readXML.requireEndTag("content");
		readXML.finishXmlParse();
		return result;
	}

	/**
	 * Process items under root xml tag
	 * @param readXML reader with root tag set
	 * @param rootTag root xml tag
	 * @param resultBundle target of read,process objects
	 * @param mInfo holds file info, used for creating items
	 * @throws IOException reading error
	 * @throws XmlPullParserException format error
	 */
	public static void readXmlRootTag(ReadXML readXML, String rootTag, CardView$1 resultBundle, ObservableProperty mInfo) throws IOException, XmlPullParserException {
		// Skip tags the handler doesn't want (root content holder is always read)
		if (!rootTag.equals("content") && !resultBundle.onTagFound(rootTag)) {
			// Tags the bundle declines get no callback other than onTagFound, and their element is
			// skipped.
			readXML.skip();
			return;
		}
		Object obj;
		try {
			// A thrown UnimplementedTagException and a null result are handled alike. Both are
			// reported to the bundle with a null item and the element is skipped, so one unknown
			// tag does not stop the file.
			obj = mInfo.createBonusItem(rootTag);
		} catch (UnimplementedTagException e) {
			resultBundle.onItemError(rootTag, null, e);
			readXML.skip();
			return;
		}

		if (obj == null) {
			resultBundle.onItemError(rootTag, null, new UnimplementedTagException(rootTag));
			readXML.skip();
			return;
		}
		try {
			// A created object that does not implement XmlItems$ReadFromXml fails this cast with
			// ClassCastException, which is not caught here.
			XmlItems$ReadFromXml item = (XmlItems$ReadFromXml) obj;
			item.read(readXML);
			resultBundle.onItemComplete(obj, rootTag);
		} catch (XmlPullParserException e) {
			Debug.printException(e);
			resultBundle.onItemError(rootTag, obj, e);
			return;
		}
	}

	/**
	 * Exports content to xml
	 * @param writeXml target of export
	 * @param content source of export
	 * @return true if any items had been exported
	 * @throws IOException error writing
	 * @throws IllegalStateException if content contains unexportable object
	 */
	public static boolean writeToXml(FileTargetImpl writeXml, KeyValueContent content, XmlDataParser$XmlDetails infoFile) throws IOException {
		// The app_version tag comes from the running application, not from
		// infoFile.getAppVersionCode.
		final int appVersion = JWHelperApplication.getAppVersionCode();
		final String contentDesc = infoFile.getContentDesc();
		final String fileVersion = "" + infoFile.getFileVersion();
		boolean hasItem = false;

		writeXml.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writeXml.appendStartTag("root");

		writeXml.appendTag("file_content", contentDesc);
		writeXml.appendTag("file_version", fileVersion);
		writeXml.appendTag("app_version", "" + appVersion);
		// cdate holds the current date in the yyyy-MM-dd pattern, taken in Joda's default time
		// zone.
		writeXml.appendTag("cdate", DateTimeFormat.forPattern("yyyy-MM-dd").print(DateTime.now()));

		writeXml.appendStartTag("content");
		if (content == null) {
			throw new IllegalStateException("Don't know how to export content "+content);
		}
		// Items are written in the container's index order, with each key cast to String. A value
		// that does not implement XmlItems$WriteToXml aborts the export with an
		// IllegalStateException naming key and value.
		for (int index = 0; index < content.size(); index++) {
			String key = (String) content.keyAt(index);
			Object val = content.get(key);
			if (!(val instanceof XmlItems$WriteToXml)) {
				throw new IllegalStateException("item not exportable! ("+key+": "+val+")");
			}
			// writeToXml is evaluated before hasItem, so every item is written even after one has
			// reported data. hasItem becomes true once any item returns true.
			if (((XmlItems$WriteToXml)val).writeToXml(writeXml) || hasItem) {
				hasItem = true;
			}
		}
		// When no item wrote data, the content and root end tags are left out and false is
		// returned.
		if (hasItem) {
			writeXml.appendEndTag("content");
			writeXml.appendEndTag("root");
		}
		return hasItem;
	}

	@Override
	public int onContentLoadError() {
		// classId 1 and 4 map to 2, and every other id maps to 6.
		switch (classId) {
			case 1:
				return 2;
			case 4:
				return 2;
		}
		return 6;
	}

	@Override
	public Object decodeKeyClass(ReadXML readXML) {
		// Whatever the classId, the key is the integer id attribute, and a missing or non-numeric
		// value throws NumberFormatException.
		return Integer.valueOf(readXML.getAttribute("id"));
	}

	@Override
	public Object createHandle(Object key) {
		// Ids 16, 17 and 18 expect a LibIdentKeyWrapper key. Ids 12 and 25 and the default ignore
		// the key, and any unlisted id yields a project handle.
		switch (classId) {
			case 16:
				return new MetaListGeneratedRegistry$GenMetaListHandle(((LibIdentKeyWrapper) key).realKey);
			case 17: {
				LibIdentKeyWrapper libKey = (LibIdentKeyWrapper) key;
				String metaHandleName = null;
				LibraryItemIdent ident = libKey.realKey;
				// The meta list name depends on the wrapped ident's type. A BookIdentKey that is a
				// year parent gets YearMeta, while other BookIdentKeys and a YearlistIdentKey get
				// PublicationMetaList. An ident of any other type throws IllegalStateException.
				if (ident instanceof PublicationIdentKey) {
					metaHandleName = "cntLst";
				} else if (ident instanceof BookIdentKey) {
					if (ActionBar.isYearParent((BookIdentKey) ident)) {
						metaHandleName = "YearMeta";
					} else {
						metaHandleName = "PublicationMetaList";
					}
				} else if (ident instanceof YearlistIdentKey) {
					metaHandleName = "PublicationMetaList";
				} else if (ident instanceof IdentFactory$CatParentKeyImpl) {
					metaHandleName = "BookMetaList";
				} else {
					throw new IllegalStateException("Not implemented for " + ident);
				}
				return new MetaListRegistry$MetaHandle(metaHandleName);
			}
			case 18: {
				LibIdentKeyWrapper libIdentKey = (LibIdentKeyWrapper) key;
				return new MetaListRegistry$ItemMetaHandleImpl(libIdentKey.realKey);
			}
			case 12:
				return new BlFileRegistrations$BlHandleImpl();
			case 25:
				return new ProjectListRegistry$ProjectListHandleImpl();
			default:
				return new ProjectRegistry$ProjectHandleImpl();
		}
	}

	@Override
	public void encodeKey(WriteXmlImpl writeXML, Object key) {
		// Both branches cast the key to BlKey and only store the encoded text in mPendingAttr. Id
		// 3 stores the tag name and attribute joined by a space. Every other id stores a quoted
		// key attribute built from the stripped chapter key.
		switch (classId) {
			case 3: {
				BlKey blKey = (BlKey) key;
				String encodeKey = blKey.getTagName() + " " + blKey.getAttr();
				writeXML.mPendingAttr = encodeKey;
				break;
			}
			default: {
				BlKey blKey = (BlKey) key;
				String encodeKey = "key='"+ BlKeyFactory.stripChapterKeyOnly(blKey.getBookLinkIdentKey()) +"'";
				writeXML.mPendingAttr = encodeKey;
				break;
			}
		}
	}


	@Override
	public Object createItem(Object key, String tag) {
		// The tag picks the item class, and the key is cast only where a branch needs it.
		switch (classId) {
			case 6:
				Integer id = (Integer) key;
				Object ret;
				switch (tag) {
					case "nt":
					case "note":
						// nt and note both produce a text highlight. Any other tag except ubl
						// throws IllegalStateException naming the tag and id.
						ret = new UserNoteTextHighlight(-1);
						break;
					case "ubl":
						ret = new UserNoteBonusBl();
						break;
					default:
						throw new IllegalStateException("Not implemented for " + tag + ", " + id);
				}
				return ret;
			case 9:
				return new ContImageInfo();
			case 2: // paragraph meta
				return new ParagraphMutualData();
			case 15: { // library meta info
				// For id 15, tags other than MtTxt, MtYr and MtDt return null.
				LibraryItemIdent libKey = (LibraryItemIdent) key;
				Object result = null;
				if (tag.equals("MtTxt")) {
					result = new MetaInfoText();
				} else if (tag.equals("MtYr")) {
					result = new MetaInfoYear();
				} else if (tag.equals("MtDt")) {
					// MtDt requires the key to be a LibraryRootItemIdent, whose internal name
					// decides the date kind. A watchtower name starting with ws gets SIMPLIFIED
					// and other watchtower names get GENERAL. An awake name gets an awake special
					// date, and anything else gets a plain MetaInfoDate.
					String fileName = ((LibraryRootItemIdent)libKey).getIntName();
					DateRange bundle = new DateRange(fileName, null, 2, false);
					CatWtSubType wtSubType = null;
					if (bundle.getCat() == CatType.WATCHTOWER) {
						wtSubType = fileName.startsWith("ws") ? CatWtSubType.SIMPLIFIED : CatWtSubType.GENERAL;
					}
					if (wtSubType != null) {
						result = new MetaInfoSpecialDate(wtSubType);
					} else if (bundle.getCat() == CatType.AWAKE) {
						result = new MetaInfoSpecialDate(CatType.AWAKE);
					} else {
						result = new MetaInfoDate();
					}
				}
				return result;
			}
			default: {
				// general app settings, key is the setting name
				String settingKey = (String) key;
				AppSettings setting = null;
				// Searches AppSettings in order for the entry whose mKey equals the key, and
				// setting stays null when none matches.
				for (AppSettings settting : AppSettings.values()) {
					if (settting.mKey.equals(settingKey)) {
						setting = settting;
						break;
					}
				}
				// meetingDays is tested before the lookup result, so it is created even if no
				// AppSettings entry matches, with midweekDay 6 and weekendDay 1 preset.
				if ("meetingDays".equals(settingKey)) {
					MeetingInfoXmlSetting data = new MeetingInfoXmlSetting();
					data.midweekDay = 6;
					data.weekendDay = 1;
					return data;
				}
				else if (setting == null || setting.mStore != 1) {
					Log.e("FileSettings", "Deprecated setting '" + settingKey + "' skipped.");
					return -2;
				}

				// Settings with mStore 1 get a bare Object.
				return new Object(); // this is GENERIC setting
			}
		}
	}

	/**
	 * Casts the key to ChpKeyIdent, so any other key type throws ClassCastException.
	 */
	public UniqueChpKey wrap(Object key) {
		ChpKeyIdent chapter = (ChpKeyIdent) key;
		return new UniqueChpKey(chapter);
	}

	@Override
	public void onLoaderCreated(Object key, DataContentXmlBase loader) {
		// Id 13 expects a UniqueChpKey and adds an override built from the loader and its chapter
		// key. Every other id marks only meta for side loading.
		switch (classId) {
			case 13:
				IdentFactory$ChpIdentImpl chapter = ((UniqueChpKey) key).chpKey;
				loader.addItemLoadOverride(new BlFileRegistrations$5$1(loader, chapter));
				break;
			default:
				loader.setSideLoadItems(Collections.singletonList("meta"));
				break;
		}
	}
}
