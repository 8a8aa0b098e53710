package com.selravel.jwhelper.core.data.registry;

public interface FileContentRegistry$KeyWrapper {

    /**
     * Wraps a lookup key into the key the registry stores its handles under (e.g. a chapter ident
     * into a UniqueChpKey).
     */
    Object wrap(Object key);

}
