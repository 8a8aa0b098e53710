package com.selravel.jwhelper.wol.lib;

import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.library.meta.MetaFileBase;

/**
 * Special XmlContentCreator, keeping the meta tag (xml section) of its list
 */
public final class CatParsingTarget$MetaFileCreator  extends XmlContentCreator {
    public final String metaTag;

    /**
     * metaTag names the xml section that getItem reads and creates the list under.
     */
    public CatParsingTarget$MetaFileCreator(MetaFileBase metaFile, String metaTag) {
        super(metaFile);
        this.metaTag = metaTag;
    }
}
