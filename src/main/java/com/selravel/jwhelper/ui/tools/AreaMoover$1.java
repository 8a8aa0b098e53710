/*
 * Layout-change listener shared by two owners, with classId choosing the behaviour. Case 0 keeps
 * an AreaMoover's drag handle visible only while the view it moves is visible. Case 1 lets a
 * MainFragment bring the selected paragraph back into view after the chapter view's height
 * changes.
 */
package com.selravel.jwhelper.ui.tools;

import android.view.View;

import com.selravel.jwhelper.content.chapter.ParSelection;
import com.selravel.jwhelper.ui.main.ChapterView;
import com.selravel.jwhelper.ui.main.ChpContentAdapter;
import com.selravel.jwhelper.ui.main.MainFragment;

public final class AreaMoover$1 implements View.OnLayoutChangeListener {
    public final Object owner;
    public final int classId;
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch ( classId ){  case 0:
        // handle follows the visibility of the moved view
        AreaMoover mover = (AreaMoover) owner;
            if (mover.view2Move.getVisibility() == View.VISIBLE) {
                mover.touch2MoveHandle.setVisibility(View.VISIBLE);
            } else {
                mover.touch2MoveHandle.setVisibility(View.GONE);
            }
            break;
      case 1:
            // height of the chapter view has changed
          if (oldBottom - oldTop != bottom - top) {
              MainFragment fragment = (MainFragment) owner;
              final ChapterView primaryChild = fragment.mContMainView.getPrimaryChild();
              if (primaryChild != null) {
                  // scroll to selected paragraph (if there is one) when it is out of sight
                  final ParSelection selection = fragment.fragmentViewModel.contMainViewModel.mParSelectionLiveData.getValue();
                  // A null selection is treated like no selected paragraph, which is marked by -1.
                  final int selPos = selection != null ? selection.mSelParagraph : -1;
                  if (selPos != -1) {
                      int position = ((ChpContentAdapter) primaryChild.getAdapter()).getPosition(selection.mSelChapter, selPos);
                      // Scrolls only when the adapter finds the paragraph and it lies outside the
                      // visible range: position 40 with items 10 to 25 visible scrolls, but
                      // position 15 does not.
                      if (position >= 0 && (position < primaryChild.getFirstVisiblePosition() || position > primaryChild.getLastVisiblePosition())) {
                          primaryChild.smoothScrollToPosition(position);
                      }
                  }
              }
          }
          break;
      default:
          throw null;
    }
    }

    /**
     * Each case casts owner, so owner's type must match classId: an AreaMoover for 0, a
     * MainFragment for 1.
     */
    public AreaMoover$1(Object owner,int classId) {
this. classId=classId;
this. owner=owner;
}
}
