/*
 * Holds the highlight styles of one note list type, each a sparse map from style type to value
 * stored under an integer style id, and turns them into text spans. Style ids for new styles come
 * from a separate range per note list type, and XmlInfo picks the matching settings file. When
 * that file is not found, XmlInfo seeds a few default styles for the type. Reading an unknown
 * style id schedules a yellow/red placeholder style on the ui thread, so later lookups find it.
 * All type checks compare mType against the default and permanent note types or test for a
 * project, and throw for any other type.
 */
package com.selravel.jwhelper.highLighting;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.XmlCtrl$XmlContentFlatList;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfo;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.studyprojects.ProjectsController;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * User highlight styles of one note list type, stored in their own xml file.
 * Style types: 100 underline, 101 background color, 102 foreground color, 103 bold, 104 italic.
 */
public class HlStyles extends DataContentXmlPrimItem<Integer, HlStyles.UserStyleData> {
    /**
     * Note list type these styles belong to; it selects the id range, the file path and the
     * default labels and styles, so it must be one of the three handled kinds.
     */
    public Notes.UserNoteListType mType;

    public interface HlStyleInfo {

    }

    /**
     * Installs the item creator, the file information and a file handler; each created item starts
     * as an empty style with no label.
     */
    public HlStyles(Notes.UserNoteListType type) {
        mType = type;
        mItemCreator = new ItemCreatorList.ItemCreator<Integer, UserStyleData>() {
            @Override
            public UserStyleData createItem(Integer styleId, String id) {
                return new UserStyleData();
            }
        };
        mXmlFileInformation = new XmlInfo();
        mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
    }

    /**
     * Starts at range start plus current count and steps up until an id is not in use. Example:
     * default type holding 3 styles tries 1503, then 1504 if 1503 is taken. Throws once the id
     * passes the range end.
     */
    public int getFreeKey() {
        // each note list type has its own range of style ids
        int start, stop;
        if (mType == Notes.NOTE_TYPE_DEFAULT) {
            start = 1500;
            stop = 9999;
        } else if (mType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
            start = 10000;
            stop = 19999;
        } else if (mType instanceof ProjectsController.ProjectMetaData) {
            start = 20500;
            stop = 29999;
        } else {
            throw new IllegalStateException("Not implemented " + mType);
        }

        // The default ids seeded on a missing file (1000 to 1002 and 20001, 20002) lie below these
        // ranges, so new ids cannot collide with them.
        int freeKey = start + size();
        while (getItemIndex(freeKey) != -1) {
            if (++freeKey > stop) {
                throw new IllegalStateException("No free key found");
            }
        }
        return freeKey;
    }

    /**
     * If the style is unknown, a placeholder style (yellow/red) is added for it on the ui thread.
     */
    @Override
    public UserStyleData getItem(final Integer styleId, boolean createNew) {

        // For a missing id with createNew false the super call returns null, and this call still
        // returns null; only calls after the posted runnable has run find the placeholder.
        UserStyleData wanted = super.getItem(styleId, createNew);
        if (wanted == null && createNew == false) {
            final Runnable showDialog = new Runnable() {
                @Override
                public void run() {
                    HlStyles item = HlStyles.this;
                    Debug.printError("User styleId is not definded! " + styleId + " in " + item);
                    MainActivity.showUiMessage("There is a highlight style in your notes that is not defined in your current styles! It will show up yellow/red!", 1);
                    // The placeholder gets a label from string resources, type 102 (foreground)
                    // yellow and type 101 (background) red, and is then added under the missing
                    // id.
                    UserStyleData styleData = (UserStyleData)item.getList(false).createItem(styleId, null);
                    styleData.mLabel = JWHelperApplication.getContext().getResources().getString(R.string.label_hl_unconfigured_short);
                    styleData.put(102, Color.YELLOW);
                    styleData.put(101, Color.RED);
                    item.addItem(styleId, styleData);
                }
            };
            MainActivity activity = MainActivity.getActivity();
            // Without an activity nothing is posted, so no placeholder is added and the lookup
            // keeps returning null.
            if (activity != null) {
                activity.mFragmentRootView.post(showDialog);
            }
        }
        return wanted;
    }

    //####################################### inner classes
    public class UserStyleData extends SparseArray<Integer> implements HlStyleInfo, XmlItems$XmlImportExport {
        public String mLabel;
        public int mState = 1;

        /**
         * Adds one span per stored style type over start to end with no span flags; underline,
         * bold and italic ignore the stored value, and colors use it directly.
         */
        public void applyStyleProperties(Spannable text, int start, int end) {
            for (int i = 0; i < size(); i++) {
                try {
                    int type = keyAt(i);
                    int value = valueAt(i);
                    CharacterStyle style = null;
                    if (type == 100) {
                        style = new UnderlineSpan();
                    } else if (type == 101) {
                        style = new BgColorSpan(value);

                    } else if (type == 102) {
                        style = new FgColorSpan(value);

                    } else if (type == 103) {
                        style = new CustomStyleSpan(Typeface.BOLD);

                    } else if (type == 104) {
                        style = new CustomStyleSpan(Typeface.ITALIC);

                    }

                    if (style != null) {
                        text.setSpan(style, start, end, 0);
                    } else {
                        // Types outside 100 to 104 are logged and skipped, so the other types of
                        // the style are still applied.
                        Debug.printError("Unknown style type found " + type);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Debug.printError("style invalid ");
                    e.printStackTrace();
                }
            }
        }

        /**
         * Marks a selected range with a plain blue foreground span, whatever this style holds.
         */
        public void applySelectedStyle(Spannable text, int start, int end) {
            try {
                text.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, 0);
            } catch (IndexOutOfBoundsException e) {
                Debug.printError("style invalid");
                e.printStackTrace();
            }
        }

        @Override
        public void readFromXml(ReadXML xmlRead, Object styleDataToFill) throws IOException, XmlPullParserException {
            UserStyleData styleData = (UserStyleData)styleDataToFill;
            // Reads child tags until the closing tag of the style: each style tag gives its id
            // attribute as type and its text as integer value, each lbl tag sets the label. Any
            // other tag aborts reading.
            while (xmlRead.nextTag() != XmlPullParser.END_TAG) {
                String name = xmlRead.getTagName();
                if (name.equals("style")) {
                    int styleType = Integer.parseInt(xmlRead.getAttribute("id"));
                    String styleValue = xmlRead.nextText();
                    styleData.put(styleType, Integer.parseInt(styleValue));
                } else if (name.equals("lbl")) {
                    styleData.mLabel = xmlRead.nextText();
                } else
                    throw new XmlPullParserException("Unknown tag found " + name);
                xmlRead.requireEndTag(name); //finish tag
            }

            // Files without a label get the default label of their note type; the default note
            // type keeps a null label.
            if (styleData.mLabel == null) {
                if (mType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                    styleData.mLabel = "perm";
                } else if (mType instanceof ProjectsController.ProjectMetaData) {
                    styleData.mLabel = "study";
                }
            }
        }

        @Override
        public boolean writeToXml(TextWriter xmlWrite, Object styleLabelAndDataToWrite) throws IOException {
            UserStyleData styleData = (UserStyleData)styleLabelAndDataToWrite;
            for (int i = 0; i < styleData.size(); i++) {
                // Each stored type is written as a style element with the type as id attribute and
                // the value as text, matching what readFromXml parses.
                xmlWrite.append(WriteXML.makeXML("style", styleData.keyAt(i), ((Integer)styleData.valueAt(i)).toString()));
                if (styleData.mLabel != null) {
                    xmlWrite.append(WriteXML.makeXML("lbl", styleData.mLabel));
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return UserStyleData.class.getSimpleName() + super.toString();
        }
    }

    /**
     * Compares by background color only, so a span of this class equals any BackgroundColorSpan of
     * the same color.
     */
    public static class BgColorSpan extends BackgroundColorSpan {
        public BgColorSpan(int color) {
            super(color);
        }

        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        @Override
        public boolean equals(Object o) {
            // spans with the same color are equal
            if (this == o) return true;
            if (o == null || !(o instanceof BackgroundColorSpan))
                return false;

            return getBackgroundColor() == ((BackgroundColorSpan)o).getBackgroundColor();
        }
    }

    /**
     * Compares by foreground color only, so it equals any ForegroundColorSpan of the same color.
     */
    public static class FgColorSpan extends ForegroundColorSpan {
        public FgColorSpan(int color) {
            super(color);
        }

        @Override
        public boolean equals(Object o) {
            // spans with the same color are equal
            if (this == o) return true;
            if (o == null || !(o instanceof ForegroundColorSpan))
                return false;

            return getForegroundColor() == ((ForegroundColorSpan)o).getForegroundColor();
        }
    }
    /**
     * Compares by typeface style only, so it equals any StyleSpan with the same style, such as
     * bold.
     */
    public static class CustomStyleSpan extends StyleSpan {
        public CustomStyleSpan(int style) {
            super(style);
        }
        @Override
        public boolean equals(Object o) {
            // spans with the same style are equal
            if (this == o) return true;
            if (o == null || !(o instanceof StyleSpan))
                return false;

            return getStyle() == ((StyleSpan)o).getStyle();
        }
    }

    /**
     * For a background request returns type 101, falling back to type 102 when no background is
     * set. Example: a style holding only 102 red returns red. With neither, or a null style, the
     * result is transparent; without isBgColor a non-null style always gives black.
     */
    public static int getUserStylePrimaryColor(UserStyleData styles, boolean isBgColor) {
        if (styles == null) {
            return Color.TRANSPARENT;
        }
        if (isBgColor) {
            Integer bgTreasuresColor = styles.get(101);
            if (bgTreasuresColor == null) {
                bgTreasuresColor = styles.get(102);
            }
            if (bgTreasuresColor == null) {
                return Color.TRANSPARENT;
            } else {
                return bgTreasuresColor; //workaround: if not set, use fg color
            }
        }
        return Color.BLACK;
    }

    //****************************************************************************************** file handling

    public class XmlInfo implements DataContentXmlBase.XmlFileLoadInformation, XmlCtrl$XmlContentFlatList {

        /**
         * Each note type has its own gzip-compressed file in the settings folder of the app base
         * storage.
         */
        @Override
        public String getFilePath() {
            if (mType == Notes.NOTE_TYPE_DEFAULT) {
                return StorageInfoFactory.getAppBaseStorage().getBasePath(null) + "settings/userstyles.xml.gz";
            } else if (mType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                return StorageInfoFactory.getAppBaseStorage().getBasePath(null) + "settings/userstyles-perm.xml.gz";
            } else if (mType instanceof ProjectsController.ProjectMetaData) {
                return StorageInfoFactory.getAppBaseStorage().getBasePath(null) + "settings/userstylesStudyProjects.xml.gz";
            }
            throw new IllegalStateException("Not implemented! " + mType);
        }

        @Override
        public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
            // Header name and file version written to and expected in the style files.
            return new XmlCtrl$XmlHeadInfo() {
                @Override
                public String getXmlHeadString() {
                    return "userstyles";
                }
                @Override
                public Float getXmlFileVersion() {
                    return 1.1F;
                }
            };
        }

        @Override
        public boolean mustBeLoadedFirst(String path) {
            return true;
        }

        @Override
        public void onContentLoadFinished(ArrayList<String> loadedFiles, ReadXML.XmlHeader header) {

        }

        /**
         * Seeds defaults only on FileNotFoundException, that is when no style file exists yet; any
         * other error adds nothing. Type 100 and 104 entries use 0 because those types ignore
         * their value. Returns 2 in every case.
         */
        @Override
        public int onContentLoadError(String path, Exception e, Object itemCreator) {
            if (e instanceof FileNotFoundException) {
                // no file yet, create the default styles
                if (mType == Notes.NOTE_TYPE_DEFAULT) {
                    ItemCreatorList<Integer, UserStyleData> creator = (ItemCreatorList)itemCreator;

                    UserStyleData noteStyle1 = creator.createItem(1000, null);
                    noteStyle1.put(101, Color.GREEN);

                    UserStyleData noteStyle2 = creator.createItem(1001, null);
                    noteStyle2.put(101, Color.rgb(180,180, 255));

                    UserStyleData noteStyle3 = creator.createItem(1002, null);
                    noteStyle3.put(100, 0);
                    noteStyle3.put(102, Color.RED);
                } else if (mType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                    // The permanent default style takes its id from getFreeKey, so it lies in the
                    // 10000 to 19999 range.
                    UserStyleData permStyle = (UserStyleData)((ItemCreatorList)itemCreator).createItem(getFreeKey(), null);
                    permStyle.mLabel = "perm";
                    permStyle.put(101, Color.LTGRAY);
                } else if (mType instanceof ProjectsController.ProjectMetaData) {
                    ItemCreatorList<Integer, UserStyleData> creator = (ItemCreatorList)itemCreator;

                    UserStyleData permStyle1 = creator.createItem(20001, null);
                    permStyle1.mLabel = "study";
                    permStyle1.put(101, Color.rgb(0,147, 100));
                    permStyle1.put(102, Color.WHITE);
                    permStyle1.put(104, 0);

                    UserStyleData permStyle2 = creator.createItem(20002, null);
                    permStyle2.mLabel = "study";
                    permStyle2.put(101, Color.rgb(255,45, 0));
                    permStyle2.put(102, Color.WHITE);
                    permStyle2.put(104, 0);
                }
            }
            return 2;
        }
    }
}
