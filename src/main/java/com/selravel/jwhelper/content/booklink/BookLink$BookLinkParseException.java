/*
 * Pull parser exception for a book link that fails to parse.
 */
package com.selravel.jwhelper.content.booklink;

import org.xmlpull.v1.XmlPullParserException;

public final class BookLink$BookLinkParseException extends XmlPullParserException {

    public BookLink$BookLinkParseException(String msg) {
        super(msg);
    }
}
