package com.selravel.jwhelper.library.content;

import com.selravel.jwhelper.core.lists.PositionedKeyValueList;

/**
 * List of biblelinks.
 */
public interface ListOfBl extends PositionedKeyValueList {

}
