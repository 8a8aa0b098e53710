/*
 * HlPreview subtype whose base path points into library_content_cache/ under the MetadataRepo held
 * in the inherited removeSpan field, followed by the locale segment.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.ui.main.HlPreview;

import java.util.Locale;

public final class StorageCached extends HlPreview {

    @Override
    public String getBasePath(Locale locale) {
        // removeSpan must hold a MetadataRepo here, otherwise the cast throws.
        return ((MetadataRepo) removeSpan).getBasePath() + "library_content_cache/" + MetadataRepo.getLocaleSegment(locale);
    }

    public StorageCached(Object first, Object second, byte kind) {
        super(first, second, kind);
    }
}
