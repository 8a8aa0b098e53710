/*
 * Declares an empty interface with no members, used only as a type.
 */
package com.selravel.jwhelper.library.blkey;

public interface BlKeyCreator {
}
