/*
 * Collects unrelated static helpers (stream copying and closing, content-URI name lookup, array
 * resizing, bit-flag indexing, identifier comparison, font weight and colour adjustment, disk
 * usage, string trimming, home-page link lookup, error reporting, hash spreading) next to one
 * instance-level HTML gallery parser. The statics share no state; copyFromUri relies on
 * closeFinally, which relies on rethrow. The parse method walks a gallery grid page and hands each
 * tile's child tags to parseTileLink or parseUnknownTileTag, threading the returned parsing target
 * from one call into the next.
 */
package com.selravel.jwhelper.merged;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.graphics.PathParser;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.wol.gallery.GalleryGridParsingTarget;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.acra.ACRA;
import org.acra.util.UriUtils$ThrowHelper;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.Util;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Abstract only because parse needs a subclass to supply parseTileLink; the static helpers need no
 * instance.
 */
public abstract class CloseableKt {
    /**
     * With no cause, a failing close propagates as is; with a cause, the close failure is attached
     * to it as suppressed so the caller can rethrow the original error alone.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th) {
                    // addSuppressed refuses self-suppression, so an error that is the cause itself
                    // is not added.
                    if (cause != th) {
                        cause.addSuppressed(th);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // reflection exceptions are passed on without being declared
            throw rethrow(undeclared);
        }
    }

    /**
     * Copies every byte the content resolver yields for the URI into output; output is neither
     * flushed nor closed here.
     */
    public static void copyFromUri(Context context, FilterOutputStream output, Uri uri) throws IOException {
        InputStream openInputStream = context.getContentResolver().openInputStream(uri);
        if (openInputStream != null) {
            InputStream it = openInputStream;
            try {
                // Reads in 8192-byte chunks until read returns -1; a 20000-byte source takes three
                // writes of 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8192];
                int read = it.read(buffer);
                while (true) {
                    int bytesRead = read;
                    if (bytesRead >= 0) {
                        output.write(buffer, 0, bytesRead);
                        read = it.read(buffer);
                    } else {
                        break;
                    }
                }
            } catch (Throwable th) {
                // On failure the stream is closed through closeFinally so a close error is
                // suppressed onto the first one, then the first one is rethrown.
                closeFinally(it, th);
                throw th;
            }
            it.close();
        } else {
            // A null stream from the resolver is handed to fileNotFound with this message prefix
            // instead of being copied.
            UriUtils$ThrowHelper.fileNotFound(uri, "Could not open ");
        }
    }

    /**
     * Returns a new array of newSize: a 3-element array with newSize 5 keeps all three values and
     * pads with 0.0, while newSize 2 keeps the first two. A negative newSize goes to
     * illegalArgument.
     */
    public static float[] copyOfRange(float[] array, int newSize) {
        if (newSize >= 0) {
            int length = array.length;
            if (length < 0) {
                throw new ArrayIndexOutOfBoundsException();
            }
            float[] result = new float[newSize];
            System.arraycopy(array, 0, result, 0, Math.min(newSize, length));
            return result;
        }
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalArgument();
        return null;
    }

    public static PathParser.PathDataNode[] createNodesFromPathData(String pathData) {
        return PathParser.createNodesFromPathData(pathData);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }

    /**
     * Looks up the display name of a content URI; the cursor is closed in finally even when a name
     * is returned.
     */
    public static String getFileNameFromUri(Context context, Uri uri) throws FileNotFoundException {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
        if (cursor != null) {
            try {
                // An empty result or a provider without the _display_name column (index -1) falls
                // through to fileNotFound, as does a null cursor.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    if (columnIndex != -1) {
                        return cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        UriUtils$ThrowHelper.fileNotFound(uri, "Could not resolve filename of ");
        return null;
    }

    /**
     * Maps a single-bit flag to its bit position: 1 gives 0, 8 gives 3, 512 gives 9. Any other
     * value, such as 3 or 1024, goes to illegalArgument with the type in the message.
     */
    public static int indexOf(int type) {
        if (type == 1) {
            return 0;
        }
        if (type == 2) {
            return 1;
        }
        if (type == 4) {
            return 2;
        }
        if (type == 8) {
            return 3;
        }
        if (type == 16) {
            return 4;
        }
        if (type == 32) {
            return 5;
        }
        if (type == 64) {
            return 6;
        }
        if (type == 128) {
            return 7;
        }
        if (type == 256) {
            return 8;
        }
        if (type == 512) {
            return 9;
        }
        LocalDate$ThrowHelper.illegalArgument(DataSource$IntEnumAndStringHelpers.concat(type, "type needs to be >= FIRST and <= LAST, type="));
        return 0;
    }

    /**
     * True only when both identifiers are non-null, share a locale and point at the same chapter;
     * mixed kinds give false.
     */
    public static boolean isEqualUntilChapter(ContentIdent old, ContentIdent ident) {
        if (old == null || ident == null || !old.getLocale().equals(ident.getLocale())) {
            return false;
        }
        if ((old instanceof ChpKeyIdent) && (ident instanceof ChpKeyIdent)
                && ((ChpKeyIdent) old).getChapterKey().equals(((ChpKeyIdent) ident).getChapterKey())) {
            return true;
        }
        if ((old instanceof ChpIdentList) && (ident instanceof ChpIdentList)) {
            // For lists only the first entry's chapter key is compared, so lists starting in the
            // same chapter count as equal.
            return ((ChpIdentList) old).chpIdentAt(0).getChapterKey().equals(((ChpIdentList) ident).chpIdentAt(0).getChapterKey());
        }
        return false;
    }

    /**
     * Returns a copy of the typeface with the system font weight adjustment applied, or null when
     * no copy is needed.
     */
    public static Typeface maybeCopyWithFontWeightAdjustment(Configuration config, Typeface typeface) {
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        // Integer.MAX_VALUE is the undefined adjustment and 0 means no change; either way, or
        // without a typeface, there is nothing to apply.
        if (config.fontWeightAdjustment == Integer.MAX_VALUE || config.fontWeightAdjustment == 0 || typeface == null) {
            return null;
        }
        // Weight 400 with adjustment 300 asks for 700; with adjustment 700 the sum 1100 is passed
        // through Util.clamp with bounds 1 and 1000.
        return Typeface.create(typeface, Util.clamp(config.fontWeightAdjustment + typeface.getWeight(), 1, 1000), typeface.isItalic());
    }

    /**
     * Scales the brightness (HSV value) of the colour by factor, keeping its alpha; 0.8 gives a
     * slightly darker colour, 0.2 a much darker one.
     */
    public static int shiftColor(float factor, int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        // colorToHSV drops alpha, so it is taken from the original colour; hue and saturation are
        // unchanged.
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Bytes taken by the file, or by all files below the folder.
     */
    public static long getUsedSpace(File path) {
        // A non-directory returns its own length, which is 0 for a path that does not exist.
        if (!path.isDirectory()) {
            return path.length();
        }
        long used = 0;
        File[] children = path.listFiles();
        // listFiles returns null when the folder cannot be read, so such a folder adds 0; folder
        // entries themselves add nothing, only file lengths.
        if (children != null) {
            for (File child : children) {
                used += getUsedSpace(child);
            }
        }
        return used;
    }

    /**
     * Bytes available on the volume that holds the path.
     */
    public static long getFreeSpace(String path) {
        // getUsableSpace returns 0 when the path names no volume.
        return new File(path).getUsableSpace();
    }

    /**
     * Removes whitespace and newlines at both ends, so "  ab \n" gives "ab".
     */
    public static String stripWhiteAndNewLine(String text) {
        // A string of only whitespace moves start to its length, so the end loop stops at once and
        // the result is empty; an empty string also gives empty.
        int start = 0;
        while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        int end = text.length();
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * The link of a main menu item of the library site's home page for the locale: 1 is the Bible
     * (li#menuBible), any other value the publications (li#menuPublications). Null when the page
     * has no such link.
     */
    public static String findItemUrl(int itemType, Locale locale) throws IOException {
        // Only the language is used, so a Portuguese locale for Brazil requests "/pt".
        String id = itemType == 1 ? "menuBible" : "menuPublications";
        String link = null;
        HttpHtmlParser reader = null;
        try {
            reader = new HttpHtmlParser(ConfigUtils.toAbsWolUrl("/" + locale.getLanguage()));
            reader.stepInToTag("li", "id", id);
            XmlPullParser parser = (XmlPullParser) reader.mParser;
            // Reads the direct children of the li until its end tag; any other child is skipped
            // whole, and a later a tag replaces the href of an earlier one.
            while (parser.nextTag() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getName().equals("a")) {
                    link = reader.getAttribute("href");
                } else {
                    reader.skip();
                }
            }
        } catch (XmlPullParserException e) {
            // A malformed page is logged and whatever link was read so far, usually null, is
            // returned; an IOException still propagates after the reader is closed.
            Log.e("CloseableKt", "Home page not readable", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return link;
    }

    public static void sendSilentDebugReport(String msg, Exception e) {
        // The message is prefixed and the original exception kept as cause; handleSilentException
        // sends the report without ending the app.
        ACRA.getErrorReporter().handleSilentException(new Exception("Manual report: ".concat(msg), e));
    }

    public static int smearedHash(Object key) {
        // Multiplies the hash, rotates it left by 15 bits and multiplies again to spread its bits;
        // a null key gives 0, which every step keeps at 0.
        int hashCode = key == null ? 0 : key.hashCode();
        return (int) (Integer.rotateLeft((int) (hashCode * -862048943L), 15) * 461845907L);
    }

    /**
     * Steps into div#content, then scans events until END_DOCUMENT (1); only the first START_TAG
     * (2) div whose class contains "gallery" is processed, after which the method returns.
     */
    public void parse(HttpHtmlParser parser, GalleryGridParsingTarget result) throws IOException, XmlPullParserException {
        ObservableProperty parsingTarget = result;
        parser.stepInToTag("div", "id", "content");
        parser.requireStartTag("div");
        while (((XmlPullParser) parser.mParser).next() != 1) {
            if (((XmlPullParser) parser.mParser).getEventType() == 2) {
                String tagName = ((XmlPullParser) parser.mParser).getName();
                String className = parser.getAttribute("class");
                if (tagName.equals("div") && className != null && className.contains("gallery")) {
                    // Each nextTag loop runs until the END_TAG (3) of the enclosing element;
                    // matching uses contains, so a class such as "gallery-wide" also matches.
                    while (((XmlPullParser) parser.mParser).nextTag() != 3) {
                        String tagName2 = ((XmlPullParser) parser.mParser).getName();
                        String className2 = parser.getAttribute("class");
                        if (tagName2.equals("ul") && className2 != null && className2.contains("grid")) {
                            new ArrayList<>();
                            while (((XmlPullParser) parser.mParser).nextTag() != 3) {
                                String tagName3 = ((XmlPullParser) parser.mParser).getName();
                                String className3 = parser.getAttribute("class");
                                if (tagName3.equals("li") && className3 != null && className3.contains("tile")) {
                                    while (((XmlPullParser) parser.mParser).nextTag() != 3) {
                                        if (((XmlPullParser) parser.mParser).getName().equals("a")) {
                                            // The target returned by each tile handler is the one
                                            // passed to the next, so handlers may replace it.
                                            parsingTarget = parseTileLink(parser, parsingTarget);
                                        } else {
                                            parsingTarget = parseUnknownTileTag(parser, parsingTarget);
                                        }
                                    }
                                    parser.requireEndTag("li");
                                } else {
                                    parser.skip();
                                }
                            }
                            parser.requireEndTag("ul");
                        } else {
                            parser.skip();
                        }
                    }
                    parser.requireEndTag("div");
                    return;
                }
            }
        }
        // Reached only when the document ends with no gallery div.
        throw new XmlPullParserException("Galery tag not found");
    }

    /**
     * Handles an a tag inside a tile; the returned target is used for the following tile tags.
     */
    public abstract GalleryGridParsingTarget parseTileLink(HttpHtmlParser parser, ObservableProperty result) throws IOException, XmlPullParserException;

    /**
     * Skips the whole unrecognised element, including its children, and keeps the target
     * unchanged.
     */
    public ObservableProperty parseUnknownTileTag(HttpHtmlParser parser, ObservableProperty result) throws IOException, XmlPullParserException {
        parser.skip();
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
