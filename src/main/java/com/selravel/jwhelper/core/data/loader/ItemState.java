package com.selravel.jwhelper.core.data.loader;

public enum ItemState {
	// present in src data
	FOUND_IN_SRC,
	// present in src data, load from side to have entire item
	SIDE_LOAD,
	// load requested, not yet started to send request to loader backend
	REQUESTED,
	// submit to a loader but loading not yet active
	REQUEST_SUBMITTED,
	// successfully loaded
	COMPLETE,
	/**
	 * Never stored explicitly; ItemStatesImpl.get returns it for absent tags once complete.
	 */
	COMPLETE_NOT_EXISTING,
	// load failed, permanent
	LOAD_ERROR,
	// load job started
	LOADING,
	// loadjob forced to end, item load did not end but forced to stop. early cancelled
	OUTDATED,
}
