/*
 * Lets the user pick a Dropbox folder through a dialog that lists entries from a
 * DropBoxFileBrowserAdapter. askForFolder stores the listener. When no connection was supplied, it
 * opens one on an AsyncTask background thread, because connecting may block while web
 * authentication runs, and then shows the dialog on the UI thread once that finishes. The OK
 * button reports the connection's current directory path; Cancel reports onCanceled.
 */
package com.selravel.jwhelper.dropbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

public class DropBoxFileBrowser
{
	DropBoxConnection mDropBoxConnection;
	Context context;
	
	SelectionListener mSelectionListener;
	
	
	public interface SelectionListener
	{
		/**
		 * selction  dialog canceled
		 */
		public void onCanceled ();
		
		/**
		 * user has chosen a folder
		 * @param folderPath dropbox folder path
		 */
		public void onFolderSelected(String folderPath);
		
	}
	
	public DropBoxFileBrowser (DropBoxConnection dropBoxConnection)
	{
		context = dropBoxConnection.getContext();
		mDropBoxConnection = dropBoxConnection;		
	}
	/**
	 * This constructor leaves the connection null, so askForFolder connects first.
	 */
	public DropBoxFileBrowser (Context context)
	{
		this.context = context;
	}
	
	/**
	 * shows the file browser. if no connection is set, a connection will be opened first
	 * @param selectedListener receives the selected folder or the cancel event
	 */
	public void askForFolder (final SelectionListener selectedListener)
	{
		// Checked up front so the stored listener is set before any dialog button can fire.
		if (selectedListener == null)
			throw new IllegalStateException ("SelectionListener could not be null");

		mSelectionListener = selectedListener;
		
		if (mDropBoxConnection == null)
		{
			AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>()
			{
				@Override
				protected Integer doInBackground(Object... params)
				{
					try {
						// Runs off the UI thread because the connection constructor can wait until
						// its authentication timeout. The returned -1 is not read by
						// onPostExecute.
						mDropBoxConnection = new DropBoxConnection (context);
						Debug.print ("dropbox connect was " + mDropBoxConnection.isConnected());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return -1;
				}
				
				@Override
				protected void onPostExecute(Integer result)
				{
					// onPostExecute runs on the UI thread, where the dialog may be created and
					// shown.
					showFileBrowserDialog();
				}
			};
			task.execute();
		}
		else
		{
			showFileBrowserDialog ();
		}
	}
	
	public DropBoxConnection getDropBoxConnection()
	{
		return mDropBoxConnection;
	}
	
	protected void showFileBrowserDialog ()
	{
		final DropBoxFileBrowserAdapter adapter = new DropBoxFileBrowserAdapter(mDropBoxConnection);
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);
    	alert.setTitle(R.string.filebrowser_title_selectfolder);
    	// Navigation is done by the click listener the adapter sets on each row view, so this item
    	// listener does nothing.
    	alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
    	alert.setPositiveButton(R.string.dialogbutton_ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
              	if (mSelectionListener != null)
            	{
            		// The connection's current directory, which is the last folder the adapter
            		// changed into successfully, not a row the user clicked.
            		String currentDir = adapter.getCurrentDir();
            		mSelectionListener.onFolderSelected (currentDir);
            	}
              }
        });
    	alert.setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                if (mSelectionListener != null)
                	mSelectionListener.onCanceled ();
              }
        });
    	AlertDialog dialog = alert.create();
    	dialog.show();
	}
	
}
