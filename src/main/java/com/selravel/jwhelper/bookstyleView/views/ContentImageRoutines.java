/*
 * Loads the images attached to a chapter and hands them to registered ContentImageSlider views,
 * each showing all images, only wide ones or only tall ones according to its mode. setDataSource
 * starts an AsyncTask that builds a FullImageDataList by reading the chapter's media index XML and
 * measuring each image file. Back on the main thread it assigns adapters, unless the requested
 * chapter changed meanwhile. Wide and tall images are ImageDataSubList views over the full list
 * that translate between their own positions and the full list's keys. A view receives data only
 * if registered through addContentImageView before a load finishes.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines.TextWriter;
import com.selravel.jwhelper.ChapterData.BaseDataList;
import com.selravel.jwhelper.ChapterData.XmlDataChapter.XmlImportExport;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.bookstyleView.ContentImageAdapter;
import com.selravel.jwhelper.bookstyleView.ContentImageSlider;
import com.selravel.jwhelper.bookstyleView.views.ContentImageRoutines.FullImageDataList.ContentImageData;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class ContentImageRoutines {
	public final static int MODE_ALL = 0;
	/**
	 * MODE_ALL is 0, RATIO_WIDE 1 and RATIO_HIGH 2; any mode other than the two ratio values shows
	 * the full list.
	 */
	public final static Integer RATIO_WIDE = MODE_ALL + 1;
	public final static Integer RATIO_HIGH = RATIO_WIDE + 1;
	/**
	 * Width divided by height above this counts as wide: 1920 by 1080 gives about 1.78 and is
	 * wide, while 1200 by 1000 gives 1.2 and is tall.
	 */
	private final static float RATIO_LIMIT = 1.3f;
	
	private ChapterIdentificationBase mContentIdent;
	protected ArrayList<ContentImageSlider> mContentImageViews = new ArrayList<>();
	
	FullImageDataList mImageData;
	
	public void addContentImageView(ContentImageSlider contentImageView, int mode) {
		contentImageView.setMode(mode);
		mContentImageViews.add(contentImageView);
	}
	
	/**
	 * When chapterIdentCompare matches, only the stored object is swapped and loaded images stay;
	 * otherwise the old data is dropped, every view loses its adapter and a new background load
	 * starts.
	 */
	public synchronized void setDataSource(ChapterIdentificationBase contentData) {
		if (ChapterIdentHelper.chapterIdentCompare(mContentIdent, contentData)) {
			mContentIdent = contentData;
		} else {
			mContentIdent = contentData;
			mImageData = null;
			for (int i = 0; i < mContentImageViews.size(); i++) {
				mContentImageViews.get(i).setAdapter(null);
			}
			processImageData();
		}
	}
	
	public void requestImageJump(int[] visibleParagraphIds) {
		for (int i = 0; i < mContentImageViews.size(); i++) {
			ContentImageSlider imageViewSlider = mContentImageViews.get(i);
			imageViewSlider.requestImageJump(visibleParagraphIds);
		}
	}
	
	public void clearImageViews() {
		mContentImageViews.clear();
	}
	
	private void processImageData() {
		if (mContentIdent != null) {
			// Captured at request time so onPostExecute can discard results for a chapter that was
			// replaced while loading.
			final ChapterIdentificationBase requestedIdent = mContentIdent;
			AsyncTask<ChapterIdentificationBase, Void, FullImageDataList> thread = new AsyncTask<ChapterIdentificationBase, Void, FullImageDataList>() {

				@Override
				protected FullImageDataList doInBackground(ChapterIdentificationBase... contentData) {
					// Runs off the main thread because the constructor parses the media index and
					// reads every image file's dimensions.
					FullImageDataList imageData = new FullImageDataList(contentData[0]);
					return imageData;
				}
				
				@Override
				protected void onPostExecute(FullImageDataList imageData) {
					if (!ChapterIdentHelper.chapterIdentCompare(mContentIdent, requestedIdent)) {
						return;
					}
					mImageData = imageData;
					setImageDataToViews(imageData);
				};
			};
			thread.execute(mContentIdent);
		}
	}
	
	private void setImageDataToViews(FullImageDataList imageData) {
		for (int i = 0; i < mContentImageViews.size(); i++) {
			ContentImageSlider imageViewSlider = mContentImageViews.get(i);
			if (imageViewSlider.getMode() == RATIO_WIDE) {
				setImageViewAdapter(imageViewSlider, imageData.getImageDataWide());
			} else if (imageViewSlider.getMode() == RATIO_HIGH) {
				setImageViewAdapter(imageViewSlider, imageData.getImageDataHigh());
			} else {
				setImageViewAdapter(imageViewSlider, imageData.getImageDataAll());
			}
		}
	}
	
	private void setImageViewAdapter(ContentImageSlider imageViewSlider, ImageDataList subImageDataList) {
		// A null list, left when no index items were read, and an empty list both leave the view
		// without an adapter.
		if (subImageDataList == null || subImageDataList.size() <= 0) {
			// no data? hide it
			imageViewSlider.setAdapter(null);
		} else {
			ContentImageAdapter imageAdapter = new ContentImageAdapter(subImageDataList);
			imageViewSlider.setAdapter(imageAdapter);
		}
	}
	public static class ImageDataSubList extends ArrayList<ContentImageData> implements ImageDataList {
		final FullImageDataList mParentList;
		
		public ImageDataSubList(FullImageDataList parentList) {
			mParentList = parentList;
		}

		@Override
		/**
		 * Return of key for sub-list returns the position in full-list 
		 */
		public int keyAt(int position) {
			// Finds the item's index in the parent and returns the key stored there, so sub-list
			// position 0 can map to any key of the full list.
			int index = mParentList.indexOfValue(get(position));
			return mParentList.keyAt(index);
		}
		@Override
		/**
		 * Return of index for sub-list returns the position in sub-list
		 */
		public int indexOfKey(int startImageId) {
			// Looks the item up in the parent by key and returns its position here, or -1 when it
			// belongs to the other sub-list, as ArrayList.indexOf does.
			ContentImageData data = mParentList.get(startImageId);
			return indexOf(data);
		}
		
	}
		
	public static class FullImageDataList extends BaseDataList<ContentImageData> implements ImageDataList {
		ImageDataList mLandscapeImages = null;// TODO: could have hor or vert based on min length, or ratio?
		ImageDataList mPortraitImages = null;
		String mImageBasePath;
		
		/**
		 * Expects a ChapterIdentificationByKey; the cast throws for any other identification type.
		 */
		public FullImageDataList(ChapterIdentificationBase contentData) {
			super();
			ChapterIdentificationByKey chapterIdent = (ChapterIdentificationByKey) contentData;
			mImageBasePath = ReaderWriterRoutines.getFilePath_ChapterMedia(chapterIdent.getChapterKey(), ReaderWriterRoutines.STORAGE_AUTODETECT, chapterIdent.getLocale());
			getMediaData(chapterIdent);
		}
		
		/**
		 * Being an inner class, each item builds getFilePath from the enclosing list's
		 * mImageBasePath.
		 */
		public class ContentImageData implements XmlImportExport<ContentImageData> {// TODO: rename 
			protected int mLinkedTo;
			protected String mImageFileName;
			protected String mText; 
			
			private static final String XML_TAG_IMAGETEXT = "txt";
			private static final String XML_TAG_TEXT_CONTENT = "par";
			
			public void setText(String text) {
				mText = text;
			}

			public String getText() {
				return mText;
			}
			
			public void setFilePath(String path) {
				mImageFileName = path;
			}

			public String getFilePath() {
				return mImageBasePath + mImageFileName;
			}

			public void linkTo(Integer id) {
				mLinkedTo = id;
			}

			public int getLinkedTo() {
				return mLinkedTo;
			}
			
			public String getImageFileName() {
				return mImageFileName;
			}
			
			/**
			 * With inJustDecodeBounds only the dimensions are read, without allocating pixels.
			 */
			public float getImageRatio(String imagePath) {
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				return (float)options.outWidth / (float)options.outHeight;
			}
			
			@Override
			public boolean writeToXml(TextWriter writer, ContentImageData data) throws IOException {
				Debug.print("addMediaFileData " + data.getImageFileName() + " " + hashCode());
				writer.append(WriteXML.makeXML("path", data.getImageFileName())); 
				writer.append(WriteXML.makeXML("link2", "" + data.getLinkedTo()));
				String imageText = data.getText();
				if (imageText != null) {
					writer.append(WriteXML.makeStartTag(XML_TAG_IMAGETEXT));
					writer.append(WriteXML.makeXML(XML_TAG_TEXT_CONTENT, data.getText()));
					writer.append(WriteXML.makeEndTag(XML_TAG_IMAGETEXT));
				}
				return true;
			}
			
			@Override
			public void readFromXml(ReadXML xmlReader, ContentImageData imageData) throws IOException, XmlPullParserException {
				// Reads child elements until the enclosing item's end tag; each branch consumes
				// one element so requireEndTag lands on that element's end, and unknown tags are
				// skipped with their content.
				while (xmlReader.nextTag() != XmlPullParser.END_TAG) {
					String tagName = xmlReader.getName();
					if (tagName.equals("path")) {
						imageData.setFilePath(xmlReader.nextText());
					} else if (tagName.equals("link2")) {// TODO: remove/change
						imageData.linkTo(Integer.parseInt(xmlReader.nextText()));// this will be id of paragraph, not of image
					} else if (tagName.equals(XML_TAG_IMAGETEXT)) {// TODO: own function? 
						// Inside txt only par is kept; a later par overwrites an earlier one.
						while (xmlReader.nextTag() != XmlPullParser.END_TAG) {
							if (xmlReader.getName().equals(XML_TAG_TEXT_CONTENT)) {
								imageData.setText(xmlReader.nextText());
							} else {
								xmlReader.skip();
							}
						}
					} else {
						xmlReader.skip();
					}
					xmlReader.requireEndTag(null);
				}
			}
			
		}

		public ContentImageData createImageData() {
			ContentImageData item = new ContentImageData();
			// Keys a new item by the current size, so with three items stored it goes under key 3.
			put(size(), item);
			return item;
		}
		
		public ImageDataList getImageDataWide() {
			return mLandscapeImages;
		}
		
		public ImageDataList getImageDataHigh() {
			return mPortraitImages;
		}
		

		public ImageDataList getImageDataAll() {
			return this;
		}

		public void getMediaData(ChapterIdentificationBase contentData) {// TODO: move global from here
			ReadXML xmlReader = null;
			try {
				if (!(contentData instanceof ChapterIdentificationByKey)) {
					throw new IllegalStateException("Not implemented yet " + contentData);// TODO: really??
				}
				ChapterIdentificationByKey chapterIdent = (ChapterIdentificationByKey) contentData;
				String filePath = ReaderWriterRoutines.getFilePath_ChapterMediaIndex(chapterIdent.getChapterKey(), ReaderWriterRoutines.STORAGE_AUTODETECT, chapterIdent.getLocale());
				Debug.printInfo("Load media data from " + filePath);
				xmlReader = new ReadXML(filePath);
				mImageBasePath = ReaderWriterRoutines.getFilePath_ChapterMedia(chapterIdent.getChapterKey(), ReaderWriterRoutines.STORAGE_AUTODETECT, chapterIdent.getLocale());
				
				xmlReader.startXmlParse("mediaIndex");
				
				ImageDataSubList indexWide = new ImageDataSubList(this);
				ImageDataSubList indexHigh = new ImageDataSubList(this);
				
				XmlPullParser parser = xmlReader.getParser();
				// Each root child is one item: its id is read, its content parsed, and the result
				// stored under that id here and added to the wide or tall sub-list by ratio.
				while (parser.nextTag() != XmlPullParser.END_TAG) {// start tag for each item
					Integer itemId = xmlReader.readId();
					xmlReader.requireStartTag("item");
					ContentImageData imageData = new ContentImageData();
					imageData.readFromXml(xmlReader, imageData);
					xmlReader.requireEndTag("item");
					put(itemId, imageData);
					if (imageData.getImageRatio(imageData.getFilePath()) > RATIO_LIMIT) {// TODO: distinguish between 1. image fullfill screen , 2. text only.. 
						// landscape
						indexWide.add(imageData);
					} else {
						indexHigh.add(imageData);
					}
					// Assigned only inside the loop, so an index with no items or a missing file
					// leaves both null, which views treat as no images.
					mLandscapeImages = indexWide;
					mPortraitImages = indexHigh;
				}
			} catch (IOException e) {
				// A missing or unreadable index counts as a chapter without media; items read
				// before the failure stay in the list.
				Debug.print("No media data found, skip");
			} catch (XmlPullParserException e) {
				Debug.printException(e);
			} finally {
				if (xmlReader != null) {
					xmlReader.closeParser();
				}
			}
		}
		
	}

	/**
	 * Shared by the full list and its sub-lists so ContentImageAdapter accepts either; keyAt and
	 * indexOfKey convert between list positions and image keys.
	 */
	public interface ImageDataList {
		public ContentImageData get(int i);
		public int size();
		public int keyAt(int i);
		public int indexOfKey(int startImageId);
	}
}
