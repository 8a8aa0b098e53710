package com.selravel.jwhelper.data;

/**
 * States of one loaded item, kept per item tag in ItemStatesImpl.
 */
public enum ItemLoadingStatus$ItemState {
    FOUND_IN_SRC,

    SIDE_LOAD,
    REQUESTED,
    COMPLETE,
    COMPLETE_NOT_EXISTING, // returned by ItemStatesImpl.get() for unknown items once isComplete is set
    LOAD_ERROR,

    LOADING,
    OUTDATED;
}
