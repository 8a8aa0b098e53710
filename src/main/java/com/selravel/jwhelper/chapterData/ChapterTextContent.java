package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataLoaderBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.XmlCtrl;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.IdentTools$1;
import com.selravel.jwhelper.library.IdentTools$6;
import com.selravel.xml.ReadXML;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * An item for bible text and publication text
 */
public class ChapterTextContent extends XmlContentBaseWithChapterParent<ParagraphPrimaryData> {

  public ChapterTextContent(XmlContentBaseWithChapterParent.XmlFileChapterParent parentChpContent) {
    super(parentChpContent);
    mItemCreator = new ItemCreatorList.ItemCreator() {
      @Override
      public Object createItem(Object key, String iterationTarget) {
        Integer paragraphVerseId = (Integer) key;

        // Each paragraph key gets a new empty item; the key itself is not stored in it.
        ParagraphPrimaryData paragraphItem = new ParagraphPrimaryData();
        return paragraphItem;
      }
    };
    mXmlFileInformation = new XmlInfo();
    mXmlFileHandler = new DataContentXmlBase.XmlFileHandler<>(null);

    // Every chapter starts with an empty ChapterMeta under "meta", so getChapterMetaData has an
    // item before any file is read.
    ChapterMeta bookName = new ChapterMeta();
    getBonusContent().putItem(ChapterMeta.TAG_META, bookName);
  }

  public ChapterMeta getChapterMetaData() {
    return (ChapterMeta) getBonusContent().get(ChapterMeta.TAG_META);
  }

  /**
   * Placeholder paragraph that carries the content loading state.
   */
  public static class ParagraphNotificationInfo extends ParagraphPrimaryData {
    /**
     * Only the content type is set; all other paragraph fields keep their defaults.
     */
    public ParagraphNotificationInfo(int contentType) {
      mContentTyp = contentType;
    }
  }

  public void setContentLoadingInfo(int contentTyp) {
    ParagraphNotificationInfo paragraphNotificationInfo = new ParagraphNotificationInfo(contentTyp);
    getList(true).putItem(-99, paragraphNotificationInfo);

    // ensure it is seen als loaded item (not loaded just now, but ...), so it is set as loaded on finish and finally notifications are fired
    DataContentLoadControl.ItemsToLoad status = (DataContentLoadControl.ItemsToLoad) mLoadingStatus;
    status.getInfo(getPrimTagName()).mIsLoaded = true;

    // only contentParse, notification is fired, so in case of empty file, itemCopiedFinishedLoading not called
    // but we need information/error message from owner if loading finished
    onContentChanged(getPrimTagName(), paragraphNotificationInfo, null);
  }

  /**
   * Stores the info elements of XML file
   */
  public class ChapterMeta extends ChapterMetaBase {
    //TODO this is a publication data
    public String mPrintableName;
    public String mBookName;
    public String mPubIntName;
    public IdentTools.LibraryRootItemIdent mPublicationIdent; // just a buffer to not regenerate it all the time if needed

    public static final String TAG_META = "meta";

    @Override
    public void setData(String bookPrintableName, String bookFileName, String pubInternalName) {
      // The literal string "null" counts as no name, so "null" becomes null; an empty string is
      // kept here, but getPrintableDescription skips it too.
      mPrintableName = bookPrintableName != null && bookPrintableName.equals("null") ? null : bookPrintableName;
      mBookName = bookFileName;
      mPubIntName = pubInternalName;
    }

    /**
     * @return Returns parent Pulication if known or null, if not included in xml
     */
    @Override
    public IdentTools.LibraryRootItemIdent getParentPublicationIdent() {
      // Built once and cached. setData does not clear it, so later name changes are not reflected
      // here.
      if (mPublicationIdent != null) {
        return mPublicationIdent;
      }

      // Both the internal name and the book name are needed. If either is missing, nothing is
      // cached and a later call tries again.
      if (mPubIntName == null) {
        return null;
      }
      if (mBookName == null) {
        return null;
      }
      IdentTools$1 publication = new IdentTools$1(mBookName, ChapterTextContent.this.getIdentification().getLocale());
      Pattern compile = IdentTools.PATTERN_PUB_KEY_YEAR_ITEM;
      mPublicationIdent = new IdentTools$6(publication, mPubIntName,
              ChapterTextContent.this.getIdentification().getLocale());
      return mPublicationIdent;
    }

    /**
     * If for publication printable name != null is given, this is prim choice. If zero or null return
     * pubName.toUpperCase.
     */
    public String getPrintableDescription() {
      // An empty name counts as absent, e.g. "" with internal name "w" gives "W".
      if (mPrintableName != null && !mPrintableName.equals("")) {
        return mPrintableName;
      }
      if (mPubIntName != null) {
        return mPubIntName.toUpperCase(); // better big letters, looks better
      }
      return null;
    }

    @Override
    public String getPrintableName() {
      return getPrintableDescription();
    }

  }

  public class XmlInfo extends XmlInfoBase<ParagraphPrimaryData> implements DataLoaderBase.ContentItemCreator<String>, DataContentXmlBase.XmlFileLoadInformation {
    @Override
    public Object createBonusItem(String tagName, Object iterationTarget) {
      // Only the "meta" tag has a bonus item; any other tag throws.
      if (tagName.equals(ChapterMeta.TAG_META)) {
        return new ChapterMeta();
      }
      throw new IllegalStateException("Not implemented for " + tagName);
    }

    @Override
    public String getFilePath() {
      return mParent.getStorageInfo().getTextContentPath(getIdentification());
    }

    /**
     * Logging depends on the type: a tag missing from the file logs nothing, a missing file logs
     * its message, and anything else logs a full trace.
     */
    @Override
    public int onContentLoadError(String tagName, Exception e, Object dataErrorInformation) {
      if (e instanceof DataContentLoadControl.ContentNotInFileException) {
        e.getMessage();
      }
      else if (e instanceof FileNotFoundException) {
        Debug.printError(e.getMessage());
      }
      else {
        Debug.printException(e);
      }
      KeyListBase list = getList(false);
      if (list != null && list.size() > 0) {
        return 4; // ignore error if there are some paragraphs loaded successfully
      }
      return 6; // complete data not added
    }

    @Override
    public String getPrimaryItemTag() {
      return XMLTAG_PRIMARY_ITEM;
    }

    private final static String XMLTAG_PRIMARY_ITEM = "chapTxt";

    @Override
    public XmlCtrl.XmlHeadInfo getXmlHeadInfo() {
      // A new head object is made on each call; the file version and the minimum version are both
      // 1.0.
      return new XmlCtrl.XmlHeadInfoExtended() {

        @Override
        public String getXmlHeadString() {
          return "chapterContent";
        }

        @Override
        public Float getXmlFileVersion() {
          return 1.0f;
        }

        @Override
        public Float getXmlMinFileVersion() {
          return 1.0f;
        }
      };
    }

    @Override
    public void onContentLoadFinished(ArrayList<String> loadedTagNames, ReadXML.XmlHeader xmlHeadInfo) {
    }
  }
}
