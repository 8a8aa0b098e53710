/*
 * Backs the folder dialog's list with the entries of the connection's current Dropbox directory,
 * preceded by an UP row at position 0. changeDir asks the connection to switch directories on a
 * background task. When that completes, it copies the entries into a fresh list and notifies the
 * list to redraw. Each row view carries its entry as a tag (null for UP), and the row click
 * handler reads it back to move to the parent or into a subfolder; clicking a file does nothing.
 */
package com.selravel.jwhelper.dropbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.jwhelper.CustomBaseAsyncTask;
import com.selravel.jwhelper.R;
import com.dropbox.client2.DropboxAPI;

import java.util.ArrayList;

public class DropBoxFileBrowserAdapter extends BaseAdapter implements View.OnClickListener
{
	Context mContext;
	DropBoxConnection mDbxConnection;
	ArrayList<DropboxAPI.Entry> mEntries = new ArrayList<DropboxAPI.Entry>();
	
	public DropBoxFileBrowserAdapter (DropBoxConnection dbxConnection)
	{
		mContext = dbxConnection.getContext();
		mDbxConnection = dbxConnection;
		// Starts at the root. The list shows only the UP row until the first load completes.
		changeDir("/");
	}

	protected void changeDir(final String newDir) {
		final DropBoxFileBrowserAdapter adapter = this;

		CustomBaseAsyncTask task = new CustomBaseAsyncTask() {
			@Override
			protected ArrayList<Object> doInBackground(Integer... params) {
				mDbxConnection.changeDir(newDir);
				return null;
			}

			@Override
			protected void actionOnPostExecute(Object result) {
				// Entries are copied here on the UI thread after the background metadata call. If
				// the connection's directory did not change, because the path was not a folder or
				// the request failed, the previous directory's entries are reloaded.
				ArrayList<DropboxAPI.Entry> entries = new ArrayList<DropboxAPI.Entry>();
				int count = mDbxConnection.getCurrentDirCount();
				for (int i = 0; i < count; i++)
					entries.add(mDbxConnection.getEntry(i));
				mEntries = entries;
				adapter.notifyDataSetChanged();
			}
		};
		task.execute(0, "", true);
	}
	
	public String getCurrentDir ()
	{
		return mDbxConnection.getCurrentDirPath();
	}

	@Override
	public int getCount()
	{
		// Position 0 is the UP row, so entry positions are shifted by one: position 3 maps to
		// mEntries index 2.
		return mEntries.size()+1; // + UP
	}

	@Override
	public Object getItem(int position)
	{
		if (position == 0) // UP
			return null;
		return mEntries.get(position-1);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View resultView;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resultView = inflater.inflate(R.layout.listitem_filebrowser, parent, false);
		}
		else
		{
			resultView = convertView;
		}
		
		TextView textView = (TextView) resultView.findViewById(R.id.item_filebrowser_filename);
		ImageView imageView = (ImageView) resultView.findViewById(R.id.item_filebrowser_fileicon);
		String itemTitle;
		DropboxAPI.Entry entry;
		if (position == 0)
		{
			entry = null;
			itemTitle = "UP";
			imageView.setImageResource(R.drawable.icon_revert);
		}
		else
		{
			entry = mEntries.get(position-1);
			itemTitle = entry.fileName();
			if (entry.isDir)
			{
				imageView.setImageResource(R.drawable.icon_folder);
			}
			else
			{
				imageView.setImageResource(R.drawable.icon_file);
			}
		}
		textView.setText(itemTitle);
		// The tag ties the reused row view to its current entry, so onClick acts on what the row
		// now shows.
		resultView.setTag(entry);
		resultView.setOnClickListener(this);
		return resultView;
	}
	
	@Override
	public void onClick(View v)
	{
		DropboxAPI.Entry entry = (DropboxAPI.Entry) v.getTag();
		if (entry == null) // UP
		{
			changeDir(mDbxConnection.getCurrentDirParentPath());
		}
		else if (entry.isDir)
		{
			final String name = entry.path;
			changeDir (name);
		}
	}
}
