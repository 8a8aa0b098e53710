/*
 * Supplies one ContentImageView per entry of an image data list, reusing the given convertView
 * when present and filling it with that entry's data. Positions index the list in order, and item
 * ids come from its keys, so getPositionForImageId maps a key back to a position.
 * searchPositionOfLinkedId finds an image by the paragraph it is linked to.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.bookstyleView.views.ContentImageRoutines;

/**
 * Adapter that provides views for a list of content images.
 */
public class ContentImageAdapter extends BaseAdapter {

  private ContentImageRoutines.ImageDataList mImageDataList;

  public ContentImageAdapter(ContentImageRoutines.ImageDataList imageDataList) {
    mImageDataList = imageDataList;
  }

  @Override
  public int getCount() {
    return mImageDataList.size();
  }

  @Override
  public Object getItem(int position) {
    return mImageDataList.get(position);
  }

  // item id is the image id in the image data list, not the view position!
  @Override
  public long getItemId(int position) {
    return mImageDataList.keyAt(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final Context context = parent.getContext();

    ContentImageView baseLayout;
    if (convertView == null) {
      baseLayout = new ContentImageView(context);
    } else {
      // The cast assumes every recycled view was built by this adapter; any other view type throws
      // ClassCastException.
      baseLayout = (ContentImageView) convertView;
    }
    baseLayout.setVisibility(View.GONE); // will be set when layout is moved to it
    baseLayout.setBackgroundColor(getBookStyleConfig().getTargetColor(1));

    // Each list entry must be a ContentImageData, or this cast throws.
    ContentImageRoutines.FullImageDataList.ContentImageData imageData = (ContentImageRoutines.FullImageDataList.ContentImageData) getItem(position);

    baseLayout.setData(imageData);
    return baseLayout;
  }

  protected BookStyleConfig getBookStyleConfig() {
    return MainActivity.getMainContentBaseView().getBookStyleConfig();
  }

  public int getPositionForImageId(int startImageId) {
    return mImageDataList.indexOfKey(startImageId);
  }

  public int searchPositionOfLinkedId(int linkedTo) {
    final ContentImageRoutines.ImageDataList imageDataList = mImageDataList;
    // Linear scan returning the first match in list order, e.g. linkedTo 1 with entries linked to
    // [-1, 1] returns 0, not 1.
    for (int i = 0; i < imageDataList.size(); ++i) {
      int imageLinkedTo = imageDataList.get(i).getLinkedTo();
      if (linkedTo == imageLinkedTo // exact paragraph
          // images linked to -1 match paragraph 0 and 1
          || (imageLinkedTo == -1
              && (linkedTo == 0
                  || linkedTo == 1))) {
        return i;
      }
    }
    // Also returned for an empty list.
    return -1;
  }
}
