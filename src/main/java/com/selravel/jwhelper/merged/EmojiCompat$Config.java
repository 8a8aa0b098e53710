package com.selravel.jwhelper.merged;

public class EmojiCompat$Config {
}
