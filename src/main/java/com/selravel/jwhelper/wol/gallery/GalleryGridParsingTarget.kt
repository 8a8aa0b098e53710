/*
 * Collects gallery grid entries as WebContentData in parse order, refusing to start a new entry
 * while the previous one is incomplete.
 */
package com.selravel.jwhelper.wol.gallery

import com.selravel.jwhelper.wol.WebContentData
import com.selravel.jwhelper.merged.ObservableProperty
import org.xmlpull.v1.XmlPullParserException

class GalleryGridParsingTarget : ObservableProperty(5.toByte(), false) {
    @JvmField
    val results: ArrayList<WebContentData> = ArrayList()
    @JvmField
    var mActiveItem: WebContentData? = null

    @Throws(XmlPullParserException::class)
    fun createNewItem(print: String?, intName: String?) {
        // The first call has nothing to check; later calls require the previous item to have its
        // URL, internal name and print text, else parsing fails.
        if (mActiveItem != null && (
                    mActiveItem!!.mUrl == null
                            || mActiveItem!!.mIntName == null
                            || mActiveItem!!.mPrint == null)
        ) {
            throw XmlPullParserException("Previous data incomplete but attempt to create a new one! $mActiveItem")
        }
        // Created without URL, which must be filled before the next call; added to results at
        // once, so results can hold an incomplete last item.
        mActiveItem = WebContentData(
            null,
            intName, print
        )
        results.add(mActiveItem!!)
    }
}
