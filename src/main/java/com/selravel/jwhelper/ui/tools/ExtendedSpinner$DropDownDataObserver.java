package com.selravel.jwhelper.ui.tools;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ListPopupWindow;

// Data set observer for an ExtendedSpinner (id 0) or a ListPopupWindow (id 1)
public final class ExtendedSpinner$DropDownDataObserver extends DataSetObserver {
    public final Object owner;
    public final int classId;
    @Override
    public final void onChanged() {
        // Id 0 treats the owner as an ExtendedSpinner; every other id as a ListPopupWindow.
        switch ( classId ){  case 0:
        // remember current selection, so the following selection callback is seen as unchanged
            ExtendedSpinner spinner = (ExtendedSpinner) owner;
            // May be -1 when nothing is selected, which onItemSelected also reports as 2.
            spinner.newPosition = spinner.getSelectedItemPosition();
            break;
      default:
            ListPopupWindow window = (ListPopupWindow) owner;
            // Only if the dropdown window is open
            if (window.isShowing()) {
                // show again to update the open dropdown
                window.show();
            }
    }
    }

    @Override
    public void onInvalidated() {
        // Only id 1 dismisses; id 0 and any other id keep default behaviour.
        switch ( classId ){  
      case 1:
            ListPopupWindow window = (ListPopupWindow) owner;
            window.dismiss();
            break;
      default:
        super.onInvalidated();
    }
    }

    public ExtendedSpinner$DropDownDataObserver(Object owner,int classId) {
super();
this. classId=classId;
this. owner=owner;
}
}
