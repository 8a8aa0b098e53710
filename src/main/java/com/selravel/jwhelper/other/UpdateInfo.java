/*
 * Mutable holder with public fields; unset fields stay false or null.
 */
package com.selravel.jwhelper.other;

public final class UpdateInfo {
    public boolean isUpToDate;
    public String url;
    public String versionString;
    public String message;
}
