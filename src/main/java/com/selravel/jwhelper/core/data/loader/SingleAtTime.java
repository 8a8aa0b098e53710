/*
 * A raw HashSet under its own type name, adding no members.
 */
package com.selravel.jwhelper.core.data.loader;

import java.util.HashSet;

public final class SingleAtTime extends HashSet {}
