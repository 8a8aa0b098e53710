package com.selravel.jwhelper.wol.urlcoder;

import java.util.function.Supplier;

/**
 * Small wrapper that runs the given decode task
 */
public final class UrlToBlDecoderToolbox$2 implements Supplier {
	public final UrlToBlDecodeTask urlToBlDecodeTask;
	
	public UrlToBlDecoderToolbox$2(UrlToBlDecodeTask task) {
		urlToBlDecodeTask = task;
	}
	
	@Override
	public Object get() {
		// run() catches its own exceptions and reports failure through its target, so the result
		// is only null.
		urlToBlDecodeTask.run();
		return null;
	}
}
