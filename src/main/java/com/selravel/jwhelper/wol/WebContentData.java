/*
 * Mutable holder for a web item's internal name, URL and print text; toString appends the URL in
 * brackets to Object's default text.
 */
package com.selravel.jwhelper.wol;

public final class WebContentData {
    public String mIntName;
    public String mPrint;
    public String mUrl;

    public WebContentData(String intName, String url, String print) {
        this.mIntName = intName;
        this.mPrint = print;
        this.mUrl = url;
    }

    @Override
    public final String toString() {
        return super.toString() + "[" + mUrl + "]";
    }
}
