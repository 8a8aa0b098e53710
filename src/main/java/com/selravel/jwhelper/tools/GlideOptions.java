/*
 * Narrows the return type of Glide's RequestOptions builder methods to GlideOptions, so chained
 * calls keep this subtype. Each override calls the inherited method and casts its result. The cast
 * only holds while the inherited method returns this object or a copy of the same runtime class.
 * GlideRequests.setRequestOptions converts any other options into this type.
 */
package com.selravel.jwhelper.tools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

	@Override
	public GlideOptions autoClone() {
		// After autoClone, later modifications work on a copy. The cast is still valid because
		// that copy keeps this runtime class.
		return (GlideOptions) super.autoClone();
	}

	@Override
	public GlideOptions clone() {
		// The copy comes from the inherited clone, which keeps the runtime class, so narrowing it
		// to GlideOptions cannot fail.
		return (GlideOptions) super.clone();
	}

	@Override
	public GlideOptions decode(Class<?> resourceClass) {
		return (GlideOptions) super.decode(resourceClass);
	}

	@Override
	public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideOptions downsample(DownsampleStrategy strategy) {
		return (GlideOptions) super.downsample(strategy);
	}

	@Override
	public GlideOptions lock() {
		return (GlideOptions) super.lock();
	}

	@Override
	public GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@Override
	public GlideOptions priority(Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@Override
	public <Y> GlideOptions set(Option<Y> option, Y value) {
		return (GlideOptions) super.set(option, value);
	}

	@Override
	public GlideOptions signature(Key key) {
		return (GlideOptions) super.signature(key);
	}

	@Override
	public GlideOptions skipMemoryCache(boolean skip) {
		return (GlideOptions) super.skipMemoryCache(skip);
	}

	@Override
	public GlideOptions useAnimationPool(boolean flag) {
		return (GlideOptions) super.useAnimationPool(flag);
	}

	@Override
	public GlideOptions apply(BaseRequestOptions<?> options) {
		// Copies the settings of any options object, including a plain RequestOptions, into this
		// one. GlideRequests uses this to turn foreign options into GlideOptions.
		return (GlideOptions) super.apply(options);
	}
}
