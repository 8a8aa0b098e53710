/*
 * Content handle for a chapter's book-link list, which is stored under the item key blLst in the
 * attached file. setFileHandle must run before getBookLinks, because both lookup paths go through
 * the file handle it stores. It also registers a FileStore$1 load override tied to this handle.
 */
package com.selravel.jwhelper.library.registry;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.concurrent.ExecutionException;

public final class BlFileRegistrations$BlHandleImpl extends FileContentRegistry$FileContentHandle {
    public final ChpKeyIdent ident;

    public BlFileRegistrations$BlHandleImpl(ChpKeyIdent chpKey) {
        ident = chpKey;
    }

    @Override
    public final void setFileHandle(FileHandle fileHandle) {
        mFileHandle = fileHandle;
        fileHandle.addItemLoadOverride(new FileStore$1(this, (byte) 2));
    }


    public final BlContainer getBookLinks(boolean waitForContent) {
        if (waitForContent) {
            // Blocks until the requested content future completes. An interruption or a failed
            // load is logged and gives null instead of an exception.
            try {
                return (BlContainer) getFile().requestContent("blLst").get();
            } catch (ExecutionException | InterruptedException e) {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
            }
            return null;
        } else {
            // The non-waiting path returns getContent's result for blLst directly, without going
            // through the future.
            return (BlContainer) getContent("blLst", true);
        }
    }

}
