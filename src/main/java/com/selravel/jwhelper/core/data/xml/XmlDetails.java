/*
 * Read-only accessors for app version code, float file version and content description.
 */
package com.selravel.jwhelper.core.data.xml;

public interface XmlDetails {
    int getAppVersionCode();

    float getFileVersion();

    String getContentDesc();
}
