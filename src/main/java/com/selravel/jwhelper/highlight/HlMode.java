/*
 * Three shared highlight-mode constants, each an HlModeValue with its own byte tag.
 */
package com.selravel.jwhelper.highlight;

public interface HlMode {
 HlModeValue NONE = new HlModeValue((byte) 0);
 HlModeValue REMOVE = new HlModeValue((byte) 1);
 HlModeValue UNSET = new HlModeValue((byte) 2);
}
