/*
 * Marks lookup-only keys and gives access to the key each one wraps.
 */
package com.selravel.jwhelper.content.booklink.blkey;

public interface BlRequestKey {

    BlKey getOriginalBlKey();
}
