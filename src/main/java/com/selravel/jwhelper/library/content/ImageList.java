/*
 * Untyped ArrayList extended with one immutable media base path, set once at construction.
 */
package com.selravel.jwhelper.library.content;

import java.util.ArrayList;

public final class ImageList extends ArrayList {

    public final String mediaBasePath;

    public ImageList(String mediaBasePath) {
        super();
        this.mediaBasePath = mediaBasePath;
    }
}
