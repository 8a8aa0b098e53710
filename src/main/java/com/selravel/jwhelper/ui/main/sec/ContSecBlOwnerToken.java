/*
 * Wraps an integer kind as a BlOwnerToken whose reported type is 2 for every kind and whose name
 * differs only for kind 1.
 */
package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.content.container.BlOwnerToken;

public final class ContSecBlOwnerToken implements BlOwnerToken {
    public final int kind;

    public ContSecBlOwnerToken(int kind) {
        this.kind = kind;
    }

    @Override
    public final int getType() {
        // Both branches return 2, so kind never affects the type.
        switch (kind) {
            case 0:
                return 2;
            default:
                return 2;
        }
    }

    @Override
    public String toString() {
        // Kind 1 prints as NtsOwner, and any other kind uses Object's default text.
        switch (kind) {
            case 1:
                return "NtsOwner";
            default:
                return super.toString();
        }
    }
}
