package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.container.ChapterTextContainer;

import java.util.concurrent.CompletableFuture;

public interface ChpPrimeContentHandle extends MetaListRegistry$ItemMetaHandle {
    /**
     * Returns the future of the file's "chapTxt" request; getChpTxt() only reads what is already
     * there.
     */
    CompletableFuture requestChpTxt();

    ChapterTextContainer getChpTxt();

    /**
     * Warning: Returns STATUS_UNSET while loading of content is not yet finished, STATUS_DISABLED if it has failed!
     * @return availability of the chapter text
     */
    DataStatus getAvailStatus();
}
