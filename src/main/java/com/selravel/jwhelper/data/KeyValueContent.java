/*
 * Abstract key-value content that adds nothing to NotifyKeyValueListImpl.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.data.lists.NotifyKeyValueListImpl;

public abstract class KeyValueContent extends NotifyKeyValueListImpl {
}
