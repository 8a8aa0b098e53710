/*
 * Tests whether a text starts with the searched bible name. typeId 0 accepts a plain prefix, and
 * any other value requires the name followed by "-". A match returns true and sets the inherited
 * reportedFullyDrawn flag, which this class never clears.
 */
package com.selravel.jwhelper.wol.bible;

import com.selravel.jwhelper.merged.FullyDrawnReporter;

public final class WolParserBibleItemList$BibleNamePrefixMatcher extends FullyDrawnReporter {
   // 0: plain prefix match, otherwise prefix followed by "-"
   public final byte typeId;
   public final String searchedBibleName;

   public WolParserBibleItemList$BibleNamePrefixMatcher(String searchedBibleName, int typeId) {
      super((byte)4);
      // The int is narrowed to a byte, so 256 becomes 0 and selects the plain prefix match.
      this.typeId = (byte) typeId;
      this.searchedBibleName = searchedBibleName;
   }

   @Override
   public final boolean isResult(String text) {
      boolean result = false;
      switch (this.typeId) {
		  case 0:
			  if (text.startsWith(this.searchedBibleName)) {
				  result = true;
				  this.reportedFullyDrawn = true;
			  }
			  break;
		  default:
			  // With the name "abc", "abc-x" matches here but "abcx" does not; case 0 accepts
			  // both.
			  if (text.startsWith(this.searchedBibleName + "-")) {
				  result = true;
				  this.reportedFullyDrawn = true;
			  }
			  break;
	  }
      return result;
   }
}
