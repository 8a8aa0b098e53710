/*
 * Text-color highlight setting whose span draws the text itself in the stored color.
 */
package com.selravel.jwhelper.highlight;

import android.text.style.CharacterStyle;

public final class HlSetting$Foreground extends HlSetting$ColorHlSetting {
    @Override
    public final CharacterStyle createSpan() {
        return new HlSetting$FgColorSpan(color);
    }
}
