/*
 * Highlight note holding a style id, a list of integer span positions and optional text. It is
 * stored as an XML element whose style comes from a "t", "type" or "typ" attribute, with span
 * children named "st" or "startstop" and text children named "t" or "text". read accepts any
 * element name, and writeToXml always writes "nt" with the short names. Highlights sort by their
 * first span value and before notes of other classes.
 */
package com.selravel.jwhelper.notes;

import android.text.Html;

import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

	public final class UserNoteTextHighlight implements UserNote, ReadFromXml, WriteToXml{
		public SpanList mSpanList;
		public int mStyleId;
		public String mNoteText = null;
		
		/**
		 * A null or empty list counts as 0, so [5, 9] against [3, 7] compares 5 with 3 and returns
		 * 1.
		 */
		public static int compareSpans(List o1, SpanList o2) {
			int spanStart1 = 0;
			if (o1 != null && !o1.isEmpty()) {
				spanStart1 = (int)o1.get(0);
			}
			int spanStart2 = 0;
			if (o2 != null && !o2.isEmpty()) {
				spanStart2 = (int)o2.get(0);
			}
			return Integer.compare(spanStart1, spanStart2);
		}
		
		public UserNoteTextHighlight(int newStyleId) {
			mStyleId = newStyleId;
		}
		public UserNoteTextHighlight() {
		}
		
		@Override
		public final int compareTo(Object o) {
			if (!(o instanceof UserNoteTextHighlight)) {
				// Returning -1 sorts highlights before other note classes.
				return -1;
			}
			return compareSpans(mSpanList, ((UserNoteTextHighlight) o).mSpanList);
		}
		
		@Override //ReadFromXml
		public final void read(ReadXml reader) throws IOException, XmlPullParserException {
			// The tag name is captured so the closing tag can be checked against the same name.
			reader.requireStartTag(null); //don't care if it's 'nt' or special stylename
			String tagName = ((XmlPullParser) reader.mParser).getName();
			String typeStr = reader.getAttribute("t");
			if (typeStr == null) {
				typeStr = reader.getAttribute("type");
				if (typeStr == null) {
					typeStr = reader.getAttribute("typ");
				}
			}
			// If none of the three attributes is present, parseInt receives null and throws
			// NumberFormatException.
			mStyleId = Integer.parseInt(typeStr);
			while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
				String subTagName = ((XmlPullParser) reader.mParser).getName();
				if (subTagName.equals("st") || subTagName.equals("startstop")) {
					SpanList newSpanList = new SpanList();
					// Each span child replaces the list, so only the last one is kept.
					mSpanList = newSpanList;
					String spanString = ((XmlPullParser) reader.mParser).nextText();
					ArrayList<Integer> spans = new ArrayList<>();
					String currentValue = "";
					int i = 0;
					// Splits on single spaces: "12 40" adds 12 at the space and 40 after the loop.
					// A double space would parse an empty string and throw.
					while (i < spanString.length()) {
						if (spanString.charAt(i) == ' ') {
							spans.add(Integer.parseInt(currentValue));
							currentValue = "";
						} else {
							currentValue+= spanString.charAt(i);
						}
						i++;
					}
					// A trailing space or empty text leaves nothing pending, so no extra value is
					// added.
					if (currentValue.length() > 0) {
						spans.add(Integer.parseInt(currentValue));
					} //else skip silently
					newSpanList.clear();
					newSpanList.addAll(spans);
				} else if (subTagName.equals("t") || subTagName.equals("text")) {
					String nextText = ((XmlPullParser) reader.mParser).nextText();
					// Empty text is stored as null so writeToXml leaves out the text tag.
					if (nextText != null && nextText.length() > 0) {
						mNoteText = nextText;
					} else {
						mNoteText = null;
					}
				} else {
					// Any other child aborts the read rather than dropping content that cannot be
					// written back.
					throw new XmlPullParserException("Unknown note tag found, stopped to prevent data loss " + subTagName);
				}
		    }
			reader.requireEndTag(tagName);
		}
		
		@Override //WriteToXml
		public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
			writer.appendStartTag("nt", "t='" + mStyleId + "'");
			if (mSpanList != null) {
				writer.appendTag("st", mSpanList.getSpanStartEndListAsString());
			}
			if (mNoteText != null) {
				// The text is HTML-escaped before it is written into the element.
				writer.appendTag("t", Html.escapeHtml(mNoteText));
			}
			writer.appendEndTag("nt");
			return true;
		}
		
		//class debug
		@Override //Object
		public final String toString() {
			// The hex part is Object's identity hash, since the class does not override hashCode.
			return new StringBuilder("UserNoteTextHighlight@")
			.append(Integer.toHexString(hashCode()))
			.append("{Spans:")
			.append(mSpanList)
			.append(" Text:")
			.append(((mNoteText != null)?"'" + mNoteText + "'":"null"))
			.append("}").toString();
		}
  }
