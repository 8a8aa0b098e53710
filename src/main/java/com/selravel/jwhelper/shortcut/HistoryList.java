/*
 * Extends the raw List without adding members, so it behaves as a plain List.
 */
package com.selravel.jwhelper.shortcut;

import java.util.List;

public interface HistoryList extends List {
}
