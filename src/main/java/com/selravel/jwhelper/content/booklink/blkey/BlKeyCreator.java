/*
 * Method-less interface; BlKeyFactory is the shown implementer.
 */
package com.selravel.jwhelper.content.booklink.blkey;

public interface BlKeyCreator {
}
