/*
 * Empty marker interface; ParsingBibleDataImpl holds one and casts it to BibleDataCreator.
 */
package com.selravel.jwhelper.wolBibleData;

public interface BibleStructureCollector {
}
