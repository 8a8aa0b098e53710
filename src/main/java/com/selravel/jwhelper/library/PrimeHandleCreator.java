/*
 * Creates content handles for the registry's consumer registration. Each handle is built for one
 * chapter and gets the registry's shared unavailable listener.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.ConsumerRegistration$HandleCreator;

public final class PrimeHandleCreator implements ConsumerRegistration$HandleCreator {
	public final PrimeFileContRegistry registry;

	public PrimeHandleCreator(PrimeFileContRegistry primeFileContRegistry) {
		this.registry = primeFileContRegistry;
	}

	@Override
	public Object createHandle(Object key) {
		UniqueChpKey uniqueChpKey = (UniqueChpKey) key;
		ChpPrimeContentHandleImpl chpPrimeContentHandleImpl = new ChpPrimeContentHandleImpl(uniqueChpKey.chpKey);
		chpPrimeContentHandleImpl.unavailableListener = this.registry.unavailableListener;
		return chpPrimeContentHandleImpl;
	}
}
