package com.selravel.jwhelper.core.storage;

import java.io.File;

public final class PathInfo implements Comparable{
	public File path;
	public int prio;
	/**
	 * user friendly description of path location
	 */
	public String msg;
	/**
	 * how much space is already used on this storage
	 */
	public long used;
	/**
	 * free space (may not be available in all cases)
	 */
	public long freeSpace;

	public PathInfo(File path) {
		msg = null;
		// -1 means used and free space are not known yet.
		used = -1;
		freeSpace = -1;
		this.path = path;
	}

	public PathInfo() {
	}

	/**
	 * lower prio values sort first
	 */
	@Override
	public final int compareTo(Object another) {
		PathInfo toTest = (PathInfo) another;
		// For example, prio 1 against prio 3 gives -2, so the prio 1 entry sorts first.
		return prio - toTest.prio;
	}
}
