/*
 * Describes one translation by its fixed key, with text fields and load flags that callers set
 * later.
 */
package com.selravel.jwhelper.wol.bible;

public final class TranslationInfo {
    /**
     * Bible internal key used by wol
     */
    public final String mBibleKey;
    public String mUrl;
    public String mPrint;
    public boolean mIsLoaded = false;
    public boolean mIsComplete = false;

    public TranslationInfo(String bibleKey) {
        super();
        mBibleKey = bibleKey;
    }

    @Override
    public final String toString() {
        // Neither the key nor mPrint is printed, and isOnWol reports only whether mUrl is
        // non-null, e.g. TranslationInfo{, isLoaded=false, isOnWol=true, isComplete=false}.
        return new StringBuilder().append("TranslationInfo").append("{")
                .append(", isLoaded=").append(this.mIsLoaded)
                .append(", isOnWol=").append(this.mUrl != null)
                .append(", isComplete=").append(this.mIsComplete)
                .append('}').toString();
    }
}
