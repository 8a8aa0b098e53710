/*
 * Holds the state of the main content area: the paragraph selection, the active chapter, the
 * converter for a second simultaneous chapter, the main locale and an event stream. The
 * constructor subscribes to three settings and observes the sub-lists of the active publication
 * list. openInContMain clears a stale selection, emits invalidate and save events, rebuilds the
 * list unless the requested chapter can be reused, and then publishes the active chapter. Setting
 * changes recompute mSecChpLookup through updateSecChpSettings, which does nothing until mLocale
 * holds a value. Paragraph clicks arrive through onEvent, and task scheduling is passed on to
 * mTools.
 */
package com.selravel.jwhelper.ui.main;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.content.chapter.ParSelection;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.AlternativeChpIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.SecondLocaleChpIdentConverter;
import com.selravel.jwhelper.library.ident.SimplifiedChpIdentConverter;
import com.selravel.jwhelper.states.ActivePublicationData;
import com.selravel.jwhelper.states.CombinedList;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;

import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class ContMainViewModel extends ViewModel implements AppSettingsCtrl$SettingChangeListener, ContAdapterEventListener, AsyncTaskHandler {
    /**
     * Each new selection is built on top of the current one, which keeps a link to earlier
     * selections through mLastSelection.
     */
    public final MutableLiveData<ParSelection> mParSelectionLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChpKeyIdent> mActiveChp = new MutableLiveData<>();
    public final EventEmitter mContMainEvents = new EventEmitter();
    /**
     * Null when neither second-language mode nor simplified simultaneous mode applies.
     */
    public final MutableLiveData<AlternativeChpIdent> mSecChpLookup = new MutableLiveData<>();
    public final MutableLiveData<Locale> mLocale = new MutableLiveData<>();

    public final PrimeToolsImpl mTools;
    public final ActivePublicationData mActiveContentList;
    /**
     * Must be non-null before a paragraph click changes the selection, because onEvent calls it
     * without a check.
     */
    public HighlightBtnViewModel mHlModeCtrl;
    public NotesViewModel mNotesViewModel;


    public ContMainViewModel(PrimeToolsImpl mTools) {
        this.mTools = mTools;
        // Only these three keys trigger updateSecChpSettings. SET_SIMPLIFIED_PREFERED and
        // SET_STARTUP_LOCALE are also read there, but a change to them alone triggers no update.
        mTools.getSettings().addSettingChangeListener(this, AppSettings.SET_SCOND_LANGUAGE_SIMULTAN, AppSettings.SET_SIMPLIFIED_SIMULTAN, AppSettings.SET_SECOND_LOCALE);
        mActiveContentList = new ActivePublicationData();
        mActiveContentList.mLib = (LibraryInfoCacheImpl) mTools.lib;
        DualChpAdapter$1 activeListener = new DualChpAdapter$1(this, (byte) 2);
        mActiveContentList.mSubLists.mObserver.add(activeListener);
        final int curListSize = mActiveContentList.mSubLists.getFlatSize();
        if (curListSize > 0) {
            // Content present before registration is replayed as one insert, so its first chapter
            // becomes active when none is set.
            activeListener.onInserted(0, curListSize);
        }
    }

    @Override
    public boolean onEvent(ContEvent event) {
        // Only paragraph clicks are consumed, and any other event returns false.
        if (event instanceof ContEvent.ParagraphClickEvent) {
            ContEvent.ParagraphClickEvent paragraphClick = (ContEvent.ParagraphClickEvent) event;
            final ChpKeyIdent chapter = paragraphClick.mChapter.getIdent();
            final int paragraph = paragraphClick.mParagraph.getParagraphId();

            ParSelection newSelection;
            ParSelection curSelection = mParSelectionLiveData.getValue();
            newSelection = new ParSelection(chapter, paragraph, curSelection);
            // The selection is published and highlight mode stopped only when the selection
            // actually differs. The click counts as handled either way.
            if (!newSelection.equals(curSelection)) {
                mParSelectionLiveData.setValue(newSelection);
                mHlModeCtrl.stopHighLightMode();
            }
            return true;
        }
        return false;
    }

    /**
     * Load a content list and it's initial chapter into main content list.
     * @param pubKey
     * @param chp Chapter to scroll to
     * @param startNew True if saved states of the chapter should be invalidated
     */
    public void openInContMain(PublicationIdentKey pubKey, final ChpKeyIdent chp, boolean startNew) {
        Log.i("ContMainViewModel", "Load pub " + pubKey + " at " + chp);
        // The current chapter comes from the previous selection's mSelChapter and is null when no
        // earlier selection exists.
        ChpKeyIdent curChp = (mParSelectionLiveData.getValue() != null && mParSelectionLiveData.getValue().mLastSelection != null) ? mParSelectionLiveData.getValue().mLastSelection.mSelChapter : null;
        // Opening a different chapter clears a selected paragraph by pushing a selection with null
        // chapter and id -1, still chained to the current one.
        if ((curChp != null) && (!ConfigUtils.isChapterIdentEqual(curChp, chp))) {
            final ParSelection curSelection = mParSelectionLiveData.getValue();
            if (curSelection != null && curSelection.mSelParagraph != -1) {
                ParSelection newSelection = new ParSelection(null, -1, curSelection);
                mParSelectionLiveData.setValue(newSelection);
            }
        }
        // An invalidation is sent only for a fresh start with a known chapter, and it is always
        // emitted before the save event.
        if (startNew) {
            if (chp != null) {
                InvalidateStatesEvent invEvent = new InvalidateStatesEvent();
                invEvent.ident = chp;
                mContMainEvents.setValue(invEvent);
            }
        }
        // Saving is requested on every call, even when the list is reused.
        mContMainEvents.setValue(new SaveStatesEvent());

        final MutableLiveData<PubMetaPostLoadingList> prime = mActiveContentList.mPrimeListLiveData;
        final CombinedList subLists = mActiveContentList.mSubLists;
        // Reuse requires the chapter to be in the list and either a prime list with a parent
        // ident, or no requested publication and no parent publication for the chapter. For
        // example, a listed chapter with a parent-less prime list and a pubKey is rebuilt.
        // prime.getValue() is reached only after indexOfKey has found the chapter.
        final boolean primeUsed = mActiveContentList.indexOfKey(chp) != -1 && (prime.getValue().getParentIdent() != null
                || pubKey == null && ConfigUtils.getParentPublicationIdent(chp) == null);
        // A chapter already in the active list is reused without rebuilding. Paragraph data always
        // rebuilds, so its start paragraph is applied.
        // A list that knows no publication is still rebuilt when the request names one.
        if (!primeUsed || chp instanceof ParagraphData) {
            // On a rebuild the new PubMetaPostLoadingList becomes the only sub-list and the prime
            // value. When both pubKey and chp are null, the list stays empty and prime is null.
            subLists.clear();
            if ((pubKey != null) || (chp != null)) {
                subLists.add(new PubMetaPostLoadingList(pubKey, chp, mActiveContentList.mLib));
                prime.setValue((PubMetaPostLoadingList) subLists.get(0));
                mActiveContentList.indexOfKey(chp);
            } else {
                prime.setValue(null);
            }
        }
        // The requested chapter is always published, including null, whether or not the list was
        // rebuilt.
        mActiveChp.setValue(chp);
    }

    @Override
    public void onChanged(AppSettings key, AppSettingsImpl args) {
        if (key == AppSettings.SET_SCOND_LANGUAGE_SIMULTAN
                || key == AppSettings.SET_SIMPLIFIED_SIMULTAN
                || key == AppSettings.SET_SECOND_LOCALE) {
            updateSecChpSettings();
        }
    }

    /**
     * Update displaying of simultan text according to settings
     * (simultan text shown, second locale or simplified)
     */
    public void updateSecChpSettings() {
        // Picks one converter: second-language, simplified for the main locale, or none, and
        // publishes it through LiveData setValue, which requires the main thread.
        final PrimeToolsImpl tools = mTools;
        final AppSettingsImpl settings = tools.getSettings();
        final Locale mainLocal = mLocale.getValue();
        if (mainLocal == null) {
            return;
        }
        Locale for2ndLang = settings.getLocale(AppSettings.SET_SECOND_LOCALE);
        // A second locale equal to the main one is replaced by the startup locale. For example,
        // with main and second locale both German, the startup locale is used instead.
        if (mainLocal.equals(for2ndLang)) {
            for2ndLang = settings.getLocale(AppSettings.SET_STARTUP_LOCALE);
        }
        AlternativeChpIdent end;
        // Second-language mode takes precedence over simplified simultaneous mode, and it needs
        // both a resolved locale and the setting enabled.
        if (for2ndLang != null && settings.getBoolean(AppSettings.SET_SCOND_LANGUAGE_SIMULTAN)) {
            final SecondLocaleChpIdentConverter ret = new SecondLocaleChpIdentConverter(mainLocal, for2ndLang, (BlKeyFactory) mTools.blKeyFactory);
            if (settings.getBoolean(AppSettings.SET_SIMPLIFIED_PREFERED)) {
                // With simplified preferred, the second-language converter is given a simplified
                // converter for the second locale.
                ret.preferSimplified = createSimpliedConverter(for2ndLang);
            }
            end = ret;
        } else if (settings.getBoolean(AppSettings.SET_SIMPLIFIED_SIMULTAN)) {
            // The simplified converter here is built for the main locale.
            end = createSimpliedConverter(mainLocal);
        } else {
            end = null;
        }
        mSecChpLookup.setValue(end);
    }

    private SimplifiedChpIdentConverter createSimpliedConverter(Locale mainLocal) {
        return new SimplifiedChpIdentConverter(mainLocal);
    }

    @Override
    public DetailedLoader$TaskFutureImpl addTask(TaskStage task) {
        // Tasks are handed unchanged to the shared tools.
        return mTools.addTask(task);
    }

    /**
     * Base of the events sent through mContMainEvents
     */
    protected abstract static class ContMainEvent implements ContEvent {
    }

    /**
     * Names the chapter whose saved states are to be discarded.
     */
    protected static class InvalidateStatesEvent extends ContMainEvent {
        public ChpKeyIdent ident;

        public ChpKeyIdent getIdent() {
            return ident;
        }
    }

    /**
     * Carries no data and only asks observers to save their states.
     */
    protected static class SaveStatesEvent extends ContMainEvent {
    }
}
