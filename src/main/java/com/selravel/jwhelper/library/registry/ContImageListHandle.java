/*
 * Declares a single constant, RATIO_HIGH, equal to 2, which is implicitly public, static and
 * final.
 */
package com.selravel.jwhelper.library.registry;

public interface ContImageListHandle {

    Integer RATIO_HIGH = 2;

}
