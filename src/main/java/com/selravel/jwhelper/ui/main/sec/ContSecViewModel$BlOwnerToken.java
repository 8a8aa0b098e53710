/*
 * Owner token whose byte classId changes only toString, not getType, so tokens with different ids
 * report the same owner type.
 */
package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.content.container.BlOwnerToken;

/**
 * getType returns 2 for every classId; only classId 1 has its own name.
 */
public final class ContSecViewModel$BlOwnerToken implements BlOwnerToken {
   public final byte classId;

   public ContSecViewModel$BlOwnerToken(byte classId) {
      this.classId = classId;
   }

   @Override
   public final int getType() {
      byte id = this.classId;
      return 2;
   }

   @Override
   public final String toString() {
      switch(this.classId) {
      case 1:
         return "NtsOwner";
      default:
         // Other ids use Object.toString, which gives the class name, an at sign and the hash code
         // in hex.
         return super.toString();
      }
   }
}
