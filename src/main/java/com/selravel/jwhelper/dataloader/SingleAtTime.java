/*
 * Raw HashSet subclass that adds no members of its own.
 */
package com.selravel.jwhelper.dataloader;

import java.util.HashSet;

public final class SingleAtTime extends HashSet {

}
