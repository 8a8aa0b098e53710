/*
 * Dispatches one finished task result by kind, and owner and key mean different things for each
 * kind. Kind 0 tells the library's prime container registry that a chapter was updated. Kind 1
 * indexes notes again. Kind 2 reports a publication that failed to load. The default kind, set by
 * the first constructor, either records a downloaded image's file name or removes that image from
 * the chapter target's image container.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.search.index.IndexTaskManager;

import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.search.index.IndexTaskManager$ChpContentIndexTaskQueuer;
import com.selravel.jwhelper.search.index.IndexTaskManager$2;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.ui.library.LibraryViewModel;
import com.selravel.jwhelper.merged.SVG;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.collections4.iterators.AbstractUntypedIteratorDecorator;
import org.apache.commons.collections4.map.ListOrderedMap$KeySetView$1;
import org.apache.commons.collections4.map.ListOrderedMap$ValuesView;
import com.selravel.jwhelper.merged.ConverterManager;

public final class ChpDownloadOnDemandCallback implements TaskOnResult {
    /**
     * Casts in onComplete fix the types: kind 0 takes a ConverterManager owner and a ChpKeyIdent
     * key; kind 1 takes a ConverterManager and a SaveNtsFileTask; kind 2 takes a LibraryViewModel
     * and a PublicationIdentKey; other kinds take a ChapterParsingTarget and a ContImageInfo. A
     * mismatched pair fails with ClassCastException.
     */
    public final Object owner;
    public final Object key;
    public final int kind;

    /**
     * Image download constructor: kind 3 matches no case label, so onComplete runs the default
     * branch.
     */
    public ChpDownloadOnDemandCallback(ChapterParsingTarget target, ContImageInfo info, String filename) {
        this.kind = 3;
        this.owner = target;
        this.key = info;
    }

    @Override
    public final void onComplete(Object file, Throwable exception) {
        int foundIndex;
        int kindId = this.kind;
        Object ownerObject = this.owner;
        Object keyObject = this.key;
        switch (kindId) {
            case 0:
                PageSearch pageSearch = (PageSearch) ((ConverterManager) ownerObject).iIntervalConverters;
                ChpKeyIdent chpKeyIdent = (ChpKeyIdent) keyObject;
                Exception error = (Exception) exception;
                pageSearch.getClass();
                // This runs whether or not exception is null, so listeners hear of the chapter on
                // success and on failure alike.
                pageSearch.library.mPrimeContRegistry.notifyUpdated(chpKeyIdent);
                return;
            // Kind 1 indexes the notes of the saved file's chapter again. The exception argument
            // is not checked, and failures of the indexing future go to IndexTaskManager$2.
            case 1:
                SaveNtsFileTask saveNtsFileTask = (SaveNtsFileTask) file;
                IndexTaskManager tooltipPopup = (IndexTaskManager) ((ConverterManager) ownerObject).iIntervalConverters;
                ChpIdentNtsTypeKey chpIdentNtsTypeKey = ((SaveNtsFileTask) keyObject).ntsFileIdent;
                ChpKeyIdent chpIdent = chpIdentNtsTypeKey.chpIdent;
                tooltipPopup.requestChpNtsIndexer(chpIdent, chpIdentNtsTypeKey.ntType).thenAccept(new IndexTaskManager$ChpContentIndexTaskQueuer(tooltipPopup, chpIdent, (byte) 1)).exceptionally(new IndexTaskManager$2((byte) 0));
                return;
            case 2:
                // Only a failed lookup produces a message; a successful result needs nothing here.
                if (exception != null) {
                    ((LibraryViewModel) ownerObject).tools.showMessage("Publication " + ((PublicationIdentKey) keyObject) + " not found on wol " + exception);
                    return;
                }
                return;
            default:
                ContImageInfo contImageInfo = (ContImageInfo) keyObject;
                // A non-null file is the finished download; only its bare name is kept on the
                // image info, not its directory.
                if (file != null) {
                    contImageInfo.mImageFileName = ((File) file).getName();
                } else {
                    // Failures that are a LibraryException with cause code 104 are not logged, but
                    // they still go on to the removal below.
                    if (!(exception instanceof LibraryException) || ((LibraryException) exception).mCause != 104) {
                        Log.e("ChapterParsingTarget", "Failed to handle media item", exception);
                    }
                    SVG imageCollector = ((ChapterParsingTarget) ownerObject).imageCollector;
                    NotifyKeyValueListImpl imageList = (ImageDataContainer) imageCollector.cssRules;
                    if (imageList != null) {
                        // find the failed image's position and drop it from the container
                        PositionedKeyValueListImpl innerList = imageList.mInnerList;
                        innerList.getClass();
                        ListOrderedMap$ValuesView values = new ListOrderedMap$ValuesView(innerList);
                        Iterator it = values.iterator();
                        int index = 0;
                        // Scans the values by identity (==), so only this exact ContImageInfo
                        // instance matches. For example, if it is the third value, foundIndex is
                        // 2; if it is absent, foundIndex is -1 and nothing is removed.
                        while (true) {
                            if (!((AbstractUntypedIteratorDecorator) it).hasNext()) {
                                foundIndex = -1;
                                break;
                            } else if (((ListOrderedMap$KeySetView$1) it).next() == contImageInfo) {
                                foundIndex = index;
                                break;
                            } else {
                                index++;
                            }
                        }
                        if (foundIndex != -1) {
                            ((ImageDataContainer) imageCollector.cssRules).remove(foundIndex);
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }

    /**
     * General constructor; the owner and key must match the kind, as listed on the fields.
     */
    public ChpDownloadOnDemandCallback(Object owner, int kind, Object key) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }
}
