package com.selravel.jwhelper.notes.registry;

/**
* Marker interface for consumers of note changes.
*/
public interface NtsConsumer {
}
