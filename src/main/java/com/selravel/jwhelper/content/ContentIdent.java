package com.selravel.jwhelper.content;

import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.LibraryItemIdent;

/**
 * Ident for content of a library item
 *
 */

public interface ContentIdent extends LibraryItemIdent {

    /**
     * Returns a human readable string of the ident
     * @return printable name of the ident, or defaultPrint if none is available
     */
    static String getPrint(ContentIdent contentIdent, String defaultPrint) {
        // Only ChpIdentByKeyWithParent supplies a name; a null name also falls back to
        // defaultPrint.
        String print = null;
        if(contentIdent instanceof ChpIdentByKeyWithParent) {
            print = ((ChpIdentByKeyWithParent)contentIdent).getPrintableName();
        }
        return print == null ? defaultPrint : print;
    }
}
