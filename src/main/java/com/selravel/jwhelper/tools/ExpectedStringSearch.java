/*
 * For each publication handed to onItemFound by the PubDateSearch walk, looks up the chapter ident
 * matching expectedString and collects it in mResults. mResults is created on the first hit. Every
 * path returns false.
 */
package com.selravel.jwhelper.tools;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.InternalNameListener$LibraryRootItemIdent;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.search.PubDateSearch;

import java.util.ArrayList;
import java.util.Date;

/**
 * Collects the chapters matching the expected string from downloaded publications.
 */
public final class ExpectedStringSearch extends PubDateSearch<ChapterIdentHelper$ChapterIdentificationBase> {
  public final String expectedString;
 
  public ExpectedStringSearch(String expectedString) {
    this.expectedString = expectedString;
  }
 
  @Override
  public boolean onItemFound(InternalNameListener$LibraryRootItemIdent pub, Date publicationDate) {
    // Null publications and publications not available locally are skipped without adding
    // anything.
    if(pub != null && LibraryInfoCache.isAvailable(pub)) {
      try {
        // Whatever access$000 returns is appended, including null, so callers reading mResults may
        // see null entries.
        ChapterIdentHelper$ChapterIdentificationBase bl = MediaDescriptionCompatApi21$Builder.access$000(pub, expectedString);
        if(mResults == null) {
          mResults = new ArrayList<ChapterIdentHelper$ChapterIdentificationBase>();
        }
        mResults.add(bl);
      } catch (LibraryException e) {
        Debug.printException(e);
      }
      return false;
    } else {
      String msg = "No item found because publication "+pub+" is not downloaded!";
      return false;
    }
  }
 }
