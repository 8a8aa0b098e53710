/*
 * Shows NotificationMessage items in a reverse-ordered vertical list through an
 * InformationViewAdapter, appending each new item to the adapter's list.
 */
package com.selravel.jwhelper.ui.start;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class InformationView extends RecyclerView {

	public final Toolbar$4 mClick;

	public InformationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// click listener for the clickable items
		mClick = new Toolbar$4(this, (byte) 20);
		// The last argument reverses the layout, so position 0 sits at the bottom and each
		// appended item shows above the earlier ones.
		setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
	}

	public void setAdapter(InformationViewAdapter adapter) {
		super.setAdapter(adapter);
		// Only adapters set through this overload get the listener that update rows attach;
		// through the base setAdapter it stays unset.
		adapter.mClickListener = mClick;
	}

	public void addNotification(NotificationMessage notification) {
		InformationViewAdapter adapter = getAdapter();
		if (adapter != null) {
			ArrayList notifications = adapter.mNotifications;
			notifications.add(notification);
			// Without an adapter the notification is dropped.
			adapter.notifyItemInserted(notifications.size() - 1);
		}
	}

	@Nullable
	@Override
	public InformationViewAdapter getAdapter() {
		return (InformationViewAdapter) super.getAdapter();
	}

}
