/*
 * Describes one notes XML file: it stores the file path and gets its storage target from the
 * subclass during construction. While loading, "meta" elements become ChapterMeta objects, "nts"
 * elements become subclass-built containers, and any other element raises
 * UnimplementedTagException. A file that holds nothing but meta counts as empty. Load errors are
 * logged and mapped to numeric result codes.
 */
package com.selravel.jwhelper.notes.container;

import android.app.ActivityManager;
import android.os.Build;
import android.util.Log;

import com.selravel.jwhelper.merged.ArrayMap$EntrySet;

import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.highlight.HlStylesFileDetails;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;

import java.io.FileNotFoundException;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;

public abstract class NtsXmlFileDesc extends ObservableProperty
{
    public final String mFilePath;
    public BibleIdKey defBibleKey;

    public NtsXmlFileDesc(String filePath)
    {
        super((byte) 4, false);
        mFilePath = filePath;
        // This runs inside the superclass constructor. Subclass implementations of
        // createStorageTarget therefore must not rely on their own fields, which are still
        // unset.
        value = createStorageTarget();
    }

    public abstract HlStylesFileDetails createStorageTarget();

    @Override
    public final String getFilePath() {
        return mFilePath;
    }

    public abstract BaseChpNtsContainer createNtsContainer(String xmlClassIdent);

    @Override
    public final Object createBonusItem(String element) throws UnimplementedTagException
    {
        if (element.equals("meta"))
        {
            return new ChapterMeta();
        }
        if (element.equals("nts"))
        {
            return createNtsContainer(element);
        }
        throw new UnimplementedTagException(element);
    }

    @Override
    public final boolean isConsideredEmpty(ArrayMap$EntrySet elements) {
        for (Object elementObj : elements)
        {
            String element = (String)elementObj;
            if (!"meta".equals(element))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int onContentLoadError(String element, Exception exp) {
        Log.e("NtsFile", "Usernotes load error " + exp);
        if ("meta".equals(element))
        {
            return 8;
        }
        if (exp instanceof FileNotFoundException)
        {
            // no user note for chapter, fine
            return 2;
        }
        Log.e("NtsFile", "Problem loading notes", exp);
        if (Build.VERSION.SDK_INT < 29 || ActivityManager.isRunningInUserTestHarness())
        {
            ConfigUtils.sendSilentDebugReport("There was an error on converting stored usernotes.", exp);
        }
        return 6;
    }
}
