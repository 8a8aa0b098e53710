/*
 * Holds the path of the linked books file together with the key factory and the default Bible key
 * that its list is built from. The constructor stores linked-books details with version 1.1 as
 * value. During loading it accepts only the blLst tag, creating a BlContainer from both keys, and
 * any other tag throws UnimplementedTagException.
 */
package com.selravel.jwhelper.library.container

import com.selravel.jwhelper.core.data.UnimplementedTagException
import com.selravel.jwhelper.highlight.HlStylesFileDetails
import com.selravel.jwhelper.library.blkey.BlKeyFactory
import com.selravel.jwhelper.library.ident.BibleIdKey
import com.selravel.jwhelper.merged.ObservableProperty

class BlFile : ObservableProperty {
    val mFilePath: String
    val blKeyCreator: BlKeyFactory
    val defaultBibleKey: BibleIdKey

    constructor(filePath: String, blKeyCreator: BlKeyFactory, defaultBibleKey: BibleIdKey) : super(4.toByte(), false) {
        this.mFilePath = filePath
        this.blKeyCreator = blKeyCreator
        this.defaultBibleKey = defaultBibleKey
        value = HlStylesFileDetails(this)
    }

    override fun createBonusItem(tagName: String): Any? {
        return when (tagName) {
            "blLst" -> BlContainer(blKeyCreator, defaultBibleKey)
            else -> throw UnimplementedTagException(tagName)
        }
    }
}
