package com.selravel.jwhelper.library;

/**
 * Consumer of the content of a ChpPrimeContentHandleImpl, informed when the content changed
 */
public interface ChpPrimeContentConsumer {
}
