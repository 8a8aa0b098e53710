/*
 * Pairs an XmlContentCreator for a meta file with the tag under which LibCatLoadTarget looks up
 * its item list.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.data.XmlContentCreator;
import com.selravel.jwhelper.library.MetaFileBase;

public final class MetaFileCreator extends XmlContentCreator {
    public final String metaTag;

    public MetaFileCreator(MetaFileBase fileInfo, String metaTag) {
        super(fileInfo);
        this.metaTag = metaTag;
    }
}
