package com.selravel.jwhelper.wol.tgt;

/**
 * Expect state: links found next get this link type (BlCitateCreator.mLinkType).
 */
public final class ExpectBlLinkType implements ExpectContentInfo {
    public final int blLinkType;

    public ExpectBlLinkType(int blLinkType) {
        this.blLinkType = blLinkType;
    }
}
