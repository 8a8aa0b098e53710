/*
 * Note that wraps a book link and is stored as a "ubl" XML element. read walks the child tags: an
 * "rk" tag's text goes to the shared BlKeyFactory along with the current link's locale, and any
 * other child is decoded as the book link. writeToXml hands the element body to the book link and
 * closes the tag only when that write succeeds.
 */
package com.selravel.jwhelper.notes;

import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.selravel.jwhelper.merged.StubCreator;
import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

	public final class UserNoteBonusBl implements UserNote, ReadFromXml, WriteToXml{
		public BookLink mBookLink;
		
		@Override
		public final int compareTo(Object o) {
			// Notes of other classes sort before this one. Two bonus notes compare as equal.
			if (!(o instanceof UserNoteBonusBl)) {
				return 1;
			}
			return 0;
		}
		
		@Override //ReadFromXml
		public final void read(ReadXml reader) throws IOException, XmlPullParserException {
			reader.requireStartTag("ubl");
			while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
				String tagName = ((XmlPullParser) reader.mParser).getName();
				if (tagName.equals("rk")) {
					BlKeyFactory factory;
					// The shared factory instance is read under the class lock.
					synchronized (BlKeyFactory.class) {
						factory = BlKeyFactory.instance;
					}
					// mBookLink must already be set here for its locale, so the book link child
					// has to come before "rk".
					factory.createKey(((XmlPullParser) reader.mParser).nextText(), mBookLink.getLocale());
					continue;
				}
				// Each non-"rk" child replaces mBookLink, so the last one read wins.
				mBookLink = StubCreator.decodeBookLink(reader);
		    }
			reader.requireEndTag("ubl");
		}
		
		@Override //WriteToXml
		public final boolean writeToXml(BaseReadXml writer) throws UnsupportedEncodingException {
			writer.appendStartTag("ubl");
			boolean success = false;
			// A link that cannot write itself leaves success false.
			if (mBookLink instanceof WriteToXml) {
				success = ((WriteToXml) mBookLink).writeToXml(writer);
			}
			if (success) {
				writer.appendEndTag("ubl");
			} else {
				// The start tag has already been appended when this is reached, so the output
				// stays unclosed.
				LocalDate$ThrowHelper.illegalState("Don't know how to export");
			}
			return success;
		}
	}
