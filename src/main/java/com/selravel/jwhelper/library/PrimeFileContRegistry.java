/*
 * Registry for chapter content. It connects a data file registry, a cache of chapter handles, and
 * the consumers that listen for changes to chapter metadata and text. The constructor wires these
 * parts, and the parser in mTypeface wraps chapter keys before each cache lookup. When a handle's
 * availability status changes, each consumer registered for that chapter is told through the
 * static dispatcher.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.container.ChapterMeta;
import com.selravel.jwhelper.content.container.ChapterTextContainer;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataFileRegistry;
import com.selravel.jwhelper.data.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.highlight.HlInfoRegistry$3;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PrimeFileContRegistry extends MetadataRepo {
	public final PrimeHandleCreator unavailableListener;
	public final LibraryInfoCache lib;

	public PrimeFileContRegistry(LibraryInfoCache library, StorageInfoChapterContent chapContentStor, DataFileRegistry dataFileRegImpl) {
		// Passes 30 to the MetadataRepo constructor.
		super(30);
		// This instance is handed to every content handle as its unavailable listener by
		// PrimeHandleCreator.
		this.unavailableListener = new PrimeHandleCreator(this);
		this.lib = library;
		// The cache and loader must be set on the data file registry before setFileRegistry hands
		// it over.
		dataFileRegImpl.mCreator = new LruContainerCache(chapContentStor, 14);
		dataFileRegImpl.loaderListener = new XmlDataParser(20);
		setFileRegistry(dataFileRegImpl);
		this.mTypeface = new XmlDataParser(19);
		// This is a second, separate PrimeHandleCreator, used as the adapter's list-change
		// listener rather than the field above.
		PrimeHandleCreator unavailableListener = new PrimeHandleCreator(this);
		((BlAdapterCtrl) this.mEmojiCharArray).blListChangeListener = unavailableListener;
		addContentChangeListener(new HlInfoRegistry$3(this));
	}

	/**
	 * Dispatches by content type. "meta" goes to meta-item consumers, with the chapter key, or to
	 * text consumers, without it. "chapTxt" goes only to text consumers. Any other type, or a
	 * consumer of neither kind, gets nothing.
	 */
	public static void onConsumedFileContentChanged(ChpPrimeContentConsumer chpPrimeContentConsumer, ChpKeyIdent chpKey, String contentType, DataContentXmlBase dataContentXmlBase) {
		Objects.toString(chpPrimeContentConsumer);
		if (contentType.equals("meta")) {
			ChapterMeta chapterMeta = (ChapterMeta) dataContentXmlBase.getContent(contentType, false);
			if (chpPrimeContentConsumer instanceof LibMetaInfos$MetaItemConsumer) {
				((LibMetaInfos$MetaItemConsumer) chpPrimeContentConsumer).onMetaChanged(chpKey, chapterMeta);
			} else if (chpPrimeContentConsumer instanceof ChpTxtConsumer) {
				((ChpTxtConsumer) chpPrimeContentConsumer).onChpMetaChanged(chapterMeta);
			}
		} else if (contentType.equals("chapTxt") && (chpPrimeContentConsumer instanceof ChpTxtConsumer)) {
			((ChpTxtConsumer) chpPrimeContentConsumer).onChpTxtChanged((ChapterTextContainer) dataContentXmlBase.getContent(contentType, true));
		}
	}

	/**
	 * Sets the availability status on an existing handle and notifies its consumers. It never
	 * creates a handle, so a chapter that nobody has requested is left alone.
	 */
	public final void setLoadingStatusInCache(ChpKeyIdent chpKeyIdent, DataStatus dataStatus) {
		BlAdapterCtrl cChapContentCache = (BlAdapterCtrl) this.mEmojiCharArray;
		XmlDataParser chpActRefContentCache = (XmlDataParser) this.mTypeface;
		FileContentRegistry$FileContentHandle file;
		// Keys are wrapped the same way they were when the handle was registered; otherwise the
		// lookup would miss.
		if (chpActRefContentCache != null) {
			file = (FileContentRegistry$FileContentHandle) cChapContentCache.getHandleIfExisting(chpActRefContentCache.wrap(chpKeyIdent));
		} else {
			file = (FileContentRegistry$FileContentHandle) cChapContentCache.getHandleIfExisting(chpKeyIdent);
		}
		// A handle with no file handle behind it is treated as absent.
		ChpPrimeContentHandleImpl chpPrimeContentHandleImpl = (ChpPrimeContentHandleImpl) (file == null || file.mFileHandle == null ? null : file);
		// Returning early when the status is unchanged means that setting the same status twice
		// notifies consumers only once.
		if (chpPrimeContentHandleImpl == null || chpPrimeContentHandleImpl.availStatus == dataStatus) {
			return;
		}
		chpPrimeContentHandleImpl.availStatus = dataStatus;
		List chapterContentConsumers;
		XmlDataParser chapterKeyRefAdjuster = (XmlDataParser) this.mTypeface;
		if (chapterKeyRefAdjuster != null) {
			chapterContentConsumers = (List) cChapContentCache.getRegisteredConsumer(chapterKeyRefAdjuster.wrap(chpKeyIdent));
		} else {
			chapterContentConsumers = (List) cChapContentCache.getRegisteredConsumer(chpKeyIdent);
		}
		Iterator it = chapterContentConsumers.iterator();
		while (it.hasNext()) {
			// Every consumer gets a "chapTxt" change built from the handle's current file, even
			// though only the status changed.
			onConsumedFileContentChanged((ChpPrimeContentConsumer) it.next(), chpKeyIdent, "chapTxt", chpPrimeContentHandleImpl.getFile());
		}
	}
}
