/*
 * Turns chapter HTML into text plus book-link records, all stored on a shared
 * ChapterParsingTarget. That target holds the text buffer, the active paragraph id, the pending
 * maps and the link-parse mode. parseArticle is the entry point: it needs a chapter key, turns off
 * link parsing for the listed chapters, then passes the article element to
 * startArticleTagsParsing. parseLink sorts each anchor by href and class into Bible, footnote,
 * citation or website handling. Each of these records linkStartPos before reading the link text,
 * so the printed text can be cut from the buffer afterwards.
 */
package com.selravel.jwhelper.wol.parser;

import android.util.Log;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.parser.HtmlTextParser;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BlWeblinkCreator;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.PendingBookLinkKey;
import com.selravel.jwhelper.wol.tgt.PendingFootnoteInfo;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ProcessFinisher;
import com.selravel.jwhelper.merged.StubCreator;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.Util;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WolParserBase extends HtmlTextParser {
	// chapters whose links are not parsed
	public static final String[] ARITCLE2SKIP_PUBLINKS = {
		"2015929",
		"102015451"
	};
	
	/**
	 * Only an element with data-json-src produces a link. That attribute value becomes the link
	 * key, and the URL is built from the chapter ident and the active paragraph id. Every path
	 * ends with parser.skip(), so no child content of the element is read here.
	 */
	public static void parseVideo(final HttpHtmlParser parser, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
		final String jsonVid = parser.getAttribute("data-json-src");
		if (jsonVid != null) {
			ProcessFinisher collector = tgt.blCollector;
			ChpKeyIdent chpIdent = tgt.chpIdent;
			PendingBookLinkKey key = new PendingBookLinkKey(null);
			key.mKey = jsonVid;
			key.mKeySet = true;
			String url;
			try {
				url = Util.createWolUrl(chpIdent, tgt.mActiveParId, false);
				BookLinkWeblink bl = new BlWeblinkCreator();
				bl.mUrl = url;
				bl.mLocale = chpIdent.getLocale();
				bl.mPrint = null;
				if (tgt.mActiveParagraph == null) {
					// no active paragraph yet, keep it pending
					LinkedHashMap pendingBls = tgt.mPendingBls;
					// The map is created on first use and keeps insertion order. Putting an equal
					// key again replaces the earlier link.
					if (pendingBls == null) {
						pendingBls = new LinkedHashMap<>();
						tgt.mPendingBls = pendingBls;
					}
					pendingBls.put(key, bl);
				} else {
					collector.addBl(tgt.mActiveParId, key, bl);
				}
			} catch (WolUrlNotHandleableException e) {
				// url could not be created, remove the link again
				ParagraphBlContainer container = (ParagraphBlContainer) ((BlContainer) collector.config).getItem((Object) Integer.valueOf(tgt.mActiveParId), false);
				if (container != null) {
					container.remove(key);
				}
				// The exception is logged, not rethrown, so parsing goes on with the next element.
				DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
				parser.skip();
				return;
			}
			parser.skip();
		} else { // video without src?, skip
			parser.skip();
		}
	}
	
	@Override
	public void parseLink(BaseReadXml parser, ObservableProperty owner) throws IOException, XmlPullParserException {
		parseLink(parser, (ChapterParsingTarget)owner);
	}
	
	public void parseLink(BaseReadXml parser, ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
		// remember where the link text starts
		StringBuilder value = (StringBuilder) tgt.value;
		tgt.linkStartPos = (value != null ? value.toString() : "").length();
		// With collecting off, child tags are still parsed but text events are ignored. The method
		// then returns without the end-tag check at the bottom.
		if (!tgt.mCollectingEnabled) {
			while (parser.nextTagOrText() != XmlPullParser.END_TAG) {
				if (((XmlPullParser) parser.mParser).getEventType() != XmlPullParser.TEXT) {// text is dropped while not collecting
					parseContentTag(parser, tgt);
				}
			}
			return;
		}
		// Text position before the link content. The onStyleFound calls below mark their style
		// from this point.
		final int posFrom = tgt.getTextPosition();
		String href = parser.getAttribute("href");
		if (href == null) { // a named anchor has no target
			href = "";
		}
		// Bible links are tested first, so an href containing /bc/ is handled as a Bible link even
		// when its class is fn.
		if (href.contains("/bc/")) {
			parseBibleLink(href, parser, tgt);
		} else {
			String fnKey = parser.getAttribute("class");
			if ((fnKey != null) && (fnKey.equals("fn") || fnKey.equals("en"))) {
				// footnote link
				String fnId = parser.getAttribute("data-fnid");
				// The footnote id is queued together with the current paragraph id.
				tgt.pendingInfo.add(new PendingFootnoteInfo(fnId, tgt.mActiveParId));
				parseParagraphContent(parser, tgt);
				tgt.onStyleFound(-2, posFrom); // -2: footnote style
				tgt.mExpectContent = null;
			} else {
				String target = href;
				StringBuilder linkValue = (StringBuilder) tgt.value;
				tgt.linkStartPos = (linkValue != null ? linkValue.toString() : "").length();
				if ((target.contains("/pc/")) || (target.contains("/tc/"))) { // citation
					parseParagraphContent(parser, tgt);
					boolean isTc = target.contains("/tc/");
					// -2: links are skipped for this chapter
					if (tgt.mLinkParseMode != -2) {
						if (tgt.linkStartPos < 0) {
							LocalDate$ThrowHelper.illegalState("Did you forgot to call OnLinkStart()?");
							return;
						}
						StringBuilder citateValue = (StringBuilder) tgt.value;
						// The print is the slice of the buffer from linkStartPos to its end, which
						// is only the text appended while this link's content was parsed.
						String print = StubCreator.cleanBlPrint((citateValue != null ? citateValue.toString() : "").substring(tgt.linkStartPos));
						BlCitateCreator bl = new BlCitateCreator();
						bl.mPrint = print;
						// link target depends on section type 1002 and on /tc/ links
						bl.mLinkTarget = tgt.mActiveSectionType == 1002 ? 2 : isTc ? 6 : 0;
						tgt.onBlCreated(bl);
						// The href and the new link object are handed to the target's decoding
						// step together.
						tgt.registerForDecoding(target, bl);
					}
				} else if (target.contains("/datalink/")) { // Weblink
					parseWebsiteLink(target, parser, tgt);
				} else if (target.contains("/finder?")) {
					parseWebsiteLink(target, parser, tgt);
				} else {
					Log.e("WolParserBase", "Link skipped " + ((XmlPullParser) parser.mParser).getPositionDescription());
					Log.e("WolParserBase", "Link skipped " + ((XmlPullParser) parser.mParser).getPositionDescription());
					parseParagraphContent(parser, tgt);
				}
				parser.requireEndTag("a");
				// contains is used rather than equals, so a class attribute holding several names
				// still matches fn-symbol.
				if (fnKey != null && fnKey.contains("fn-symbol")) {
					// assume displayed number is link to footnote
					tgt.onStyleFound(-2, posFrom);
				}
			}
		}
		parser.requireEndTag("a");
	}

	/**
	 * The link text is parsed first, so the caller must already have set linkStartPos. The key is
	 * taken from the URL. If that throws ParseException, the error is logged and the link is not
	 * added.
	 */
	public final void parseWebsiteLink(String url, final BaseReadXml parser, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
		parseParagraphContent(parser, tgt);
		BlWeblinkCreator bl = new BlWeblinkCreator();
		bl.mUrl = url;
		bl.mLocale = tgt.chpIdent.getLocale();
		StringBuilder value = (StringBuilder) tgt.value;
		bl.mPrint = StubCreator.cleanBlPrint((value != null ? value.toString() : "").substring(tgt.linkStartPos));
		try {
			String keyString = BlKeyFactory.extractDefaultBookLinkKey(url);
			PendingBookLinkKey key = new PendingBookLinkKey(null);
			key.mKey = keyString;
			key.mKeySet = true;
			tgt.getBlTgt().add(key, bl);
		} catch (ParseException e) {
			Log.e("ChapterParsingTarget", "Weblink decoding problem", e);
		}
	}
	
	/**
	 * Link parsing is switched off before the article is read, so every link in a listed chapter
	 * sees mode -2. The returned future comes from the target.
	 */
	public CompletableFuture parseArticle(BaseReadXml parser, ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
		final ChpKeyIdent ident = tgt.chpIdent;
		if (ident.getChapterKey() == null) {
			LocalDate$ThrowHelper.illegalState("Set chapterkey first!");
			return null;
		}
		// The loop does not stop at the first match. Extra matches only set the same value again.
		for (int i = 0; i < ARITCLE2SKIP_PUBLINKS.length; i++) {
			if (ARITCLE2SKIP_PUBLINKS[i].equals(ident.getChapterKey())) {
				// -2: skip link parsing
				tgt.mLinkParseMode = -2;
			}
		}
		// stepOutToTag runs only after a successful step in. When no article element is found, an
		// exception is thrown instead.
		if (parser.stepInToTag("article", null, null)) {
			startArticleTagsParsing((HttpHtmlParser)parser, tgt);
			parser.stepOutToTag();
		} else {
			throw new XmlPullParserException("Article tag not found");
		}
		return tgt.getCompletingFuture();
	}

	/**
	 * Sets linkStartPos itself and then parses the link content. The Bible link is created with
	 * the chapter locale and registered for decoding with the href.
	 */
	public void parseBibleLink(String target, final BaseReadXml parser, final ChapterParsingTarget tgt)
		throws IOException, XmlPullParserException {
		// remember where the link text starts
		StringBuilder value = (StringBuilder) tgt.value;
		tgt.linkStartPos = (value != null ? value.toString() : "").length();
		parseParagraphContent(parser, tgt);
		if (tgt.linkStartPos < 0) {
			LocalDate$ThrowHelper.illegalState("Did you forgot to call OnLinkStart()?");
			return;
		}
		StringBuilder linkValue = (StringBuilder) tgt.value;
		StubCreator.cleanBlPrint((linkValue != null ? linkValue.toString() : "").substring(tgt.linkStartPos));
		BlBibleCreator bl = new BlBibleCreator(0);
		bl.mLocale = tgt.chpIdent.getLocale();
		tgt.registerForDecoding(target, bl);
	}
}
