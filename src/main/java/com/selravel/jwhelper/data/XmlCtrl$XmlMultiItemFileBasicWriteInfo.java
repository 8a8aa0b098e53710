/*
 * Write information for a multi-item file: its head info reports file version 1.0 and forwards the
 * head string to the subclass's getXmlHeadString.
 */
package com.selravel.jwhelper.data;

public abstract class XmlCtrl$XmlMultiItemFileBasicWriteInfo implements XmlCtrl$XmlFileInfoPrimItem {
    public XmlCtrl$XmlHeadInfo mXmlHeadInfo = new XmlCtrl$XmlHeadInfo() {
        @Override
        public String getXmlHeadString() {
            return XmlCtrl$XmlMultiItemFileBasicWriteInfo.this.getXmlHeadString();
        }

        @Override
        public Float getXmlFileVersion() {
            return 1.0f;
        }
    };
    public abstract String getXmlHeadString();

    @Override
    public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
        return mXmlHeadInfo;
    }
}
