/*
 * Parses a gallery chapter like any other chapter but replaces the alternate text of each image.
 */
package com.selravel.jwhelper.wol.gallery

import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.library.blkey.BlKeyFactory
import com.selravel.jwhelper.library.ident.`IdentFactory$ChpIdentImpl`
import com.selravel.jwhelper.wol.ChapterParsingTarget

class GalleryParsingTarget(chpIdent: `IdentFactory$ChpIdentImpl`, val mImageDefaultText: String?, toolbox: MenuHostHelper, keyFactory: BlKeyFactory) : ChapterParsingTarget(chpIdent, null, toolbox, keyFactory) {


    override fun onImageFound(imageURL: String, alternateText: String?) {
        // The parsed alternate text is ignored; every image gets mImageDefaultText, which may be
        // null.
        super.onImageFound(imageURL, mImageDefaultText)
    }
}
