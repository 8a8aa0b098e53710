/*
 * Indexes library content into per-locale search indexes: the index methods scan storage folders
 * for bible chapters, publication chapters and note files, load each asynchronously through the
 * library cache or notes manager, wrap it as an indexer object and write it through the
 * IndexWriteHandle for its locale. getWriterHandle registers with the index registry on first use
 * and caches handles in writerHandles; close unregisters for each cached locale. isIndexed reads a
 * stored lastMod value from index metadata and checks it against file timestamps. The Object
 * fields are cast to different types by different methods, so each use needs them filled with the
 * types it expects. Static helpers build AppCompat tint lists and rating bar drawables.
 */
package com.selravel.jwhelper.library.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import com.selravel.jwhelper.merged.LruHashMap;
import androidx.core.graphics.ColorUtils;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication$3;
import com.selravel.jwhelper.MainActivityViewModel$NoOpChpNtsConsumer;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.ExpandableContent;
import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.content.chapter.ParSorter;
import com.selravel.jwhelper.content.chapter.SortTask;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteConsumer;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.search.MeetingItemSearch$1$1;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.wol.TaskPubDwnl$1;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.CloseableKt;

import org.apache.lucene.document.Document;

public final class ContentIndexer implements IndexWriteConsumer {

    /**
     * A MetadataRepo for indexing and isIndexed; generateSortOrder casts it to NtsConnector.
     */
    public Object indexRegistry;

    /**
     * The LibraryInfoCacheImpl through which chapter text is loaded and content file paths are
     * resolved.
     */
    public Object lib;

    /**
     * Storage helper used for paths and timestamps when indexing; generateSortOrder reads it as
     * the LruHashMap callback and getTintListForDrawableRes as an int array.
     */
    public Object contentHelper;

    /**
     * The notes manager (a MenuHostHelper) for requestChpNtsIndexer; a ChpKeyIdent in
     * generateSortOrder and an int array in getTintListForDrawableRes.
     */
    public Object ntsManager;

    /**
     * AsyncTaskHandler that receives the queued sort and index tasks.
     */
    public Object asyncLoader;

    /**
     * Locale to IndexWriteHandle cache for indexing; holds the current SortTask in
     * generateSortOrder and an int array in getTintListForDrawableRes.
     */
    public Object writerHandles;

    /**
     * Sets registry, cache, storage helper and the handle map; ntsManager and asyncLoader are not
     * set here and must be assigned before requestChpNtsIndexer or generateSortOrder.
     */
    public ContentIndexer(MetadataRepo indexRegistry, StorageInfoFactory cacheInfo, LibraryInfoCacheImpl chpContent) {
        this.writerHandles = new HashMap<Locale, IndexWriteHandle>();
        this.indexRegistry = indexRegistry;
        this.lib = chpContent;
        this.contentHelper = new JWHelperApplication$3(cacheInfo);
    }

    /**
     * Leaves every field null; callers assign the public fields a given method needs.
     */
    public ContentIndexer() {}

    /**
     * Linear scan for value; an empty array gives false, and a null array throws
     * NullPointerException in the loop. E.g. ({3, 7}, 7) is true.
     */
    public static boolean arrayContains(int[] values, int value) {
        for (int entry : values) {
            if (entry == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * States are matched in order, so disabled wins over pressed and EMPTY_STATE_SET catches every
     * remaining state. Pressed and focused composite the highlight over baseColor; with baseColor
     * 0 (fully transparent), as for borderless buttons, they show the highlight alone.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int[][] states = new int[4][];
        int[] colors = new int[4];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
        int disabledColor = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        states[0] = ThemeUtils.DISABLED_STATE_SET;
        colors[0] = disabledColor;
        states[1] = ThemeUtils.PRESSED_STATE_SET;
        colors[1] = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = ThemeUtils.FOCUSED_STATE_SET;
        colors[2] = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = ThemeUtils.EMPTY_STATE_SET;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Reuses a drawable only when it is already a BitmapDrawable of exactly size by size pixels;
     * otherwise it is drawn into a new bitmap of that size.
     */
    public static LayerDrawable getRatingBarLayerDrawable(ResourceManagerInternal resourceManager, Context context, int sizeRes) {
        int size = context.getResources().getDimensionPixelSize(sizeRes);
        Drawable star = resourceManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStar = resourceManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable background;
        BitmapDrawable progress;
        if (star instanceof BitmapDrawable && star.getIntrinsicWidth() == size && star.getIntrinsicHeight() == size) {
            background = (BitmapDrawable)star;
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            // render the star into a bitmap of the requested size
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            star.setBounds(0, 0, size, size);
            star.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Only the progress layer repeats horizontally, so a bar wider than one star shows several
        // stars.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryProgress;
        if (halfStar instanceof BitmapDrawable && halfStar.getIntrinsicWidth() == size && halfStar.getIntrinsicHeight() == size) {
            secondaryProgress = (BitmapDrawable)halfStar;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            halfStar.setBounds(0, 0, size, size);
            halfStar.draw(canvas);
            secondaryProgress = new BitmapDrawable(bitmap);
        }
        // Layer order puts progress on top; the ids let a RatingBar find the background, secondary
        // and progress layers.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /**
     * mutate keeps the filter from reaching other drawables that share the same constant state; a
     * null mode falls back to DEFAULT_MODE.
     */
    public static void setPorterDuffColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color,
                mode == null ? AppCompatDrawableManager.DEFAULT_MODE : mode));
    }

    /**
     * Unregisters this consumer for each locale that got a handle through getWriterHandle; locales
     * never written to are not touched.
     */
    public void close() {
        Set<Locale> locales = ((HashMap<Locale, IndexWriteHandle>)this.writerHandles).keySet();
        for (Locale locale : locales) {
            ((SearchIndexRegistryImpl$1)((MetadataRepo)this.indexRegistry).mRootNode).unregisterConsumer(locale, this);
        }
    }

    /**
     * Treats ntsManager as the chapter key, builds a SortTask fed by both chapter text and notes,
     * cancels the task stored by the previous call and queues the new one, with a TaskPubDwnl$1
     * continuation on the main thread.
     */
    public void generateSortOrder(ExpandableContent contentGenerator, ParSorter sortOrder) {
        ChpKeyIdent chpKey = (ChpKeyIdent)this.ntsManager;
        ChpDataConnectorImpl$SortedParListConsumer resultConsumer = new ChpDataConnectorImpl$SortedParListConsumer(chpKey, contentGenerator);
        ContentLimiter limiter = chpKey instanceof ContentLimiter ? (ContentLimiter)chpKey : null;
        SortTask sortTask = new SortTask(sortOrder, limiter, contentGenerator, resultConsumer);
        Objects.toString(sortTask);
        ChpPrimeContentHandle txtHandle = ((LibraryInfoCacheImpl)this.lib).registerChpTxtConsumer(chpKey, sortTask);
        NtsConnector ntsConnector = (NtsConnector)this.indexRegistry;
        // Without an NtsConnector the task runs with a null notes handle, using chapter text only.
        ChpNtsHandle ntsHandle = ntsConnector != null ? ntsConnector.registerNts(chpKey, sortTask) : null;
        sortTask.mChpTxtHandle = txtHandle;
        txtHandle.getChpTxt();
        sortTask.mNtsHandle = ntsHandle;
        sortTask.toString();
        // cancel a still running previous sort
        SortTask previousTask = (SortTask)this.writerHandles;
        if (previousTask != null) {
            // Only a flag is set; the old task keeps running until it checks isCanceled.
            previousTask.isCanceled = true;
        }
        sortTask.mCallback = (LruHashMap)this.contentHelper;
        // Kept so the next call can cancel this task.
        this.writerHandles = sortTask;
        ((AsyncTaskHandler)this.asyncLoader).addTask(sortTask).thenOnMainThread(new TaskPubDwnl$1(this, 1));
    }

    /**
     * Tries specific drawable ids first, then membership in the int arrays held in ntsManager,
     * contentHelper and writerHandles, in that order; the first match wins and null means no tint
     * for that resource.
     */
    public ColorStateList getTintListForDrawableRes(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return CloseableKt.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return CloseableKt.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful thumb list supplies the disabled and default colors; otherwise both come
            // from theme attributes, with the disabled one derived by getDisabledThemeAttrColor.
            if (thumbColors != null && thumbColors.isStateful()) {
                states[0] = ThemeUtils.DISABLED_STATE_SET;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeUtils.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeUtils.EMPTY_STATE_SET;
                colors[2] = thumbColors.getDefaultColor();
            } else {
                states[0] = ThemeUtils.DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeUtils.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeUtils.EMPTY_STATE_SET;
                colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return createButtonColorStateList(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return CloseableKt.getColorStateList(context, R.color.abc_tint_spinner);
        }
        // These three fields must hold int arrays here; a null one makes arrayContains throw.
        if (arrayContains((int[])this.ntsManager, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (arrayContains((int[])this.contentHelper, resId)) {
            return CloseableKt.getColorStateList(context, R.color.abc_tint_default);
        }
        if (arrayContains((int[])this.writerHandles, resId)) {
            return CloseableKt.getColorStateList(context, R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            return CloseableKt.getColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Registers this indexer with the registry the first time a locale is seen and caches the
     * handle, so every later chapter of that locale reuses it.
     */
    public IndexWriteHandle getWriterHandle(Locale locale) {
        IndexWriteHandle writeHandle = (IndexWriteHandle)((HashMap)this.writerHandles).get(locale);
        if (writeHandle == null) {
            writeHandle = ((MetadataRepo)this.indexRegistry).register(locale, this);
            ((HashMap<Locale, IndexWriteHandle>)this.writerHandles).put(locale, writeHandle);
        }
        return writeHandle;
    }

    /**
     * Walks the locale's notes folder and, for each paragraph notes file, loads its notes and
     * writes the resulting NtsIndexer with the locale's writer handle.
     */
    public void indexAllNts(Locale allNts) {
        StorageUserContent userStorage = (StorageUserContent)((JWHelperApplication$3)this.contentHelper).val$storage.get(StorageInfoFactory.KEY_STORAGE_USER);
        File file = new File(userStorage.getNotesBasePath(allNts));
        if (file.exists()) {
            file.toString();
            for (File file3 : file.listFiles()) {
                if (file3.getName().endsWith("_UserParagraphNotes.xml.gz")) {
                    // The group captures the publication key before "_User...Notes"; e.g.
                    // "w2020_UserParagraphNotes.xml.gz" gives "w2020". A name with characters
                    // outside letters, digits, "_" and "-" fails to match and gives a null key.
                    Matcher matcher = Pattern.compile("(?i)([a-z0-9_-]+)_User[a-z]+Notes\\.xml\\.gz").matcher(file3.getName());
                    String publicationKey = matcher.matches() ? matcher.group(1) : null;
                    UserNoteListType noteType = null;
                    String ntsFileName = file3.getName();
                    if (ntsFileName.contains("_UserParagraphNotes")) {
                        noteType = UserNoteListType.NOTE_TYPE_DEFAULT;
                    } else if (ntsFileName.contains("_nts-perm")) {
                        noteType = UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT;
                    }
                    IdentFactory$ChpIdentImpl chpIdent = new IdentFactory$ChpIdentImpl(publicationKey, allNts);
                    IndexWriteHandle writerHandle = this.getWriterHandle(allNts);
                    // The notes load asynchronously; the NtsIndexer from requestChpNtsIndexer is
                    // passed to MeetingItemSearch$1$1 together with the writer handle.
                    this.requestChpNtsIndexer(chpIdent, noteType).thenAccept(new MeetingItemSearch$1$1(writerHandle, 1));
                }
                else {
                    file3.toString();
                }
            }
        }
    }

    /**
     * Uses the default local bible for the locale: numerically named subfolders are books and each
     * file inside is a chapter; folders with other names are skipped.
     */
    public void indexBible(Locale allNts) {
        MenuHostHelper bibleStorage = ((JWHelperApplication$3)this.contentHelper).val$storage.getBibleStorage();
        IdentFactoryBible$BibleIdKeyImpl bibleKey = bibleStorage.getDefaultBibleKey("local_default", allNts);
        StorageBibleImpl bibleInfo = bibleStorage.get(bibleKey);
        File file = new File(bibleInfo.getTranslationDir());
        File[] bookDirs = file.listFiles();
        // listFiles gives null when the translation folder is missing or unreadable, so nothing is
        // indexed.
        if (bookDirs == null) {
            return;
        }
        for (File file3 : bookDirs) {
            if (file3.isDirectory()) {
                int bookNum;
                try {
                    bookNum = Integer.parseInt(file3.getName());
                }
                catch (NumberFormatException e) {
                    file3.getName();
                    e.getMessage();
                    continue;
                }
                for (File file2 : file3.listFiles()) {
                    // chapter files are named "<chapter>_..."
                    String chpNumStr = file2.getName();
                    // The chapter number is the text before the first "_", e.g. "3_text" gives 3;
                    // a file name without it makes indexOf return -1 and substring throw.
                    int chpNum = Integer.parseInt(chpNumStr.substring(0, chpNumStr.indexOf(95)));
                    BibleChapterIdent chpIdent = IdentFactoryBible.createChapterIdent(bookNum, chpNum, bibleKey.mBibleKey);
                    // Each chapter gets its own token, which ContentIndexer$5 uses to unregister
                    // once the text arrives; the lambda with kind 0 then writes the indexer.
                    LibraryInfoCacheImpl$NoOpChpTxtConsumer token = new LibraryInfoCacheImpl$NoOpChpTxtConsumer(1);
                    ((LibraryInfoCacheImpl)this.lib).registerChpTxtConsumer(chpIdent, token).requestChpTxt().thenApply(new ContentIndexer$5(this, chpIdent, token)).thenAccept(new ContentIndexer$$ExternalSyntheticLambda0(this, 0, chpIdent));
                }
            }
        }
    }

    /**
     * Indexes every "_content.xml.gz" file directly inside the locale's chapterText folder through
     * the same load, unregister and write chain as bible chapters.
     */
    public void indexPublications(Locale allNts) {
        File pubFile = new File(((JWHelperApplication$3)this.contentHelper).val$storage.getDefaultChpStorage().getBasePath(allNts) + "chapterText");
        if (pubFile.exists() && pubFile.isDirectory()) {
            Log.i("LocalContentHelper", "Index files in " + pubFile.getAbsoluteFile());
            for (File file3 : pubFile.listFiles()) {
                if (!file3.isDirectory() && file3.getName().endsWith("_content.xml.gz")) {
                    String pubId;
                    Log.i("LocalContentHelper", "Indexing file " + file3.getAbsolutePath());
                    String fileName = file3.getName();
                    if (!fileName.contains("/")) {
                        int endPub = fileName.indexOf("_content.xml.gz");
                        // Fewer than two characters before the suffix give a null id; e.g.
                        // "w_content.xml.gz" has endPub 1 and gives null, "nwt_content.xml.gz"
                        // gives "nwt".
                        if (endPub < 2) {
                            pubId = null;
                        }
                        else {
                            pubId = fileName.substring(0, endPub);
                        }
                    }
                    else {
                        pubId = null;
                    }
                    IdentFactory$ChpIdentImpl chpIdent = new IdentFactory$ChpIdentImpl(pubId, allNts);
                    LibraryInfoCacheImpl$NoOpChpTxtConsumer token = new LibraryInfoCacheImpl$NoOpChpTxtConsumer(1);
                    ((LibraryInfoCacheImpl)this.lib).registerChpTxtConsumer(chpIdent, token).requestChpTxt().thenApply(new ContentIndexer$5(this, chpIdent, token)).thenAccept(new ContentIndexer$$ExternalSyntheticLambda0(this, 0, chpIdent));
                }
            }
        }
    }

    public boolean isIndexed(int chpLength, ChpKeyIdent chpIdent) {
        UpdateInfoParser updInfoConsumer = new UpdateInfoParser(13);
        Locale locale = chpIdent.getLocale();
        MetadataRepo registry = (MetadataRepo)this.indexRegistry;
        IndexSearchHandle handle = registry.register(locale, updInfoConsumer);
        // The try/finally unregisters the temporary consumer on every exit, including the early
        // false return.
        try {
            String chpKey = chpIdent.getChapterKey();
            long updInfo = -1L;
            try {
                Document meta = handle.getSearchConnector().getMeta(chpLength, chpKey);
                if (meta != null) {
                    updInfo = meta.getField("lastMod").numericValue().longValue();
                }
            } catch (IOException e) {
                Log.e("IndexSearchHandle", "Index exception ", e);
            }
            // The -1 start value remains when there is no meta entry or reading failed, so both
            // count as not indexed, as does a stored value of 0.
            if (updInfo <= 0) {
                return false;
            }
            return ((JWHelperApplication$3)this.contentHelper).isFileChangedSinceTs(updInfo, chpIdent, chpLength);
        }
        finally {
            ((SearchIndexRegistryImpl$1)registry.mTypeface).unregisterConsumer(locale, updInfoConsumer);
        }
    }

    /**
     * Registers a consumer to get a notes handle, requests notes of the given type and maps the
     * result through ContentIndexer$6 kind 0; handle is used instead of thenApply, so that mapping
     * also runs when loading fails.
     */
    public CompletableFuture requestChpNtsIndexer(ChpKeyIdent chpIdent, UserNoteListType ntType) {
        MainActivityViewModel$NoOpChpNtsConsumer consumer = new MainActivityViewModel$NoOpChpNtsConsumer(1);
        return ((ChpNtsHandle)((MenuHostHelper)this.ntsManager).registerChpNtsConsumer(chpIdent, consumer)).requestChpNts(new TypeNtPath(ntType)).handle(new ContentIndexer$6(this, chpIdent, ntType));
    }
}
