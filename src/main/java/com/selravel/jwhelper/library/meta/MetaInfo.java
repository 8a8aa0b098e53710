/*
 * Meta info that promises only a name suitable for display.
 */
package com.selravel.jwhelper.library.meta;

public interface MetaInfo {
    public String getPrintableName();
}
