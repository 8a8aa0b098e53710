package com.selravel.jwhelper.search;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.storage.StorageInfoFactory;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NoSuchDirectoryException;

public class IndexChapterSearcher {
	public SearcherManager mSearcherManager;
	public IndexSearcher mIndexSearcher;
	public final File mIndexFile;

	public IndexChapterSearcher(File indexDir) {
		mIndexFile = indexDir;
	}

	public void close() {
		try {
			if (mIndexSearcher != null) {
				mSearcherManager.release(mIndexSearcher);
			}
			if (mSearcherManager != null) {
				mSearcherManager.close();
			}
		} catch (IOException e) {
			Debug.printException(e);
		}
	}

	public IndexSearcher getIndexSearcher() throws IOException {
		// The SearcherManager is created on the first call only.
		if (mIndexSearcher == null) {
			FSDirectory outputDirectory = FSDirectory.open(mIndexFile);
			mSearcherManager = new SearcherManager(outputDirectory, null);
			// The searcher is acquired once and released in close().
			mIndexSearcher = mSearcherManager.acquire();
		}
		return mIndexSearcher;
	}

	/**
	 * @return true if the chapter is in the index and its stored lastMod is not older than the chapter file
	 * (or the chapter file path is unknown)
	 * @throws IOException
     */
	public boolean isIndexed(ChapterIdentificationByKey chapterKey) throws IOException {
		IndexSearcher indexSearcher = null;
		try {
			indexSearcher = getIndexSearcher();
		} catch (NoSuchDirectoryException e) {
			return false;
		}
		boolean success = false;

		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("chpKey", chapterKey.getChapterKey())), BooleanClause.Occur.MUST);
		// Paragraph documents carry chpKey too; only the chapter's marker document is counted.
		booleanQuery.add(new TermQuery(new Term("type", "chapter")), BooleanClause.Occur.MUST);

		// Two hits are requested so that a duplicate key can be detected.
		TopDocs result = indexSearcher.search(booleanQuery, 2);
		if (result != null && result.scoreDocs.length > 0) {
			if (result.scoreDocs.length > 1) {
				throw new java.lang.IllegalStateException("chapterkey duplicates in index (" + result.scoreDocs.length + ")");
			}
			Document doc = indexSearcher.doc(result.scoreDocs[0].doc);
			String indexLastMod = doc.get("lastMod");
			String chapterPath = StorageInfoFactory.getAutoChapterStorage().getTextContentPath(chapterKey);
			File chapterFile;
			if (chapterPath != null) {
				chapterFile = new File(chapterPath);
			} else {
				Debug.printError("Invalid bible chapterfile path!! " + chapterPath);
				chapterFile = null;
			}
			// Up to date means the stored lastMod is not earlier than the file time. A missing
			// lastMod counts as not indexed unless the path is unknown.
			if (chapterFile == null || indexLastMod != null && Long.parseLong(indexLastMod) >= chapterFile.lastModified()) {
				success = true;
			}
		}
		return success;
	}
}
