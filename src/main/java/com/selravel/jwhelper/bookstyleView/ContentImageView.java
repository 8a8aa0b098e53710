/*
 * Shows one image with an optional caption, either beside it (orientation 0) or under it
 * (orientation 1). onMeasure picks the orientation and the sizes, and onLayout places both
 * children using that orientation. onLayout then passes the final image box to triggerImageLoad,
 * which decodes the file on a background task, downsampled to fit that box. setData swaps the
 * caption and cancels any pending load, so the next layout starts a new one.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.bookstyleView.views.ContentImageRoutines;

import java.io.File;

class ContentImageView extends ViewGroup {
	private ContentImageRoutines.FullImageDataList.ContentImageData mContentImageData;
	private TextView mImageText;
	private ImageView mImageView;
	/**
	 * Non-null while a decode is pending, which keeps triggerImageLoad from starting a second one.
	 */
	private AsyncTask mImageLoaderTask;
	/**
	 * Written by onMeasure and read by onLayout, so layout relies on a prior measure.
	 */
	int orientation = 0; // 0 horizontal, 1 vertical
	
	public ContentImageView(Context context) {
		super(context);
		
		init();
	}
	
	private void init() {
		// The view starts invisible here and again on each setData call.
		setVisibility(INVISIBLE);
		
		Context context = getContext();
		ImageView img = new ImageView(context);
		img.setAdjustViewBounds(true);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView = img;
		addView(img);
		
		TextView text = new TextView(context) ;
		text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text.setPadding(HelperRoutines.convertDpInPx(5), HelperRoutines.convertDpInPx(5), HelperRoutines.convertDpInPx(5), HelperRoutines.convertDpInPx(5));
		text.setTextColor(Color.BLACK);
		text.setTextSize(12);
		mImageText = text;
		addView(text);
	}
	
	public void setData(ContentImageRoutines.FullImageDataList.ContentImageData contentImageData) {
		setVisibility(INVISIBLE);
		// A null item clears both caption and bitmap; a new item replaces only the caption, and
		// the old bitmap stays until a new decode finishes.
		mContentImageData = contentImageData;
		TextView imageText = mImageText;
		ImageView imageView = mImageView;
		
		if (contentImageData == null) {
			imageText.setText(null);
			imageView.setImageBitmap(null);
		} else {
			imageText.setText(contentImageData.getText());
		}
		if (mImageLoaderTask != null) {
			// cancel(false) does not interrupt a decode already running, but a cancelled AsyncTask
			// does not call onPostExecute, so the old result is not shown.
			mImageLoaderTask.cancel(false);
			mImageLoaderTask = null;
		}
	}
	
	protected void triggerImageLoad(final int reqWidth, final int reqHeight) {
		// A new load starts only when data is set and no task is pending. The field is reset when
		// a load finishes or setData replaces the item.
		if (mImageLoaderTask == null && mContentImageData != null) {
			// reqWidth and reqHeight are the image bounds computed in onLayout.
			AsyncTask<ContentImageRoutines.FullImageDataList.ContentImageData, Integer, Bitmap> task = new AsyncTask<ContentImageRoutines.FullImageDataList.ContentImageData, Integer, Bitmap>() {

				@Override
				protected Bitmap doInBackground(ContentImageRoutines.FullImageDataList.ContentImageData... argData) {
					ContentImageRoutines.FullImageDataList.ContentImageData data = argData[0]; // we take only first, some parallel calls would be nice, but not now
					final String imagePath = data.getFilePath();
					
					Bitmap image = null;
					// A missing file gives a null result, which leaves the shown bitmap unchanged.
					if (!(new File(imagePath).exists())) {
						// TODO load?
						image = null;
					} else {
						// First decode with inJustDecodeBounds=true to check dimensions
						final BitmapFactory.Options options = new BitmapFactory.Options();
						// This first pass only reads the image size into outWidth and outHeight,
						// without allocating pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, options);

						// Calculate inSampleSize
						int inSampleSize = 1;

						int height = options.outHeight;
						int width = options.outWidth;
						// Example: a 4000x3000 image with a 1000x750 target has halves 2000x1500;
						// at size 1 both exceed the target, so it becomes 2; then 750 is not above
						// 750, so the loop stops and the image decodes at 2000x1500.
						if (height > reqHeight || width > reqWidth) {

							final int halfHeight = height / 2;
							final int halfWidth = width / 2;

							// Calculate the largest inSampleSize value that is a power of 2 and keeps both
							// height and width larger than the requested height and width.
							while ((halfHeight / inSampleSize) > reqHeight
									&& (halfWidth / inSampleSize) > reqWidth) {
								inSampleSize *= 2;
							}
						}

						// Decode bitmap with inSampleSize set
						options.inSampleSize = inSampleSize;
						options.inJustDecodeBounds = false;
						image = BitmapFactory.decodeFile(imagePath, options);
					}
					return image;
				}
				
				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null) { // a null result keeps the current bitmap
						mImageView.setImageBitmap(result);
					}
					// Clearing the field lets a later layout start another load.
					mImageLoaderTask = null;
				}
				
			};
			mImageLoaderTask = task;
			task.execute(mContentImageData);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ImageView imageView = mImageView;
		TextView imageText = mImageText;
		
		int measuredWidth = 0;
		int measuredHeight = 0;
		int textWidth = 0;
		int textHeight = 0;
		
		int viewMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewMaxHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// The image is first measured at no more than the available size.
		imageView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
		int imageMaxWidth = imageView.getMeasuredWidth();
		int imageMaxHeight = imageView.getMeasuredHeight();
		float imageRatio = (float) imageMaxWidth / (float) imageMaxHeight;
		float viewRatio = (float)  viewMaxWidth / (float) viewMaxHeight;
		
		// If neither dimension reaches 90% of the space, the image is scaled up to fill it at its
		// own ratio. Example: a 1000x800 space with a 200x100 image (ratio 2) gives 1000/2 = 500,
		// which fits within 800, so the image is measured at 1000x500.
		if (imageMaxWidth >= viewMaxWidth * 0.9 || imageMaxHeight >= viewMaxHeight * 0.9) {
			// The image itself is already big, so do nothing (use value from above)
		} else {
			if (viewMaxWidth / imageRatio > viewMaxHeight) {
				// scale image to fit max height
				imageView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize((int)(viewMaxHeight * imageRatio)), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(viewMaxHeight), MeasureSpec.EXACTLY));
			} else {
				// scale image to fit max width
				imageView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(viewMaxWidth), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(MeasureSpec.getSize((int)(viewMaxWidth / imageRatio)), MeasureSpec.EXACTLY));
			}
			imageMaxWidth = imageView.getMeasuredWidth();
			imageMaxHeight = imageView.getMeasuredHeight();
		}
		
		if (imageText.getText().length() > 0) {
			LayoutParams textParams = imageText.getLayoutParams();
			// The caption goes beside the image only when the space is wider than 300 px and the
			// image is relatively narrower than the space; the caption is then limited to a
			// quarter of the width.
			if (viewMaxWidth > 300 && imageRatio < viewRatio) {
				orientation = 0;
				textParams.width = MeasureSpec.getSize(widthMeasureSpec) / 4;
				textParams.height = MeasureSpec.getSize(heightMeasureSpec);
				imageText.measure(MeasureSpec.makeMeasureSpec(textParams.width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
				
				int fullWidth = imageView.getMeasuredWidth()
						+ imageText.getMeasuredWidth();
				// Example: a 1000x600 space, an image measured at 900x600 (ratio 1.5) and a 250 px
				// caption give 1150 px, so the image shrinks to 750 wide and 500 high.
				if (fullWidth > viewMaxWidth) {
					imageMaxWidth = viewMaxWidth - imageText.getMeasuredWidth();
					imageMaxHeight = (int) (imageMaxWidth / imageRatio);
					// test if now too heigh
					if (imageMaxHeight > viewMaxHeight) {
						imageMaxHeight = viewMaxHeight;
					}
				}
				imageView.measure(MeasureSpec.makeMeasureSpec(imageMaxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageMaxHeight, MeasureSpec.EXACTLY));
			} else {
				orientation = 1;
				// vertical
				imageText.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
				
				// use image as wide as possible
				textParams.width = imageMaxWidth;
				textParams.height = imageMaxHeight;
				// When the image and the caption below it are taller than the space, the image
				// height shrinks by the caption's height while its width stays the same.
				int fullHeight = imageView.getMeasuredHeight()
						+ imageText.getMeasuredHeight();
				if (fullHeight> viewMaxHeight) {
					// text is too big, reduce image height
					imageMaxHeight = viewMaxHeight - imageText.getMeasuredHeight();
				}
				imageView.measure(MeasureSpec.makeMeasureSpec(imageMaxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageMaxHeight, MeasureSpec.EXACTLY));
			}

			textWidth = imageText.getMeasuredWidth();
			textHeight = imageText.getMeasuredHeight();
			imageText.setVisibility(VISIBLE);
		} else {
			imageText.setVisibility(GONE);
		}
		
		measuredWidth = imageView.getMeasuredWidth();
		measuredHeight = imageView.getMeasuredHeight();
		
		// The caption's size is added along the chosen orientation only; with a hidden caption
		// both text sizes stay 0.
		if (orientation == 0) {
			measuredWidth = imageView.getMeasuredWidth() + textWidth;
		} else {
			measuredHeight = imageView.getMeasuredHeight() + textHeight;
		}
		
		// check if exact size was requested (make the container the same size)
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			 measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			 measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		}

		setMeasuredDimension(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ImageView imageView = mImageView;
		TextView imageText = mImageText;
		int textWidth = 0;
		int textHeight = 0;
		if (imageText.getVisibility() != GONE) {
			textWidth = imageText.getMeasuredWidth();
			textHeight = imageText.getMeasuredHeight();
		}

		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		
		if (orientation == 0) {
			// right align image on horizontal orientation (textview now starts directly next to image)
			left = getMeasuredWidth() - imageView.getMeasuredWidth()  - textWidth;
			top = getHeight() - imageView.getMeasuredHeight();
			right = getMeasuredWidth() - textWidth;
			bottom = getHeight();
			if (imageText.getVisibility() != GONE) {
				imageText.layout(getMeasuredWidth() - textWidth, getHeight() - textHeight, getMeasuredWidth(), getHeight());
			}
		} else {
			// top align image on vertical orientation
			left = 0;
			top = 0;
			right = imageView.getMeasuredWidth();
			bottom = getHeight() - textHeight;
			if (imageText.getVisibility() != GONE) {
				imageText.layout(0, getHeight() - textHeight, getMeasuredWidth(), getMeasuredHeight());
			}
		}

		int width = right - left;
		int height = bottom - top;
		// The decode target is the image's final box, so the bitmap is sampled to the size it will
		// be drawn at; nothing new starts while a load is still pending.
		triggerImageLoad(width, height);
		
		imageView.layout(left, top, right, bottom);
	}
}
