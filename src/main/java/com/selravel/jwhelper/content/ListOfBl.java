package com.selravel.jwhelper.content;

import com.selravel.jwhelper.data.lists.PositionedKeyValueList;

/**
 * Data structure for list of book links
 *
 */

public interface ListOfBl extends PositionedKeyValueList {
}
