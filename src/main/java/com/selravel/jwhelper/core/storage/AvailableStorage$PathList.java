package com.selravel.jwhelper.core.storage;

import java.util.ArrayList;

public final class AvailableStorage$PathList extends ArrayList<PathInfo> {
	public boolean suggestedExists;

	@Override
	public final boolean add(PathInfo pathInfo) {
		// once a suggested path was added, further prio 1 paths are only used as alternatives (prio 2)
		if (suggestedExists && pathInfo.prio == 1) {
			pathInfo.prio = 2;
		}
		boolean result = super.add(pathInfo);
		// Prio 1 and 3 both mark a suggested path; this runs after the demotion above, so a
		// demoted entry never sets the flag.
		if (result && (pathInfo.prio == 1 || pathInfo.prio == 3)) {
			suggestedExists = true;
		}
		return result;
	}
}
