/*
 * Holds a citation link to a range of paragraphs in a publication chapter, filled field by field
 * and stored as a citate XML element. The constructor commits a placeholder chapter key, and
 * writeToXml refuses to run until that key is replaced. read restores the fields from attributes
 * and child tags and passes stored chapter keys through IdentFactoryBible for conversion.
 * isContentIncluded uses the paragraph range and the end position to decide which paragraphs
 * belong to the link, and equals and hashCode hand off to ActionBar.isChapterIdentEqual and
 * AndroidLogDelegate.chapterIdentHash.
 */
package com.selravel.jwhelper.wol;

import androidx.appcompat.app.ActionBar;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.LocaleItem;
import com.selravel.jwhelper.content.booklink.BookLink;
import com.selravel.jwhelper.content.booklink.BookLink$BookLinkParseException;
import com.selravel.jwhelper.content.booklink.BookLink$ParagraphData;
import com.selravel.jwhelper.content.booklink.ContentLimiter;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.LibraryItemIdent;
import com.selravel.jwhelper.library.LibraryRootItemIdent;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.Locale;

import org.acra.log.AndroidLogDelegate;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BlCitateCreator implements BlCreator, XmlItems$WriteToXml, XmlItems$ReadFromXml, BookLink, LocaleItem, ChpIdentByKeyWithParent, BookLink$ParagraphData, ContentLimiter {
    /**
     * The link type
     */
    public int mLinkType = 0;
    /**
     * 0 is the default and is never written. Target 5 marks a link without chapter data, and both
     * writeToXml and read then leave out the chapter attributes.
     */
    public int mLinkTarget = 0;
    public Locale mLocale;
    public PublicationIdentKey mParentIdent;
    /**
     * The referenced paragraph range
     */
    public int mStartParagraph, mEndParagraph;
    /**
     * Character position where the citation ends inside the end paragraph, or -1 if unset; a
     * positive value makes the end paragraph itself count as included.
     */
    public int mEndPosition;
    public String mChapterKey;
    /**
     * Contains a small part of the text, if available
     */
    public String mPrint;

    public BlCitateCreator() {
        // "hard" set chapter key - will be replaced and updated during process
        commitChpKey("placeholder");
        mStartParagraph = -1;
        mEndParagraph = -1;
        mEndPosition = -1;
    }

    @Override
    public String getPrintableName() {
        return null;
    }

    @Override
    public String getChapterKey() {
        return mChapterKey;
    }


    /**
     * @param paragraphId ID of paragraph
     */
    @Override
    public boolean isContentIncluded(Integer paragraphId) {
        // Unboxing throws NullPointerException when the id is null.
        int parId = paragraphId;
        int startPar = getStartParagraph(),
                endPar = getEndParagraph();
        if (startPar == -1) {
            return true; // start is not defined, so all content is included
        }
        // A start of -3 excludes everything. Otherwise the id must be at least the start, and it
        // must also be below the end, or the end must be negative, or it must equal the end while
        // mEndPosition > 0. With start 4, end 6 and end position 0, paragraphs 4 and 5 are
        // included and 6 is not; with end position 12, paragraph 6 is included too.
        return startPar != -3 &&
                startPar <= parId
                && (endPar > parId
                || endPar == -2
                || endPar == parId && mEndPosition > 0 // a mEndPos>0 for endPar==paragraphId is special case (par content should show up)
                || endPar < 0);
    }

    @Override
    public int getStartParagraph() {
        return mStartParagraph;
    }

    @Override
    public int getEndParagraph() {
        return mEndParagraph;
    }

    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public LibraryRootItemIdent getParentIdent() {
        return mParentIdent;
    }


    @Override
    public int getType() {
        return mLinkType;
    }

    public void commitChpKey(String key) {
        // Null keys and keys shorter than five characters throw before any assignment, so a failed
        // commit leaves the previous key in place.
        if (key == null || key.length() < 5) {
            throw new IllegalStateException("Chapterkey invalid! " + key);
        }
        mChapterKey = key;
    }

    public void setEndParId(int mEndParagraphId) {
        // When the end equals a positive start, the stored end is one higher, so start 7 and end 7
        // stores 8 and the exclusive end test in isContentIncluded still admits paragraph 7. The
        // start must therefore be set before this call.
        if (mStartParagraph == mEndParagraphId &&
                mStartParagraph > 0) {
            this.mEndParagraph = mEndParagraphId + 1; // set end paragraph +1
        } else {
            this.mEndParagraph = mEndParagraphId;
        }
    }

    /**
     * @return true if basic data is there
     */
    @Override
    public boolean isComplete() {
        // No paragraph range is required, so a link that covers a whole chapter still counts as
        // complete.
        return mLocale != null && mChapterKey != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LibraryItemIdent)) { // NULL check
            return false;
        }
        return ActionBar.isChapterIdentEqual(this, (LibraryItemIdent) obj);
    }

    @Override
    public int hashCode() {
        return AndroidLogDelegate.chapterIdentHash(this);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("BlCitateCreator(").append(getChapterKey()).append(", ");
        int startPar = getStartParagraph(),
                endPar = getEndParagraph();
        // A bound of -2 prints as MIN or MAX and other negative bounds print as raw numbers, so
        // start -1 and end -2 give "-1-MAX".
        result.append(startPar >= 0 ? startPar : startPar == -2 ? "MIN" : startPar);
        result.append("-");
        result.append(endPar >= 0 ? endPar : endPar == -2 ? "MAX" : endPar);
        result.append(",").append(getLocale());
        if (mPrint != null) {
            // Print text longer than ten characters is cut to its first ten characters plus "...".
            String print = mPrint.length() > 10 ? mPrint.substring(0, 10) + "..." : mPrint;
            result.append("'").append(print).append("'");
        }
        result.append(")");
        return result.toString();
    }

    @Override
    public boolean writeToXml(WriteXmlImpl xml) throws IOException {
        if ("placeholder".equals(mChapterKey)) {
            throw new IllegalStateException("You did not replaced PLACEHOLDER_KEY!");
        }
        String attrs = "";
        // The tgt attribute is written only for a target other than 0, and it comes after the
        // chapter attributes.
        if (mLinkTarget != 0) {
            attrs += "tgt='" + mLinkTarget + "'";
        }
        // Target 5 writes tgt alone, with no key, locale or range, and read matches this by
        // committing "not_available" instead of reading chapter attributes.
        if (mLinkTarget != 5) {
            // citate link target, check/output all attribs available
            String chpAttrs = "c='" + getChapterKey() + "'";
            if (getLocale() != null) {
                chpAttrs += " l='" + getLocale().getLanguage() + "'";
            }
            // The range is written only when the start is set; read turns a missing sP or eP into
            // -1.
            if (mStartParagraph != -1) {
                chpAttrs += " sP='" + mStartParagraph + "' eP='" + mEndParagraph + "'";
            }
            if (mEndPosition != -1) {
                chpAttrs += " eT='" + mEndPosition + "'";
            }
            attrs = attrs.isEmpty() ? chpAttrs : chpAttrs + " " + attrs;
        }
        xml.appendStartTag("citate", attrs);

        if (mPrint != null) {
            xml.appendTag("prnt", mPrint);
        }
        // tp is written only when the type is not 0, and a missing tp tag leaves mLinkType with
        // its current value on read.
        if (mLinkType != 0) {
            xml.appendTag("tp", mLinkType + "");
        }
        xml.appendEndTag("citate");
        return true;
    }

    @Override
    public void read(ReadXML in) throws IOException, XmlPullParserException {
        in.requireStartTag("citate");
        boolean isPlaceholder = false;
        String tgtStr = in.mParser.getAttributeValue(null, "tgt");
        mLinkTarget = (tgtStr != null ? Integer.parseInt(tgtStr) : 0);
        if (mLinkTarget == 5) {
            isPlaceholder = true;
            commitChpKey("not_available");
        }

        if (!isPlaceholder) {
            String language = in.getAttribute("l");
            if (language != null) {
                // The locale is read before the chapter key because the legacy key conversion
                // below takes it as an argument.
                mLocale = new Locale(language);
            }
            String chapterKey = in.getAttribute("c");
            try {
                chapterKey = IdentFactoryBible.convertLegacyBibleChpKey(chapterKey, mLocale);
                commitChpKey(chapterKey);
            } catch (IllegalStateException e) {
                Debug.printException(e);
                Debug.printError("Problem with chapter key " + chapterKey + " (" + e.getMessage() + ")");
                if (chapterKey.length() < 5) {
                    // can't continue with an invalid chapter key
                    in.skip();
                    throw new BookLink$BookLinkParseException("You must reload the publication! nwtstudy note as pubcitate link! " + chapterKey);
                }
                // keep the stored key as it is when it could not be converted
                commitChpKey(chapterKey);
            }
            String value = in.mParser.getAttributeValue(null, "sP");
            mStartParagraph = (value != null) ? Integer.parseInt(value) : -1;
            value = in.mParser.getAttributeValue(null, "eP");
            mEndParagraph = (value != null) ? Integer.parseInt(value) : -1;
            value = in.mParser.getAttributeValue(null, "eT");
            mEndPosition = (value != null) ? Integer.parseInt(value) : -1;
        }
        // Reads child tags until the citate end tag; unknown children are logged and skipped
        // instead of stopping the parse.
        while (in.mParser.nextTag() != XmlPullParser.END_TAG) {
            final String name = in.mParser.getName();
            if (name.equals("prnt")) {
                mPrint = in.mParser.nextText();
            } else if (name.equals("tp")) {
                mLinkType = Integer.parseInt(in.mParser.nextText());
            } else {
                Debug.printError("unknown tag found, file may be created with newer app version!" + name);
                in.skip();
            }
        }
    }
}
