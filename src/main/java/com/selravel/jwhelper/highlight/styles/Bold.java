/*
 * Marks the bold style by adding nothing, so every behaviour comes from the TextHlSetting
 * defaults.
 */
package com.selravel.jwhelper.highlight.styles;

public final class Bold extends TextHlSetting {
}
