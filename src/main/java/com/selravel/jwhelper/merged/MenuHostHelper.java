package com.selravel.jwhelper.merged;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$CheckedItemAdapter;
import com.selravel.jwhelper.merged.AlertDialog$Builder;
import androidx.appcompat.app.TwilightManager$TwilightState;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextHelper$1;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure$Measure;
import androidx.constraintlayout.widget.ConstraintLayout$Measurer;
import androidx.core.content.res.ResourcesCompat;
import androidx.emoji2.text.DefaultGlyphChecker;
import androidx.emoji2.text.EmojiProcessor$EmojiProcessCallback;
import androidx.emoji2.text.EmojiProcessor$ProcessorSm;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.MetadataRepo$Node;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.emoji2.text.flatbuffer.Table;
import androidx.emoji2.viewsintegration.EmojiInputConnection;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandleSupport$DEFAULT_ARGS_KEY$1;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider$Factory;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras$Empty;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.recyclerview.widget.ChildHelper$Bucket;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.RecyclerView$4;
import androidx.recyclerview.widget.RecyclerView$OnChildAttachStateChangeListener;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;
import com.selravel.jwhelper.merged.Trace;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;
import com.selravel.jwhelper.content.chapter.TextParagraph;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.loader.ItemStatesImpl;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$HlTypeRegistration;
import com.selravel.jwhelper.highlight.registry.HlGroupsCombinedList$MissingHlStyle;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.styles.Background;
import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.Foreground;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.StaticBlKey;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$1;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.meta.MetaInfoDate;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaInfoYear;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.notes.registry.NtsHandle;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.search.PubDateSearch$OnPubItemFoundCb;
import com.selravel.jwhelper.search.SearchException;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.ui.main.ContAdapterEventListener;
import com.selravel.jwhelper.ui.main.ContEvent;
import com.selravel.jwhelper.ui.main.ContEvent$NoteSelectRequest;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsView$1;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.styles.HlTypeEditorAdapter;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.TranslationsLoadingTask;
import com.selravel.jwhelper.wol.WolImageLoader$1;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.acra.util.UriUtils$$ExternalSyntheticBUOutline0;
import org.joda.time.LocalDate$$ExternalSyntheticBUOutline0;
import com.selravel.jwhelper.merged.ConverterManager;

public class MenuHostHelper implements AsyncTaskHandler, ConsumerRegistration$HandleCreator, ContAdapterEventListener, Observer {
    public static MenuHostHelper sInstance;
    // Selects which of the merged roles this instance plays
    public byte classId;
    public Object mProviderToLifecycleContainers;
    public Object mOnInvalidateMenuCallback;
    public Object mMenuProviders;

    /**
     * Fills in the paragraph and chapter at the holder's current adapter position before passing
     * the event on. A note path with no chapter ident gets this chapter's ident.
     */
    @Override
    public boolean onEvent(ContEvent event) {
        if (event instanceof ContEvent.ParagraphEvent) {
            ContEvent.ParagraphEvent parEvent = (ContEvent.ParagraphEvent) event;
            ParagraphDetailsImpl notifier = (ParagraphDetailsImpl) ((PositionCtrl) this.mMenuProviders).getPositionDetail(getAdapterPos(), ChpDataConnector.PAR_DETAILS);
            parEvent.mParagraph = notifier.par;
            ChpDataConnector chapter = parEvent.mChapter = notifier.chapter;
            if (event instanceof ContEvent$NoteSelectRequest) {
                TypeNtPath notePath = ((ContEvent$NoteSelectRequest) event).notePath;
                if (notePath.chpAndTypeKey.chpIdent == null) {
                    notePath.setChpIdent$1(chapter.getIdent());
                }
            }
        }
        return ((ContAdapterEventListener) this.mProviderToLifecycleContainers).onEvent(event);
    }

    /**
     * Returns the load task for an image and shares one task per file name, so repeated requests
     * for the same image reuse it. Chapter content uses the last URL segment as the file name;
     * publications use their internal name.
     */
    public final DetailedLoader$TaskFutureImpl onImageFound(LibraryItemIdent contentId, String url) {
        MenuHostHelper imageLoader = (MenuHostHelper) this.mProviderToLifecycleContainers;
        AsyncTaskHandler asyncHandler = (AsyncTaskHandler) imageLoader.mMenuProviders;
        HashMap taskMap = (HashMap) imageLoader.mProviderToLifecycleContainers;
        String url2 = ConfigUtils.toAbsWolUrl(url);
        try {
            String filename;
            if (contentId instanceof ChpKeyIdent) {
                int index = url2.lastIndexOf("/");
                // Rejects URLs whose last slash lies within the first five characters, and URLs
                // that end in a slash.
                if (index < 5) {
                    throw new WolUrlNotHandleableException("Seems not to be an image url " + url2);
                }
                filename = url2.substring(index + 1);
                if (filename.length() < 1) {
                    throw new WolUrlNotHandleableException("No filename found in ImageUrl " + url2);
                }
            } else {
                if (!(contentId instanceof PublicationIdentKey)) {
                    throw new LibraryException(104, "Image handling not implemented for " + contentId);
                }
                filename = ((PublicationIdentKey) contentId).getIntName();
            }
            String filePath = ((MetadataRepo) imageLoader.mOnInvalidateMenuCallback).getImageBasePath(contentId, filename);
            if (taskMap.containsKey(filename)) {
                return (DetailedLoader$TaskFutureImpl) taskMap.get(filename);
            }
            DetailedLoader$TaskFutureImpl future = asyncHandler.addTask(new WolImageLoader$1(imageLoader, url2, filePath, filename));
            taskMap.put(filename, future);
            return future;
        } catch (LibraryException | WolUrlNotHandleableException ex2) {
            return asyncHandler.addTask(new TranslationsLoadingTask(ex2, (byte) 2));
        }
    }

    @Override
    public final DetailedLoader$TaskFutureImpl addTask(TaskStage taskFuture) {
        return ((AsyncTaskHandler) this.mProviderToLifecycleContainers).addTask(taskFuture);
    }

    public MenuHostHelper(BibleStructInfoRegistry structInfo) {
        this.classId = (byte) 27;
        this.mOnInvalidateMenuCallback = structInfo;
    }

    /**
     * Null results are cached too, so a missing list is not requested again. Without a handle,
     * every type maps to null.
     */
    public final ChapterNts getUserNotes(UserNoteListType type) throws WriteProtectedException {
        HashMap notesCache = (HashMap) this.mProviderToLifecycleContainers;
        if (notesCache.containsKey(type)) {
            return (ChapterNts) notesCache.get(type);
        }
        ChapterNts notes = null;
        NtsHandle handle = (ChpNtsHandle) this.mOnInvalidateMenuCallback;
        if (handle != null) {
            notes = handle.getChpNts(new TypeNtPath(type));
        }
        notesCache.put(type, notes);
        return notes;
    }

    public MenuHostHelper(MetadataRepo metadataRepo) {
        this.classId = (byte) 19;
        this.mProviderToLifecycleContainers = new ContMainView$3(this, (byte) 14);
        this.mOnInvalidateMenuCallback = metadataRepo;
        this.mMenuProviders = new StorageProjects(metadataRepo);
    }

    public static boolean isGenerated(LibraryItemIdent ident) {
        return (ident instanceof BookIdentBible) || (ident instanceof IdentFactoryBible$1) || (ident instanceof BibleChapterIdent);
    }

    public MenuHostHelper(HlInfoRegistry hlInfoRegistry) {
        this.classId = (byte) 14;
        this.mMenuProviders = new ArrayList();
        this.mProviderToLifecycleContainers = new ArrayList();
        this.mOnInvalidateMenuCallback = hlInfoRegistry;
    }

    /**
     * The registration is stored before the current styles are pushed, so onChanged already finds
     * it in the list. With no styles yet, nothing is pushed here.
     */
    public final void add(UserNoteListType userNoteType) {
        HlGroupsCombinedList$HlTypeRegistration currentRegistration = new HlGroupsCombinedList$HlTypeRegistration(this, userNoteType);
        currentRegistration.handle = (HlInfoRegistry$HlGroupHandleImpl) ((HlInfoRegistry) this.mOnInvalidateMenuCallback).registerConsumer(userNoteType, currentRegistration);
        ((ArrayList) this.mProviderToLifecycleContainers).add(currentRegistration);
        HlStyleGroup group = currentRegistration.handle.getStyles();
        if (group != null) {
            currentRegistration.onChanged(userNoteType, group);
        }
    }

    /**
     * classId 12 builds a file handle and needs a content-description creator; without one, an
     * error is reported and null is returned. Every other classId builds an image list handle for
     * the chapter key.
     */
    @Override
    public final Object createHandle(Object key) {
        switch (this.classId) {
            case 12: {
                DataFileRegistry$ContentDescCreator creator = ((DataFileRegistry) this.mProviderToLifecycleContainers).mCreator;
                FileHandle handle = null;
                if (creator != null) {
                    ObservableProperty fileInfo = creator.createXmlInfo(key);
                    PrimeToolsImpl wolFactory = new PrimeToolsImpl((byte) 1);
                    ConverterManager loaderParamsProvider = new ConverterManager(fileInfo, (CardView$1) this.mOnInvalidateMenuCallback);
                    wolFactory.setContentSrc(loaderParamsProvider, fileInfo);
                    AsyncTaskHandler taskHandler = (AsyncTaskHandler) this.mMenuProviders;
                    wolFactory.appEnvInfo = taskHandler;
                    ((IndexTaskManager) wolFactory.mWolFactory).asyncLoader = taskHandler;
                    handle = new FileHandle(wolFactory);
                } else {
                    LocalDate$$ExternalSyntheticBUOutline0.m$2("You must call setDataFileCreator");
                }
                return handle;
            }
            default: {
                UniqueChpKey ident = (UniqueChpKey) key;
                Objects.toString(ident);
                String basePath = ((HlPreview) this.mOnInvalidateMenuCallback).getMediaBasePath(ident.chpKey);
                return new ContImageRegistry$ContImageListHandleImpl((ContImageRegistry) this.mProviderToLifecycleContainers, ident, basePath, (AsyncTaskHandler) this.mMenuProviders);
            }
        }
    }

    /**
     * Marks the child hidden and hides it from accessibility. Its previous importance is saved so
     * that unhideViewInternal can restore it.
     */
    public final void hideViewInternal(View view) {
        ((ArrayList) this.mProviderToLifecycleContainers).add(view);
        RecyclerView$4 callback = (RecyclerView$4) this.mOnInvalidateMenuCallback;
        RecyclerView$ViewHolder vh = RecyclerView.getChildViewHolderInt(view);
        if (vh != null) {
            View itemView = vh.itemView;
            RecyclerView parent = callback.this$0;
            // -1 means no change is pending. A pending value wins over the view's current setting
            // because it is what the view will have after layout.
            int importantForAccessibility = vh.mPendingAccessibilityState;
            if (importantForAccessibility != -1) {
                vh.mWasImportantForAccessibilityBeforeHidden = importantForAccessibility;
            } else {
                vh.mWasImportantForAccessibilityBeforeHidden = itemView.getImportantForAccessibility();
            }
            // While RecyclerView is computing layout, the change is queued on the view holder
            // rather than applied to the view.
            if (parent.isComputingLayout()) {
                // 4 is View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS.
                vh.mPendingAccessibilityState = 4;
                parent.mPendingAccessibilityImportanceChange.add(vh);
            } else {
                itemView.setImportantForAccessibility(4);
            }
        }
    }

    /**
     * Positions run across all registered types in registration order, each type adding its style
     * count; null styles count as 0. Example: sizes 3 and 2 give positions 0-4, and position 4 is
     * entry 1 of the second type. Throws when position is at or past size().
     */
    public final int getHlIdAt(int position) {
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        int offset = 0;
        while (it.hasNext()) {
            HlGroupsCombinedList$HlTypeRegistration type = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            NotifyKeyValueListImpl styleGroups = type.handle.getStyles();
            int currentSize = styleGroups != null ? styleGroups.size() : 0;
            int nextOffset = offset + currentSize;
            if (nextOffset > position) {
                return ((Integer) styleGroups.keyAt(position - offset)).intValue();
            }
            offset = nextOffset;
        }
        throw new IllegalStateException("Invalid index " + position + ", size is " + size());
    }

    /**
     * A negative index appends after all raw children; otherwise the index counts only visible
     * children. The bucket bit is inserted before the view is added, which keeps raw positions and
     * bucket bits aligned.
     */
    public final void addView(View child, int index, boolean hidden) {
        RecyclerView parent = ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0;
        int offset;
        if (index < 0) {
            offset = parent.getChildCount();
        } else {
            offset = getOffset(index);
        }
        ((ChildHelper$Bucket) this.mMenuProviders).insert(offset, hidden);
        if (hidden) {
            hideViewInternal(child);
        }
        parent.addView(child, offset);
        RecyclerView.getChildViewHolderInt(child);
        parent.onChildAttachedToWindow();
        ArrayList listeners = parent.mOnChildAttachStateListeners;
        if (listeners != null) {
            // Iterating from the end by index means a listener that removes itself during the
            // callback does not cause another listener to be skipped.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((RecyclerView$OnChildAttachStateChangeListener) parent.mOnChildAttachStateListeners.get(i)).onChildViewAttachedToWindow(child);
            }
        }
    }

    public final void attachViewToParent(View child, int index, ViewGroup.LayoutParams layoutParams, boolean hidden) {
        RecyclerView parent = ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0;
        int offset;
        if (index < 0) {
            offset = parent.getChildCount();
        } else {
            offset = getOffset(index);
        }
        ((ChildHelper$Bucket) this.mMenuProviders).insert(offset, hidden);
        if (hidden) {
            hideViewInternal(child);
        }
        RecyclerView$ViewHolder vh = RecyclerView.getChildViewHolderInt(child);
        if (vh != null) {
            // Only a child that is temporarily detached, or ignored, may be attached again.
            // Otherwise an error is reported and the view is not attached.
            if (!vh.isTmpDetached() && !vh.shouldIgnore()) {
                UriUtils$$ExternalSyntheticBUOutline0.m(new StringBuilder("Called attach on a child which is not detached: ").append(vh), (Object) parent.exceptionLabel());
                return;
            }
            // Clears flag 256, the flag that detachViewFromParent sets.
            vh.mFlags &= -257;
        }
        parent.attachViewToParent(child, offset, layoutParams);
    }

    /**
     * Gives the start offset of a type in the flattened positions by summing the sizes of the
     * types before it. An unregistered type is reported and gives 0.
     */
    public final int getGroupStartPos(UserNoteListType type) {
        ArrayList<HlGroupsCombinedList$HlTypeRegistration> lists = (ArrayList) this.mProviderToLifecycleContainers;
        int offset = 0;
        for (int i = 0; i < lists.size(); i++) {
            HlGroupsCombinedList$HlTypeRegistration next = lists.get(i);
            if (next.type == type) {
                return offset;
            }
            NotifyKeyValueListImpl styleGroups = next.handle.getStyles();
            offset += styleGroups != null ? styleGroups.size() : 0;
        }
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.m(type, "Group not existing ");
        return 0;
    }

    public MenuHostHelper(MetadataRepo metadataRepo, Transition$1 layoutLoader, AsyncTaskHandler handler) {
        this.classId = (byte) 29;
        this.mProviderToLifecycleContainers = new HashMap();
        this.mOnInvalidateMenuCallback = metadataRepo;
        this.mMenuProviders = handler;
    }

    public MenuHostHelper(ChpKeyIdent ident) {
        this.classId = (byte) 10;
        this.mProviderToLifecycleContainers = new ArrayList();
        this.mOnInvalidateMenuCallback = ident;
    }

    public final Paragraph get(int index) {
        return (Paragraph) ((ArrayList) this.mProviderToLifecycleContainers).get(index);
    }

    /**
     * Returns the stored ViewModel for the class, creating and storing one when it is missing or
     * of another type. Key example: "androidx.lifecycle.ViewModelProvider.DefaultKey:" followed by
     * the class's canonical name. Local and anonymous classes have no canonical name and are
     * rejected.
     */
    public final ViewModel get(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName != null) {
            String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName);
            ViewModelProvider$Factory factory = (ViewModelProvider$Factory) this.mMenuProviders;
            ViewModelStore store = (ViewModelStore) this.mOnInvalidateMenuCallback;
            LinkedHashMap map = store.map;
            ViewModel viewModel = (ViewModel) map.get(key);
            if (!modelClass.isInstance(viewModel)) {
                MutableCreationExtras extras = new MutableCreationExtras((ObservableProperty) this.mProviderToLifecycleContainers);
                ((LinkedHashMap) extras.value).put(SavedStateHandleSupport$DEFAULT_ARGS_KEY$1.INSTANCE$1, key);
                try {
                    viewModel = factory.create(modelClass, extras);
                } catch (AbstractMethodError e) {
                    viewModel = factory.create(modelClass);
                }
                // A replaced instance is cleared so that it does not outlive its slot.
                ViewModel previous = (ViewModel) map.put(key, viewModel);
                if (previous != null) {
                    previous.onCleared();
                }
            }
            return viewModel;
        }
        LocalDate$$ExternalSyntheticBUOutline0.m("Local and anonymous classes can not be ViewModels");
        return null;
    }

    /**
     * Linear scan that returns -1 when no paragraph has the id.
     */
    public final int getPositionByParagraphId(int parId) {
        for (int i = 0; i < ((ArrayList) this.mProviderToLifecycleContainers).size(); i++) {
            if (get(i).getParagraphId() == parId) {
                return i;
            }
        }
        return -1;
    }

    public MenuHostHelper(ViewModelStore store, ViewModelProvider$Factory factory, ObservableProperty defaultCreationExtras) {
        this.classId = (byte) 6;
        // getClass() throws NullPointerException, so each of these calls acts as a null check.
        store.getClass();
        factory.getClass();
        defaultCreationExtras.getClass();
        this.mOnInvalidateMenuCallback = store;
        this.mMenuProviders = factory;
        this.mProviderToLifecycleContainers = defaultCreationExtras;
    }

    public MenuHostHelper(ViewModelStore store, ViewModelProvider$Factory factory) {
        this(Objects.requireNonNull(store), factory, CreationExtras$Empty.INSTANCE);
    }

    public MenuHostHelper(ViewModelStoreOwner owner, ViewModelProvider$Factory factory) {
        this(owner.getViewModelStore(), factory, owner instanceof HasDefaultViewModelProviderFactory
                ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras()
                : CreationExtras$Empty.INSTANCE);
    }

    public MenuHostHelper(RecyclerView$4 callback) {
        this.classId = (byte) 7;
        this.mOnInvalidateMenuCallback = callback;
        this.mMenuProviders = new ChildHelper$Bucket();
        this.mProviderToLifecycleContainers = new ArrayList();
    }

    public final int getUnfilteredChildCount() {
        return ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0.getChildCount();
    }

    public final View getChildAt(int offset) {
        int offset2 = getOffset(offset);
        return ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0.getChildAt(offset2);
    }

    public final View getUnfilteredChildAt(int index) {
        return ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0.getChildAt(index);
    }

    public final void unhideViewInternal(View view) {
        // Views that are not in the hidden list are left untouched.
        if (!((ArrayList) this.mProviderToLifecycleContainers).remove(view)) {
            return;
        }
        RecyclerView$4 callback = (RecyclerView$4) this.mOnInvalidateMenuCallback;
        RecyclerView$ViewHolder vh = RecyclerView.getChildViewHolderInt(view);
        if (vh != null) {
            RecyclerView parent = callback.this$0;
            int importantForAccessibility = vh.mWasImportantForAccessibilityBeforeHidden;
            if (parent.isComputingLayout()) {
                vh.mPendingAccessibilityState = importantForAccessibility;
                parent.mPendingAccessibilityImportanceChange.add(vh);
            } else {
                View itemView = vh.itemView;
                itemView.setImportantForAccessibility(importantForAccessibility);
            }
            // Reset so that a later hide records a fresh value.
            vh.mWasImportantForAccessibilityBeforeHidden = 0;
        }
    }

    public MenuHostHelper(Context context) {
        this.classId = (byte) 24;
        View layout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.study_project_settings_dialog, (ViewGroup) null);
        this.mOnInvalidateMenuCallback = layout;
        this.mMenuProviders = (TextView) layout.findViewById(R.id.project_settings_name_label);
        this.mProviderToLifecycleContainers = (CheckBox) layout.findViewById(R.id.study_check_default_readonly);
    }

    public MenuHostHelper(Context context, LocationManager locationManager) {
        this.classId = (byte) 1;
        this.mProviderToLifecycleContainers = new TwilightManager$TwilightState();
        this.mOnInvalidateMenuCallback = context;
        this.mMenuProviders = locationManager;
    }

    /**
     * Minimums are cleared before the size is set so the size is taken as given. They are then
     * restored, with negative values clamped to 0.
     */
    public final void solveLinearSystem(ConstraintWidgetContainer container, int pass, int w, int h) {
        int minWidth = container.mMinWidth;
        int minHeight = container.mMinHeight;
        container.mMinWidth = 0;
        container.mMinHeight = 0;
        container.setWidth(w);
        container.setHeight(h);
        if (minWidth < 0) {
            container.mMinWidth = 0;
        } else {
            container.mMinWidth = minWidth;
        }
        if (minHeight < 0) {
            container.mMinHeight = 0;
        } else {
            container.mMinHeight = minHeight;
        }
        ConstraintWidgetContainer layout = (ConstraintWidgetContainer) this.mProviderToLifecycleContainers;
        layout.mPass = pass;
        layout.layout();
    }

    /**
     * Each listed code-point sequence is run through process with a limit of one emoji and
     * keepTypeface set to true.
     */
    public MenuHostHelper(MetadataRepo metadataRepo, Transition$1 layoutLoader, DefaultGlyphChecker glyphChecker, Set set) {
        this.classId = (byte) 5;
        this.mOnInvalidateMenuCallback = layoutLoader;
        this.mMenuProviders = metadataRepo;
        this.mProviderToLifecycleContainers = glyphChecker;
        if (!set.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) set) {
                String emoji = new String(codePoints, 0, codePoints.length);
                StaticBlKey callback = new StaticBlKey(emoji);
                process(emoji, 0, emoji.length(), 1, true, callback);
            }
        }
    }

    /**
     * Without a handle no note types are known, so both hasNts checks return false.
     */
    public MenuHostHelper(ChpNtsHandle ntsHandle) {
        this.classId = (byte) 9;
        this.mProviderToLifecycleContainers = new HashMap();
        this.mOnInvalidateMenuCallback = ntsHandle;
        this.mMenuProviders = ntsHandle != null ? ntsHandle.getAllUserNoteTypes() : Collections.EMPTY_SET;
    }

    /**
     * Only keys matching the bible key pattern are rewritten. Example: a segment "nwtsty-E-2019"
     * becomes "nwtsty-E-2017", and "nwt-X-2015" becomes "nwt-X-2018". The lazy ".*?" takes the
     * shortest text between "nwt" and the language part.
     */
    public static String convertToFileChapterKey(String chpKey) {
        if (IdentFactoryBible.PATTERN_BIBLE_KEY_BASE.matcher(chpKey).matches()) {
            String chpKey2 = chpKey.replaceAll("nwt.*?-E-20[1-3][0-9]", "nwtsty-E-2017");
            return chpKey2.replaceAll("nwt.*?-X-20[1-3][0-9]", "nwt-X-2018");
        }
        return chpKey;
    }

    /**
     * Moves notes stored under older file names to the current path before use; chpKey is the full
     * target file path. It runs only for bible text keys.
     */
    public final void prepareChpNtsFilePath(String chpKey, ChpKeyIdent ident, String typeKey) {
        if (BibleChapterIdent.isBibleTextKey(ident.getChapterKey())) {
            ContMainView$3 renamer = (ContMainView$3) this.mProviderToLifecycleContainers;
            Locale language = ident.getLocale();
            String chpKeyForLegacyFilename = ident.getChapterKey();
            int bookIndex = BibleChapterIdent.getBookIndexOfChapterKey(chpKeyForLegacyFilename);
            int chapterIndex = BibleChapterIdent.getChapterIndexOfChapterKey(chpKeyForLegacyFilename);
            // Example: book 1, chapter 3 and typeKey "_UserParagraphNotes" give
            // "bible01003_UserParagraphNotes.xml.gz".
            String legacyBibleChpKey = new StringBuilder("bible").append(String.format(Locale.ENGLISH, "%02d", Integer.valueOf(bookIndex))).append(String.format(Locale.ENGLISH, "%03d", Integer.valueOf(chapterIndex))).append(typeKey).append(".xml.gz").toString();
            MenuHostHelper pathProvider = (MenuHostHelper) renamer.this$0;
            File legacyNotesFile = new File(pathProvider.getNotesBasePath(language) + legacyBibleChpKey);
            if (legacyNotesFile.exists()) {
                File newNotesFile = new File(chpKey);
                // The parent directory must exist for renameTo to succeed.
                if (!newNotesFile.getParentFile().exists()) {
                    newNotesFile.getParentFile().mkdirs();
                }
                Log.i("LegacyBibleNtsFileRenamer", "Bible legacy notes filename conversion " + legacyNotesFile + " to " + chpKey);
                if (!legacyNotesFile.renameTo(newNotesFile)) {
                    Log.e("LegacyBibleNtsFileRenamer", "Error on previous notes conversion! (3422)");
                    return;
                }
                Log.i("LegacyBibleNtsFileRenamer", "Usernotes successfully converted! (1)");
                return;
            }
            String chapterKey = ident.getChapterKey();
            int index = chapterKey.indexOf("nwtsty-E-201");
            // With no "nwtsty-E-201" segment, or when it is already the 2017 one, there is nothing
            // to move.
            if (index < 0 || chapterKey.startsWith("nwtsty-E-2017", index)) {
                return;
            }
            // Replace the whole "nwtsty-E-201x" segment by the 2018 variant
            String newChapterKey = new StringBuilder(chapterKey.substring(0, index)).append("nwtsty-E-2018").append(chapterKey.substring(index + 13)).toString();
            // index + 13 skips "nwtsty-E-201" and its final digit. Example: "x_nwtsty-E-2019"
            // yields "x_nwtsty-E-2018", and a file under that name is moved to the 2017 name.
            File oldNotesFile = new File(pathProvider.getNotesBasePath(language) + newChapterKey + "_UserParagraphNotes.xml.gz");
            if (oldNotesFile.exists()) {
                File newNotesFile2 = new File(oldNotesFile.getAbsolutePath().replace("BK_nwtsty-E-2018", "BK_nwtsty-E-2017"));
                // An existing 2017 file is never overwritten; both files are kept and the conflict
                // is logged.
                if (!newNotesFile2.exists()) {
                    if (oldNotesFile.renameTo(newNotesFile2)) {
                        Log.i("LegacyBibleNtsFileRenamer", "Renamed " + oldNotesFile + " to " + newNotesFile2);
                    }
                } else {
                    Log.e("LegacyBibleNtsFileRenamer", "Two file for " + chapterKey + " existing. This needs to be merged in future release!");
                }
            }
        }
    }

    public final int size() {
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        int res = 0;
        while (it.hasNext()) {
            HlGroupsCombinedList$HlTypeRegistration next = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            NotifyKeyValueListImpl group = next.handle.getStyles();
            res += group != null ? group.size() : 0;
        }
        return res;
    }

    public static MenuHostHelper obtainStyledAttributes(int id, int pid, Context c, AttributeSet set, int[] ids) {
        return new MenuHostHelper(c, c.obtainStyledAttributes(set, ids, id, pid), (byte) 2);
    }

    public MenuHostHelper(Object onInvalidateMenuCallback, Object menuProviders, byte classId) {
        this.classId = classId;
        this.mOnInvalidateMenuCallback = onInvalidateMenuCallback;
        this.mMenuProviders = menuProviders;
    }

    /**
     * index counts visible children. The child is flagged temporarily detached (256) before
     * RecyclerView detaches it, and detaching an already detached child is reported as an error.
     */
    public final void detachViewFromParent(int index) {
        int offset = getOffset(index);
        ((ChildHelper$Bucket) this.mMenuProviders).remove(offset);
        RecyclerView parent = ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0;
        View view = parent.getChildAt(offset);
        if (view != null) {
            RecyclerView$ViewHolder vh = RecyclerView.getChildViewHolderInt(view);
            if (vh != null) {
                if (vh.isTmpDetached() && !vh.shouldIgnore()) {
                    UriUtils$$ExternalSyntheticBUOutline0.m(new StringBuilder("called detach on an already detached child ").append(vh), (Object) parent.exceptionLabel());
                    return;
                }
                vh.addFlags(256);
            }
        }
        parent.detachViewFromParent(offset);
    }

    /**
     * Hidden children are still real children of the RecyclerView, so they are subtracted here.
     */
    public final int getChildCount() {
        return ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0.getChildCount() - ((ArrayList) this.mProviderToLifecycleContainers).size();
    }

    /**
     * Maps an index among visible children to the raw child index by skipping the positions marked
     * hidden in the bucket. Returns -1 for a negative index or one past the visible children.
     * Example: with only raw child 0 hidden, index 1 first tries offset 1, finds one hidden child
     * before it (diff 1), moves to offset 2, where diff is 0 and bit 2 is clear, so it returns 2.
     */
    public final int getOffset(int index) {
        ChildHelper$Bucket bucket = (ChildHelper$Bucket) this.mMenuProviders;
        if (index >= 0) {
            int limit = ((RecyclerView$4) this.mOnInvalidateMenuCallback).this$0.getChildCount();
            int offset = index;
            while (offset < limit) {
                int inBucket = bucket.countOnesBefore(offset);
                int diff = index - (offset - inBucket);
                if (diff == 0) {
                    // Even when the count matches, the slot itself may be hidden, so step past
                    // consecutive hidden slots to land on a visible child.
                    while (bucket.get(offset)) {
                        offset++;
                    }
                    return offset;
                }
                offset += diff;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Concatenates the texts of paragraphs keyed fromPos to toPos inclusive, stopping once toPos
     * is reached. The result is empty when no key matches.
     */
    public static String getString(ChapterTextContainer chapterText, int fromPos, int toPos) {
        String text = "";
        for (int i = 0; i < chapterText.size(); i++) {
            ParagraphMutualData p = (ParagraphMutualData) chapterText.mInnerList.valueAt(i);
            int key = ((Integer) chapterText.keyAt(i)).intValue();
            if (key >= fromPos && key <= toPos) {
                text = text.concat(p.getParagraphText());
                if (key == toPos) {
                    break;
                }
            }
        }
        return text;
    }

    /**
     * Copies the widget's behaviours and size into the shared measure object, runs the measurer,
     * and writes the result back. Returns whether the measurer asked for another solver pass.
     */
    public final boolean measure(int measureStrategy, ConstraintWidget widget, ConstraintLayout$Measurer measurer) {
        BasicMeasure$Measure theResult = (BasicMeasure$Measure) this.mMenuProviders;
        theResult.horizontalBehavior = widget.mListDimensionBehaviors[0];
        theResult.verticalBehavior = widget.mListDimensionBehaviors[1];
        theResult.horizontalDimension = widget.getWidth();
        theResult.verticalDimension = widget.getHeight();
        theResult.measuredNeedsSolverPass = false;
        theResult.measureStrategy = (byte) measureStrategy;
        boolean horizontalMatchConstraints = theResult.horizontalBehavior == 3;
        boolean verticalMatchConstraints = theResult.verticalBehavior == 3;
        boolean horizontalUseRatio = horizontalMatchConstraints && widget.mDimensionRatio > 0.0f;
        boolean verticalUseRatio = verticalMatchConstraints && widget.mDimensionRatio > 0.0f;
        int[] matchConstraintDefaults = widget.mResolvedMatchConstraintDefault;
        // With a dimension ratio and a match-constraint default of 4, that side is measured with
        // behaviour 1 rather than as match-constraints.
        if (horizontalUseRatio && matchConstraintDefaults[0] == 4) {
            theResult.horizontalBehavior = 1;
        }
        if (verticalUseRatio && matchConstraintDefaults[1] == 4) {
            theResult.verticalBehavior = 1;
        }
        measurer.measure(widget, theResult);
        widget.setWidth(theResult.measuredWidth);
        widget.setHeight(theResult.measuredHeight);
        widget.mHasBaseline = theResult.measuredHasBaseline;
        widget.setBaselineDistance(theResult.measuredBaseline);
        // The strategy is reset so the shared measure object carries no stale strategy into the
        // next call.
        theResult.measureStrategy = 0;
        return theResult.measuredNeedsSolverPass;
    }

    /**
     * Collects the children that use match-constraints (behaviour 3) on either axis and marks the
     * dependency graph for rebuild.
     */
    public final void updateHierarchy(ConstraintWidgetContainer layout) {
        ((ArrayList) this.mOnInvalidateMenuCallback).clear();
        int childCount = layout.mChildren.size();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = (ConstraintWidget) layout.mChildren.get(i);
            if (widget.mListDimensionBehaviors[0] == 3 || widget.mListDimensionBehaviors[1] == 3) {
                ((ArrayList) this.mOnInvalidateMenuCallback).add(widget);
            }
        }
        layout.mDependencyGraph.mNeedBuildGraph = true;
    }

    public MenuHostHelper(ViewGroup entry, MeetingSettingsViewModel viewModel, BasicFragment lifecycleScope) {
        this.classId = (byte) 25;
        this.mOnInvalidateMenuCallback = viewModel;
        Context context = entry.getContext();
        // getWeekdays() returns eight entries with index 0 empty, so copying 1 to 8 gives the
        // seven day names. Both spinners share this adapter.
        AlertController$CheckedItemAdapter directionAdapter = new AlertController$CheckedItemAdapter(context, R.layout.spinner_item_base, (String[]) Arrays.copyOfRange(new DateFormatSymbols().getWeekdays(), 1, 8));
        ExtendedSpinner midweekSpinner = (ExtendedSpinner) entry.findViewById(R.id.settings_basic_spinner_midweek);
        this.mMenuProviders = midweekSpinner;
        midweekSpinner.setAdapter(directionAdapter);
        midweekSpinner.setExtendedOnItemSelectedListener(new HlPreview(this, AppSettings.SET_MEETING_MIDWEEK, (byte) 19, false));
        ExtendedSpinner weekendSpinner = (ExtendedSpinner) entry.findViewById(R.id.settings_basic_spinner_weekend);
        this.mProviderToLifecycleContainers = weekendSpinner;
        weekendSpinner.setAdapter(directionAdapter);
        weekendSpinner.setExtendedOnItemSelectedListener(new HlPreview(this, AppSettings.SET_MEETING_WEEKEND, (byte) 19, false));
        viewModel.midweekDayLiveData.observe(lifecycleScope, new MeetingSettingsView$1(this, (byte) 0));
        viewModel.weekendDayLiveData.observe(lifecycleScope, new MeetingSettingsView$1(this, (byte) 1));
    }

    public final boolean hasGlyph(CharSequence sequence, int start, int end, TypefaceEmojiRasterizer rasterizer) {
        // Bits 0-1 of mCache cache the glyph check: 0 means not yet checked, 1 means no glyph, 2
        // means the glyph is present. The bit with value 4 is kept when the result is stored.
        if ((rasterizer.mCache & 3) == 0) {
            DefaultGlyphChecker glyphChecker = (DefaultGlyphChecker) this.mProviderToLifecycleContainers;
            Table item = rasterizer.getMetadataItem();
            int metadataOffset = item.__offset(8);
            if (metadataOffset != 0) {
                item.bb.getShort(metadataOffset + item.bb_pos);
            }
            glyphChecker.getClass();
            // The builder is per thread and reused, so it is emptied before each use.
            if (DefaultGlyphChecker.sStringBuilder.get() == null) {
                DefaultGlyphChecker.sStringBuilder.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) DefaultGlyphChecker.sStringBuilder.get();
            builder.setLength(0);
            while (start < end) {
                builder.append(sequence.charAt(start));
                start++;
            }
            Paint textPaint = glyphChecker.mTextPaint;
            boolean hasGlyph = textPaint.hasGlyph(builder.toString());
            rasterizer.mCache = (rasterizer.mCache & 4) | (hasGlyph ? 2 : 1);
        }
        return (rasterizer.mCache & 3) == 2;
    }

    public final HlStyling getHlModeAt(int position) {
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        int offset = 0;
        while (it.hasNext()) {
            HlGroupsCombinedList$HlTypeRegistration type = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            NotifyKeyValueListImpl group = type.handle.getStyles();
            int currentSize = group != null ? group.size() : 0;
            int nextOffset = offset + currentSize;
            if (nextOffset > position) {
                return (HlStyling) group.mInnerList.valueAt(position - offset);
            }
            offset = nextOffset;
        }
        throw new IllegalStateException("Invalid index " + position + ", size is " + size());
    }

    /**
     * Looks up style mode in the registration for this type. When it is missing, a placeholder
     * labelled "???" is returned instead of null, so callers always get a style.
     */
    public final HlStyling get(int mode, UserNoteListType type) {
        HlGroupsCombinedList$HlTypeRegistration currentRegistration;
        Iterator it = ((ArrayList) this.mProviderToLifecycleContainers).iterator();
        while (true) {
            if (!it.hasNext()) {
                currentRegistration = null;
                break;
            }
            HlGroupsCombinedList$HlTypeRegistration liveInfo = (HlGroupsCombinedList$HlTypeRegistration) it.next();
            if (type.equals(liveInfo.type)) {
                currentRegistration = liveInfo;
                break;
            }
        }
        HlStyling style = null;
        if (currentRegistration != null) {
            NotifyKeyValueListImpl group = currentRegistration.handle.getStyles();
            style = (HlStyling) group.getItem(Integer.valueOf(mode), false);
        }
        if (style == null) {
            Log.e("HlGroupsCombinedList", "User styleId is not defined! " + mode + " in " + type);
            HlGroupsCombinedList$MissingHlStyle missingStyle = new HlGroupsCombinedList$MissingHlStyle(new AlertDialog$Builder(mode, type, (byte) 4));
            missingStyle.mLabel = "???";
            ColorHlSetting foreground = new Foreground();
            // -256 is opaque yellow (0xFFFFFF00), and -65536 below is opaque red (0xFFFF0000).
            foreground.color = -256;
            missingStyle.add(foreground);
            ColorHlSetting background = new Background();
            background.color = -65536;
            missingStyle.add(background);
            return missingStyle;
        }
        return style;
    }

    @Override
    public final void onChanged(Object value) {
        HlStyleGroup item = (HlStyleGroup) value;
        HlTypeEditorAdapter adapter = (HlTypeEditorAdapter) this.mOnInvalidateMenuCallback;
        UserNoteListType type = (UserNoteListType) this.mMenuProviders;
        NotifyKeyValueListImpl previousSettings = adapter.styleSettings;
        if (previousSettings != null) {
            adapter.notifyItemRangeRemoved(0, previousSettings.size());
        }
        adapter.userNoteType = type;
        adapter.styleSettings = item;
        if (item != null) {
            adapter.notifyItemRangeInserted(0, item.size());
        }
        adapter.listener = new GlideExperiments(this, (byte) 8);
    }

    /**
     * Handles deleteSurroundingText for a collapsed cursor only. Returns true only when an emoji
     * span lies in the range; the range is then widened to whole spans and deleted in one batch
     * edit. Returns false for null text, negative lengths, a selection, or an unpaired surrogate
     * in code-point mode, leaving the deletion to the caller.
     */
    public static boolean handleDeleteSurroundingText(EmojiInputConnection ic, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int deleteBefore;
        int deleteAfter;
        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        if (inCodePoints) {
            // Walk backwards by code points; an unpaired surrogate makes the range invalid
            int codePointsBefore = Math.max(beforeLength, 0);
            int length = editable.length();
            deleteBefore = -1;
            if (selectionStart >= 0 && length >= selectionStart && codePointsBefore >= 0) {
                int index = selectionStart;
                boolean waitingHighSurrogate = false;
                while (true) {
                    if (codePointsBefore == 0) {
                        deleteBefore = index;
                        break;
                    }
                    // Example: one code point before the cursor, where that code point is a
                    // surrogate pair, ends with index two below selectionStart.
                    index--;
                    if (index < 0) {
                        if (!waitingHighSurrogate) {
                            deleteBefore = 0;
                        }
                        break;
                    }
                    char c = editable.charAt(index);
                    if (waitingHighSurrogate) {
                        if (!Character.isHighSurrogate(c)) {
                            break;
                        }
                        waitingHighSurrogate = false;
                        codePointsBefore--;
                    } else if (!Character.isSurrogate(c)) {
                        codePointsBefore--;
                    } else if (Character.isHighSurrogate(c)) {
                        break;
                    } else {
                        waitingHighSurrogate = true;
                    }
                }
            }
            // Walk forwards by code points in the same way
            int codePointsAfter = Math.max(afterLength, 0);
            int after = editable.length();
            deleteAfter = -1;
            if (selectionEnd >= 0 && after >= selectionEnd && codePointsAfter >= 0) {
                int index = selectionEnd;
                boolean waitingLowSurrogate = false;
                while (true) {
                    if (codePointsAfter == 0) {
                        deleteAfter = index;
                        break;
                    }
                    if (index >= after) {
                        if (!waitingLowSurrogate) {
                            deleteAfter = after;
                        }
                        break;
                    }
                    char c2 = editable.charAt(index);
                    if (waitingLowSurrogate) {
                        if (!Character.isLowSurrogate(c2)) {
                            break;
                        }
                        waitingLowSurrogate = false;
                        codePointsAfter--;
                        index++;
                    } else if (!Character.isSurrogate(c2)) {
                        codePointsAfter--;
                        index++;
                    } else if (Character.isLowSurrogate(c2)) {
                        break;
                    } else {
                        index++;
                        waitingLowSurrogate = true;
                    }
                }
            }
            if (deleteBefore == -1 || deleteAfter == -1) {
                return false;
            }
        } else {
            // Character mode clamps the range to the text bounds instead of failing.
            deleteBefore = Math.max(selectionStart - beforeLength, 0);
            deleteAfter = Math.min(selectionEnd + afterLength, editable.length());
        }
        // Each emoji span touching the range widens it to the span's full extent, so no emoji is
        // cut in half.
        TypefaceEmojiSpan[] spans = editable.getSpans(deleteBefore, deleteAfter, TypefaceEmojiSpan.class);
        if (spans != null && spans.length > 0) {
            for (TypefaceEmojiSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                deleteBefore = Math.min(spanStart, deleteBefore);
                deleteAfter = Math.max(spanEnd, deleteAfter);
            }
            int deleteBefore2 = Math.max(deleteBefore, 0);
            int deleteAfter2 = Math.min(deleteAfter, editable.length());
            ic.beginBatchEdit();
            editable.delete(deleteBefore2, deleteAfter2);
            ic.endBatchEdit();
            return true;
        }
        return false;
    }

    public final void addPar(int position, int mode, ParagraphMutualData data) {
        TextParagraph newParagraph = new TextParagraph(position, data, (ChpKeyIdent) this.mOnInvalidateMenuCallback);
        newParagraph.mIsBonus = mode;
        ((ArrayList) this.mProviderToLifecycleContainers).add(newParagraph);
    }

    public int getAdapterPos() {
        return ((RecyclerView$ViewHolder) this.mOnInvalidateMenuCallback).getBindingAdapterPosition();
    }

    /**
     * Walks the emoji trie over text[start, end) and reports each completed emoji through the
     * callback. It stops after maxEmojiCount emojis or once the callback returns false, and
     * returns the callback's result.
     */
    public final Object process(CharSequence text, int start, int end, int maxEmojiCount, boolean keepTypeface, EmojiProcessor$EmojiProcessCallback processCallback) {
        EmojiProcessor$ProcessorSm metadata = new EmojiProcessor$ProcessorSm((MetadataRepo$Node) ((MetadataRepo) this.mMenuProviders).mRootNode);
        int codepoint = Character.codePointAt(text, start);
        int emojiCount = 0;
        boolean result = true;
        int i = start;
        // Start of the code point sequence currently being matched
        int sequenceStart = start;
        while (i < end && emojiCount < maxEmojiCount && result) {
            MetadataRepo$Node emojiMetadata = (MetadataRepo$Node) metadata.mCurrentNode.mChildren.get(codepoint);
            // 1: no match, 2: keep matching, 3: flush the matched emoji
            int action;
            if (metadata.mState != 2) {
                if (emojiMetadata != null) {
                    metadata.mState = 2;
                    metadata.mCurrentNode = emojiMetadata;
                    metadata.mCurrentDepth = 1;
                    action = 2;
                } else {
                    metadata.reset();
                    action = 1;
                }
            } else if (emojiMetadata != null) {
                metadata.mCurrentNode = emojiMetadata;
                metadata.mCurrentDepth++;
                action = 2;
            } else if (codepoint == 65038) {
                metadata.reset();
                action = 1;
            } else if (codepoint == 65039) {
                action = 2;
            } else if (metadata.mCurrentNode.mData != null) {
                // A node with data ends an emoji. Matches of more than one code point are always
                // flushed; a single code point is flushed only when it should use emoji
                // presentation.
                if (metadata.mCurrentDepth != 1) {
                    metadata.mFlushNode = metadata.mCurrentNode;
                    metadata.reset();
                    action = 3;
                } else if (metadata.shouldUseEmojiPresentationStyleForSingleCodepoint()) {
                    metadata.mFlushNode = metadata.mCurrentNode;
                    metadata.reset();
                    action = 3;
                } else {
                    metadata.reset();
                    action = 1;
                }
            } else {
                metadata.reset();
                action = 1;
            }
            metadata.mLastCodepoint = codepoint;
            if (action == 1) {
                // On no match, restart one code point after where the failed sequence began, not
                // at i. Code points swallowed by a partial match are then examined again as
                // possible starts.
                i = Character.charCount(Character.codePointAt(text, sequenceStart)) + sequenceStart;
                if (i < end) {
                    codepoint = Character.codePointAt(text, i);
                }
                sequenceStart = i;
            } else if (action == 2) {
                i += Character.charCount(codepoint);
                if (i < end) {
                    codepoint = Character.codePointAt(text, i);
                }
            } else if (action == 3) {
                // i is not advanced on a flush, so the code point that ended the match is read
                // again from the trie root on the next pass. With keepTypeface false, emojis the
                // font can already draw are skipped and not counted.
                if (keepTypeface || !hasGlyph(text, sequenceStart, i, metadata.mFlushNode.mData)) {
                    result = processCallback.handleEmoji(text, sequenceStart, i, metadata.mFlushNode.mData);
                    emojiCount++;
                }
                sequenceStart = i;
            }
        }
        // A match still open when the range ends is flushed here under the same rules, if the
        // count limit and the callback still allow it.
        if (metadata.mState == 2 && metadata.mCurrentNode.mData != null && (metadata.mCurrentDepth > 1 || metadata.shouldUseEmojiPresentationStyleForSingleCodepoint())) {
            if (emojiCount < maxEmojiCount && result) {
                if (keepTypeface || !hasGlyph(text, sequenceStart, i, metadata.mCurrentNode.mData)) {
                    processCallback.handleEmoji(text, sequenceStart, i, metadata.mCurrentNode.mData);
                }
            }
        }
        return processCallback.getResult();
    }

    /**
     * True when a non-permanent note list has an entry for the paragraph. Any exception ends the
     * check and returns false.
     */
    public final boolean hasNts(int parId) {
        try {
            for (UserNoteListType type : (Set<UserNoteListType>) this.mMenuProviders) {
                if (type != UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    ChapterNts notes = getUserNotes(type);
                    if (notes != null && notes.getItem(parId, false) != null) {
                        return true;
                    }
                }
            }
        } catch (WriteProtectedException e) {
            // Notes that can't be opened count as absent
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * True when any non-permanent note type has a list. A write-protected type is logged and the
     * next type is tried.
     */
    public final boolean hasNts() {
        Iterator<UserNoteListType> it = ((Set<UserNoteListType>) this.mMenuProviders).iterator();
        while (it.hasNext()) {
            UserNoteListType type = it.next();
            if (type != UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                try {
                    if (getUserNotes(type) != null) {
                        return true;
                    }
                } catch (WriteProtectedException e) {
                    Log.e("NtsChecker", e.getMessage());
                }
            }
        }
        return false;
    }

    public final String getNotesBasePath(Locale locale) {
        return new StringBuilder(((MetadataRepo) this.mOnInvalidateMenuCallback).getBaseUserPath()).append(MetadataRepo.getLocaleSegment(locale)).append("usernotes/").toString();
    }

    /**
     * Default and permanent lists use the converted chapter key. Project lists use the key
     * unchanged under the project base. Other types are reported and give null. Legacy notes are
     * moved to the returned path before it is returned.
     */
    public final String getChapterNtsPath(ChpKeyIdent contentKey, UserNoteListType noteType) {
        String result;
        if (noteType == UserNoteListType.NOTE_TYPE_DEFAULT) {
            String chapterKey = convertToFileChapterKey(contentKey.getChapterKey());
            result = getNotesBasePath(contentKey.getLocale()) + chapterKey + "_UserParagraphNotes.xml.gz";
        } else if (noteType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
            String chapterKey2 = convertToFileChapterKey(contentKey.getChapterKey());
            result = getNotesBasePath(contentKey.getLocale()) + chapterKey2 + "_nts-perm.xml.gz";
        } else if (noteType instanceof UserNoteListType$ProjectNoteType) {
            UserNoteListType$ProjectNoteType pnt = (UserNoteListType$ProjectNoteType) noteType;
            result = ((StorageProjects) this.mMenuProviders).getProjectBase(pnt.projectKey.intName, contentKey.getLocale()) + "usernotes/" + contentKey.getChapterKey() + "_UserParagraphNotes.xml.gz";
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.m(noteType, "Not implemented ");
            return null;
        }
        prepareChpNtsFilePath(result, contentKey, "_UserParagraphNotes");
        return result;
    }

    /**
     * Same rules as getChapterNtsPath, except that there is no permanent variant.
     */
    public final String getBlNtsStorage(ChpKeyIdent mContentKey, UserNoteListType noteType) {
        String result;
        if (noteType == UserNoteListType.NOTE_TYPE_DEFAULT) {
            String chapterKey = convertToFileChapterKey(mContentKey.getChapterKey());
            result = getNotesBasePath(mContentKey.getLocale()) + chapterKey + "_UserLinkedBooksNotes.xml.gz";
        } else if (noteType instanceof UserNoteListType$ProjectNoteType) {
            UserNoteListType$ProjectNoteType pnt = (UserNoteListType$ProjectNoteType) noteType;
            result = ((StorageProjects) this.mMenuProviders).getProjectBase(pnt.projectKey.intName, mContentKey.getLocale()) + "usernotes/" + mContentKey.getChapterKey() + "_UserLinkedBooksNotes.xml.gz";
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.m(noteType, "Not implemented ");
            return null;
        }
        prepareChpNtsFilePath(result, mContentKey, "_UserLinkedBooksNotes");
        return result;
    }

    /**
     * Finds publications of the book whose date lies in the range and reports each to the callback
     * until it returns true. Each meta list is unregistered right after it is read. An empty book
     * list throws SearchException.
     */
    public final void search(CardView$1 range, IdentFactory$BookIdentKeyImp bookIdent) throws SearchException {
        LibraryInfoCacheImpl libraryInfoCache = (LibraryInfoCacheImpl) this.mMenuProviders;
        PubDeleteTask$2$1 consumer = (PubDeleteTask$2$1) this.mOnInvalidateMenuCallback;
        MetaInfoList bookList = libraryInfoCache.mMetaListRegistry.registerConsumer(bookIdent, consumer).getMetaList(true);
        libraryInfoCache.unregisterMetaList(bookIdent, consumer);
        if (bookList == null || bookList.size() == 0) {
            throw new SearchException("Library seems to be incomplete! (No item found for " + bookIdent + ")");
        }
        for (int i1 = 0; i1 < bookList.size(); i1++) {
            LibraryRootItemIdent yearIdent = (LibraryRootItemIdent) bookList.keyAt(i1);
            MetaInfo yearInfo = bookList.valueAt(i1);
            if (yearInfo instanceof MetaInfoYear) {
                int year = ((MetaInfoYear) yearInfo).mYear;
                GregorianCalendar calendarMin = (GregorianCalendar) range.mCardBackground;
                GregorianCalendar calendarMax = (GregorianCalendar) range.this$0;
                // Field 1 is Calendar.YEAR. Whole years outside the range are skipped without
                // loading their lists.
                if (year >= calendarMin.get(1) && year <= calendarMax.get(1)) {
                    MetaInfoList pubList = libraryInfoCache.mMetaListRegistry.registerConsumer(yearIdent, consumer).getMetaList(true);
                    libraryInfoCache.unregisterMetaList(yearIdent, consumer);
                    for (int i3 = 0; i3 < pubList.size(); i3++) {
                        MetaInfo dateInfo = pubList.valueAt(i3);
                        if (dateInfo instanceof MetaInfoDate) {
                            GregorianCalendar fileCal = ((MetaInfoDate) dateInfo).date;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            GregorianCalendar rangeCalFrom = (GregorianCalendar) range.mCardBackground;
                            rangeCalFrom.equals(fileCal);
                            long millis = rangeCalFrom.getTimeInMillis();
                            long fileTime = fileCal.getTimeInMillis();
                            String formattedFile = sdf.format(fileCal.getTime());
                            String fromStr = sdf.format(rangeCalFrom.getTime());
                            // A date counts when it is strictly inside the range or equal to
                            // either end.
                            boolean validDate = (!fileCal.after(rangeCalFrom) || !fileCal.before(calendarMax)) ? millis == fileTime || calendarMax.equals(fileCal) : true;
                            if (validDate) {
                                LibraryRootItemIdent pubRoot = (LibraryRootItemIdent) pubList.keyAt(i3);
                                MetaInfo pubInfo = pubList.valueAt(i3);
                                if (ConfigUtils.isLibraryIdentEqual(ConfigUtils.getBookParent(pubRoot), bookIdent)) {
                                    String intName = Objects.toString(pubRoot);
                                    String fileDateStr = fileCal.toString();
                                    PubDateSearch$OnPubItemFoundCb cb = (PubDateSearch$OnPubItemFoundCb) this.mProviderToLifecycleContainers;
                                    if (cb != null && cb.onPubItemFound((PublicationIdentKey) pubRoot, fileCal)) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Output depends on classId: 7 shows the child bucket and hidden count, 10 a paragraph list,
     * and 11 a loading job. Other ids use Object.toString.
     */
    @Override
    public final String toString() {
        byte b = this.classId;
        if (b != 7) {
            if (b == 10) {
                return "SortedParListImpl@" + Integer.toHexString(hashCode()) + "{, cnt:" + ((ArrayList) this.mProviderToLifecycleContainers).size() + ", avail: " + ((DataStatus) this.mMenuProviders) + '}';
            } else if (b != 11) {
                return super.toString();
            } else {
                return "LoadingJobInfo{tagToLoad=" + ((ItemStatesImpl) this.mOnInvalidateMenuCallback) + ", withError=" + ((Exception) this.mProviderToLifecycleContainers) + '}';
            }
        }
        return ((ChildHelper$Bucket) this.mMenuProviders).toString() + ", hidden list:" + ((ArrayList) this.mProviderToLifecycleContainers).size();
    }

    /**
     * Handles a plain delete key at a collapsed cursor. It removes a whole emoji span when the
     * cursor is inside it or at the edge being deleted toward: the span start for forward delete,
     * the span end for backspace. Any modifier key or a selection returns false.
     */
    public static boolean delete(Editable editable, KeyEvent event, boolean forwardDelete) {
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start != -1 && end != -1 && start == end) {
            TypefaceEmojiSpan[] spans = editable.getSpans(start, end, TypefaceEmojiSpan.class);
            if (spans != null && spans.length > 0) {
                for (TypefaceEmojiSpan span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    boolean adjacent = forwardDelete ? spanStart == start : spanEnd == start;
                    if (adjacent || (start > spanStart && start < spanEnd)) {
                        editable.delete(spanStart, spanEnd);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * After recycle, the TypedArray must not be read again.
     */
    public final void recycle() {
        ((TypedArray) this.mMenuProviders).recycle();
    }

    /**
     * Prefers the value resolved from the resource id. Falls back to the TypedArray's own value
     * when there is no id or no result.
     */
    public final ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.mMenuProviders;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ConfigUtils.getColorStateList((Context) this.mOnInvalidateMenuCallback, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public final Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.mMenuProviders;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return Trace.getDrawable((Context) this.mOnInvalidateMenuCallback, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable, this gives null when the attribute has no resource id. The manager is
     * locked while its resource manager is read.
     */
    public final Drawable getDrawableIfKnown(int index) {
        TypedArray typedArray = (TypedArray) this.mMenuProviders;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                AppCompatDrawableManager manager = AppCompatDrawableManager.get();
                Context context = (Context) this.mOnInvalidateMenuCallback;
                Drawable drawable;
                synchronized (manager) {
                    drawable = manager.mResourceManager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Returns null when there is no resource id or the context is restricted. One TypedValue is
     * created lazily and reused for later fonts.
     */
    public final Typeface getFont(int index, int style, AppCompatTextHelper$1 fontCallback) {
        int id = ((TypedArray) this.mMenuProviders).getResourceId(index, 0);
        if (id != 0) {
            TypedValue tv = (TypedValue) this.mProviderToLifecycleContainers;
            if (tv == null) {
                tv = new TypedValue();
                this.mProviderToLifecycleContainers = tv;
            }
            Context context = (Context) this.mOnInvalidateMenuCallback;
            if (!context.isRestricted()) {
                return ResourcesCompat.loadFont(context, id, tv, style, fontCallback, true, false);
            }
        }
        return null;
    }

    public MenuHostHelper(Object onInvalidateMenuCallback, Object menuProviders, Object providerToLifecycleContainers, byte classId) {
        this.classId = classId;
        this.mOnInvalidateMenuCallback = onInvalidateMenuCallback;
        this.mMenuProviders = menuProviders;
        this.mProviderToLifecycleContainers = providerToLifecycleContainers;
    }

    // The boolean only selects this argument order
    public MenuHostHelper(Object providerToLifecycleContainers, Object onInvalidateMenuCallback, Object menuProviders, byte classId, boolean swapped) {
        this.classId = classId;
        this.mProviderToLifecycleContainers = providerToLifecycleContainers;
        this.mOnInvalidateMenuCallback = onInvalidateMenuCallback;
        this.mMenuProviders = menuProviders;
    }

    /**
     * Only ids 22 and 23 set up fields here; other ids leave the fields null.
     */
    public MenuHostHelper(byte classId) {
        this.classId = classId;
        switch (classId) {
            case 22:
                this.mOnInvalidateMenuCallback = new Handler();
                this.mProviderToLifecycleContainers = new ArrayList();
                break;
            case 23:
                this.mProviderToLifecycleContainers = new ContMainView$3(this, (byte) 23);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty map means the state is REQUESTED with empty item states. Otherwise the state
     * stays null.
     */
    public MenuHostHelper(HashMap tagsToLoad) {
        this.classId = (byte) 11;
        this.mMenuProviders = null;
        if (tagsToLoad != null && !tagsToLoad.isEmpty()) {
            this.mOnInvalidateMenuCallback = new ItemStatesImpl(tagsToLoad);
        } else {
            this.mMenuProviders = ItemState.REQUESTED;
            this.mOnInvalidateMenuCallback = new ItemStatesImpl();
        }
    }

    public MenuHostHelper(UserMessageView messageView) {
        this.classId = (byte) 13;
        this.mOnInvalidateMenuCallback = new LinkedBlockingDeque();
        this.mMenuProviders = messageView;
    }

    public MenuHostHelper(SearchLocaleRes localeRes, ContMainView$3 listener) {
        this.classId = (byte) 17;
        ConsumerRegistration registration = new ConsumerRegistration((byte) 0);
        this.mOnInvalidateMenuCallback = registration;
        this.mProviderToLifecycleContainers = localeRes;
        registration.mHandleCreator = new ContMainView$3(this, (byte) 6);
        this.mMenuProviders = listener;
    }

    public MenuHostHelper(GlideExperiments experiments, HlPreview preview) {
        this.classId = (byte) 28;
        this.mOnInvalidateMenuCallback = preview;
        this.mMenuProviders = experiments;
        this.mProviderToLifecycleContainers = new GlideExperiments(new Option$1((byte) 6), this, (byte) 19);
    }

    public MenuHostHelper(LibraryInfoCacheImpl libraryInfoCache) {
        this.classId = (byte) 20;
        this.mOnInvalidateMenuCallback = new PubDeleteTask$2$1((byte) 1);
        this.mProviderToLifecycleContainers = null;
        this.mMenuProviders = libraryInfoCache;
    }

    public MenuHostHelper(ConstraintWidgetContainer layout) {
        this.classId = (byte) 4;
        this.mOnInvalidateMenuCallback = new ArrayList();
        this.mMenuProviders = new BasicMeasure$Measure();
        this.mProviderToLifecycleContainers = layout;
    }

    public MenuHostHelper(Runnable runnable) {
        this.classId = (byte) 0;
        this.mMenuProviders = new CopyOnWriteArrayList();
        this.mProviderToLifecycleContainers = new HashMap();
        this.mOnInvalidateMenuCallback = runnable;
    }
}
