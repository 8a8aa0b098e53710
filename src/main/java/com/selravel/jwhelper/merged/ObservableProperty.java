package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.merged.ArrayMap$EntrySet;

import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.highlight.HlStylesFileDetails;

/**
 * Base of two kinds of descriptions, picked by type:
 * <ul>
 * <li>3, 4: an XML file of the app: value holds its file details (content description, version,
 * path); the subclass creates the items of its tags and decides how load errors are handled.</li>
 * <li>5: the target a parser writes the text of a page into.</li>
 * </ul>
 */
public abstract class ObservableProperty {
    /** Load error flags of onContentLoadError: 2 the item is taken as loaded, 4 it is marked as load
     * error, 8 the error is ignored. */
    public static final int LOAD_ERROR_NONE = 0;

    public final int type;
    /** The file is used without the owning thread checks. */
    public final boolean ignoreSetThread;
    /** The file details (type 3, 4); type 5: the text found so far (StringBuilder, the parsers read
     * a link's text as what it added to it). */
    public Object value;

    public ObservableProperty(byte type, boolean ignoreSetThread) {
        this.type = type;
        this.ignoreSetThread = ignoreSetThread;
    }

    public ObservableProperty(int type, boolean ignoreSetThread) {
        this((byte) type, ignoreSetThread);
    }

    /**
     * The item for a tag of the file; a tag without item throws.
     */
    public Object createBonusItem(String tag) throws UnimplementedTagException {
        throw new UnimplementedTagException(tag);
    }

    /**
     * How a load error of the item of tag is handled (flags, see LOAD_ERROR_NONE). By default none
     * is set.
     */
    public int onContentLoadError(String tag, Exception ex) {
        return LOAD_ERROR_NONE;
    }

    /**
     * Whether a file with items of these tags counts as empty (and is not written). By default only
     * a file without items.
     */
    public boolean isConsideredEmpty(ArrayMap$EntrySet tags) {
        return tags.isEmpty();
    }

    /** The path of the file, from its details. */
    public String getFilePath() {
        if (value instanceof HlStylesFileDetails) {
            return ((HlStylesFileDetails) value).getFilePath();
        }
        return null;
    }

    /** Type 5: text found in the page. */
    public void onText(String text) {
        if (value == null) {
            value = new StringBuilder();
        }
        ((StringBuilder) value).append(text);
    }

    /** Type 5: a text paragraph of the page ended. */
    public void onEndOfTextParagraph() {
    }
}
