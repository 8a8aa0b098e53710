/*
 * Collects candidate storage folders and keeps the first suggested one: once add has stored an
 * entry rated ACTIVE or EXISTS_DIFFERENT_PATH, each later ACTIVE entry passed to add is lowered to
 * EXISTS on the caller's own object before it is stored.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.core.storage.PathInfo;

import java.util.ArrayList;

public final class PathList extends ArrayList<PathInfo> {
    public boolean suggestedExists = false;

    @Override
    public final boolean add(PathInfo pathinfo) {
        if (suggestedExists && pathinfo.prio == StorageLocation.PRIO_ACTIVE) {
            pathinfo.prio = StorageLocation.PRIO_EXISTS;
        }
        boolean success = super.add(pathinfo);
        if (success && !suggestedExists) {
            suggestedExists = pathinfo.prio == StorageLocation.PRIO_ACTIVE
                    || pathinfo.prio == StorageLocation.PRIO_EXISTS_DIFFERENT_PATH;
        }
        return success;
    }
}
