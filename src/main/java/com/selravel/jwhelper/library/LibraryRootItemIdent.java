/*
 * Library identifier that can head a tree, adding an internal name.
 */
package com.selravel.jwhelper.library;

/**
 * tree root
 */
public interface LibraryRootItemIdent extends LibraryItemIdent
{
    public String getIntName();
}
