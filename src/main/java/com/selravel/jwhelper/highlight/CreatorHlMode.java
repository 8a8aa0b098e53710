/*
 * Extends HlMode without adding any members of its own, only narrowing the type.
 */
package com.selravel.jwhelper.highlight;

public interface CreatorHlMode extends HlMode{
}
