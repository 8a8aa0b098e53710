/*
 * Downloads one gallery item page, reads its selected item into a new chapter and writes that
 * chapter to storage. As a reusable worker, processSubTask publishes a status line, calls
 * loadSingleItem and reports the result. loadSingleItem builds the ChapterCreator and a
 * GaleryItemParsContainer, opens the page and hands both to parse. parse finds the selected-item
 * block and fills the chapter from its title, caption paragraphs, images and video containers.
 * Parse and IO failures are returned to the worker as the exception object rather than thrown.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.InternalNameListener$PrintableName;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WolParserGalery extends WolParserBase implements BaseTreadedLoader.ReuseableWorker {
	public WolParserGalery(ParserController parserController) {
		super(parserController);
	}

	/**
	 * Takes the digits after the last one-to-three-digit path segment, ignoring any fragment. For
	 * example, "a/b/7/4567#x" gives "4567". Because the group is [0-9]*, "a/7/" matches and gives
	 * an empty string. A key with no such segment throws WolException.
	 */
	public static String decodeMediaItemKey(String currentKey) throws WolException{
		Pattern pattern = Pattern.compile(".*/[0-9]{1,3}/([0-9]*)(?:#.*)?$");
		Matcher matcher = pattern.matcher(currentKey);
		if (matcher.find()){
		   return matcher.group(1);
		}
		throw new WolException(3, "Media key not parsable " + currentKey);
	}


	/**
	 * Downloads and parses a single gallery item
	 * @param galery 
	 * @return the chapter creator holding the parsed item
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public ChapterCreator loadSingleItem(GalleryTask galery) throws IOException, XmlPullParserException {
		HttpHtmlParser html = null;		
		try {
			String url = galery.getWebSource().mUrl;
			ChapterIdentificationByKey ident = galery.getChpIdent();
			ChapterCreator creator = new ChapterCreator(ident, null);
			creator.mStorage = galery.getStorage();
			GaleryItemParsContainer parsData = new GaleryItemParsContainer(creator, galery.getWebSource());
			// The parser is closed in the finally block whether parse returns or throws.
			html = HtmlParserBase.initHtmlParser(ConfigUtils.toAbsWolUrl(galery.getWebSource().mUrl));
			parse(html, parsData);
			return creator;
		}finally {
			if (html != null){
				html.close();
			}
		}
	}
	
	public void parse(BaseReadXml html, GaleryItemParsContainer parsData) throws IOException, XmlPullParserException{
		String clazz;
		html.stepInToTag("div", "id", "content");
		html.requireStartTag("div");
		int eventType;
		while ((eventType = html.next()) != XmlPullParser.END_DOCUMENT){
			if (eventType == XmlPullParser.START_TAG){
				String tagName = html.getName();
				clazz = html.getAttribute("class");
				// Only the first div whose class contains "gallerySelectedItem" is read. The
				// method returns after it, and reaching the end of the document without one
				// throws.
				if (tagName.equals("div") && clazz != null && clazz.contains("gallerySelectedItem")){
				    // Walks the direct children of the selected item. Each branch must leave the
				    // parser on that child's end tag, or requireEndTag(tagName) below fails.
				    while (html.nextTag() != XmlPullParser.END_TAG) {
				        tagName = html.getName();
				        clazz = html.getAttribute("class");
				        if (tagName.equals("div")) {
				        	if (clazz == null){
				        		html.skip();
				        	}else if (clazz.contains("mediaTitle")) {
				        	    // The text returned by skip becomes the chapter's printable name,
				        	    // trimmed.
				        	    String title = html.skip();
				        	    parsData.mChapter.mPrintableName = title.trim(); 
				        	}else if (clazz.contains("mediaCaption")) {
				        		int parentDepth = html.getDepth();
				        		// The loop stops once the depth falls back to the caption div's
				        		// own depth, which is at its end tag.
				        		while ((eventType = html.nextTagOrText()) != XmlPullParser.END_DOCUMENT && html.getDepth() > parentDepth){
				        			if (eventType == XmlPullParser.START_TAG){
				        				String subTag = html.getTagName();
				        				if (subTag.equals("p")) {
				        					// read paragraphe ID
				        					String sId = html.getAttribute("data-pid");
				        					int id;
				        					// A p without data-pid gets -1 and is ignored. A
				        					// non-numeric value makes parseInt throw
				        					// NumberFormatException, which is not caught here.
				        					if (sId == null){
				        						id = -1;
				        					}else{
				        						id = Integer.parseInt(sId);
				        					}
				        					if (id != -1) {
				        						parsData.onParagraphStartFound(html, id);
				        						// Inner text is cleared before the paragraph content
				        						// is read.
				        						parsData.mTagInnerText = null;
				        						parseParagraphContent(html, parsData);
				        						html.requireEndTag("p");
				        					}
				        				}
				        			}
				        		}
				        	}else if (clazz.contains("mediaContent")){
				        		// read actual media data
				        		int parentDepth = html.getDepth();
				        		while ((eventType = html.nextTagOrText()) != XmlPullParser.END_DOCUMENT){
				        			String subTag = html.getTagName();
				        			String subClass = html.getAttribute("class type "+ eventType);
				        			// Stops on the event that returns to the mediaContent div's
				        			// depth, which is its end tag.
				        			if (html.getDepth() <= parentDepth){
				        				break;
				        			}
				        			if (eventType == XmlPullParser.START_TAG){
				        				subTag = html.getTagName();
					        			String src = html.getAttribute("src");
					        			subClass = html.getAttribute("class");
				        				if (subTag.equals("img")){
				        					// Images take their name from the web source metadata,
				        					// not from the parsed title.
				        					handleImage(src, parsData, parsData.mMeta.getPrintableName());
				        				}else if (subTag.equals("div") && subClass != null && subClass.contains("videoContainer")){
				        					parseVideo(html, parsData);
				        				}
				        			}
				        		}
				        	}else {
				        		html.skip();
				        	}
				        }else {
				        	html.skip();
				        }
				        html.requireEndTag(tagName);
				    }

					// Consumes the end tag of the selected-item div before returning.
					html.requireEndTag("div");

					waitUntilFinished();
					return;
				}
			}
		}
		throw new XmlPullParserException("GaleryItem tag not found");
	}
	@Override
	public ParsingContainer parseUnknownTag(HtmlParserBase.SimpleXmlParser parser, ParsingContainer parsData) throws XmlPullParserException, IOException {
		// The container must be a GaleryItemParsContainer, or the cast throws ClassCastException.
		GaleryItemParsContainer data = (GaleryItemParsContainer)parsData;
		return parseParagraphContent((BaseReadXml)parser, data);
	}
	@Override
	public Object processSubTask(Object task, ProgressStatusListener progress) throws BaseTreadedLoader.TaskException {
		GalleryTask parseTask = (GalleryTask) task; 
		// -1: no message resource, only the given text
		((StatusPrioAsyncTask)progress).publishStatus(-1, new String[]{"Load Galery for " + parseTask.getPrintableName()});
		try{
			ChapterCreator loaded = loadSingleItem(parseTask);
			loaded.mStorage = parseTask.getStorage();
			// On success the worker returns Boolean true. On failure it returns the caught
			// exception itself, so callers must check the result's type.
			loaded.writeChapterToStorage(true, true, true);
			return true;
		}catch(IOException e){
			Debug.printException(e);
			return e;
		} catch (XmlPullParserException e) {
			Debug.printException(e);
			return e;
		}
	}	
	
	public static class GaleryItemParsContainer extends ChapterParsingTarget {
		/**
		 * Web source of the item; its printable name is used when images are handled.
		 */
		public WolParserTools$WebContentData mMeta;
		public GaleryItemParsContainer(ChapterCreator chapterCreator, WolParserTools$WebContentData meta) {
			super(chapterCreator);
			mMeta = meta;
		}
	}
	
	public interface GalleryTask extends InternalNameListener$PrintableName{

		WolParserTools$WebContentData getWebSource();

		ChapterIdentificationByKey getChpIdent();

		StorageBible getStorage();

	}
}
