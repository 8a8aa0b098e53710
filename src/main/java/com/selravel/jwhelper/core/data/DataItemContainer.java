/*
 * Defines a data container type that inherits all of its behaviour from NotifyKeyValueListImpl and
 * adds no members.
 */
package com.selravel.jwhelper.core.data;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;

public class DataItemContainer extends NotifyKeyValueListImpl {
}
