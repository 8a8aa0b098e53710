package com.selravel.jwhelper.merged;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import androidx.core.view.WindowCompat;

import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.io.File;
import java.io.IOException;

/**
 * File, URL and sharing helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /** Deletes the file, or the folder with all it holds; true if nothing is left at the path. */
    public static boolean removeFileOrFolder(String path) {
        return removeFileOrFolder(new File(path));
    }

    /** Deletes the file, or the folder with all it holds; true if nothing is left at the path. */
    public static boolean removeFileOrFolder(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!removeFileOrFolder(child)) {
                        return false;
                    }
                }
            }
        }
        return !file.exists() || file.delete();
    }

    public static void moveFolderContent(String sourceFolder, String targetFolder) throws java.io.IOException {
        // a single file (a chapter's text or book link file, TaskChpMove) is moved to the target path itself
        File source = new File(sourceFolder);
        if (source.isFile()) {
            new File(targetFolder).getParentFile().mkdirs();
            if (!source.renameTo(new File(targetFolder))) {
                throw new IOException("Could not move " + sourceFolder + " to " + targetFolder);
            }
            return;
        }
        StorageLocation.moveFolderContent(sourceFolder, targetFolder);
    }

    /** Brings src to dest, reporting each entry to the task (status wrapper around its target). */
    public static void copyFileOrFolder(File src, File dest, ContMainView$3 status) throws IOException {
        StorageLocation.copyFileOrFolder(src, dest, (BlDecodeTarget) status.target);
    }

    public static String toAbsWolUrl(String url) {
        return ConfigUtils.toAbsWolUrl(url);
    }

    /** The book link to the whole chapter. */
    public static BookLink createBookLink(ChpKeyIdent chpIdent) {
        return StubCreator.createBookLink(chpIdent);
    }

    /** Lets the content draw behind the system bars; the views apply the insets themselves. */
    public static void enableEdgeToEdge(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    /**
     * Opens the chapter on the library site (at the paragraph, -1 for none) in the browser: the
     * menu's "open in browser" and content requests whose target is WOL.
     */
    public static void shareWithWol(ChpKeyIdent chpIdent, int parId, Context context) throws WolUrlNotHandleableException {
        String url = Util.createWolUrl(chpIdent, parId, true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(view);
    }
}
