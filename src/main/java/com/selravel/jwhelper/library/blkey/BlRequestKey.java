package com.selravel.jwhelper.library.blkey;

/*
For compare only, wraps an original key to search for matches in a list
 */
public interface BlRequestKey {
    /**
     * The wrapper's equals defines the matching, and BlKeyCompareWrap.equals forwards to it.
     */
    BlKey getOriginalBlKey();
}
