package androidx.emoji2.text;

/**
 * The metadata of one span handed to an EmojiProcessor$EmojiProcessCallback; mCache holds its
 * flag bits.
 */
public final class TypefaceEmojiRasterizer {
    public int mCache;
}
