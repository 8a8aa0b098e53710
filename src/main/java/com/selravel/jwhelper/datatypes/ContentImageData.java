package com.selravel.jwhelper.datatypes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selravel.jwhelper.Debug;

/**
 * Holds one content image with its text, file path and link id; the portrait/landscape class is
 * cached when a bitmap is set.
 */
public class ContentImageData {

	public static final Integer APPEAERANCE_PORTRAIT = 1;
	public static final Integer APPEAERANCE_LANDSCAPE = APPEAERANCE_PORTRAIT + 1;

	protected Integer linkedTo;
	protected String text;
	protected Bitmap ImageBitmap;
	protected String ImagePath;
	// is image landscape or portrait?
	protected Integer ImageAppearance = -1;

	public void setBitmap(Bitmap ImageBitmap) {
		this.ImageBitmap = ImageBitmap;
		// Setting null keeps the earlier appearance value instead of resetting it to -1.
		if (ImageBitmap != null)
			calculateImageAppearance(); // calculate/save to spare calculation time later
	}

	public Bitmap getBitmap() {
		return ImageBitmap;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setFilePath(String path) {
		this.ImagePath = path;
	}

	public String getFilePath() {
		return ImagePath;
	}

	public void linkTo(Integer id) {
		linkedTo = id;
	}

	public Integer getLinkedTo() {
		return linkedTo;
	}

	protected int calculateImageAppearance() {
		// Only clearly wide images count as landscape. For example, 1600x1200 gives 1.33 and is
		// landscape, while a square 1200x1200 gives 1.0 and is portrait.
		if (getImageRatio()>1.3)
			ImageAppearance = APPEAERANCE_LANDSCAPE;
		else
			ImageAppearance = APPEAERANCE_PORTRAIT;
		return ImageAppearance;
	}

	// 1 is square, more than 1 is landscape and less than 1 is portrait
	public float getImageRatio() {
		float ratio = 0;
		if (ImageBitmap != null) {
			ratio = ((float) ImageBitmap.getWidth()) / ImageBitmap.getHeight();
		} else
			Debug.print("getRatio error: no image set");
		return ratio;
	}

	public static float getImageRatio(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the file header is read to fill outWidth/outHeight, so no pixel memory is
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		float ratio = ((float) options.outWidth) / options.outHeight;
		return ratio;
	}

	/* returns integer which tells if image appearance is rather portrait or landscape: -1 if not initialized, 1 if portrait, 2 if landscape.
	 */
	public Integer getImageAppearance() {
		return ImageAppearance;
	}
	
	@Override
	public String toString() {
		return "" + linkedTo;
	}

}
