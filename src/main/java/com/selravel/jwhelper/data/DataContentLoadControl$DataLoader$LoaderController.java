package com.selravel.jwhelper.data;

public interface DataContentLoadControl$DataLoader$LoaderController {
	/**
	 * Supplies the LoaderItemAction that loaders use to publish items.
	 */
	DataLoaderBase.LoaderItemAction getItemActions();
	/**
	 * called when an item was loaded
	 */
	void onItemLoaded(String itemId, Object defaultValue, boolean valueIsBonus);
	/**
	 * is called after load is finished with the object returned from loadNow
	 * @param loadedValue any object returned by loadNow
	 * @param itemAction LoaderItemAction for calling publishItem after loading is finished (e.g. you can use this for fill in items that were not in source)
	 * @return LoaderResult of the load
	 */
	DataContentLoadControl.LoaderResult onLoadPostProcessing(Object loadedValue, DataLoaderBase.LoaderItemAction itemAction);
	/**
	 * @return any Object referenced by loadedValue
	 */
	Object loadNow(DataLoaderBase.LoaderItemAction loaderProgressListener);
	/**
	 * Receives the result returned by onLoadPostProcessing, after loading and post-processing are
	 * done.
	 */
	void onFinished(DataContentLoadControl.LoaderResult loaderResult);
}
