/*
 * Receives the results of tasks started during chapter and notes handling, and sends each one to
 * the object held in target, with imageInfo as its data. The first constructor always sets classId
 * 0 and ignores imageSource. The second constructor takes classId directly. Both fields are
 * untyped, so each branch casts them to the types its own case needs.
 */
package com.selravel.jwhelper.wol

import android.util.Log
import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult
import com.selravel.jwhelper.library.LibraryException
import com.selravel.jwhelper.library.container.ContImageInfo
import com.selravel.jwhelper.library.container.ImageDataContainer
import com.selravel.jwhelper.library.ident.ChpKeyIdent
import com.selravel.jwhelper.library.ident.PublicationIdentKey
import com.selravel.jwhelper.notes.registry.NtsFileRegistry
import com.selravel.jwhelper.search.PageSearch
import com.selravel.jwhelper.search.index.IndexTaskManager
import com.selravel.jwhelper.search.index.`IndexTaskManager$ChpContentIndexTaskQueuer`
import com.selravel.jwhelper.search.index.`IndexTaskManager$2`
import com.selravel.jwhelper.ui.library.LibraryViewModel
import java.io.File
import com.selravel.jwhelper.merged.ConverterManager

/**
 * Dispatches on classId: 0 stores or drops a media item, 1 ends a notes save (unregisters it, starts
 * notes indexing), 2 notifies the registry, and any other value reports a missing publication.
 */
class `ChapterParsingTarget$2` : TaskOnResult {
    @JvmField
    val classId: Byte
    @JvmField
    val target: Any?
    @JvmField
    val imageInfo: Any?

    constructor(target: ChapterParsingTarget, imageInfo: ContImageInfo?, imageSource: String?) {
        this.classId = 0
        this.target = target
        this.imageInfo = imageInfo
    }

    /**
     * Cases other than 0 are built here. For example, case 1 expects a ConverterManager as target
     * and a SaveNtsFileTask as imageInfo.
     */
    constructor(target: Any?, imageInfo: Any?, classId: Byte) {
        this.classId = classId
        this.target = target
        this.imageInfo = imageInfo
    }

    public override fun onComplete(result: Any?, error: Throwable?) {
        when (classId.toInt()) {
            // A non-null result names the stored file. A null result removes the item from the
            // collector.
            0 -> if (result != null) {
                (imageInfo as ContImageInfo?)!!.mImageFileName = (result as File).name
            } else {
                // A LibraryException whose cause is 104 is not logged. Every other failure is
                // logged, including a null error.
                if (error !is LibraryException || error.mCause.toInt() != 104) {
                    Log.e("ChapterParsingTarget", "Failed to handle media item", error)
                }
                // drop the media item that could not be handled
                val images = (target as ChapterParsingTarget).imageCollector.cssRules as ImageDataContainer?
                if (images != null) {
                    // The item is looked up by identity, so an equal but separate entry is never
                    // removed. An index of -1 means no entry is that same object, and nothing is
                    // removed.
                    val index = images.mInnerList.values.indexOfFirst { it === imageInfo }
                    if (index != -1) {
                        images.remove(index)
                    }
                }
            }

            1 -> {
                val indexTaskManager = (target as ConverterManager).iIntervalConverters as IndexTaskManager
                val ntsFileIdent = (imageInfo as SaveNtsFileTask).ntsFileIdent
                // the saved task leaves the registry (AllNtsHandleImpl.submit registered it), so the
                // next change of the file can queue a new one
                (target.iDurationConverters as NtsFileRegistry).unregisterConsumer(ntsFileIdent, imageInfo)
                val ident: ChpKeyIdent = ntsFileIdent.chpIdent
                // The request's future passes the indexer to an
                // IndexTaskManager$ChpContentIndexTaskQueuer for the same chapter. If the future
                // completes exceptionally, the error goes to IndexTaskManager$2.
                indexTaskManager.requestChpNtsIndexer(ident, ntsFileIdent.ntType)
                    .thenAccept(`IndexTaskManager$ChpContentIndexTaskQueuer`(indexTaskManager, ident, 1.toByte()))
                    .exceptionally(`IndexTaskManager$2`(0.toByte()))
            }
            2 -> {
                val search = (target as ConverterManager).iIntervalConverters as PageSearch
                // The chapter key in imageInfo is reported as updated to the library's prime
                // content registry.
                search.library.mPrimeContRegistry.notifyUpdated(imageInfo as ChpKeyIdent)
            }

            else -> if (error != null) {
                (target as LibraryViewModel).tools.showMessage(
                    "Publication " + (imageInfo as PublicationIdentKey?) + " not found on wol "
                            + error
                )
            }
        }
    }
}
