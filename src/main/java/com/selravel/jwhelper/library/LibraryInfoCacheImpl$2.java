/*
 * Completion callback that does one of four jobs, chosen by classId. pubIdent holds the context
 * object for that job, and each branch casts it to its own type: a PublicationIdentKey for 0, a
 * ReportExecutor image-list handle for 1, a PrimeToolsImpl for 2, and a BibleSettingsViewModel for
 * any other id. onComplete receives the task's result and error, and only branch 0 looks at the
 * error. Branch 0 and the default branch update the UI or the view model directly, while branches
 * 1 and 2 may start further background work.
 */
package com.selravel.jwhelper.library;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl;
import com.selravel.jwhelper.library.image.ContImageRegistry$ContImageListHandleImpl$1$NoImageDownloadTask;
import com.selravel.jwhelper.library.image.ImageDetailsDecodeTask;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.wol.SavePubInfoTask;
import com.selravel.jwhelper.wol.TaskChpDwnl$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

import java.util.ArrayList;
import java.util.Iterator;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class LibraryInfoCacheImpl$2 implements TaskOnResult {
    /**
     * Picks the branch in onComplete; it must match the runtime type of pubIdent, or the cast in
     * that branch throws ClassCastException.
     */
    public final byte classId;
    public final Object pubIdent;


    public LibraryInfoCacheImpl$2(Object pubIdent, byte classId) {
        this.classId = classId;
        this.pubIdent = pubIdent;
    }


    @Override
    public final void onComplete(Object data, Throwable throwable) {
        switch(this.classId) {
            case 0:
                Boolean success = (Boolean)data;
                PublicationIdentKey publication = (PublicationIdentKey)this.pubIdent;
                // A null result, a false result and an error all count as failure; the failure
                // path posts two messages, a generic one and one naming the publication.
                if(throwable == null && Boolean.TRUE.equals(success)) {
                    MainActivity.showUiMessage(R.string.publication_deleted, publication.getIntName());
                } else {
                    MainActivity.showUiMessage(R.string.error_publication_cannot_be_deleted, null);
                    MainActivity.showUiMessage(R.string.error_problem_deleting_publication, publication.getIntName());
                }
                break;
            case 1:
                ImageDetailsDecodeTask imageList = (ImageDetailsDecodeTask)data;
                ReportExecutor contListHandleImpl = (ReportExecutor)this.pubIdent;
                ImageList landscapeImgLst = imageList.landscapeImages;
                ImageList portraitImgLst = imageList.portraitImages;
                ImageList allImgLst = imageList.allImages;
                ImageList missingImgLst = imageList.missingImages;
                // The three decoded lists are stored on the handle before onChanged is called, so
                // they are in place when it runs; missingImages is not stored and only decides
                // whether to download.
                contListHandleImpl.processFinisher = landscapeImgLst;
                contListHandleImpl.schedulerStarter = portraitImgLst;
                contListHandleImpl.defaultExceptionHandler = allImgLst;
                ChpKeyIdent chpKey = (ChpKeyIdent) contListHandleImpl.context;
                ((CardView$1)contListHandleImpl.reportingAdministrators).onChanged(chpKey);
                // isEnabled makes this block run at most once per handle: the first result with
                // missing images sets it, and later results skip the download step even if images
                // are still missing.
                if(!contListHandleImpl.isEnabled && !missingImgLst.isEmpty()) {
                    contListHandleImpl.isEnabled = true;
                    CardView$1 listHandle = (CardView$1)contListHandleImpl.reportingAdministrators;
                    DetailedLoader$TaskFutureImpl taskList;
                    // downloadTried lives on the outer list handle: the first time,
                    // AutoPubDownloader fetches the missing images and the publication info is
                    // then saved on the main thread; afterwards only a NoImageDownloadTask is
                    // queued on the card's task handler.
                    if(!((ContImageRegistry$ContImageListHandleImpl)listHandle.this$0).downloadTried) {
                        ((ContImageRegistry$ContImageListHandleImpl)listHandle.this$0).downloadTried = true;
                        ContImageRegistry contImageRegistry = ((ContImageRegistry$ContImageListHandleImpl)listHandle.this$0).registry;
                        taskList = contImageRegistry.worker.addTask(new AutoPubDownloader(contImageRegistry, chpKey, missingImgLst))
                                .thenOnMainThread(new SavePubInfoTask(contImageRegistry, chpKey, (byte) 5));
                    } else {
                        taskList = ((AsyncTaskHandler) listHandle.mCardBackground).addTask(new ContImageRegistry$ContImageListHandleImpl$1$NoImageDownloadTask());
                    }

                    // In both cases the follow-up is attached to the returned future and runs once
                    // that task finishes.
                    taskList.thenRun(new PubDeleteTask$1(this, (byte) 4));
                }
                break;
            case 2:
                ArrayList requiredPubs = (ArrayList)data;
                // A null or empty list loads nothing; otherwise the first key the iterator yields
                // is loaded, and a WolException from load is logged rather than passed on.
                if(requiredPubs != null) {
                    Iterator iterator = requiredPubs.iterator();

                    if(iterator.hasNext()) {
                        PublicationIdentKey pubKey = (PublicationIdentKey)iterator.next();

                        try {
                            PrimeToolsImpl primeTools = (PrimeToolsImpl)this.pubIdent;
                            primeTools.load(pubKey);
                        } catch (WolException e) {
                            Log.e("PubDownloadJob", "Error loading library, " + e);
                        }
                    }
                }
                break;
            default:
                BibleTranslations translations = (BibleTranslations)data;
                BibleSettingsViewModel model = (BibleSettingsViewModel)pubIdent;
                model.translationLiveData.setValue(translations);
                // Default order: localDefault, then wolDefault, then the translation derived from
                // the first key of combined in that map's iteration order; with an empty map
                // defaultInfo is null and the selected key is cleared.
                TranslationInfo defaultInfo = translations.localDefault != null ? translations.localDefault :
                                                translations.wolDefault != null ? translations.wolDefault :
                                                        (TranslationInfo) translations.combined.keySet().stream().findFirst()
                                                                .map(new TaskChpDwnl$$ExternalSyntheticLambda0(translations, (byte) 1))
                                                                .orElse(null);
                model.selectedBibleKeyLiveData.setValue(defaultInfo != null ? defaultInfo.mBibleKey : null);
                // Loading is marked finished only after the translations and the selected key are
                // set, and updateBibleInfo runs last.
                model.isLoadingLiveData.setValue(false);
                model.updateBibleInfo();
        }

    }
}
