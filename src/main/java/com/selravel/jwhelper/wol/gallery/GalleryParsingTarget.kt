package com.selravel.jwhelper.wol.gallery

import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.library.blkey.BlKeyFactory
import com.selravel.jwhelper.library.ident.`IdentFactory$ChpIdentImpl`
import com.selravel.jwhelper.wol.ChapterParsingTarget

class GalleryParsingTarget(chpLoadIdent: `IdentFactory$ChpIdentImpl`, val mImageDefaultText: String?, defaultGlideKeyHelper: MenuHostHelper, linkHelper: BlKeyFactory) : ChapterParsingTarget(chpLoadIdent, null, defaultGlideKeyHelper, linkHelper) {


    override fun onImageFound(imageURL: String, alternateText: String?) {
        // The page's alternate text is dropped, and every image gets mImageDefaultText, which may
        // be null.
        super.onImageFound(imageURL, mImageDefaultText)
    }
}
