package com.selravel.jwhelper.merged;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.math.MathUtils;

import com.selravel.jwhelper.content.chapter.ParSorter;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkAppAction;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;

import java.io.File;
import java.io.InputStream;

/**
 * Base of the paragraph sorters (ParSorter), and helpers: web addresses of chapters, book link
 * checks, text, files, threads and the keyboard.
 */
public abstract class Util implements ParSorter {

    public Util() {
    }

    /** The web address of the chapter at the paragraph (-1 none), absolute or host relative. */
    public static String createWolUrl(ChpKeyIdent chpIdent, int parId, boolean absolute) throws WolUrlNotHandleableException {
        return StubCreator.createWolUrl(chpIdent, parId, absolute);
    }

    /** The share address of the chapter at the paragraph (-1 none). */
    public static String createWolShareUrl(ChpKeyIdent chpIdent, int parId) {
        return StubCreator.createWolShareUrl(chpIdent, parId);
    }

    public static boolean isEqualUntilChapter(ContentIdent old, ContentIdent ident) {
        return CloseableKt.isEqualUntilChapter(old, ident);
    }

    /**
     * Weblinks and app actions are link-only; a citation only when its target is 2 or 6.
     */
    public static boolean isLinkOnlyBl(BookLink link) {
        if (link instanceof BookLinkWeblink || link instanceof BookLinkAppAction) {
            return true;
        }
        if (link instanceof BlCitateCreator) {
            int target = ((BlCitateCreator) link).mLinkTarget;
            return target == 2 || target == 6;
        }
        return false;
    }

    public static String stripWhiteAndNewLine(String text) {
        return CloseableKt.stripWhiteAndNewLine(text);
    }

    public static int clamp(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }

    /** Throws unless called on the main thread. */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /** Shows the soft keyboard for the view. */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static File getTempFile(Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    public static boolean copyToFile(File file, InputStream stream) {
        return TypefaceCompatUtil.copyToFile(file, stream);
    }

    public static boolean copyToFile(File file, Resources resources, int id) {
        return TypefaceCompatUtil.copyToFile(file, resources, id);
    }

    /** Logs a warning of the crash reporter. */
    public static void w(String message) {
        Log.w("ACRA", message);
    }
}
