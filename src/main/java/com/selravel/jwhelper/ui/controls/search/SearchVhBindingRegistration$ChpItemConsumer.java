/*
 * Asks a search results adapter to refresh an entry when a chapter's text or metadata, or a
 * library item's metadata, changes. Every callback reads the adapter from the repository's shared
 * mRootNode on each event, so an adapter attached after registration is still reached. The
 * consumer starts muted, and outside code must clear ignoreUpdates before any notification passes.
 */
package com.selravel.jwhelper.ui.controls.search;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

/**
 * Forwards chapter text, chapter meta and item meta changes to the SearchResultsAdapter held in
 * mRootNode of registration. Nothing is forwarded while ignoreUpdates is true or mRootNode is null.
 */
public final class SearchVhBindingRegistration$ChpItemConsumer implements ChpTxtConsumer, ItemMetaConsumer
{
	public final MetadataRepo registration;
	public boolean ignoreUpdates;
	public final ChpKeyIdent mContentIdent;
	
	public SearchVhBindingRegistration$ChpItemConsumer(final MetadataRepo registration, final ChpKeyIdent contentIdent) {
		this.registration = registration;
		// Starting muted drops every event that arrives before the owner enables updates.
		this.ignoreUpdates = true;
		this.mContentIdent = contentIdent;
	}
	
	@Override
	public void onChpMetaChanged(final ChapterMeta metaChg) {
		// Reading into a local makes the null check and the call use one value; a non-adapter root
		// throws ClassCastException.
		final SearchResultsAdapter rootNode = (SearchResultsAdapter) this.registration.mRootNode;
		if (rootNode != null && !this.ignoreUpdates) {
			rootNode.notifyChg(this.mContentIdent);
		}
	}
	
	@Override
	public void onChpTxtChanged(final ChapterTextContainer contentChg) {
		// The changed text is not passed on; only this consumer's chapter key reaches the adapter.
		final SearchResultsAdapter rootNode = (SearchResultsAdapter) this.registration.mRootNode;
		if (rootNode != null && !this.ignoreUpdates) {
			rootNode.notifyChg(this.mContentIdent);
		}
	}
	
	@Override
	public void onMetaChanged(final Object ident, final MetaInfo meta) {
		final SearchResultsAdapter rootNode = (SearchResultsAdapter) this.registration.mRootNode;
		if (rootNode != null && !this.ignoreUpdates) {
			// Unlike the chapter callbacks, this one passes the incoming ident, which must be a
			// LibraryItemIdent or the cast throws.
			rootNode.notifyChg((LibraryItemIdent)ident);
		}
	}
	
	@NonNull
	@Override
	public String toString() {
		return "ChpItemConsumer{" + this.mContentIdent + '}';
	}
}
