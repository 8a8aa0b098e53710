/*
 * Holds the main fragment's state and routes its content events. The constructor builds a Styling
 * from resources and the stored text size, and registers for three settings; onChanged updates the
 * notification LiveData and the text size. onEvent handles content requests, book link clicks and
 * download actions, and sends chapter requests through loadChapter either to the main content view
 * model or to the secondary list. activeChpChanged and getImageLiveData together keep one LiveData
 * per image ordinal, fed from the image registry for the active chapter. contMainViewModel,
 * contSecViewModel and imageRegistry are not set here and must be assigned before events arrive or
 * chapters change.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.container.NotificationBl;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.registry.ContImageListHandle;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.ui.main.sec.BlClickEvent;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.ui.main.sec.ContentInsertedEvent;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;

import java.util.ArrayList;
import java.util.HashMap;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.IOUtils;
import com.selravel.jwhelper.merged.StubCreator;

public final class MainFragmentViewModel extends AndroidViewModel implements ContAdapterEventListener,
        AppSettingsCtrl$SettingChangeListener {
    public final PrimeToolsImpl tools; // TODO make private
    public final AlertDialog$Builder mPinchToZoom;
    public final ParagraphActionProcessor parTouchController;
    public final Styling mStylings;
    /**
     * Requests with target AUTO follow this value in loadChapter.
     */
    public ContentLoadTarget mSelectedContentTarget = ContentLoadTarget.CONT_MAIN;
    public final MutableLiveData notificationsAllowed;
    public ContMainViewModel contMainViewModel;
    public ContImageListHandle imageListHandle;
    public final ImageListConsumer imageListConsumer;
    /**
     * Maps an image ordinal to its LiveData; entries are created lazily by getImageLiveData.
     */
    public final HashMap imageLiveData;
    public ContSecViewModel contSecViewModel;
    public ShortcutViewModel mShortcutViewModel;
    public HighlightBtnViewModel mHlModeViewModel;
    public NotesViewModel mNotesViewModel;
    public LibraryInfoCacheImpl imageRegistry;
    public final ParagraphStyler styler;
    public ChpKeyIdent registeredChp;
    public UserNoteListType$ProjectNoteType registeredProject;


    public MainFragmentViewModel(JWHelperApplication application, PrimeToolsImpl tools) {
        super(application);
        this.imageLiveData = new HashMap();
        this.imageListConsumer = new ImageListConsumer(this);
        // This starts from the stored setting and then changes through onChanged.
        this.notificationsAllowed = new MutableLiveData(tools.getSettings().getBoolean(AppSettings.SET_USER_NOTIFICATIONS_ENABLED));
        this.tools = tools;
        this.mPinchToZoom = new AlertDialog$Builder();
        mPinchToZoom.mTheme = -1;
        mPinchToZoom.P = this;
        Styling styling = new Styling();
        // 12 is only an initial value: setBaseTextSize below replaces it with the stored setting.
        styling.mBaseTextSize = 12;
        styling.mHsvBaseColor = new float[3];
        styling.mListener = new ArrayList();
        styling.mBasePadding = (int) application.getResources().getDimension(R.dimen.content_base_padding);
        // colorToHSV fills the three-element array with hue, saturation and value of the theme's
        // base content color.
        Color.colorToHSV(application.getColor(R.color.content_base_color_theme), (float[]) styling.mHsvBaseColor);

        styling.setBaseTextSize(tools.getSettings().getInt(AppSettings.SET_TEXT_SIZE_CONTENT));

        this.mStylings = styling;
        this.styler = new ParagraphStyler(styling);
        this.parTouchController = new ParagraphActionProcessor();
        // Registers for three settings, but onChanged only acts on notifications enabled and
        // content text size.
        tools.getSettings().addSettingChangeListener(this, new AppSettings[]{AppSettings.SET_USER_NOTIFICATIONS_ENABLED, AppSettings.SET_TEXT_SIZE_CONTENT, AppSettings.SET_AUTO_DOWNLOAD});
    }


    @Override
    public final boolean onEvent(ContEvent event) {
        if (event instanceof ShowContentRequest) {
            final ShowContentRequest viewContent = (ShowContentRequest) event;
            // A WOL target is shared out of the app and never reaches loadChapter; the event
            // counts as handled whether sharing succeeds or fails.
            if (viewContent.mTarget == ContentLoadTarget.WOL) {
                try {
                    IOUtils.shareWithWol(ConfigUtils.getPrimaryChpIdent(viewContent.mIdent), viewContent.mStartPar, JWHelperApplication.getContext());
                    return true;
                } catch (WolUrlNotHandleableException e) {
                    MainActivity.showUiMessage(JWHelperApplication.getContext().getResources().getString(R.string.msg_undefined_error_with_detail, e.getMessage()));
                    return true;
                }
            }

            // Requests reaching here are marked to ignore earlier states; the flag is passed on to
            // openInContMain.
            viewContent.mIgnorePrevStates = true;
            loadChapter(viewContent);
            return true;
        } else if (event instanceof BlClickEvent) {
            BlClickEvent clickEvent = (BlClickEvent) event;
            BookLink bookLink = clickEvent.bookLink;
            if (bookLink instanceof BookLinkWeblink) {
                String url = ConfigUtils.toAbsWolUrl(((BookLinkWeblink) bookLink).mUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(it);
            } else if (bookLink instanceof BlCitateCreator) {
                BlCitateCreator citate = (BlCitateCreator) bookLink;
                // Only citations with mLinkTarget 2 or 6 open a chapter, and only when the
                // publication is in the library cache; any other value is consumed with no action.
                if (citate.mLinkTarget == 2 || citate.mLinkTarget == 6) {
                    if (((LibraryInfoCacheImpl) tools.lib).isInCache(citate)) {
                        loadChapter(new ShowContentRequest(citate, ContentLoadTarget.CONT_MAIN));
                    } else {
                        // TODO: do we really need chapter link into pubs the user does not use
                        // if yes, do it async and with proper msg!
                        MainActivity.showUiMessage("Publication not in Cache");
                    }
                }
            } else if (bookLink instanceof NotificationBl) {
                NotificationBl noti = (NotificationBl) bookLink;
                String chapterIdentKey = noti.mTarget.getChapterKey();
                // The chapter key is split into a Bible ident key, a book index and a chapter
                // index, which are used to load the extras for that chapter.
                String str = IdentFactoryBible.getBibleIdentKey(chapterIdentKey);

                int book = BibleChapterIdent.getBookIndexOfChapterKey(chapterIdentKey);
                IdentFactoryBible$BibleIdKeyImpl bibleIdentKey = new IdentFactoryBible$BibleIdKeyImpl(str, noti.mTarget.getLocale());
                // The gallery is requested only when the chapter index is 1.
                int chapter = BibleChapterIdent.getChapterIndexOfChapterKey(chapterIdentKey);
                ((PrimeToolsImpl) tools.mWolFactory).loadBibleExtras(bibleIdentKey, book, chapter);
                if (chapter == 1) {
                    ((PrimeToolsImpl) tools.mWolFactory).loadBibleGallery(bibleIdentKey, book);
                }
            }
            return true;
        } else if (event instanceof DataActionEvent) {
            DataActionEvent action = (DataActionEvent) event;
            // A download is requested only for STATUS_ONDEMAND; other statuses are still reported
            // as handled.
            if (action.mAvailability == DataStatus.STATUS_ONDEMAND) {
                ((LibraryInfoCacheImpl) tools.lib).requestDownload(action.mChpIdent, true);
            }
            return true;
        } else {
            // Any other event type returns false, marking it as not handled here.
            return false;
        }
    }

    @Override
    public final void onChanged(AppSettings settings, AppSettingsImpl appSettingsCtrl) {
        if (settings == AppSettings.SET_USER_NOTIFICATIONS_ENABLED) {
            this.notificationsAllowed.setValue(appSettingsCtrl.getBoolean(settings));
        } else if (settings == AppSettings.SET_TEXT_SIZE_CONTENT && this.styler != null) {
            int textSize = appSettingsCtrl.getInt(AppSettings.SET_TEXT_SIZE_CONTENT);
            // The ParagraphStyler was built on this same Styling, so changing the base size here
            // reaches the styler as well.
            this.mStylings.setBaseTextSize(textSize);
        }
    }

    /**
     * Returns the same LiveData for repeated calls with one ordinal. A new entry is seeded from
     * the current image handle only when it is created; if no chapter is registered it starts
     * without a value.
     */
    public final MutableLiveData getImageLiveData(int ordinal) {
        MutableLiveData mutableLiveData = (MutableLiveData) imageLiveData.get(ordinal);
        if (mutableLiveData == null) {
            mutableLiveData = new MutableLiveData();
            imageLiveData.put(ordinal, mutableLiveData);
            ContImageListHandle handle = this.imageListHandle;
            if (handle != null) {
                mutableLiveData.setValue(((ContImageRegistry$ContImageListHandleImpl) handle).getImageData(ordinal));
            }
        }
        return mutableLiveData;
    }

    /**
     * Observes the active chapter of the main content: the image list consumer is registered for
     * the new chapter (the registration of the previous one is dropped), so the image live data
     * follow the active chapter.
     */
    public final void activeChpChanged(ChpKeyIdent chp) {
        // Returns early when the chapter is the same, so a repeated notification does not register
        // the consumer again.
        if (ConfigUtils.isChapterIdentEqual(chp, registeredChp)) {
            return;
        }
        ContImageRegistry registry = imageRegistry.imageRegistry;
        // On the first call registeredChp is null and there is nothing to unregister.
        if (registeredChp != null) {
            registry.unregisterConsumer(registeredChp, imageListConsumer);
        }
        registeredChp = chp;
        // A null chapter clears the handle, and the consumer is still told about the change, with
        // null.
        imageListHandle = chp != null ? (ContImageListHandle) registry.registerConsumer(chp, imageListConsumer) : null;
        imageListConsumer.onChanged(imageListHandle);
    }

    public final void loadChapter(ShowContentRequest showContent) {
        String.valueOf(showContent);
        ContentIdent ident = showContent.mIdent;
        ContentLoadTarget target = showContent.mTarget;
        // The main view is used for an explicit CONT_MAIN target, for AUTO while the main target
        // is selected, or when the main list is empty. For example, a secondary-target request
        // while the main list has a flat size of 0 still opens in the main view.
        if (target == ContentLoadTarget.CONT_MAIN
               || (target == ContentLoadTarget.AUTO && mSelectedContentTarget == ContentLoadTarget.CONT_MAIN)
               || contMainViewModel.mActiveContentList.mSubLists.getFlatSize() == 0) {
            PublicationIdentKey publicationIdent = null;
            if (ident instanceof PublicationIdentKey) {
                publicationIdent = (PublicationIdentKey) ident;
            }
            ChpKeyIdent chpKeyIdent = ConfigUtils.getPrimaryChpIdent(ident);
            // Opens when the ident is a publication key or resolves to a chapter; any other ident
            // goes to illegalState.
            if (publicationIdent != null || chpKeyIdent != null) {
                contMainViewModel.openInContMain(publicationIdent, chpKeyIdent, showContent.mIgnorePrevStates);
            } else {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(ident, "Not implemented for ");
            }
        } else {
            // The secondary list needs a BookLink: the ident itself, its primary chapter if that
            // is a BookLink, or else a link to the whole chapter.
            BookLink linkGenerator;
            PrimeToolsImpl primeTools = contSecViewModel.mTools;
            if (ident instanceof BookLink) {
                linkGenerator = (BookLink) ident;
            } else {
                ChpKeyIdent chapter = ConfigUtils.getPrimaryChpIdent(ident);
                if (chapter == null) {
                    primeTools.showMessage("This kind of content cannot be opened in selected target");
                    return;
                } else if (chapter instanceof BookLink) {
                    linkGenerator = (BookLink) chapter;
                } else {
                    linkGenerator = StubCreator.createBookLinkToWholeChapter(chapter);
                }
            }
            // The key is created from the link and used both for the list entry and for the
            // insertion event, so observers can find the new item.
            BlKeyCompareWrap blKey = ((BlKeyFactory)primeTools.blKeyFactory).createKeyForContent(linkGenerator);
            MetadataRepo contentList = contSecViewModel.orderedBlItemList;
            contentList.add(new OrderedBlItemList$SourceItem(blKey, linkGenerator), ContSecViewModel.blOwnerToken, null);
            // The list is updated and the has-data state refreshed before the event is set, so
            // observers of the event see the item already in place; LiveData.setValue must be
            // called on the main thread.
            contSecViewModel.updateHasData();
            ContentInsertedEvent listEvt = new ContentInsertedEvent(blKey);
            contSecViewModel.mContEvents.setValue(listEvt);
        }
    }
}
