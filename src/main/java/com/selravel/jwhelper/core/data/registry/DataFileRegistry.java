package com.selravel.jwhelper.core.data.registry;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;

public final class DataFileRegistry extends ConsumerRegistration {
	public DataFileRegistry$ContentDescCreator mCreator;
	public boolean mFileChgObservationEnabled = false;

	/**
	 * Create a registry of DataFiles and handle their loading, updating and unloading.
	 * @param inactiveCacheSize - 0 way no cache will be used, otherwise the amount of inactive handles that are kept. If you do activate this
	 *                             be aware, that unused data may be kept in memory until cache is flushed
	 * @param descCreator - Creator of descriptors, passed to the handle creator
	 */
	public DataFileRegistry(int inactiveCacheSize, CardView$1 descCreator, AsyncTaskHandler asyncTaskHandler) {
		super((byte) 0);
		// The cache is set up before any registration, because its size can't be changed later.
		setInactiveHandleCacheSize(inactiveCacheSize);
		mHandleCreator = new MenuHostHelper(this, descCreator, asyncTaskHandler, (byte) 12, false);
		// This listener attaches fileChangeListener to each file whose handle becomes active, and
		// detaches it on deactivation.
		addHandleActivationListener(new DataFileRegistry$3(this, (byte) 0));
	}

	public final DataFileRegistry$FileChangeListener fileChangeListener = new DataFileRegistry$FileChangeListener(this);
}
