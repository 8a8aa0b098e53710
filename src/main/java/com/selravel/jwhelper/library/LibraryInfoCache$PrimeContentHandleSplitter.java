/*
 * Presents one chapter handle assembled from two registrations. Text requests, the loaded text and
 * the availability status go to primeHandle, while getMeta reads metaHandle.
 * registerChpTxtConsumer returns it for bible content whose consumer also takes item meta.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.container.ChapterTextContainer;

import java.util.concurrent.CompletableFuture;

public final class LibraryInfoCache$PrimeContentHandleSplitter implements ChpPrimeContentHandle {

	public final ChpPrimeContentHandle primeHandle;
	public final MetaListRegistry$ItemMetaHandle metaHandle;

	public LibraryInfoCache$PrimeContentHandleSplitter(ChpPrimeContentHandle primeHandle, MetaListRegistry$ItemMetaHandle metaHandle) {
		this.primeHandle = primeHandle;
		this.metaHandle = metaHandle;
	}

	@Override
	public final CompletableFuture requestChpTxt() {
		return primeHandle.requestChpTxt();
	}

	@Override
	public final ChapterTextContainer getChpTxt() {
		return primeHandle.getChpTxt();
	}

	@Override
	public final MetaInfo getMeta() {
		return metaHandle.getMeta();
	}

	@Override
	public final DataStatus getAvailStatus() {
		return primeHandle.getAvailStatus();
	}
}
