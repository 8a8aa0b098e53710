/*
 * Bundles many unrelated callback roles into one class. A constructor stores a role byte and a
 * target object, and each interface method casts that target to the type it expects. The method
 * then forwards the event to the target, reads its fields or builds a result from them. Most
 * methods cast map without looking at classId, so an instance must only reach the caller whose
 * interface matches the target it was built with; any mismatch ends in ClassCastException. Menu
 * and hover callbacks relay presenter, view and popup events, while the rest create search-index
 * handles, view models, note view data and sort diffs, or react to settings and LiveData changes.
 */
package androidx.collection.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ToolbarActionBar$2;
import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.CascadingMenuPopup$3$1;
import androidx.appcompat.view.menu.CascadingMenuPopup$CascadingMenuInfo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuBuilder$Callback;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter$Callback;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ActionMenuView$OnMenuItemClickListener;
import androidx.appcompat.widget.AppCompatTextView$SuperCaller;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.Toolbar$1;
import androidx.appcompat.widget.Toolbar$OnMenuItemClickListener;
import androidx.cardview.widget.CardView$1;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout$LayoutParams;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat$Impl;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat$AccessibilityNodeProviderApi26;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper$SkippingHelper19;
import androidx.fragment.app.FragmentManager$2;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider$Factory;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.lifecycle.viewmodel.ViewModelInitializer;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller$DiagnosticsCallback;
import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.ParDiffCallback;
import com.selravel.jwhelper.content.chapter.ParSorter;
import com.selravel.jwhelper.content.chapter.SortTask$1;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$BonusNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$HlNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$TxtNtInfo;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.search.index.IndexSearchHandle;
import com.selravel.jwhelper.search.index.SearchIndexRegistryImpl$1;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.tools.HeadAwareDiffCallback;
import com.bumptech.glide.disklrucache.DiskLruCache$Editor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.properties.ObservableProperty;

import org.joda.time.LocalDate$ThrowHelper;
import org.slf4j.helpers.Util;

// Shared implementation of several callbacks; classId selects the role and map holds its target.
public class LruHashMap implements MenuItemHoverListener, MenuPresenter$Callback, MenuBuilder$Callback, AppCompatTextView$SuperCaller, OnApplyWindowInsetsListener, ViewModelProvider$Factory, ProfileInstaller$DiagnosticsCallback, Observer, ParSorter, ItemCreator, ConsumerRegistration$HandleCreator, AppSettingsCtrl$SettingChangeListener {
    /**
     * Fixed at construction. Only createItem, toString and the byte-only constructor branch on it;
     * every other method ignores it and relies on the runtime type of map.
     */
    public final byte classId;
    /**
     * Target of the current role, typed only as Object. Each method casts it to what it needs, for
     * example CoordinatorLayout, ActionMenuPresenter or ChpDataConnectorImpl, and the byte-only
     * constructor can leave it null.
     */
    public Object map;

    /**
     * Builds the per-locale index handle for the search-index registry held in map. The directory
     * is the base storage's absolute path, a slash, the locale segment and ".searchIndex/", so a
     * segment s gives <base>/s.searchIndex/. The key must be a Locale or the cast fails.
     */
    @Override
    public final Object createHandle(Object obj) {
        Locale locale = (Locale) obj;
        SearchIndexRegistryImpl$1 searchIndexRegistryImpl$1 = (SearchIndexRegistryImpl$1) this.map;
        String basePath = ((File) searchIndexRegistryImpl$1.mStorage.baseStorage.mEmojiCharArray).getAbsolutePath() + "/";
        File file = new File(new StringBuilder(basePath).append(MetadataRepo.getLocaleSegment(locale)).append(".searchIndex/").toString());
        Object handle;
        // The registry's own classId, not this instance's, decides the handle kind: 0 yields a
        // write handle and any other value a search handle on the same directory.
        switch (searchIndexRegistryImpl$1.classId) {
            case 0:
                handle = new IndexWriteHandle(file, locale);
                break;
            default:
                handle = new IndexSearchHandle(file, locale);
                break;
        }
        Objects.toString(handle);
        return handle;
    }

    /**
     * Scans the initializer array held in map for an entry whose class equals the requested one. A
     * match always yields a fresh SavedStateHandlesVM, whichever initializer matched.
     */
    @Override
    public final ViewModel create(Class cls, MutableCreationExtras mutableCreationExtras) {
        ViewModelInitializer[] viewModelInitializerArr = (ViewModelInitializer[]) this.map;
        SavedStateHandlesVM viewModel = null;
        int length = viewModelInitializerArr.length;
        for (int i = 0; i < length; i++) {
            ViewModelInitializer viewModelInitializer = viewModelInitializerArr[i];
            // The loop does not stop at the first match, so several matching entries each create
            // an instance and only the last is kept; an empty array leaves viewModel null.
            if (viewModelInitializer.clazz.equals(cls)) {
                viewModel = new SavedStateHandlesVM();
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // With no match, the message names the requested class, and null is returned only if this
        // helper call comes back without throwing.
        LocalDate$ThrowHelper.illegalArgument("No initializer set for given class " + cls.getName());
        return null;
    }

    /**
     * Generic constructor: stores the caller's target and role exactly as given, with no checks on
     * either.
     */
    public LruHashMap(Object obj, byte b) {
        this.classId = b;
        this.map = obj;
    }

    /**
     * Role-only constructor that picks its own target from the role byte.
     */
    public LruHashMap(byte b) {
        this.classId = b;
        switch (b) {
            case 8:
                return;
            case 9:
                // Role 9 gets an accessibility node provider that is handed this instance.
                this.map = new AccessibilityNodeProviderCompat$AccessibilityNodeProviderApi26(this);
                return;
            default:
                // Any other role gets an empty LinkedHashMap with access order on (third argument
                // true). Each get or put then moves its entry to the end of iteration order, so
                // the first entry is always the least recently used.
                this.map = new LinkedHashMap(0, 0.75f, true);
                return;
        }
    }

    /**
     * Role 15 keeps a skipping helper built on the given TextView in map.
     */
    public LruHashMap(TextView textView) {
        this.classId = 15;
        this.map = new EmojiTextViewHelper$SkippingHelper19(textView);
    }

    /**
     * Role 14 keeps a CardView$1 built on the given EditText in map.
     */
    public LruHashMap(EditText editText) {
        this.classId = 14;
        this.map = new CardView$1(editText);
    }

    /**
     * Reacts to new insets for the CoordinatorLayout held in map, and returns the insets
     * unchanged, so this listener never consumes them itself.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.map;
        // Insets equal to the last ones are ignored, so repeated dispatches of the same values
        // change no draw flags and cause no extra layout pass.
        if (!Objects.equals(coordinatorLayout.mLastInsets, windowInsetsCompat)) {
            coordinatorLayout.mLastInsets = windowInsetsCompat;
            // A status-bar background is drawn only when the top system-window inset is positive;
            // for example, a top of 63 turns it on and a top of 0 turns it off.
            boolean z = windowInsetsCompat.getSystemWindowInsetTop() > 0;
            coordinatorLayout.mDrawStatusBarBackground = z;
            // Drawing is skipped only when neither that background nor a view background needs
            // painting; otherwise onDraw must run.
            coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);
            WindowInsetsCompat$Impl windowInsetsCompat$Impl = windowInsetsCompat.mImpl;
            // Children are inspected only while the insets are still unconsumed.
            if (!windowInsetsCompat$Impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
                    if (childAt.getFitsSystemWindows()) {
                        // The scan stops at the first child that fits system windows, has a
                        // behavior and sees the insets already consumed.
                        if (((CoordinatorLayout$LayoutParams) childAt.getLayoutParams()).mBehavior != null && windowInsetsCompat$Impl.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            // Layout is requested on every real change so the children can reposition for the new
            // insets.
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    /**
     * Text-metric setters required by the interface; this one and the two baseline setters below
     * are no-ops.
     */
    @Override
    public void setLineHeight(int i, float f) {
    }

    /**
     * No accessibility action is handled, so false is returned for every view id and action.
     */
    public boolean performAction(int i, int i2, Bundle bundle) {
        return false;
    }

    /**
     * No virtual node info is offered, so callers get null for every id.
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int i) {
        return null;
    }

    /**
     * No virtual view ever holds focus, so null is returned.
     */
    public AccessibilityNodeInfoCompat findFocus(int i) {
        return null;
    }

    /**
     * Any ChpKeyIdent change turns search mode off in the main activity's menu view model, and the
     * value only has to pass the cast. map must be a CardView$1 whose this$0 is another CardView$1
     * whose this$0 is MainActivity.
     */
    @Override
    public final void onChanged(Object obj) {
        ChpKeyIdent chpKeyIdent = (ChpKeyIdent) obj;
        MenuBarViewModel menuViewModel = ((MainActivity) ((CardView$1) ((CardView$1) this.map).this$0).this$0).menuViewModel;
        menuViewModel.searchModeLiveData.setValue(SearchMode.OFF);
    }

    /**
     * Relays submenu opening from the presenter in map to that presenter's own callback, if one is
     * set; false means the open was not handled.
     */
    @Override
    public final boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ActionMenuPresenter actionMenuPresenter = (ActionMenuPresenter) this.map;
        // The presenter's root menu is refused right away.
        if (menuBuilder == actionMenuPresenter.mMenu) {
            return false;
        }
        // Any other menu passed here must be a SubMenuBuilder, or the cast throws.
        MenuItemImpl item = ((SubMenuBuilder) menuBuilder).mItem;
        MenuPresenter$Callback callback = actionMenuPresenter.mCallback;
        if (callback != null) {
            return callback.onOpenSubMenu(menuBuilder);
        }
        return false;
    }

    @Override
    public void setLastBaselineToBottomHeight(int i) {
    }

    @Override
    public void setFirstBaselineToTopHeight(int i) {
    }

    /**
     * Maps a profile-install result code to its name and logs the failure codes with their cause.
     * Every code, named or not, is then stored as the receiver's result code.
     */
    @Override
    public final void onResultReceived(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            // Codes 9 and 0, negative codes and any code above 11 all share the empty name.
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only codes 6, 7 and 8 are logged. For these, the payload must be a Throwable or null,
        // since it is cast without a check; for other codes the payload is ignored.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.map).setResultCode(i);
    }

    /**
     * Closing a submenu first closes the root of its parent menu, passing false to close. The
     * close is then relayed to the presenter's callback, if set.
     */
    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        if (menuBuilder instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menuBuilder).mParentMenu.getRootMenu().close(false);
        }
        MenuPresenter$Callback callback = ((ActionMenuPresenter) this.map).mCallback;
        if (callback != null) {
            callback.onCloseMenu(menuBuilder, z);
        }
    }

    /**
     * Hovering an item cancels every pending hover action on the popup's handler. It then
     * schedules the opening of the hovered item's submenu, posted with the hovered menu as its
     * token.
     */
    @Override
    public final void onItemHoverEnter(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        CascadingMenuPopup cascadingMenuPopup = (CascadingMenuPopup) this.map;
        Handler subMenuHoverHandler = cascadingMenuPopup.mSubMenuHoverHandler;
        // A null token removes all callbacks and messages on the handler, not just those tied to
        // this menu.
        subMenuHoverHandler.removeCallbacksAndMessages(null);
        int i = -1;
        ArrayList list = cascadingMenuPopup.mShowingMenus;
        int size = list.size();
        int i2 = 0;
        // Linear search for the hovered menu among the menus currently shown; i stays -1 when the
        // menu is absent.
        while (true) {
            if (i2 < size) {
                if (menuBuilder == ((CascadingMenuPopup$CascadingMenuInfo) list.get(i2)).menu) {
                    i = i2;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        // A menu that is not showing gets no delayed action.
        if (i == -1) {
            return;
        }
        int i3 = i + 1;
        CascadingMenuPopup$CascadingMenuInfo cascadingMenuInfo;
        // The menu shown right after the hovered one, if any, is passed to the posted action. For
        // example, with three showing menus, hovering the one at index 1 passes index 2, and
        // hovering index 2 passes null.
        if (i3 < list.size()) {
            cascadingMenuInfo = (CascadingMenuPopup$CascadingMenuInfo) list.get(i3);
        } else {
            cascadingMenuInfo = null;
        }
        // Open the hovered submenu after a short delay
        subMenuHoverHandler.postAtTime(new CascadingMenuPopup$3$1(this, cascadingMenuInfo, menuItemImpl, menuBuilder), menuBuilder, SystemClock.uptimeMillis() + 200);
    }

    /**
     * Relays menu mode changes to the ActionMenuView's builder callback; nothing happens if none
     * is set.
     */
    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        MenuBuilder$Callback callback = ((ActionMenuView) this.map).mMenuBuilderCallback;
        if (callback != null) {
            callback.onMenuModeChange(menuBuilder);
        }
    }

    /**
     * Cancels only the action that onItemHoverEnter posted with this menu as its token, so pending
     * actions for other menus survive.
     */
    @Override
    public final void onItemHoverExit(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        ((CascadingMenuPopup) this.map).mSubMenuHoverHandler.removeCallbacksAndMessages(menuBuilder);
    }

    /**
     * Builds a preview for a newly sorted paragraph list by diffing the connector's active list
     * against it. The DiffUtil result is stored on the preview's removeSpan field.
     */
    public final HlPreview onSortPostProcessing(ChpDataConnectorImpl$SortedParListConsumer chpDataConnectorImpl$SortedParListConsumer) {
        ChpDataConnectorImpl chpDataConnectorImpl = (ChpDataConnectorImpl) this.map;
        ParDiffCallback parDiffCallback = new ParDiffCallback(chpDataConnectorImpl.activeList, chpDataConnectorImpl$SortedParListConsumer);
        DataStatus dataStatus = (DataStatus) chpDataConnectorImpl$SortedParListConsumer.mMenuProviders;
        HeadedPositionCtrl headedPositionCtrl = chpDataConnectorImpl.adapter;
        // The adapter check comes before any diff work, so a connector without an adapter costs no
        // DiffUtil pass and gets null.
        if (headedPositionCtrl == null) {
            return null;
        }
        HlPreview hlPreview = new HlPreview(dataStatus, (byte) 13);
        // The adapter's caption count is supplied for both the old and the new list.
        int count = headedPositionCtrl.captionData.getCount();
        parDiffCallback.getNewListSize();
        hlPreview.removeSpan = DiffUtil.calculateDiff(new HeadAwareDiffCallback(parDiffCallback, count, count));
        return hlPreview;
    }

    /**
     * Delegates sorting to the Util held in map. A new SortTask$1, built with role byte 1, goes in
     * as its second argument; the first limiter, the container, the helper and the consumer pass
     * through unchanged.
     */
    @Override
    public final void sortParagraphs(ContentLimiter contentLimiter, ContentLimiter contentLimiter2, ChapterTextContainer chapterTextContainer, MenuHostHelper menuHostHelper, ChpDataConnectorImpl$SortedParListConsumer chpDataConnectorImpl$SortedParListConsumer) {
        SortTask$1 sortTask$1 = new SortTask$1((byte) 1);
        ((Util) this.map).sortParagraphs(contentLimiter, sortTask$1, chapterTextContainer, menuHostHelper, chpDataConnectorImpl$SortedParListConsumer);
    }

    /**
     * Item factory whose item type depends on classId.
     */
    @Override
    public final Object createItem(Object obj, String str) {
        switch (this.classId) {
            // Role 26 turns a tag string into a bonus item. An unimplemented tag is logged and
            // yields null instead of failing the caller.
            case 26:
                String str2 = (String) obj;
                try {
                    return ((ObservableProperty) this.map).createBonusItem(str2);
                } catch (UnimplementedTagException e) {
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
                    return null;
                }
            // Every other role casts the key to Integer, so a non-Integer key throws, and returns
            // a new styling bound to the style group in map.
            default:
                Integer num = (Integer) obj;
                return new HlStyling((HlStyleGroup) this.map);
        }
    }

    /**
     * Turns a paragraph's notes into view data, walked in container order. Bonus and text entries
     * go to the editor's entry list, highlight entries go to its written list, and the entry to be
     * selected is stored in this$0.
     */
    public final void filterList(ParagraphNtsContainer paragraphNtsContainer, UserNoteListType userNoteListType, UserNoteSelection userNoteSelection, DiskLruCache$Editor diskLruCache$Editor) {
        boolean z;
        boolean z2;
        int i;
        ContMainView$3 contMainView$3 = (ContMainView$3) this.map;
        // The entry and written fields must already hold ArrayLists; entries are appended and
        // never cleared here.
        ArrayList list = (ArrayList) diskLruCache$Editor.entry;
        for (int i2 = 0; i2 < paragraphNtsContainer.size(); i2++) {
            UserNote userNote = (UserNote) paragraphNtsContainer.mInnerList.valueAt(i2);
            // Each note's container key is used as its paragraph id in every view-data entry.
            int intValue = (Integer) paragraphNtsContainer.keyAt(i2);
            UserNote userNote2 = userNoteSelection.mActiveNote;
            if (userNote == userNote2) {
                z = true;
            } else {
                z = false;
            }
            // A bonus-link note always produces one entry, and missing metadata leaves both labels
            // null rather than skipping the note.
            if (userNote instanceof UserNoteBonusBl) {
                BookLink bookLink = ((UserNoteBonusBl) userNote).mBookLink;
                MetaInfoText meta = contMainView$3.getMeta(bookLink);
                String extraLabel = meta != null ? meta.extraLabel : null;
                String printName = meta != null ? meta.mPrintName : null;
                list.add(new ParViewData$BonusNtInfo(intValue, printName, extraLabel, userNoteListType));
            } else if (userNote instanceof UserNoteTextHighlight) {
                UserNoteTextHighlight userNoteTextHighlight2 = (UserNoteTextHighlight) userNote;
                // The text-edit flag depends only on whether some note is active and the
                // selection's editMode equals 3. It takes effect only together with the per-note
                // active flag.
                if (userNote2 == null || userNoteSelection.editMode != 3) {
                    z2 = false;
                } else {
                    z2 = true;
                }
                SpanList spanList = userNoteTextHighlight2.mSpanList;
                // A null span list still produces a highlight entry, while an empty one produces
                // none.
                if (spanList == null || !spanList.isEmpty()) {
                    ParViewData$HlNtInfo parViewData$HlNtInfo = new ParViewData$HlNtInfo(intValue, userNoteTextHighlight2.mStyleId, spanList, userNoteListType);
                    ((ArrayList) diskLruCache$Editor.written).add(parViewData$HlNtInfo);
                    // The active note is selected through its highlight entry unless text editing
                    // is on.
                    if (z && !z2) {
                        diskLruCache$Editor.this$0 = parViewData$HlNtInfo;
                    }
                }
                // A text entry is made when the note has text, and also for the active note in
                // text edit even when its text is null.
                if (userNoteTextHighlight2.mNoteText != null || (z && z2)) {
                    String str2 = userNoteTextHighlight2.mNoteText;
                    int i3 = userNoteTextHighlight2.mStyleId;
                    SpanList list2 = userNoteTextHighlight2.mSpanList;
                    // The text entry starts at the first span value, or at 0 when there are no
                    // spans.
                    if (list2 == null || list2.isEmpty()) {
                        i = 0;
                    } else {
                        i = (Integer) list2.get(0);
                    }
                    ParViewData$TxtNtInfo parViewData$TxtNtInfo = new ParViewData$TxtNtInfo(intValue, str2, i3, i, userNoteListType);
                    list.add(parViewData$TxtNtInfo);
                    // Worked case: the active note, in text edit, with null text and spans [5, 9].
                    // It gives an unselected highlight entry and a text entry starting at 5; that
                    // text entry becomes this$0 and committed is set true.
                    if (z && z2) {
                        diskLruCache$Editor.this$0 = parViewData$TxtNtInfo;
                        diskLruCache$Editor.committed = true;
                    }
                }
            }
        }
    }

    /**
     * Only a change of SET_BASEPATH reloads the path list in map; all other settings are ignored.
     */
    @Override
    public final void onChanged(AppSettings appSettings, AppSettingsImpl appSettingsImpl) {
        if (appSettings == AppSettings.SET_BASEPATH) {
            ((MetadataRepo) this.map).updatePathList();
        }
    }

    /**
     * Resolves a menu item click, returning false when the view has no listener. Otherwise it asks
     * each menu provider of the listener's toolbar in order, then the toolbar's own listener, and
     * returns true at the first one that handles the click.
     */
    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        ActionMenuView$OnMenuItemClickListener onMenuItemClickListener = ((ActionMenuView) this.map).mOnMenuItemClickListener;
        if (onMenuItemClickListener == null) {
            return false;
        }
        Toolbar toolbar = ((Toolbar$1) onMenuItemClickListener).this$0;
        // Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed during
        // dispatch do not disturb this loop.
        Iterator it = ((CopyOnWriteArrayList) toolbar.mMenuHostHelper.mMenuProviders).iterator();
        while (true) {
            if (!it.hasNext()) {
                Toolbar$OnMenuItemClickListener toolbar$OnMenuItemClickListener = toolbar.mOnMenuItemClickListener;
                if (toolbar$OnMenuItemClickListener != null) {
                    ToolbarActionBar$2 toolbarActionBar$2 = (ToolbarActionBar$2) toolbar$OnMenuItemClickListener;
                    // The toolbar's listener forwards to the wrapped window callback with feature
                    // id 0; a false result falls through to return false.
                    if (toolbarActionBar$2.this$0.mWindowCallback.mWrapped.onMenuItemSelected(0, menuItem)) {
                        return true;
                    }
                }
                return false;
            }
            // Each provider must be a FragmentManager$2, and its fragment manager's dispatch
            // decides whether the click is consumed.
            FragmentManager$2 fragmentManager$2 = (FragmentManager$2) it.next();
            if (fragmentManager$2.this$0.dispatchOptionsItemSelected()) {
                return true;
            }
        }
    }

    /**
     * Role 25 prints "ReaderTarget@", the identity hash in hex and the XmlDataItemList held in
     * map; all other roles use Object's default text.
     */
    @Override
    public final String toString() {
        switch (this.classId) {
            case 25:
                return "ReaderTarget@" + Integer.toHexString(hashCode()) + " for " + ((XmlDataItemList) this.map);
            default:
                return super.toString();
        }
    }
}
