/*
 * Mutable pair of strings: a chapter key and a start paragraph.
 */
package com.selravel.jwhelper.wol.parser;

public final class WolParserSubLinkPage$ParserCart$Found {
   public String chpKey;
   public String startPar;
}
