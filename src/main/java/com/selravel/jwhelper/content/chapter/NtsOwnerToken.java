/*
 * Marks book links owned by notes: every instance reports owner type 2 and prints as "NtsOwner" in
 * logs.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.content.container.BlFilterContainer$BlOwnerToken;

/**
 * Owner token for note book links.
 */
public final class NtsOwnerToken implements BlFilterContainer$BlOwnerToken {
        @Override
        public int getType() {
            return 2;
        }
        @Override
        public String toString() {
            return "NtsOwner";
        }
    }
