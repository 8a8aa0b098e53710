/*
 * Combines two handles into one ChpPrimeContentHandle. Chapter text, availability status and text
 * requests are forwarded to primeHandle, while metadata comes from metaHandle, so text and meta
 * can come from separate registrations.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;

import java.util.concurrent.CompletableFuture;

/** Split handle for registration for ChapterTextContainer and ItemMetaConsumer */
public final class LibraryInfoCacheImpl$PrimeContentHandleSplitter implements ChpPrimeContentHandle {
	public LibraryInfoCacheImpl$PrimeContentHandleSplitter(ChpPrimeContentHandle primeHandle, ItemMetaHandle handleMeta) {
		this.primeHandle = primeHandle;
		this.metaHandle = handleMeta;
	}

	public final ChpPrimeContentHandle primeHandle;
	public final ItemMetaHandle metaHandle;

	@Override
	public ChapterTextContainer getChpTxt() {
		return primeHandle.getChpTxt();
	}

	/**
	 * This is the only call sent to metaHandle; getAvailStatus reflects primeHandle alone.
	 */
	@Override
	public MetaInfo getMeta() {
		return metaHandle.getMeta();
	}

	@Override
	public DataStatus getAvailStatus() {
		return primeHandle.getAvailStatus();
	}

	@Override
	public CompletableFuture<ChapterTextContainer> requestChpTxt() {
		return primeHandle.requestChpTxt();
	}
}
