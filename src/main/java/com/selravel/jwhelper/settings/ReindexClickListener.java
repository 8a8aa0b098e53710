/*
 * Starts reindexing local content, shows a "reindex started" message and closes the settings
 * activity when the reindex button is clicked.
 */
package com.selravel.jwhelper.settings;

import android.view.View;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.search.SearchIndexer;

import java.util.List;

public class ReindexClickListener implements View.OnClickListener {
   /**
    * Activity that is closed once the reindex has been started; the tab argument of the
    * constructor is not kept.
    */
   public final SettingsActivity activity;

   public ReindexClickListener(TabBasic tabBasic, SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      SearchIndexer indexer = SearchIndexer.getIndexer();
      indexer.indexLocalContent((List) null, true);
      MainActivity.showUiMessage(R.string.message_reindex_started);
      activity.finish();
   }
}
