package androidx.emoji2.text;

/**
 * Callback of a scan over the emoji (here: key) spans of a text: handleEmoji gets each span and
 * returns whether the scan goes on; getResult is the outcome.
 */
public interface EmojiProcessor$EmojiProcessCallback {
    boolean handleEmoji(CharSequence sequence, int start, int end, TypefaceEmojiRasterizer rasterizer);

    Object getResult();
}
