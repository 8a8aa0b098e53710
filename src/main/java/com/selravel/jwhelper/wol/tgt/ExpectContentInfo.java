package com.selravel.jwhelper.wol.tgt;

/**
 * What the parser expects next, held in ChapterParsingTarget.mExpectContent. Markers are compared
 * by reference; ExpectBlLinkType carries the link type for the links that follow.
 */
public interface ExpectContentInfo {
}
