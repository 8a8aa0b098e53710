/*
 * Narrows the return type of Glide's RequestBuilder methods to GlideRequest, so a chain like
 * load(url).override(w, h).priority(p) stays typed as GlideRequest. Each override calls the
 * inherited method and casts its result. GlideRequests.as creates the instances, passing its own
 * Glide, itself as request manager, the resource class and its context. The casts hold only while
 * the inherited methods return this builder or a clone of the same runtime class.
 */
package com.selravel.jwhelper.tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

/**
 * TranscodeType is the resource class handed to GlideRequests.as, for example Bitmap for asBitmap.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * Called from GlideRequests.as. Every instance therefore belongs to the GlideRequests manager
	 * that created it.
	 */
	public GlideRequest(
			Glide glide,
			RequestManager requestManager,
			Class<TranscodeType> transcodeClass,
			Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
		// Null listeners are ignored; listeners accumulate in order.
		return (GlideRequest<TranscodeType>) super.addListener(listener);
	}

	@Override
	public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
		return (GlideRequest<TranscodeType>) super.apply(options);
	}

	@Override
	public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
		return (GlideRequest<TranscodeType>) super.decode(resourceClass);
	}

	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	/**
	 * Handles models of any type. A String argument resolves to the load(String) overload below by
	 * its static type, so both paths return a GlideRequest.
	 */
	@Override
	public GlideRequest<TranscodeType> load(Object model) {
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	/**
	 * The optional transformations only apply where the decoded resource type supports them,
	 * rather than failing the request.
	 */
	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterInside() {
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public GlideRequest<TranscodeType> optionalFitCenter() {
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> override(int width, int height) {
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@Override
	public GlideRequest<TranscodeType> priority(Priority priority) {
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
		return (GlideRequest<TranscodeType>) super.set(option, value);
	}

	@Override
	public GlideRequest<TranscodeType> signature(Key key) {
		return (GlideRequest<TranscodeType>) super.signature(key);
	}

	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
	}

	@Override
	public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
		return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
	}

	/**
	 * Kept separately so that calls with a String URL or path also get GlideRequest back instead
	 * of the base builder type.
	 */
	@Override
	public GlideRequest<TranscodeType> load(String model) {
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@Override
	public GlideRequest<TranscodeType> clone() {
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
