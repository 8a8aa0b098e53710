/*
 * Wraps one fixed suffix string and serves it through three interfaces: as a publication name
 * suffix, as a key splitter whose key and compare strings are both the suffix, and as an emoji
 * processing callback.
 */
package com.selravel.jwhelper.library;

import android.text.TextUtils;

import androidx.emoji2.text.EmojiProcessor$EmojiProcessCallback;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import com.selravel.jwhelper.content.booklink.blkey.BlKeySplitter;

public final class CatType$SimpleSuffix implements EmojiProcessor$EmojiProcessCallback, BlKeySplitter, CatType$PubNameSuffix {
    public final String suffix;

    public CatType$SimpleSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getKeyString() {
        return suffix;
    }
    // from interface BlKeySplitter
    @Override
    public String getCmpBkChpString() {
        return suffix;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        // Returns a new instance with the same suffix, so the whole suffix is kept.
        return new CatType$SimpleSuffix(suffix);
    }

    @Override
    public String pubNameSuffix() {
        return suffix;
    }

    @Override
    public boolean handleEmoji(CharSequence emoji, int start, int end, TypefaceEmojiRasterizer resultDest) {
        CharSequence subSeq = emoji.subSequence(start, end);
        // When the range start..end equals the suffix, the low two bits of the rasterizer cache
        // are kept, bit value 4 is set and false is returned. Any other range returns true.
        if (TextUtils.equals(subSeq, suffix)) {
            // keep the glyph bits, set the exclusion flag
            resultDest.mCache = resultDest.mCache & 3 | 4;
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        // The callback's result is this instance.
        return this;
    }
}
