/*
 * A ListView for the shortcut list in which a long press on a row toggles that row's fixed flag
 * through its BaseBookstyleShortcutAdapter. Every intercepted touch and every data change runs
 * HighLightButtonView's fade-in and then its fade-out on the list. Its saved state holds the
 * adapter object only in memory, so a restore that gets back the same state object sets the
 * adapter again before the superclass restores its own state.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selravel.jwhelper.Debug;

public class BaseBookstyleShortcutView extends ListView implements AdapterView.OnItemLongClickListener {
	public static final int STATE_ENABLED = 1;
	public static final int STATE_WRITEPROTECTED = 2;

	public BaseBookstyleShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseBookstyleShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseBookstyleShortcutView(Context context) {
		super(context);
		init();
	}
	
	protected void init() {
		setOnItemLongClickListener(this);
		// The list starts with the same fade-out that ends each touch and data change.
		HighLightButtonView.fadeOutLayout(this);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		HighLightButtonView.fadeInLayout(this);
		HighLightButtonView.fadeOutLayout(this);
		// Returning false never takes the touch away from the rows; the override only triggers the
		// fade.
		return false;
	}
	
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		HighLightButtonView.fadeInLayout(this);
		HighLightButtonView.fadeOutLayout(this);
	}

	public void setViewState(int viewState) {
		setBackgroundState(viewState);
	}
	
	protected void setBackgroundState(int viewState) {
		// The state value becomes the background drawable's level, so a drawable that draws by
		// level can show each state differently.
		getBackground().setLevel(viewState);
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		Debug.print("onSaveInstanceState BaseBookstyleShortcutView " + this.getId() + " " + super.getFirstVisiblePosition());
		SavedState ss = new SavedState(super.onSaveInstanceState(), getAdapter());
		return ss;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		Debug.print("restore state " + state);
		if (state instanceof SavedState) {
			SavedState ss = (SavedState) state;
			ListAdapter adapter = ss.getAdapter();
			Debug.print("onRestoreInstanceState2 BaseBookstyleShortcutView " + adapter);
			if (adapter != null) {
				// The adapter is set before the superclass restore, so the position the superclass
				// restores is applied to the restored adapter.
				setAdapter(adapter);
			}
			super.onRestoreInstanceState(ss.getSuperState());
		} else {
			super.onRestoreInstanceState(state);
		}
	}


	protected static class SavedState extends BaseSavedState {
		@SuppressWarnings("unused")
		protected static final String STATE = "BaseBookstyleShortcutView.SAVEDSTATE";
		private final ListAdapter adapter;

		public SavedState(Parcelable superState, ListAdapter adapter) {
			super(superState);
			this.adapter = adapter;
		}

		public ListAdapter getAdapter() {
			return adapter;
		}
		
		public SavedState(Parcel source) {
			super(source);
			// Only the superclass state is written to a parcel, so a state rebuilt from a parcel
			// has no adapter, and onRestoreInstanceState then keeps the current one.
			adapter = null;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Debug.print("lonclick " + view.getTag());
		// The cast requires this list's adapter to be a BaseBookstyleShortcutAdapter.
		BaseBookstyleShortcutAdapter adapter = (BaseBookstyleShortcutAdapter) parent.getAdapter();
		adapter.toggleItemFixed(position);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
