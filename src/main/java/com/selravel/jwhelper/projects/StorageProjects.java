/*
 * Builds a study project's folder path from the base user path, the locale segment,
 * "studyprojects/", the internal name and a trailing slash.
 */
package com.selravel.jwhelper.projects;

import com.selravel.jwhelper.merged.MetadataRepo;

import java.util.Locale;

public final class StorageProjects {
    public final MetadataRepo baseStorage;

    public StorageProjects(MetadataRepo storage) {
        baseStorage = storage;
    }

    public final String getProjectBase(String intName, Locale locale) {
        return baseStorage.getBaseUserPath() + MetadataRepo.getLocaleSegment(locale)
                + "studyprojects/" + intName + "/";
    }
}
