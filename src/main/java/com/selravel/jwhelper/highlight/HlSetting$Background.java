/*
 * Background-color highlight setting whose span paints the stored color behind the text.
 */
package com.selravel.jwhelper.highlight;

import android.text.style.CharacterStyle;

public final class HlSetting$Background extends HlSetting$ColorHlSetting {
    @Override
    public final CharacterStyle createSpan() {
        return new HlSetting$BgColorSpan(color);
    }
}
