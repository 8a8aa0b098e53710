package com.selravel.jwhelper.core.data.registry;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.loader.DataContentXmlBase$2;

import java.util.concurrent.CopyOnWriteArrayList;

import com.selravel.jwhelper.merged.ConverterManager;

/**
 * One class serves as three listeners, picked by mListenerType. Type 0 serves a DataFileRegistry,
 * type 1 serves file content handles, and any other type forwards to the owner.
 */
public final class DataFileRegistry$3 implements HandleActivationListener {
	// selects which of the listener variants this instance is
	public final byte mListenerType;
	public final Object mOwner;

	public DataFileRegistry$3(Object owner, byte listenerType) {
		mListenerType = listenerType;
		mOwner = owner;
	}

	@Override
	public final void onHandleActivationChange(Object file, Object handleObj, boolean active) {
		switch (mListenerType) {
			case 0: {
				DataFileRegistry contentRegistry = (DataFileRegistry) mOwner;
				PrimeToolsImpl fileObj = ((FileHandle) handleObj).mFile;
				CopyOnWriteArrayList ntsManager = (CopyOnWriteArrayList) fileObj.ntsManager;
				// The same fileChangeListener instance is added on activation and removed on
				// deactivation.
				if (active) {
					ntsManager.add(contentRegistry.fileChangeListener);
				}
				else {
					ntsManager.remove(contentRegistry.fileChangeListener);
				}
				// The flag is read on each change. Toggling it while handles are active leaves
				// their observers as they are.
				if (contentRegistry.mFileChgObservationEnabled) {
					ConverterManager fileObserverManager = (ConverterManager) fileObj.mAsyncTaskHandler;
					if (active) {
						fileObserverManager.setFileChangeListener(new DataContentXmlBase$2(fileObj, (byte) 1));
					}
					else {
						fileObserverManager.setFileChangeListener(null);
					}
				}
				return;
			}
			case 1: {
				FileContentRegistry$FileContentHandle contentHandle = (FileContentRegistry$FileContentHandle) handleObj;
				// Activating a content handle registers a consumer in the file registry.
				// Deactivation does nothing, so a cached content handle keeps its file handle
				// active until it is discarded; one active again from the cache keeps its
				// registration.
				if (active && contentHandle.registeredFileConsumer == null) {
					MetadataRepo contentRegistry = (MetadataRepo) mOwner;
					FileContentRegistry$FileConsumerImpl fileConsumer = new FileContentRegistry$FileConsumerImpl(contentRegistry, file);
					contentHandle.setFileHandle((FileHandle) ((DataFileRegistry) contentRegistry.mMetadataList)
							.registerConsumer(file, fileConsumer));
					contentHandle.registeredFileConsumer = fileConsumer;
				}
				return;
			}
			default: {
				FileHandle handle = (FileHandle) handleObj;
				((MetadataRepo) mOwner).onFileHandleActivationChange(file, handle, active);
				return;
			}
		}
	}

	@Override
	public final void onHandleDiscarded(Object file, Object handleObj) {
		switch (mListenerType) {
			case 1: {
				FileContentRegistry$FileContentHandle contentHandle = (FileContentRegistry$FileContentHandle) handleObj;
				// The file handle is cleared first, then the consumer registered on activation is
				// released.
				contentHandle.setFileHandle(null);
				((DataFileRegistry) ((MetadataRepo) mOwner).mMetadataList)
						.unregisterConsumer(file, contentHandle.registeredFileConsumer);
				contentHandle.registeredFileConsumer = null;
				return;
			}
			default:
				// Nothing to do here, the observer is already removed on deactivation.
				return;
		}
	}
}
