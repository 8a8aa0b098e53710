/*
 * Refreshes a UiThreadProgressDialog from its progress getter, showing kilobytes written against
 * the total and a percentage. Each run posts a new instance of itself one second later on the
 * dialog's handler, unconditionally.
 */
package com.selravel.jwhelper.tools;

import com.selravel.jwhelper.HelperRoutines$7;

 public class ProgressUpdateRunnable implements Runnable {
  public final UiThreadProgressDialog progressDialog;

  public ProgressUpdateRunnable(UiThreadProgressDialog progressDialog) {
    this.progressDialog = progressDialog;
  }

   @Override
   public void run() {
     int valueI = ((HelperRoutines$7) progressDialog.mProgressGetter).getValue("bytes_so_far");
     valueI = valueI / 1024;
     // The total is read only once at least 1 KiB has been written; until then mMaxValue keeps its
     // previous value.
     if(valueI > 0) {//really update max only after writing started
       progressDialog.mMaxValue = ((HelperRoutines$7) progressDialog.mProgressGetter).getValue("total_size");
       progressDialog.mMaxValue = progressDialog.mMaxValue / 1024;
     }
     // With 512 KiB written of 2048 KiB the bar shows 512*100/2048 = 25; the guard avoids dividing
     // by zero while the total is still 0.
     progressDialog.setProgress(progressDialog.mMaxValue > 0 ? valueI * 100 / progressDialog.mMaxValue : 0);
     progressDialog.setTitle(progressDialog.mTitle+"... "+valueI+" / "+progressDialog.mMaxValue+" "+progressDialog.mUnitString);
     progressDialog.mUiThreadHandler.postDelayed(new ProgressUpdateRunnable(progressDialog), 1000);//again
   }
 }
