/*
 * Notes file descriptor like BlNtsFile but with no view context: "nts" elements get a plain
 * ChapterNtsContainer, and the descriptor is stored through HlStylesFileDetails.
 */
package com.selravel.jwhelper.notes.container

import com.selravel.jwhelper.highlight.HlStylesFileDetails
import com.selravel.jwhelper.library.ident.`IdentFactoryBible$BibleIdKeyImpl` as BibleIdKeyImpl
import org.joda.time.`LocalDate$ThrowHelper` as LocalDateBU

class ChpNtsFile(ntType: String) : NtsXmlFileDesc(ntType) {
    public override fun createNtsContainer(xmlClassIdent: String): BaseChpNtsContainer? {
        return if (xmlClassIdent == "nts") {
            val container: BaseChpNtsContainer = ChapterNtsContainer()
            // The default bible key is copied by unwrapping BibleIdKeyImpl; a null defBibleKey
            // leaves the container's key null.
            container.mDefaultBibleKey = defBibleKey?.let {
                (it as BibleIdKeyImpl).mBibleKey
            }
            container
        } else {
            LocalDateBU.illegalState("Not implemented for $xmlClassIdent")
            null
        }
    }

    public override fun createStorageTarget(): HlStylesFileDetails {
        return HlStylesFileDetails(this)
    }
}
