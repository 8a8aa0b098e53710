/*
 * File-content handle for the book-link list of one chapter ident. It reads the blLst content
 * either by blocking on a file request or through getContent.
 */
package com.selravel.jwhelper.library;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.concurrent.ExecutionException;

public final class BlFileRegistrations$BlHandleImpl extends FileContentRegistry$FileContentHandle {
    public final ChpKeyIdent ident;

    public BlFileRegistrations$BlHandleImpl(ChpKeyIdent chpKeyIdent) {
        this.ident = chpKeyIdent;
    }

    public final BlContainer getBookLinks(boolean sync) {
        // In sync mode, a failed or interrupted request is logged and the method falls through to
        // return null.
        if (sync) {
            try {
                return (BlContainer) getFile().requestContent("blLst").get();
            } catch (ExecutionException | InterruptedException e) {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
            }
        } else {
            return (BlContainer) getContent("blLst", true);
        }
        return null;
    }

    @Override
    public final void setFileHandle(FileHandle fileHandle) {
        this.mFileHandle = fileHandle;
        // Stores the file handle first, then registers an item-load override built from this
        // handle with the value 2.
        fileHandle.addItemLoadOverride(new FileStore$1(this, 2));
    }
}
