/*
 * Contract for registering and unregistering a notes consumer for a chapter ident, where
 * registering returns a ChpNtsHandle.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;

public interface NtsConnector {
    ChpNtsHandle registerNts(ChpKeyIdent chpIdent, ChpNtsConsumer consumer);
    void unregisterNts(ChpKeyIdent chpIdent, ChpNtsConsumer consumer);
}
