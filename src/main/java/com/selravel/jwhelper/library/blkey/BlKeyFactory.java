/*
 * Turns key strings and content idents into BlKeyCompareWrap objects. createKey removes tags,
 * converts legacy 9999 keys into bible keys and removes "BIK_" from other keys. It then tries
 * patterns in a fixed order (bible, chapter, gallery, bible chapter ident, bible media) and falls
 * back to a StaticBlKey. createKeyForContent builds key text from a BlBibleCreator, a citation or
 * a web link, strips anchors and parameters, adds the FORCE_UNBONUS tag and passes the result
 * through createKey. createBonusKey puts the same tag on an existing key.
 */
package com.selravel.jwhelper.library.blkey;

import com.selravel.jwhelper.merged.FullyDrawnReporter;
import androidx.cardview.widget.DefBibleLookupImpl;


import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.DefBibleLookup;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.urlcoder.WolBibleUrlDecoder;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.Debug;

/**
 * <h2>The base booklink key/citation key/link to document/bible chapter</h2>
 * 
 * Creates BlKey objects from key strings and content idents.
 * Keys may start with tags like !*tag*!, legacy 9999 keys are converted to bible keys.
 */

public final class BlKeyFactory implements DefBibleLookup {
    /**
     * Tags are written between these markers, so FORCE_UNBONUS reads "!*ubl*!".
     */
    static final String LINKMATCHER_TAG_PREFIX = "!*";
    static final String LINKMATCHER_TAG_SUFFIX = "*!";

    public static final String FORCE_UNBONUS = LINKMATCHER_TAG_PREFIX + "ubl" + LINKMATCHER_TAG_SUFFIX;

    /**
     * Matches optional tags, "9999", then two digits for book, three for chapter and three for
     * paragraph, followed by a non-word character. For example "9999010030016." gives book 1,
     * chapter 3, paragraph 16.
     */
    public static final Pattern LEG_KEY_9999 = Pattern.compile("^(!\\*.*\\*!)?9999([0-9]{2})([0-9]{3})([0-9]{3})\\W.*");

    /**
     * The constructor assigns this, so it refers to the most recently constructed factory.
     */
    public static BlKeyFactory instance;

    public BlKeyFactory(DefBibleLookupImpl defBibleLookup) {
        this.defBibleLookup = defBibleLookup;
        instance = this;
    }

    public final DefBibleLookupImpl defBibleLookup;

    /**
     * Passed to each WolBibleUrlDecoder that createKey builds, so it should be set before bible
     * keys are parsed.
     */
    public LibraryInfoCacheImpl bibleStructInfo;

    /**
     * Returns key, that could be replaced by potential bonus links link.
     * @param key
     * @param subPrArgToo if true, the key is reduced to the chapter only and the returned BlRequestKey will try to match potential booklinks both with new format (default) and also with legacy booklinks
     */
    public static BlKey createBonusKey(BlKey key, boolean subPrArgToo) {
        BlKeySplitter keyToConvert;
        // With the flag set, the key is first reduced to a whole-chapter key, which for bible keys
        // spans verse 1 to the chapter's verse count.
        if (subPrArgToo) {
            keyToConvert = key.getKeyDetails().cloneForChpOnly();
        } else {
            keyToConvert = key.getKeyDetails();
        }
        TaggedKeyString taggedKey = new TaggedKeyString(keyToConvert.getKeyString());
        HashSet tags = taggedKey.mTags;
        // A key without tags has no set yet, so one is created and stored in the tagged key before
        // the tag is added.
        if (tags == null) {
            tags = new HashSet<>();
            taggedKey.mTags = tags;
        }
        tags.add(FORCE_UNBONUS);
        BlKeyCompareWrap queryKey = new BlKeyCompareWrap(taggedKey, keyToConvert);
        // The chapter-only query is wrapped so that it matches both the new format and legacy
        // booklinks.
        if (subPrArgToo) {
            return new BlReqKeyMatchChpAndCompat(queryKey);
        }
        return queryKey;
    }

    /**
     * Returns key object if key string is valid, otherwise null
     * @param keyString
     * @param forceLocale the locale mainly used for legacy key
     */
    public BlKeyCompareWrap createKey(String keyString, Locale forceLocale) {
        TaggedKeyString taggedKey = new TaggedKeyString(keyString);
        String key = taggedKey.untaggedKey;
        Matcher legacyMatcher = LEG_KEY_9999.matcher(key);
        // Legacy keys are rebuilt through createBibleKey with the translation key for forceLocale.
        // The parsed book number is passed unchanged and createBibleKey adds one to it, so the
        // example above becomes ".../2/3#v=2:3:16" with no range.
        if (legacyMatcher.matches()) {
            // convert 9999 type to new bible key
            String linkMatchTags = legacyMatcher.group(1);
            // Missing tags become an empty prefix, so no "null" text is added.
            if (linkMatchTags == null) {
                linkMatchTags = "";
            }
            key = linkMatchTags + BibleBlKey.createBibleKey(BibleIdKey.getLegacyBibleKey(forceLocale), //
                    Integer.parseInt(legacyMatcher.group(2)), //
                    Integer.parseInt(legacyMatcher.group(3)), //
                    Integer.parseInt(legacyMatcher.group(4)), //
                    -1, //
                    -1);
        } else {
            // old bible keys contained BIK_ string, remove again
            key = key.replace("BIK_", "");
        }
        // Keys shorter than three characters are logged and give null instead of a wrapper.
        if (key != null && key.length() >= 3) {
            // The tagged key takes the converted text, so the wrapper carries the
            // legacy-converted, "BIK_"-free form.
            taggedKey.untaggedKey = key;
            BlKeySplitter keyDetails;
            // The order of the pattern checks decides the splitter type when a key could match
            // more than one pattern.
            Matcher bibleMatcher = WolBibleUrlDecoder.PATTERN_BIBLE_KEY.matcher(key);
            if (bibleMatcher.matches()) {
                // bible key
                WolBibleUrlDecoder decoder = new WolBibleUrlDecoder(bibleStructInfo);
                try {
                    FullyDrawnReporter/* <Matcher, BlBibleCreator> */decodedData = decoder.decodeToBlKeySplitter(bibleMatcher);
                    keyDetails = new BibleBlKey(decodedData);
                } catch (WolUrlNotHandleableException e) {
                    // A bible-shaped key that the decoder rejects still yields a usable key,
                    // compared by its full text.
                    keyDetails = new StaticBlKey(key);
                }
            } else {
                Matcher chpMatcher = ChpBlKey.PATTERN_CHAPTER_KEY.matcher(key);
                if (chpMatcher.matches()) {
                    // chapter key
                    keyDetails = new ChpBlKey(chpMatcher);
                } else {
                    Matcher jwGallMatcher = GalleryBlKey.PATTERN_GALLERY_KEY.matcher(key);
                    if (jwGallMatcher.matches()) {
                        // gallery key
                        keyDetails = new GalleryBlKey(jwGallMatcher);
                    } else {
                        Matcher bicChpMatcher = BibleChapterIdent.PATTERN_BIBLE_CHAPTER_KEY.matcher(key);
                        if (bicChpMatcher.matches()) {
                            // bble chapter
                            keyDetails = new DefBibleLookupImpl(bicChpMatcher);
                        } else {
                            Matcher bibleMediaHelper = BibleMediaKey.PATTERN_BIBLE_MEDIA_CHAPTER_KEY.matcher(key);
                            if (bibleMediaHelper.matches()) {
                                // bible media
                                keyDetails = new BibleMediaKey(bibleMediaHelper);
                            } else {
                                // Any key that matches none of the patterns is kept as plain text.
                                keyDetails = new StaticBlKey(key);
                            }
                        }
                    }
                }
            }
            return new BlKeyCompareWrap(taggedKey, keyDetails);
        } else {
            Debug.printError("Invalid bl key "+key);
            return null;
        }
    }

    public static String extractDefaultBookLinkKey(String url) throws ParseException {
        String keyString;
        // Everything after an optional prefix ending in ".org" and its following slash is kept,
        // for example "/en/wol/d/1" gives "en/wol/d/1". The remainder must start with a word
        // character.
        Matcher wolUrlCutter = Pattern.compile("(?:.*\\.org)?/(\\w.*)").matcher(url);
        if (wolUrlCutter.matches()) {
            keyString = wolUrlCutter.group(1);
        } else {
            throw new ParseException("Seems not to be a valid url that could be used as key '" + url + "'", -1);
        }
        // Uses the same three-character minimum as createKey, but reports it as a ParseException
        // instead of returning null.
        if (keyString.length() < 3) {
            throw new ParseException("key string too short! '" + keyString + "'", -1);
        }
        return keyString;
    }

    public BlKeyCompareWrap createKeyForContent(ContentIdent content) {
        String key;
        if (content instanceof BlBibleCreator) {
            BlBibleCreator bibleInfo = (BlBibleCreator) content;
            String bibleKey = bibleInfo.mBibleKey;
            // A creator without a translation uses the default bible for its locale, looked up
            // through defBibleLookup.
            if (bibleKey == null) {
                BibleIdKey bible = getDefBible(bibleInfo.getLocale());
                bibleKey = ((IdentFactoryBible$BibleIdKeyImpl) bible).mBibleKey;
            }

            key = BibleBlKey.createBibleKey(bibleKey,
                                            bibleInfo.mBibleBook,
                                            bibleInfo.mStartChapter,
                                            bibleInfo.mStartParagraph,
                                            bibleInfo.mEndChapter,
                                            bibleInfo.mEndParagraph);
        } else if (content instanceof BlCitateCreator) {
            key = ((BlCitateCreator) content).mChapterKey;
        } else if (content instanceof BookLinkWeblink) {
            try {
                key = extractDefaultBookLinkKey(((BookLinkWeblink) content).mUrl);
            } catch (ParseException e) {
                // A web link whose URL cannot be turned into a key is reported as an unchecked
                // exception rather than returning null.
                throw new IllegalStateException("Not handleable url", e);
            }
        } else {
            // Any other content type is logged and gives null.
            Debug.printError("Not implementet yet " + content);
            return null;
        }

        // we normalize key (remove anchor and parameters)
        key = stripChapterKeyOnly(key);
        // The tag is added after stripping, because stripChapterKeyOnly drops any tags in the
        // input.
        key = BlKeyFactory.FORCE_UNBONUS + key;
        // The content's locale is passed on and is used only if the built key has the legacy 9999
        // form.
        return createKey(key, content.getLocale());
    }

    @Override
    public BibleIdKey getDefBible(Locale locale) {
        return defBibleLookup.getDefBible(locale);
    }

    public static String stripChapterKeyOnly(String key) {
        // The first find of the tag pattern is expected to succeed, and its group 2 is used as the
        // untagged key text.
        Matcher matcher = TaggedKeyString.PATTERN_KEY_TAG.matcher(key);
        matcher.find();
        String tmpKey = matcher.group(2);
        // The text is cut at the first "#" if there is one, otherwise at the first "?". "#" is
        // checked first, so "x?y#z" becomes "x?y" and "a/b?c" becomes "a/b".
        int anchor = tmpKey.indexOf('#');
        if (anchor >= 0) {
            return tmpKey.substring(0, anchor);
        } else {
            anchor = tmpKey.indexOf('?');
            if (anchor >= 0) {
                return tmpKey.substring(0, anchor);
            } else {
                return tmpKey;
            }
        }
    }
}
