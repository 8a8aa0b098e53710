/*
 * Exposes chapter key idents by position, together with their count.
 */
package com.selravel.jwhelper.content;

public interface ChpIdentList {
    ChpKeyIdent keyAt(int index);
    int size();
}
