/*
 * A Consumer that wraps the indexer object it receives into a ChpContentIndexTask for the captured
 * ContentIndexer and chapter ident and queues it on that indexer's asyncLoader. Both kinds do the
 * same work; kind only decides whether the input is cast to ChpTxtIndexer or NtsIndexer, so a
 * mismatched kind fails with ClassCastException.
 */
package com.selravel.jwhelper.library.search;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.function.Consumer;

// kind 0 handles a ChpTxtIndexer, any other kind a NtsIndexer
public final class ContentIndexer$1 implements Consumer {
	public final int kind;

	public final ContentIndexer contentIndexer;

	public final ChpKeyIdent ident;

	/**
	 * Argument order (indexer, ident, kind) differs from the field order.
	 */
	public ContentIndexer$1(ContentIndexer ext, ChpKeyIdent chpKeyIdent, int i) {
		  this.kind = i;
		  this.contentIndexer = ext;
		  this.ident = chpKeyIdent;
	}

	@Override 
	public final void accept(Object indexFile) {
		  switch (this.kind) {
				case 0: {
					 ChpTxtIndexer chpTxtIndexer = (ChpTxtIndexer)indexFile;
					 ChpKeyIdent chpIdent = this.ident;
					 ContentIndexer indexer = this.contentIndexer;
					 ChpContentIndexTask task = new ChpContentIndexTask(this.contentIndexer, chpIdent, chpTxtIndexer);
					 ((AsyncTaskHandler)indexer.asyncLoader).addTask(task);
					 return;
				}
				default: {
					 NtsIndexer ntsIndexer = (NtsIndexer)indexFile;
					 ChpKeyIdent ntsChpIdent = this.ident;
					 ContentIndexer indexer2 = this.contentIndexer;
					 ChpContentIndexTask ntsTask = new ChpContentIndexTask(this.contentIndexer, ntsChpIdent, ntsIndexer);
					 ((AsyncTaskHandler)indexer2.asyncLoader).addTask(ntsTask);
					 return;
				}
		  }
	}
}
