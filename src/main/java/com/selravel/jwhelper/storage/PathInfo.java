package com.selravel.jwhelper.storage;

import java.io.File;
import java.io.IOException;

public final class PathInfo implements Comparable{
    public int prio;
    public File path;
    public String msg;
    public long used;
    public long freeSpace;

    /**
     * used and freeSpace start at -1 until set.
     */
    public PathInfo(File path) {
        msg = null;
        used = -1;
        freeSpace = -1;
        this.path = path;
    }

    public PathInfo() {
    }

    @Override
    public int compareTo(Object other) {
        // Lower prio sorts first; ratePath sets prio from the ratings it returns.
        return this.prio - ((PathInfo)other).prio;
    }

    /**
     * Rates the path and stores the result in prio. A missing path or a non-directory gets -1,
     * unless the caller passed 4, which is kept. An existing dir that fails the write probe gets 8
     * and returns at once. A dir holding global_settings.xml.gz gets 3, overriding the passed
     * rating. Otherwise the passed rating is kept.
     */
    public int ratePath(int rating) {
        File file = path;
        if (!file.exists() || !file.isDirectory()) {
            //path does not exist
            if (rating != 4) {
                rating = -1;
            }
        } else {
            // canRead/canWrite may report false, so access is confirmed by actually creating a
            // probe file.
            if (!file.canRead() || !file.canWrite()) {
                //directory exists, but may not be accessible
                File delMe = new File(file.getAbsolutePath() + "/delete.me");
                boolean noAccess = false;
                try {
                    // A leftover probe file is removed first, because createNewFile returns false
                    // for an existing file.
                    if (delMe.exists()) {
                        delMe.delete();
                    }
                    if (delMe.createNewFile()) {
                        //file was created, we have access. 
                        //TODO: actually when the disk is full, file can stll be successfully created, so we are not really sure this always works here, when we really want files written
                    } else {
                        //do not select, this path we have no access on
                        noAccess = true;
                    }
                } catch (IOException es) {
                    noAccess = true;
                } finally {
                    // The probe file is always removed; a failed delete is ignored because
                    // creation already proved access.
                    try {
                        delMe.delete();
                    } catch (Exception ex) {
                        //maybe delete failed, but we have access, otherwise
                        //file creation would have failed
                    }
                }
                if (noAccess) {
                    prio = 8;
                    return prio;
                }
            }
            //check if global settings file exists
            File[] files = file.listFiles();
            for (File file2 : files != null ? files : new File[0]) {
                if (file2.isFile() && "global_settings.xml.gz".equals(file2.getName())) {
                    rating = 3;
                    break;
                }
            }
        }
        prio = rating;
        return rating;
    }
}
