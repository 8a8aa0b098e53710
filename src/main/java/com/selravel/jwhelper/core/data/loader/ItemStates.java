/*
 * Declares an empty interface with no members, used only as a type.
 */
package com.selravel.jwhelper.core.data.loader;

public interface ItemStates {
}
