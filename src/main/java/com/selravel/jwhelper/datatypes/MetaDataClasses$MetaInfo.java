/*
 * Marker interface that adds no members to InternalNameListener$PrintableName.
 */
package com.selravel.jwhelper.datatypes;

import com.selravel.jwhelper.chapterData.InternalNameListener$PrintableName;

public interface MetaDataClasses$MetaInfo extends InternalNameListener$PrintableName {
    }
