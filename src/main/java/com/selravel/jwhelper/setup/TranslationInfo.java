package com.selravel.jwhelper.setup;

public final class TranslationInfo {
    /**
     * BibleTranslations.getInfoForBibleString matches on this value.
     */
    public final String mBibleKey;

    public TranslationInfo(String bibleKey) {
        mBibleKey = bibleKey;
    }

    public boolean mIsLoaded = false;
    // if set, translation is available on wol
    public String mUrl;

    public String mPrint;

    // if set, translation is complete
    public boolean mIsComplete = false;

    @Override
    public String toString() {
        // isOnWol is derived only from mUrl being non-null; mBibleKey and mPrint are not printed.
        return "TranslationInfo{" +
                ", isLoaded=" + mIsLoaded +
                ", isOnWol=" + (mUrl != null) +
                ", isComplete=" + mIsComplete +
                '}';
    }
}
