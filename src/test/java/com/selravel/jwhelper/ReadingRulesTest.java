/*
 * Checks the two chapter converters on their own, with no Android runtime:
 * SimplifiedChpIdentConverter turns a chapter key or a Bible ident into its simplified-edition
 * counterpart, or null when there is none, and SecondLocaleChpIdentConverter turns one into the
 * same chapter in the other of two locales. The private helper wraps a key in an English
 * ChpIdentImpl and unwraps the result's key. The last test joins the two converters through
 * preferSimplified.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.SecondLocaleChpIdentConverter;
import com.selravel.jwhelper.library.ident.SimplifiedChpIdentConverter;
import java.util.Locale;
import org.junit.Test;

/** The rules that find the parallel chapter of the second-language and simplified views: the simplified edition's key and the second language's chapter. */
public class ReadingRulesTest {
    /**
     * Returns null when the converter finds no parallel chapter, so the tests can check for its
     * absence with assertNull.
     */
    private static String simplified(String key) {
        ChpKeyIdent alt = new SimplifiedChpIdentConverter(Locale.ENGLISH).convertChpIdent(new IdentFactory$ChpIdentImpl(key, Locale.ENGLISH));
        return alt == null ? null : alt.getChapterKey();
    }

    @Test
    public void simplifiedEditionKeysBothWays() {
        // The mapping runs in both directions: 1102005130 and 1102015140 each convert to the
        // other.
        assertEquals("1102015140", simplified("1102005130"));
        assertEquals("1102005130", simplified("1102015140"));
        assertEquals("1102005149", simplified("1102015159"));
        assertEquals("1102015165", simplified("1102005165"));
        assertEquals("1102005169", simplified("1102015169"));
        assertEquals("1102017575", simplified("1102008075"));
        assertEquals("1102008060", simplified("1102017560"));
        // overlapping ranges: the exact pairs and the earlier branch win
        assertEquals("1102008271", simplified("1102017586"));
        assertEquals("1102008075", simplified("1102017575"));
        assertEquals("1102017563", simplified("1102017577"));
        // no simplified edition: no parallel text
        assertNull(simplified("1102020101"));
        assertNull(simplified("lesson"));
    }

    @Test
    public void simplifiedBibleIsTheOlderTranslationOfGermanAndTagalog() {
        SimplifiedChpIdentConverter c = new SimplifiedChpIdentConverter(Locale.GERMAN);
        // Only the Bible key is replaced; the book index and chapter pass through unchanged.
        BibleChapterIdent alt = (BibleChapterIdent) c.convertChpIdent(IdentFactoryBible.createChapterIdent(42, 3, "nwtsty-X-2018"));
        assertEquals("Rbi8-X-1986", alt.bibleIdentKey);
        assertEquals(42, alt.bookIdx);
        assertEquals(3, alt.chapter);
        assertEquals("bi12-TG-2000", ((BibleChapterIdent) c.convertChpIdent(IdentFactoryBible.createChapterIdent(1, 1, "nwt-TG-2019"))).bibleIdentKey);
        // A Bible key that has no simplified counterpart gives null rather than the same ident.
        assertNull(c.convertChpIdent(IdentFactoryBible.createChapterIdent(1, 1, "nwtsty-E-2019")));
    }

    @Test
    public void secondLanguageSwitchesBetweenBothLocales() {
        // The third argument supplies each locale's default Bible key: German gets nwtsty-X-2018
        // and any other locale nwtsty-E-2019, so the resulting key shows which locale was used.
        SecondLocaleChpIdentConverter c = new SecondLocaleChpIdentConverter(Locale.ENGLISH, Locale.GERMAN,
                locale -> new IdentFactoryBible$BibleIdKeyImpl(locale.equals(Locale.GERMAN) ? "nwtsty-X-2018" : "nwtsty-E-2019", locale));
        ChpKeyIdent german = c.convertChpIdent(new IdentFactory$ChpIdentImpl("1102020101", Locale.ENGLISH));
        assertEquals("1102020101", german.getChapterKey());
        assertEquals(Locale.GERMAN, german.getLocale());
        // Converting the result again brings it back to English, so the converter switches between
        // the two locales instead of always mapping to the second one.
        assertEquals(Locale.ENGLISH, c.convertChpIdent(german).getLocale());
        // a Bible chapter: the same book and chapter in the other language's default Bible
        BibleChapterIdent verse = IdentFactoryBible.createChapterIdent(42, 3, "nwtsty-E-2019");
        verse.startVerse = 16;
        BibleChapterIdent other = (BibleChapterIdent) c.convertChpIdent(verse);
        assertEquals("nwtsty-X-2018", other.bibleIdentKey);
        assertEquals(42, other.bookIdx);
        assertEquals(3, other.chapter);
        // The start verse is carried over to the converted ident along with the book and chapter.
        assertEquals(16, other.startVerse);
        // with "prefer simplified" the second language's simplified edition is taken
        c.preferSimplified = new SimplifiedChpIdentConverter(Locale.GERMAN);
        ChpKeyIdent simplifiedGerman = c.convertChpIdent(new IdentFactory$ChpIdentImpl("1102005130", Locale.ENGLISH));
        assertEquals("1102015140", simplifiedGerman.getChapterKey());
        assertEquals(Locale.GERMAN, simplifiedGerman.getLocale());
    }
}
