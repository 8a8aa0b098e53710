/*
 * Maps a chapter's media images to list positions in three modes (all images, only wide ones, only
 * high ones) and builds the views that show them. The constructor fills imageIndex from the
 * chapter's media data. The first readiness check starts a background task that reads each image
 * file's ratio, splits the media ids into a wide and a high list, and then notifies the registered
 * listeners on the UI thread. getImageIdForPosition and getPositionOfLinkedId return -1 in every
 * mode until that task has finished. getView hides each view and shows it once its bitmap has been
 * decoded in the background.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.BaseDataList;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.datatypes.ContentImageData;

import java.util.ArrayList;

/**
 * Creates and manages imageviews for the contentview
 * Basically an adapter stuff. Images are added in order of imageindex
 */
public class BaseContentImageAdapter {
	public final static int MODE_ALL = 0;
	
	protected static final float RATIO_LIMIT = 1.3f;
	public static final Integer RATIO_WIDE = 1000;
	public static final Integer RATIO_HIGH = RATIO_WIDE +1;
	/**
	 * SparseArray keeps its keys ascending, so in MODE_ALL a position is the rank of a media id.
	 * Example: with keys 3, 7 and 12, position 1 is media id 7.
	 */
	protected SparseArray<Integer> imageIndex = new SparseArray<Integer>(); // mediaID ---> linkedTo 
	protected Chapter mChapter;
	/**
	 * null means no split has been started and an empty array means it has not finished; when
	 * finished it holds two lists, under RATIO_WIDE and RATIO_HIGH.
	 */
	protected SparseArray<ArrayList<Integer>> modeMappings = null; // contains lists of all mediaID which match required viewmode
	
	private ArrayList<DataSetChangedListener> mDataSetChangedListener = new ArrayList<DataSetChangedListener>();
	
	public BaseContentImageAdapter(Chapter chapter) {
		super();
		mChapter = chapter;
		generateImageIndex();
	}
	
	protected void generateImageIndex() { 
		BaseDataList<ContentImageData> imageData = mChapter.getMediaData();
		Debug.print("generate imageIndex " + this);
		if (imageData != null) {
			// Clearing first drops ids that are gone from the chapter; the mode mappings are not
			// rebuilt here.
			imageIndex.clear();
			for (int i = 0; i < imageData.size(); i++) {
				imageIndex.put(imageData.keyAt(i), imageData.valueAt(i).getLinkedTo());
			}
			// When called from the constructor this reaches no listener, since none can be
			// registered yet.
			notifyDataSetChanged();
		}
	}
	
	
	public int getCount(int mode) {
		int result = 0;
		if ((mode < 0) || (mode > RATIO_HIGH)) {
			throw new IllegalStateException("BaseContentImageAdapter, mode not valid! Transmitted mode: " + mode);
		}
		if (mode == MODE_ALL) {
			result = imageIndex.size();
		} else {
			// MODE_ALL counts at once, but a ratio mode counts 0 until the split is done, and
			// asking starts the split if needed.
			if (!isModeMappingReady()) {
				result = 0;
			} else {
				ArrayList<Integer> mapping = getModeMapping(mode);
				result = mapping.size();
			}
		}
		return result;
	}

	public int getImageIdForPosition(int position, int mode) {
		int result = -1;
		// Even MODE_ALL returns -1 here until the mode mappings exist.
		if (!isModeMappingReady()) {
			// not done yet
		} else if (mode != MODE_ALL) {
			ArrayList<Integer> mapping = getModeMapping(mode);
			result = mapping.get(position);
		} else {
			result = imageIndex.keyAt(position);
		}
		return result;
	}
	
	public int getPositionForImageId(Integer ImageId, int mode) {
		int result = -1;
		if (mode == MODE_ALL) {
			// indexOfKey gives a negative value for an unknown id, not necessarily -1.
			result = imageIndex.indexOfKey(ImageId);
		} else {
			if (!isModeMappingReady()) {
				result = -1;
			} else {
				ArrayList<Integer> mapping = getModeMapping(mode);
				result = mapping.indexOf(ImageId);
			}
		}
		return result;
	}
	
	/**
	 * The first call only starts generateModeMapping and returns false. Because that method stores
	 * an empty array at once, later calls never start a second task, and they report true once the
	 * task has stored its lists.
	 */
	protected synchronized boolean isModeMappingReady() {
		boolean result = false;
		if (modeMappings == null) {
			generateModeMapping();
		} else {
			synchronized (modeMappings) {
				result = modeMappings.size() != 0;
			}
		}
		return result;
	}

	/**
	 * Returns the image list position or -1 when not found
	 * @param linkedTo
	 * @param mode
	 * @return position of the imageview for linkedto
	 */
	public int getPositionOfLinkedId(int linkedTo, int mode) {
		int result = -1;
		if (!isModeMappingReady()) {
			return result;
		}
		String test = "";
		for (int i = 0; i < imageIndex.size(); i++) {
			test = test + " " + imageIndex.valueAt(i);
			// The first media id whose linkedTo matches wins; the comparison unboxes the stored
			// Integer.
			if ((result < 0) && (linkedTo == imageIndex.valueAt(i))) { // use explicit value check (for example for style mode "MODE_ALL")
				result = i;
			}
		}
		if (result >= 0) {
			if (mode != MODE_ALL) {
				ArrayList<Integer> mapping = getModeMapping(mode);
				test = "";
				for (int i = 0; i < mapping.size(); i++) {
					test = test + " " + mapping.get(i);
				}

				// If the image belongs to the other ratio group, the result is -1. Example:
				// imageIndex {5→20, 8→30}, wide list [8] and high list [5]; linkedTo 30 gives
				// index 1 and media id 8, which is position 0 in wide mode and -1 in high mode.
				result = searchInArrayList(mapping, imageIndex.keyAt(result)); // search our imageId position in our mode mapping
			}
		}
		return result;
	}

	protected int searchInArrayList(ArrayList<Integer> list, Integer ImageId) {
		for (int i = 0; i < list.size(); i++) {
			// Comparing int values avoids Integer reference equality, which can fail for equal
			// values held in different objects.
			if (list.get(i).intValue() == ImageId.intValue()) {
				return i;
			}
		}
		return -1;
	}

	protected ArrayList<Integer> getModeMapping(int mode) {
		ArrayList<Integer> mapping = null;
		// Any other mode, MODE_ALL included, yields null, as does a ratio mode before the task has
		// stored its lists.
		if ((mode == RATIO_WIDE) || (mode == RATIO_HIGH)) {
			mapping = modeMappings.get(mode);
		}
		return mapping;
	}
	
	protected void generateModeMapping() { // contains lists of all mediaID which match required viewmode
		modeMappings = new SparseArray<ArrayList<Integer>>();
		if ((mChapter != null) && (imageIndex != null)) {
			AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					Debug.printError("generate mapping");
					ArrayList<Integer> indexWide = new ArrayList<Integer>();
					ArrayList<Integer> indexHigh = new ArrayList<Integer>();
					BaseDataList<ContentImageData> mediaList = mChapter.getMediaData();
					for (int i = 0; i < imageIndex.size(); i++) {
						ContentImageData imageData = mediaList.get(imageIndex.keyAt(i));
						// A ratio above RATIO_LIMIT makes the image wide, while 1.3 itself and
						// anything lower goes to the high list. Both lists keep imageIndex order,
						// which is ascending media id.
						if (ContentImageData.getImageRatio(mChapter.getMediaBasePath() + imageData.getFilePath()) > RATIO_LIMIT) {
							indexWide.add(imageIndex.keyAt(i));
						} else {
							indexHigh.add(imageIndex.keyAt(i));
						}
					}
					// The lock pairs with isModeMappingReady, so that check sees either no list or
					// both.
					synchronized (modeMappings) {
						modeMappings.put(RATIO_WIDE, indexWide);
						modeMappings.put(RATIO_HIGH, indexHigh);
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					Debug.printError("new Mappings wide:" + modeMappings.size() + " high:" + modeMappings.size());
					// onPostExecute runs on the UI thread, so listeners may update views directly.
					notifyDataSetChanged();
				}
			};
			task.execute(0);
		}
	}
	
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int type, int position, View convertView, ViewGroup parent, ViewStyle style) {
		ContentImageView result;
		ImageView imageView;
		TextView imageText;
		Context context = parent.getContext();
		
		if (convertView == null) {
			result = new ContentImageView(context) {
			};
			
			imageView = new ImageView(context);
			imageView.setId(IMAGEVIEW_ID);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			result.addView(imageView);

			imageText = new TextView(context);
			imageText.setId(TEXTVIEW_ID);
			imageText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageText.setPadding(15, 10, 25, 10);
			imageText.setTextColor(Color.BLACK);
			result.addView(imageText);
		} else {
			result = (ContentImageView)convertView;
			imageView = (ImageView)result.findViewById(IMAGEVIEW_ID);
			imageText = (TextView)result.findViewById(TEXTVIEW_ID);
		}
		// The view stays hidden until its bitmap arrives, and it stays hidden for good when there
		// is no image data.
		result.setVisibility(View.GONE);
		result.setBackgroundColor(style.backgroundColor);
		imageText.setTextSize(style.imageTextSize);
		// type is the mode; a position past the end of that mode's list gives a null id and so
		// leads to the empty branch.
		Integer mediaId = getMediaId(position, type);
		ContentImageData imageData = getContentImageData(mediaId);

		if (imageData == null) {
			imageText.setText(null);
			imageView.setImageBitmap(null);
			Debug.print("no imageview content found " + imageData);
		} else {
			imageText.setText(imageData.getText());
			ImageView imageView_ = imageView;
			ContentImageView result_ = result;
			AsyncTask<Object, Integer, Bitmap> task = new AsyncTask<Object, Integer, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Object... params) {
					Bitmap result = null;
					// decodeFile returns null for a file it cannot decode, and the view is then
					// shown without a picture.
					result = BitmapFactory.decodeFile(mChapter.getMediaBasePath() + imageData.getFilePath());
					return result;
				}
				
				@Override
				protected void onPostExecute(Bitmap result) {
					imageView_.setImageBitmap(result);
					result_.setVisibility(View.VISIBLE);
					result_.requestRelayout();
				}
			};
			task.execute();
		}
		return result;
	}
	
	public static void debugMeasSpec(String head, int widthMeasureSpec, int heightMeasureSpec) {
		String valueW = "";
		String valueH = "";
		if ( android.view.View.MeasureSpec.getMode(widthMeasureSpec) == android.view.View.MeasureSpec.AT_MOST) {
			valueW = 	"AT_MOST";
		} else if ( android.view.View.MeasureSpec.getMode(widthMeasureSpec) == android.view.View.MeasureSpec.EXACTLY) {
			valueW =	"EXACTLY";
		} else if ( android.view.View.MeasureSpec.getMode(widthMeasureSpec) == android.view.View.MeasureSpec.UNSPECIFIED) {
			valueW =	"UNSPECIFIED";
		} else {
			valueW =	"INVALID";
		}
		if ( android.view.View.MeasureSpec.getMode(heightMeasureSpec) == android.view.View.MeasureSpec.AT_MOST) {
			valueH = 	"AT_MOST";
		} else if ( android.view.View.MeasureSpec.getMode(heightMeasureSpec) == android.view.View.MeasureSpec.EXACTLY) {
			valueH =	"EXACTLY";
		} else if ( android.view.View.MeasureSpec.getMode(heightMeasureSpec) == android.view.View.MeasureSpec.UNSPECIFIED) {
			valueH =	"UNSPECIFIED";
		} else {
			valueH =	"INVALID";
		}
		Debug.print(head + " with: " + valueW + " " + android.view.View.MeasureSpec.getSize(widthMeasureSpec) + "___  height: " + valueH + " " + android.view.View.MeasureSpec.getSize(heightMeasureSpec));
	}
	
	protected Integer getMediaId(int position, int type) {
		Integer mediaId = null;
		try {
			if (type != MODE_ALL) {
				ArrayList<Integer> mapping = getModeMapping(type);
				mediaId = mapping.get(position);
			} else {
				mediaId = imageIndex.keyAt(position);
			}
		} catch (IndexOutOfBoundsException e){}
		return mediaId;
	}
	
	protected ContentImageData getContentImageData(Integer mediaId) {
		return mediaId == null ? null : mChapter.getMediaData(mediaId);
	}
	
	public void addDataSetChangedListener(DataSetChangedListener listener) {
		mDataSetChangedListener.add(listener);
	}

	public void notifyDataSetChanged() { 
		if (mDataSetChangedListener != null) {
			// Listeners are called in the order they were added.
			for (DataSetChangedListener item: mDataSetChangedListener) {
				item.onDataSetChanged();
			}
		}
	}
	
	/**
	 * Container for visual attributes of the image views
	 */
	public static class ViewStyle {
		public int imageTextSize = 12;
		public int backgroundColor = Color.LTGRAY;
	}
	  
	interface DataSetChangedListener{
		public void onDataSetChanged(); 
	}
	
	/**
	 * Fixed ids let a recycled view find its image and text children again; TEXTVIEW_ID is the
	 * next value.
	 */
	public static final Integer IMAGEVIEW_ID = 92837428;
	public static final Integer TEXTVIEW_ID = IMAGEVIEW_ID +1;
}
