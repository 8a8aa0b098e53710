/*
 * Chapter image list built for a chapter identity and its storage media. Its "prime" entry in the
 * loading status starts out marked as loaded; the cast requires mLoadingStatus to be an
 * ItemsToLoad.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.chapterData.ContImageDataList;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.storage.StorageInfoFactory;

public class ImageListCreator extends ContImageDataList {

    public ImageListCreator(ChapterIdentHelper$ChapterIdentificationBase chpIdent,
            StorageInfoFactory.StorageChapterMedia storageMedia) {
        super(chpIdent, storageMedia);
        // mark the "prime" entry as already loaded
        ((DataContentLoadControl.ItemsToLoad) mLoadingStatus).getInfo("prime").mIsLoaded = true;
    }
}
