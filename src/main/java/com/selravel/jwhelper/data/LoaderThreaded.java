/*
 * Runs the controller's load through a PrioAsyncTask. Each loaded item is handed over with
 * publishProgress and delivered to the controller's onItemLoaded in onProgressUpdate.
 * doInBackground first calls loadNow and waits until every published item has been handled. Only
 * then does it run post-processing, and the result reaches onFinished in onPostExecute.
 * mPendingPublish is the shared counter that links publishing with that wait.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.tools.PrioAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

public class LoaderThreaded extends PrioAsyncTask {
	public final DataContentLoadControl$DataLoader$LoaderController mController;
	/**
	 * Holds the number of items passed to publishProgress whose onProgressUpdate has not run yet.
	 * publishItem raises it and onProgressUpdate lowers it.
	 */
	public final AtomicInteger mPendingPublish = new AtomicInteger(0);

	public LoaderThreaded(DataContentLoadControl$DataLoader$LoaderController controller) {
		mController = controller;
	}

	public void start() {
		executeWithPrio(3);
	}

	@Override
	public Object doInBackground(Object[] params) {
		Object loadedItems;
		DataContentLoadControl.LoaderResult result;
		try {
			loadedItems = mController.loadNow(mLoaderCb);
			// This wait makes sure onItemLoaded has seen every published item before
			// onLoadPostProcessing runs. It throws if items are still pending after about 10 s.
			waitUntilPublishFinished();
			result = mController.onLoadPostProcessing(loadedItems, mLoaderCb);
		} catch (Exception e) {
			Debug.printException(e);
			throw new IllegalStateException("Uncaught Exception during content load! " + e.getClass().getSimpleName() + ": " + e.getMessage());
		}
		return result;
	}

	@Override
	public void onPostExecute(Object o) {
		DataContentLoadControl.LoaderResult result = (DataContentLoadControl.LoaderResult) o;
		mController.onFinished(result);
	}

	@Override
	public void onProgressUpdate(Object... values) {
		// Values that are not ItemProgress are skipped, but the counter is still lowered once for
		// every update.
		if (values[0] instanceof ItemProgress) {
			ItemProgress progress = (ItemProgress) values[0];
			mController.onItemLoaded(progress.itemTag, progress.item, progress.overwriteExisting);
		}
		mPendingPublish.decrementAndGet();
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
			// The counter is raised before publishProgress, so the matching decrement in
			// onProgressUpdate cannot run first.
			mPendingPublish.incrementAndGet();
			String logMessage = "publish1 " + xmlTag + " " + newItem + "(" + this + ")";
			ItemProgress progress = new ItemProgress();
			progress.itemTag = xmlTag;
			progress.item = newItem;
			progress.overwriteExisting = overwriteExisting;
			publishProgress(progress);
		}
	};

	public static class ItemProgress {
		public String itemTag;
		public Object item;
		public boolean overwriteExisting;
	}

	/**
	 * Polls every 200 ms, at most 50 times (about 10 s), and throws if items are still pending. An
	 * interrupt restores the thread's interrupt status and stops the wait.
	 */
	public final void waitUntilPublishFinished() {
		int pendingMaxSleeps = 50;
		while (mPendingPublish.get() > 0 && pendingMaxSleeps > 0) {
			try {
				Thread.sleep(200);
				String logMessage = "Forceload thread sleep 200(" + this + ")";
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			pendingMaxSleeps--;
		}
		if (mPendingPublish.get() > 0) {
			throw new IllegalStateException("Publish did not finished in time");
		}
	}
}
