/*
 * Marker type for item state maps such as ItemStatesImpl.
 */
package com.selravel.jwhelper.data;

public interface LoadingJobInfo$ItemStates {
}
