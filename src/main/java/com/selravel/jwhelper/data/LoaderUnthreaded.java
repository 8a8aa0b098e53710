/*
 * Runs the controller's load entirely on the calling thread. loadNow, post-processing and
 * onFinished all run in order inside start. Each item is passed straight to onItemLoaded while
 * loading is still in progress, so no counting or waiting is needed.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.Debug;

public class LoaderUnthreaded {
	public final DataContentLoadControl$DataLoader$LoaderController mController;

	public LoaderUnthreaded(DataContentLoadControl$DataLoader$LoaderController controller) {
		mController = controller;
	}

	public void start() {
		DataLoaderBase$LoaderItemAction itemActions = mController.getItemActions();
		try {
			Object loadedItems = mController.loadNow(mLoaderCb);
			// Post-processing receives the controller's item actions directly, not mLoaderCb.
			DataContentLoadControl.LoaderResult result = mController.onLoadPostProcessing(loadedItems, itemActions);
			mController.onFinished(result);
		} catch (Exception e) {
			Debug.printException(e);
			throw new IllegalStateException("Uncaught Exception during content load! " + e.getClass().getSimpleName() + ": " + e.getMessage());
		}
	}

	public final DataLoaderBase$LoaderItemAction mLoaderCb = new DataLoaderBase$LoaderItemAction() {
		@Override
		public boolean mustBeLoadedFirst(String xmlTag) {
			return mController.getItemActions().mustBeLoadedFirst(xmlTag);
		}

		@Override
		public int onContentLoadError(String parseType, Exception e, Object item) {
			return mController.getItemActions().onContentLoadError(parseType, e, item);
		}

		@Override
		public Object createBonusItem(String xmlTag, Object validatedItem) {
			return mController.getItemActions().createBonusItem(xmlTag, validatedItem);
		}

		@Override
		public void publishItem(String xmlTag, Object newItem, boolean overwriteExisting) {
			// The item is delivered synchronously on the loading thread, so the call returns only
			// after the controller has handled it.
			mController.onItemLoaded(xmlTag, newItem, overwriteExisting);
		}
	};
}
