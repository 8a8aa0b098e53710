/*
 * Keeps user highlight styles keyed by int ID in a DataContent store under the tag "stl", each ID
 * holding StyleProperties and a note-list type. IDs fall into numeric bands per category: fixed
 * defaults at 1000-1002 and 20001-20002, and random new keys at 1500-2499 for the base category
 * and 20500-21499 for study projects. Static helpers fill an ItemCreatorList with defaults or with
 * styles parsed from XML. Instance methods look styles up by ID or by position and resolve a
 * display color. It asks to be loaded before other content.
 */
package com.selravel.jwhelper.ChapterData;

import android.graphics.Color;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataContent;
import com.selravel.jwhelper.data.ItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * <p>
 * This class represents all usercolorings and handles the organisation and storage of the user style.
 * Each userstyle has an unique int ID and its style properties (#StyleProperties).
 * The user styles are divided into groups, each with its own id range.
 * </p>
 * Stylegroups:
 * 1, stylegroup where the user normally can choose his notes for store easily
 * 2, study project notes
 */
public class UserStyles extends DataContent<Integer, UserStyles.UserStyleData> {
    public static final int USERSTYLE_NOUSERSTYLEMODE = -1;
    // categories:
    public static final int USERSTYLE_CAT_BASE = 0;
    /**
     * The style category, where studyProject notes are stored
     */
    public static final int USERSTYLE_CAT_STUDYPROJECT = 1;

    public UserStyles() {
        super();
        // The creator ignores the key and returns an empty UserStyleData whose StyleProperties are
        // null, so generators and the XML reader must attach properties after creating the item.
        setItemCreator(new ItemCreator<UserStyleData>() {
            @Override
            public UserStyleData createItem(Object forKey) {
                return new UserStyleData();
            }
        });
    }

    public interface UserStyleDataItem {
    }

    /**
     * Non-static inner class so that getId can ask the owning UserStyles for the key under which
     * this object is stored.
     */
    public class UserStyleData implements UserStyleDataItem {

        /**
         * Null until a generator, the XML reader or another caller assigns it.
         */
        private StyleProperties mStyleProperties;
        private UserNoteList.UserNoteListType mUserNoteListType = UserNoteList.NOTE_TYPE_DEFAULT;

        public void setUserNoteListType(UserNoteList.UserNoteListType type) {
            mUserNoteListType = type;
        }

        public StyleProperties getStyleProperties() {
            return mStyleProperties;
        }

        public void setStyleProperties(StyleProperties styleProperties) {
            this.mStyleProperties = styleProperties;
        }

        public UserNoteList.UserNoteListType getUserNoteListType() {
            return mUserNoteListType;
        }

        public int getId() {
            // Reverse lookup through the outer store, so the result depends on this object having
            // been put into that store.
            return UserStyles.this.getParagraphId(this);
        }
    }

    @Override
    public String getTagName() {
        return "stl";
    }

    @Override
    public boolean onContentLoadError(IOException inputException, ItemCreatorList<Integer, UserStyleData> itemCreatorList) {
        // Answers true for any read failure, without looking at the exception or the list.
        return true;
    }

    @Override
    public boolean mustBeLoadedFirst() {
        return true;
    }

    /**
     * Background requests fall back from the background color to the foreground color and then to
     * 0; text requests get black whatever the style holds. For example, default style 1002 has
     * only a red foreground, so a background query for it yields Color.RED.
     */
    public int getUserStylePrimaryColor(int userStyleId, boolean background) {
        int styleColor;
        if (background) {
            StyleProperties properties = getStyleProperties(userStyleId);
            // first search for Background color
            Integer color = properties.get(StyleProperties.STYLE_TYP_BACKGROUNDCOLOR.intValue());
            // if not found search for foreground
            if (color == null) {
                color = properties.get(StyleProperties.STYLE_TYP_FOREGROUNDCOLOR.intValue());
            }
            // use 0 as last ressort..
            if (color == null) {
                // In Android's ARGB int encoding, 0 is fully transparent black.
                color = 0;
            }
            styleColor = color;
        } else {
            styleColor = Color.BLACK;
        }
        return styleColor;
    }

    /**
     * Adds the three fixed base-category styles 1000, 1001 and 1002, which lie below the 1500-2499
     * band that getFreeKey draws from, so random keys cannot collide with them.
     */
    public static void generateDefaultStyles(ItemCreatorList<Integer, UserStyleData> userStyles) {
        // #############################################
        //  >> 1
        // #############################################

        StyleProperties properties = new StyleProperties();
        // create ID
        userStyles.createItem(1 * 1000).setStyleProperties(properties);
        // create properties
        properties.addStyleProperty(StyleProperties.STYLE_TYP_BACKGROUNDCOLOR, Color.GREEN);

        // #############################################
        //  >> 2
        // #############################################

        properties = new StyleProperties();
        // create ID
        userStyles.createItem((1 * 1000) + 1).setStyleProperties(properties);
        // create properties
        properties.addStyleProperty(StyleProperties.STYLE_TYP_BACKGROUNDCOLOR, Color.rgb(180, 180, 255));

        // #############################################
        //  >> 3
        // #############################################

        properties = new StyleProperties();
        // create ID
        userStyles.createItem((1 * 1000) + 2).setStyleProperties(properties);
        // create properties
        properties.addStyleProperty(StyleProperties.STYLE_TYP_UNDERLINE, 0);
        // Properties are added after the object was attached to the item; this works because
        // setStyleProperties stores the same reference.
        properties.addStyleProperty(StyleProperties.STYLE_TYP_FOREGROUNDCOLOR, Color.RED);
    }

    /**
     * Adds study-project defaults 20001 and 20002, each tagged with the given note-list type,
     * below the 20500-21499 band used for random study-project keys.
     */
    public static void generateStudyProjectDefaultStyles(ItemCreatorList<Integer, UserStyleData> userStyles, UserNoteList.UserNoteListType noteListType) {
        // #############################################
        //  >> 1
        // #############################################

        // create ID
        UserStyleData userStyle = userStyles.createItem(20 * 1000 + 1);
        userStyle.setUserNoteListType(noteListType);

        StyleProperties properties = new StyleProperties();
        userStyle.setStyleProperties(properties);
        // create properties
        properties.addStyleProperty(StyleProperties.STYLE_TYP_BACKGROUNDCOLOR, Color.rgb(0, 147, 100));
        properties.addStyleProperty(StyleProperties.STYLE_TYP_FOREGROUNDCOLOR, Color.rgb(255, 255, 255));
        properties.addStyleProperty(StyleProperties.STYLE_TYP_ITALIC, 0);

        // #############################################
        //  >> 2
        // #############################################

        // create ID
        userStyle = userStyles.createItem(20 * 1000 + 2);
        userStyle.setUserNoteListType(noteListType);
        properties = new StyleProperties();
        userStyle.setStyleProperties(properties);
        // create properties
        properties.addStyleProperty(StyleProperties.STYLE_TYP_BACKGROUNDCOLOR, Color.rgb(255, 45, 0));
        properties.addStyleProperty(StyleProperties.STYLE_TYP_FOREGROUNDCOLOR, Color.rgb(255, 255, 255));
        properties.addStyleProperty(StyleProperties.STYLE_TYP_ITALIC, 0);
    }

    public StyleProperties getStyleProperties(Integer StyleId) {
        // Called with false for a plain lookup, unlike addUserStyle, which passes true to register
        // a key; when the lookup gives null, this method returns null.
        UserStyleData data = getParagraph(StyleId, false);
        if (data == null) {
            return null;
        }
        return data.getStyleProperties();
    }

    public UserStyleData getUserStyleData(int styleId) {
        return getParagraph(styleId, false);
    }

    public int addUserStyle(int catID) {
        // Draws a random unused key from the category's band, then calls getParagraph with true
        // and drops the result, so only its effect on the store matters.
        int styleId = getFreeKey(catID);
        getParagraph(styleId, true);
        return styleId;
    }

    /**
     * Positional access in store order; together with getUserStylesValue it lets callers iterate
     * over all styles by index.
     */
    public Integer getUserStylesId(int i) {
        return getParagraphIdAt(i);
    }

    public StyleProperties getUserStylesValue(int i) {
        return getParagraphAt(i).getStyleProperties();
    }

    protected Integer getFreeKey(int styleGroupId) {
        final int triesForRandom = 1000;
        int styleStartInt;
        // Base keys come from 1500-2499 and study-project keys from 20500-21499.
        if (styleGroupId == USERSTYLE_CAT_BASE) {
            styleStartInt = 1500;
        } else if (styleGroupId == USERSTYLE_CAT_STUDYPROJECT) {
            styleStartInt = 20500;
        } else {
            Debug.printError("Stylecategory unknown! " + styleGroupId);
            // An unknown category is logged but still gets a key, from 90000-90999.
            styleStartInt = 90000;
        }
        for (int i = triesForRandom; i > 0; i--) { // limited number of random tries
            // Math.random() lies in [0,1), so the offset is 0-999. For example, 0.4237 gives 423
            // and, in the base group, ID 1923.
            int styleId = styleStartInt + (int) (Math.random() * 1000);
            // A negative index means the key is not in the store yet.
            if (getItemIndex(styleId) <= -1) {
                return styleId;
            }
        }
        // Returned once all 1000 random draws hit taken keys; draws can repeat, so this can happen
        // while a few keys in the band are still free.
        return -1;// nothing found
    }

    /**
     * Reads stylegroup elements until the enclosing end tag. Each group becomes one style whose ID
     * comes from readId. Each style child adds one property: its id attribute is the property type
     * and its text is the integer value. NumberFormatException from parseInt is an
     * IllegalArgumentException, so bad numbers, parser errors and IO errors all leave as
     * IOException.
     */
    public static void readUserStylesFromFile(final ReadXML xmlReader, ItemCreatorList<Integer, UserStyleData> userStyles, UserNoteList.UserNoteListType newMode) throws IOException {
        try {
            Debug.print("read UserStyles");
            XmlPullParser parser = xmlReader.getParser();
            String ns = parser.getNamespace();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                /* <stylegroup></stylegroup> */
                parser.require(XmlPullParser.START_TAG, ns, "stylegroup");
                int styleGroupId = xmlReader.readId();

                StyleProperties styleProperties = new StyleProperties();
                UserStyleData usData = userStyles.createItem(styleGroupId);
                usData.setStyleProperties(styleProperties);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    /* <style id=""></style> */
                    parser.require(XmlPullParser.START_TAG, ns, "style");
                    int id = Integer.parseInt(parser.getAttributeValue(ns, "id"));
                    int color = Integer.parseInt(parser.nextText());
                    // Set inside the child loop, so a group with no style children keeps the
                    // default note-list type.
                    usData.setUserNoteListType(newMode);
                    styleProperties.addStyleProperty(id, color);
                    // nextText leaves the parser on the style end tag, which this check confirms
                    // before the next nextTag.
                    parser.require(XmlPullParser.END_TAG, ns, "style");
                }
                parser.require(XmlPullParser.END_TAG, ns, "stylegroup");
            }
        } catch (IllegalArgumentException iae) {
            throw new IOException("UserStyles could not be read IllegalArgumentException " + iae.getMessage());
        } catch (IOException ioe) {
            Debug.print("UserStyles could not be read");
            throw new IOException("UserStyles could not be read " + ioe.getMessage());
        } catch (XmlPullParserException e) {
            throw new IOException("UserStyles could not be read XmlPullParserException " + e.getMessage());
        }
    }
}
