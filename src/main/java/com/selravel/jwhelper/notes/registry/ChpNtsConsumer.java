/*
 * Note consumer that is called with the TypeNtPath key whose notes changed.
 */
package com.selravel.jwhelper.notes.registry;

import com.selravel.jwhelper.notes.events.TypeNtPath;

public interface ChpNtsConsumer extends NtsConsumer {
    void onChpNtsChanged(TypeNtPath chpAndTypeKey);
}
