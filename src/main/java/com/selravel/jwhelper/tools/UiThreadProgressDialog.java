/*
 * A horizontal progress dialog with a cancel button that runs an optional mActionOnCancel and then
 * dismisses the dialog. Its title, unit string, max value and progress getter are public fields
 * that ProgressUpdateRunnable reads and updates, and it posts its periodic updates through
 * mUiThreadHandler.
 */
package com.selravel.jwhelper.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.selravel.jwhelper.R;

 public class UiThreadProgressDialog extends ProgressDialog {
   public Runnable mActionOnCancel;
   public ProgressGetter mProgressGetter;
   public int mMaxValue;
   public String mTitle;
   public String mUnitString;
   public final Handler mUiThreadHandler;
 
   public UiThreadProgressDialog(Context context, int titleResId) {
     super(context);
     mTitle = context.getResources().getString(titleResId);
     // Bound to the main looper, so updates posted through it run on the UI thread even when the
     // dialog is built elsewhere.
     mUiThreadHandler = new Handler(context.getMainLooper());
     setTitle(mTitle);
     setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
     setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.dialogbutton_cancel), new DialogInterface.OnClickListener() {
       public void onClick(DialogInterface dialog, int which) {
         // The cancel action is optional; when it is null the button only dismisses.
         if(mActionOnCancel != null) {
           mActionOnCancel.run();
         }
         // Use dismiss to take care of all the details
         dismiss();
       }
     });
     setProgress(0);
   }
 
   public interface ProgressGetter {
   }
 
   
 }
