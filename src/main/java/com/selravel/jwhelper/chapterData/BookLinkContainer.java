/*
 * Holds the per-paragraph book-link lists of one chapter, loaded from an XML file whose path comes
 * from the parent's storage info, plus a separate keyed list of app action items. The XmlInfo
 * callbacks add such items when the file for certain Bible chapters is missing or was written by
 * an app version below 410; each item built by addNotifyItem can remove itself by its key.
 * Paragraph lookups go through getListOfBl, which creates a new ParagraphBookLinks when nothing is
 * stored for that paragraph.
 */
package com.selravel.jwhelper.chapterData;

import android.content.Context;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BlViewInterfaces;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.KeyValueList;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfoExtended;
import com.selravel.xml.ReadXML;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Container of bible references
 */

public class BookLinkContainer extends XmlContentBaseWithChapterParent<BlViewInterfaces.ListOfBl>
        implements ParagraphBookLinks.ListOfBlParent {
    /**
     * Keyed by IntNotifyBlKey and handed out by getExtraBls; recreated in addNotifyItem if it has
     * become null.
     */
    public KeyListBase<BlKey, BookLink> mAllParBls = new KeyListBase<>(); // extra items, i.E. app action items
    
    /**
     * Key for action items: the ident key is "INTERNAL" plus the notify type, so type 1 gives
     * "INTERNAL1"; there is no start tag or tag name.
     */
    public static class IntNotifyBlKey implements BlKey {

        public final int mNotifyType;
        public IntNotifyBlKey(int type) {
            mNotifyType = type;
        }
        @Override
        public String getBookLinkIdentKey() {
            return "INTERNAL" + mNotifyType;
        }
        @Override
        public String getStartTagIdent() {
            return null;
        }
        @Override
        public String getTagName() {
            return null;
        }

    }
    
    public class XmlInfo extends XmlContentBaseWithChapterParent.XmlInfoBase {
        public XmlCtrl$XmlHeadInfoExtended mXmlHeadInfo = new XmlCtrl$XmlHeadInfoExtended() {
            @Override
            public Float getXmlFileVersion() {
                return 1.1f;
            }

            @Override
            public Float getXmlMinFileVersion() {
                return 1.0f;
            }

            @Override
            public String getXmlHeadString() {
                return "linkedBooks";
            }
        };

        @Override
        public String getFilePath() {
            // Resolved per chapter identification through the parent's storage info, so mParent
            // must be set before loading.
            return BookLinkContainer.this.mParent.getStorageInfo().getBookLinkContentPath(BookLinkContainer.this.getIdentification());
        }

        @Override
        public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
            return mXmlHeadInfo;
        }
        @Override
        public int onContentLoadError(final String elementType, Exception err, Object localObject) {
            // A missing file adds notification item 1 only for a blLst element of a key-identified
            // Bible chapter whose Bible ident key starts with "nwtsty-"; other missing files pass
            // silently. Any other error shows a reload message and prints the exception. Every
            // path returns 2.
            if (err instanceof FileNotFoundException) {
                ChapterIdentHelper$ChapterIdentificationBase chpIdent = getIdentification();
                if ("blLst".equals(elementType) && chpIdent instanceof ChapterIdentificationByKey) {
                    String chaptKey = ((ChapterIdentificationByKey)chpIdent).getChapterKey();
                    if (BookLinkBible.isBibleTextKey(chaptKey)) {
                        String logMsg = "No BookLinks found for " + chaptKey + " ident " + chpIdent;
                        if (BookLinkBible.getBibleIdentKey(chaptKey).startsWith("nwtsty-")) {
                            // create item for a click action
                            BookLinkContainer.this.addNotifyItem(1);
                            return 2;
                        }
                    }
                }
            } else {
                MainActivity.showUiMessage(R.string.message_error_reload_issue);
                Debug.printException(err);
            }
            return 2;
        }
        @Override
        public void onContentLoadFinished(ArrayList<String> noElementList, ReadXML.XmlHeader xmlHead) {
            // A null header skips the check; a header reporting app version below 410 for a
            // key-identified Bible chapter adds notification item 2.
            if (xmlHead != null && xmlHead.mAppVers < 410) {
                ChapterIdentHelper$ChapterIdentificationBase identification = getIdentification();
                if (identification instanceof ChapterIdentificationByKey) {
                    String chapterKey = ((ChapterIdentificationByKey)identification).getChapterKey();
                    if (BookLinkBible.isBibleTextKey(chapterKey)) {
                        // file written by an older app version
                        BookLinkContainer.this.addNotifyItem(2);
                    }
                }
            }
        }
        @Override
        public String getPrimaryItemTag() {
            return "blLst";
        }
    }


    public BookLinkContainer(XmlFileChapterParent parent) {
        super(parent);
        // The key is the paragraph number as an Integer, so the cast fails for any other key type;
        // each call returns a new ParagraphBookLinks bound to this container.
        mItemCreator = new ItemCreatorList.ItemCreator() {
            @Override
            public Object createItem(Object keyObj, String xmlTag) {
                int paragN = (Integer)keyObj;
                return new ParagraphBookLinks(BookLinkContainer.this);
            }
        };
        mXmlFileInformation = new XmlInfo();
        mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
    }

    /** adds an app action item for the given notification type if setting 118 is enabled */
    public void addNotifyItem(final int notifyNumber) {
        // Adds nothing unless boolean app setting 118 is on.
        if (!AppSettingsRoutines.getInstance().getBoolean(118)) {
            return;
        }

        if (mAllParBls == null) {
            mAllParBls = new KeyListBase<>();
        }
        // The item keeps this key so that remove() deletes only its own entry.
        final BlKey key = new IntNotifyBlKey(notifyNumber);
        BookLink item = new BookLinkAppAction() {
            @Override
            public int getNotificationType() {
                return notifyNumber;
            }

            @Override
            public ChapterIdentificationByKey getParentChpIdent() {
                // The cast needs a key-identified chapter; the XmlInfo callbacks call
                // addNotifyItem only in that case.
                return (ChapterIdentificationByKey) BookLinkContainer.this.getIdentification();
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getPrintableDescription(Context ctx, Locale locale) {
                return ctx.getResources().getString(R.string.msg_click_to_download);
            }

            @Override
            public void remove() {
                BookLinkContainer.this.mAllParBls.removeKey(key);
            }
        };
        mAllParBls.putItem(key, item);
    }

    /*##### implement ListOfBlParent ####*/
    @Override
    public KeyValueList<BlKey, BookLink> getExtraBls() {
        return mAllParBls;
    }

    @Override
    public Object getItem(Object key, boolean callIfBl) {
        return getListOfBl((Integer)key, callIfBl);
    }
    
    public BlViewInterfaces.ListOfBl getListOfBl(Integer paragN, boolean callIfBl) {
        BlViewInterfaces.ListOfBl paragItems = (BlViewInterfaces.ListOfBl) super.getItem((Object) paragN, callIfBl);
        // With no stored list, a new one comes from the item creator and is not stored, so each
        // such call returns a different instance; if mAllParBls is null, null is returned instead.
        if (mAllParBls != null && paragItems == null) {
            return (BlViewInterfaces.ListOfBl) getItemCreator().createItem(paragN, null);
        }
        return paragItems;
    }
}
