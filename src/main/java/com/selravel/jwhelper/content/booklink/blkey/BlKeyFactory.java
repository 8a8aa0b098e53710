/*
 * Turns stored key strings and BookLink objects into BlKeyCompareWrap keys. createKey splits off a
 * leading tag, rewrites legacy '9999' keys into the bible key form for the link's locale and
 * removes 'BIK_'. It then tries the bible, chapter, gallery, bible chapter content and bible media
 * patterns in that order: the first match picks the splitter, and anything else becomes a
 * CatType$SimpleSuffix. createKeyForContent builds a key string from a link, cuts it to chapter
 * level and tags it '!*ubl*!'. bibleStructInfo is read at each createKey call and passed to
 * BibleBlKey for verse decoding.
 */
package com.selravel.jwhelper.content.booklink.blkey;

import com.selravel.jwhelper.JWHelperApplication$3;
import com.selravel.jwhelper.content.booklink.BookLink;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.content.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.CatType$SimpleSuffix;
import com.selravel.jwhelper.library.DefBibleLookup;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.jwhelper.wol.ChapterParsingTarget;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BlKeyFactory implements BlKeyCreator, DefBibleLookup {

    // some keys not starting with BIK__....
    public static final Pattern LEG_KEY_9999 = Pattern.compile("^(!\\*.*\\*!)?9999([0-9]{2})([0-9]{3})([0-9]{3})\\W.*");
    /**
     * Captures an 'r' plus one to four digits segment that is followed by '/lp-'; the greedy
     * prefix picks the last such segment.
     */
    public static final Pattern PATTERN_RKEY = Pattern.compile("^.*/(r[0-9]{1,4})/lp-.*$");

    /**
     * Set by the latest constructor call; getInstance returns null until one has been built.
     */
    public static BlKeyFactory instance;
    public final JWHelperApplication$3 defBibleLookup;
    public LibraryInfoCache bibleStructInfo;

    public BlKeyFactory(JWHelperApplication$3 defBibleLookup) {
        this.defBibleLookup = defBibleLookup;
        instance = this;
    }

    /**
     * Get unique instance of a BlKeyFactory.
     * May return null, if not initialized!
     * @return Instance of BlKeyFactory
     */
    public static synchronized BlKeyFactory getInstance() {
        return instance;
    }

    /**
     * Wraps original key as location bonus key
     */
    public static BlKey createBonusKey(BlKey originalKey, boolean chpOnly) {
        BlKeySplitter keySplitter = originalKey.getKeyDetails();
        // Chapter-only clones drop verse data, so the bonus key stands for the whole chapter.
        if (chpOnly){
            keySplitter = keySplitter.cloneForChpOnly();
        }
        TaggedKeyString key2 = new TaggedKeyString(keySplitter.getKeyString());
        // Only a tagged key string carries a set; an untagged one leaves it null.
        if (key2.mTags == null){
            key2.mTags = new HashSet<>();
        }
        key2.mTags.add("!*ubl*!");
        BlKeyCompareWrap bonusKey = new BlKeyCompareWrap(key2, keySplitter);
        if (chpOnly){
            // create key matching any location of the same chapter and translation
            return new BlReqKeyMatchChpAndCompat(bonusKey);
        }
        return bonusKey;
    }

    public final BlKeyCompareWrap createKey(String stringKey, Locale bookLinkLocale) {
        TaggedKeyString keyTagSplitter = new TaggedKeyString(stringKey);
        BlKeySplitter keyDetails;
        String key = keyTagSplitter.untaggedKey;

        Matcher legacyKeyMatcher = LEG_KEY_9999.matcher(key);
        if (legacyKeyMatcher.matches()) {
            String defBibleKey = BibleIdKey.getLegacyBibleKey(bookLinkLocale);
            String tag = legacyKeyMatcher.group(1);
            if (tag == null) {
                tag = "";
            }
            // The legacy book number is passed as the zero-based book index, so '999943003016-…'
            // becomes the legacy bible key with '/' separators followed by '/44/3#v=44:3:16'.
            key = tag + BibleBlKey.createBibleKey(defBibleKey, Integer.parseInt(legacyKeyMatcher.group(2)),
                    Integer.parseInt(legacyKeyMatcher.group(3)), Integer.parseInt(legacyKeyMatcher.group(4)), -1, -1);
        } else {
            // Removes every 'BIK_' occurrence, not just a prefix.
            key = key.replace("BIK_", "");
        }
        // Writing the key back keeps getBookLinkIdentKey in step with the rewritten key.
        keyTagSplitter.untaggedKey = key;
        if (key == null || key.length() < 3){
            throw new IllegalStateException("Invalid bl key " + key);
        }
        Matcher matcher = BibleBlKey.PATTERN_BIBLE_KEY.matcher(key);
        // Order matters: the first matching pattern decides the splitter type.
        if (matcher.matches()){
            keyDetails = new BibleBlKey(matcher, bibleStructInfo);
        } else {
            matcher = ChpBlKey.PATTERN_CHAPTER_KEY.matcher(key);
            if (matcher.matches()) {
                keyDetails = new ChpBlKey(matcher);
            } else {
                matcher = GalleryBlKey.PATTERN_GALLERY_KEY.matcher(key);
                if (matcher.matches()) {
                    keyDetails = new GalleryBlKey(matcher);
                } else {
                    matcher = BibleChpContentKey.PATTERN_BIBLE_CHAPTER_KEY.matcher(key);
                    if (matcher.matches()) {
                        keyDetails = new BibleChpContentKey(matcher);
                    } else {
                        matcher = BibleMediaKey.PATTERN_BIBLE_MEDIA_CHAPTER_KEY.matcher(key);
                        if (matcher.matches()){
                            keyDetails = new BibleMediaKey(matcher);
                        } else {
                            keyDetails = new CatType$SimpleSuffix(key);
                        }
                    }
                }
            }
        }
        return new BlKeyCompareWrap(keyTagSplitter, keyDetails);
    }

    /**
     * E.g. '!*ubl*!abc/X/1234/43/3#v=43:3:16' gives 'abc/X/1234/43/3': the tag is dropped, then
     * the text is cut at the first '#' or, if there is none, at the first '?'.
     */
    public static String stripChapterKeyOnly(String key) {
        Matcher matcher = TaggedKeyString.PATTERN_KEY_TAG.matcher(key);
        // The tag pattern's second group accepts any single-line text, so find succeeds on
        // ordinary keys.
        matcher.find();
        // remove tagging info
        key = matcher.group(2);
        int keySub = key.indexOf('#');
        if (keySub >= 0) {
            key = key.substring(0, keySub);
        } else {
            keySub = key.indexOf('?');
            if (keySub >= 0) {
                key = key.substring(0, keySub);
            }
        }
        return key;
    }

    public final BlKeyCompareWrap createKeyForContent(BookLink link) {
        String key;
        if (link instanceof BookLinkBible){
            final BookLinkBible bibleLink = ((BookLinkBible) link);
            String bibleKey = bibleLink.mBibleKey;
            if (bibleKey == null) {
                // A link without its own bible key uses the default bible for its locale.
                bibleKey = ((IdentFactoryBible$BibleIdKeyImpl) defBibleLookup.getDefBible(bibleLink.mLocale)).mBibleKey;
            }
            // The '#v=' fragment built here is cut off again by stripChapterKeyOnly below, so the
            // resulting BibleBlKey covers the whole chapter.
            key = BibleBlKey.createBibleKey(bibleKey, bibleLink.mBibleBook, bibleLink.mStartChapter, bibleLink.mStartParagraph, bibleLink.mEndChapter, bibleLink.mEndParagraph);
        } else if (link instanceof BlCitateCreator){
            key = ((BlCitateCreator) link).mChapterKey;
        } else if (link instanceof BookLinkWeblink){
            try {
                key = ChapterParsingTarget.extractDefaultBookLinkKey(((BookLinkWeblink) link).mUrl);
            } catch (ParseException e) {
                throw new IllegalStateException("Not handleable url", e);
            }
        } else {
            throw new IllegalStateException("Not implementet yet "+link);
        }
        // A leading tag in the link's key is replaced by the single '!*ubl*!' tag, so isBonus is
        // true for every content key.
        return createKey("!*ubl*!" + BlKeyFactory.stripChapterKeyOnly(key), link.getLocale());
    }

    @Override
    public BibleIdKey getDefBible(Locale bibleLocale) {
        return defBibleLookup.getDefBible(bibleLocale);
    }
}
