/*
 * Chapter parsing target for galleries that gives every found image the fixed mImageDefaultText as
 * its title.
 */
package com.selravel.jwhelper.wol

import com.selravel.jwhelper.merged.`AppCompatDrawableManager$1` as AppCompatDrawableManager1
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory
import com.selravel.jwhelper.library.IdentFactory.ChpIdentImpl

/**
 * just for some custom finetuning with image texts
 */
class GalleryParsingTarget(instanceData: ChpIdentImpl, val mImageDefaultText: String, contentControl: AppCompatDrawableManager1, bookLinkFactory: BlKeyFactory) : ChapterParsingTarget(instanceData, null, contentControl, bookLinkFactory) {
    /**
     * The title found in the content is discarded, and every image uses the same default text.
     */
    public override fun onImageFound(imageUrl: String?, titleTxt: String?) {
        super.onImageFound(imageUrl, mImageDefaultText)
    }
}
