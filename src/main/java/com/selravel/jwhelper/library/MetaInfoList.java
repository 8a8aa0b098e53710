/*
 * Marker type that adds no members to the simple meta list contract.
 */
package com.selravel.jwhelper.library;

public interface MetaInfoList extends SimpleMetaInfoList {
}
