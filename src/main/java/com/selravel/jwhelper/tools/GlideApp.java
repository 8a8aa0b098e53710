package com.selravel.jwhelper.tools;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point of the generated Glide API: request managers are GlideRequests, built by the
 * factory of com.bumptech.glide.GeneratedAppGlideModuleImpl (the code Glide's annotation processor
 * generates for {@link MyAppGlideModule}).
 */
public final class GlideApp {
	private GlideApp() {
	}

	public static GlideRequests with(Context context) {
		return (GlideRequests) Glide.with(context);
	}
}
