/*
 * Starts an asynchronous cache clean-up when the clear-cache button is clicked; the constructor
 * ignores its tab argument and keeps no state.
 */
package com.selravel.jwhelper.settings;

import android.view.View;

import com.selravel.jwhelper.storage.StorageTools;

public class CacheClearClickListener implements View.OnClickListener {
   public CacheClearClickListener(TabBasic tabBasic1) {

   }

   @Override
   public void onClick(View v) {
      StorageTools.AsyncCacheCleaner cacheCleaner = new StorageTools.AsyncCacheCleaner(null);
      cacheCleaner.executeWithPrio(2);
   }
}
