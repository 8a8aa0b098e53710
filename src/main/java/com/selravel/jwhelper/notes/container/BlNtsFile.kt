/*
 * Notes file descriptor that builds chapter note containers bound to an HlPreview context, and
 * wraps itself in an HlStylesFileDetails as its storage target.
 */
package com.selravel.jwhelper.notes.container

import com.selravel.jwhelper.highlight.HlStylesFileDetails
import com.selravel.jwhelper.library.ident.`IdentFactoryBible$BibleIdKeyImpl` as BibleIdKeyImpl
import com.selravel.jwhelper.ui.main.HlPreview
import org.joda.time.`LocalDate$ThrowHelper` as LocalDateBU

class BlNtsFile(@JvmField val ntContext: HlPreview, ntType: String) : NtsXmlFileDesc(ntType) {
    public override fun createNtsContainer(xmlClassIdent: String): BaseChpNtsContainer? {
        // Only the "nts" element gets a container; the new one takes the descriptor's default
        // bible key, or null when none is set.
        return if (xmlClassIdent == "nts") {
            val container: BaseChpNtsContainer = ChapterBlNtsContainer(ntContext)
            container.mDefaultBibleKey = defBibleKey?.let { defaultBibleKey ->
                (defaultBibleKey as BibleIdKeyImpl).mBibleKey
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
