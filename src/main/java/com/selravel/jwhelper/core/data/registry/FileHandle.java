package com.selravel.jwhelper.core.data.registry;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.loader.ItemLoadListener;
import com.selravel.jwhelper.search.index.IndexTaskManager;

import java.util.ArrayList;

/**
 * Handle to a JW File Object. The File Object can freely be accessed and changed, as the Handle should not
 * be stored and is instead returned every time the content is needed. This means it's contents can freely be
 * loaded or changed.
 * The file handle is bound in a {@link DataFileRegistry}. The file handle may or may not hold relevant data,
 * if its not used anymore, it will be removed and may be stored in a cache for later use
 */
public final class FileHandle {

	/**
	 * Final, so a handle stays bound to one file object for its whole life.
	 */
	public final PrimeToolsImpl mFile;

	public FileHandle(PrimeToolsImpl file) {
		mFile = file;
	}

	/**
	 * Add an ItemLoadListener to load overrides. See {@link ItemLoadListener}
	 */
	public final void addItemLoadOverride(ItemLoadListener listener) {
		// The override list is created on first use. Listeners are appended in order, and
		// duplicates are not filtered.
		IndexTaskManager loadOverrides = (IndexTaskManager) mFile.mWolFactory;
		ArrayList listeners = (ArrayList) loadOverrides.contentHelper;
		if (listeners == null) {
			listeners = new ArrayList<>();
			loadOverrides.contentHelper = listeners;
		}
		listeners.add(listener);
	}

	@Override
	public final String toString() {
		return "FileHandle{" + mFile + "}";
	}
}
