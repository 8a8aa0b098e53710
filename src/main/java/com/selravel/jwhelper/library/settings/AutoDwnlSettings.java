/*
 * Loads per-language settings from a stored string set into a map keyed by Locale and converts
 * single values to and from text. The constructor reads the set through the file reader and parses
 * each entry as "language:[value]". It hands the bracketed part to decode, and classId picks the
 * value type: classId 0 means a set of PubType, and any other id means a single Bible key. encode
 * reverses decode for the same classId, and writeToTarget is refused because only settings values
 * are handled.
 */
package com.selravel.jwhelper.library.settings;

import android.util.Log;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AutoDwnlSettings extends BaseReadXml {
    /**
     * Fixed at construction; it selects the branch in both decode and encode, so one instance
     * always handles a single value type.
     */
    public final byte classId;

    public AutoDwnlSettings(AppSettings parser, AppSettingsImpl fileReader, byte classId) {
        this.classId = classId;
        mParser = parser;
        mFileReader = fileReader;
        // A null set means nothing is stored, which leaves the map empty with capacity 0 instead
        // of failing.
        Set<String> languagesString = (Set<String>) ((AppSettingsImpl) mFileReader).get(parser, true);
        findLevel = new HashMap<>(languagesString != null ? languagesString.size() : 0);
        if (languagesString != null) {
            // The pattern has to match the whole entry, for example "de:[1,3]" gives language "de"
            // and value "1,3". A space inside the brackets or an uppercase language code makes the
            // match fail.
            Pattern pattern = Pattern.compile("^([a-z]+):\\[(\\S+)]");
            for (String string : languagesString) {
                Matcher matcher = pattern.matcher(string);
                if (matcher.matches()) {
                    Locale locale = new Locale(matcher.group(1));
                    // Entries whose value fails to decode are still stored: a Bible key that
                    // cannot be resolved is put into the map as null.
                    Object specificSetting = decode(matcher.group(2));
                    ((HashMap) findLevel).put(locale, specificSetting);
                } else {
                    // Malformed entries are skipped one by one, so one bad string does not stop
                    // the others from loading.
                    Log.e("LocaleSpecificSettings", "Ignoring " + string + ", cannot be decoded");
                }
            }
        }
    }

    @Override
    public final Object decode(String string) {
        switch (classId) {
            case 0: {
                Set<PubType> pubTypes = new HashSet<>();
                String[] pubId = string.split(",");
                for (String s : pubId) {
                    // A part that is not an integer makes parseInt throw NumberFormatException,
                    // which aborts the whole decode.
                    int typeIndex = Integer.parseInt(s);
                    // Numbers that match no PubType.settingsValue become PUB_TYPE_UNKNOWN. Because
                    // the result is a set, repeated or unknown numbers collapse into one entry, so
                    // "2,2,99" yields at most two types.
                    PubType pubType = PubType.PUB_TYPE_UNKNOWN;
                    for (PubType type : PubType.values()) {
                        if (type.settingsValue == typeIndex) {
                            pubType = type;
                            break;
                        }
                    }
                    pubTypes.add(pubType);
                }
                return pubTypes;
            }
            default: {
                IdentFactoryBible$BibleIdKeyImpl bibleId = null;
                try {
                    Locale locale = BibleIdKey.getLocaleForBibleKey(string);
                    // The locale comes from the key itself, so the resulting id's locale always
                    // follows the key string, not the language prefix of the settings entry.
                    bibleId = new IdentFactoryBible$BibleIdKeyImpl(string, locale);
                } catch (LibraryException e) {
                    Log.e("DefaultBibleSettings", "Default bible decoding error " + string);
                }
                return bibleId;
            }
        }
    }

    @Override
    public final String encode(Object value) {
        switch (classId) {
            case 0: {
                StringBuilder specifiedTypes = new StringBuilder();
                // The value must be a HashSet, or the cast throws. The output order follows the
                // set's iteration order, so it need not match the order the numbers had when they
                // were decoded.
                Iterator<PubType> iterator = ((HashSet<PubType>) value).iterator();
                while (iterator.hasNext()) {
                    specifiedTypes.append("").append(iterator.next().settingsValue);
                    if (iterator.hasNext()) {
                        specifiedTypes.append(",");
                    }
                }
                return specifiedTypes.toString();
            }
            default:
                // Only the raw key string is written; the locale is derived from it again on
                // decode.
                return ((IdentFactoryBible$BibleIdKeyImpl) value).mBibleKey;
        }
    }

    // settings values only, no xml writing supported
    @Override
    public final void writeToTarget(String text) {
        throw new UnsupportedOperationException();
    }
}
