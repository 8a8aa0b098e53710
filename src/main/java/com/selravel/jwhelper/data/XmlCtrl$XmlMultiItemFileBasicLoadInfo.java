/*
 * Load information for a multi-item file whose head info reports 1.0 as both file version and
 * minimum version. The head string comes from the subclass's getXmlHeadString. mustBeLoadedFirst
 * answers true for any loaded version.
 */
package com.selravel.jwhelper.data;

public abstract class XmlCtrl$XmlMultiItemFileBasicLoadInfo implements DataContentXmlBase.XmlFileLoadInformation {
    public XmlCtrl$XmlHeadInfoExtended mXmlHeadInfoExtended = new XmlCtrl$XmlHeadInfoExtended() {
        @Override
        public String getXmlHeadString() {
            return XmlCtrl$XmlMultiItemFileBasicLoadInfo.this.getXmlHeadString();
        }

        @Override
        public Float getXmlFileVersion() {
            return 1.0f;
        }

        @Override
        public Float getXmlMinFileVersion() {
            return 1.0f;
        }
    };
    public abstract String getXmlHeadString();

    @Override
    public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
        return mXmlHeadInfoExtended;
    }

    @Override
    public boolean mustBeLoadedFirst(String loadedVersion) {
        return true;
    }
}
