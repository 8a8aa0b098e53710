/*
 * Ordered list of shortcut items, stored as a "shrtcts" element with one "shrtcut" child per item.
 * read builds a new list from those children, and each new ShortcutItem has its identity and flags
 * reset before it parses itself. Other children are skipped. writeToXml lets each item write
 * itself and writes nothing at all for an empty list. Iteration runs directly over the current
 * list.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.jwhelper.shortcut.ShortcutItem;
import com.selravel.jwhelper.tools.HtmlExporter$SpanList;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public final class ShortcutList implements XmlItems$ReadFromXml, XmlItems$WriteToXml, Iterable<ShortcutItem> {
    /**
     * The field initializer runs before the constructor body, which then replaces that list with
     * one built from items.
     */
    public HtmlExporter$SpanList mData = new HtmlExporter$SpanList();

    public ShortcutList(ArrayList<ShortcutItem> items) {
        this.mData = new HtmlExporter$SpanList(items);
    }

    @Override
    public final Iterator<ShortcutItem> iterator() {
        return this.mData.iterator();
    }

    @Override
    public final void read(ReadXML xml) throws IOException, XmlPullParserException {
        HtmlExporter$SpanList list = new HtmlExporter$SpanList();
        // 3 is the XmlPullParser END_TAG value, so the loop stops at the closing tag of the
        // enclosing element.
        while (xml.mParser.nextTag() != 3) {
            String name = xml.mParser.getName();
            if (name.equals("shrtcut")) {
                ShortcutItem shortcutItem = new ShortcutItem();
                shortcutItem.mItemIdent = null;
                shortcutItem.mFlags = 0;
                shortcutItem.read(xml);
                list.add(shortcutItem);
            } else {
                // Other elements are skipped whole so that the next nextTag call lands on a
                // sibling.
                xml.skip();
            }
        }
        // The list is swapped only after the loop ends, so an exception during parsing leaves the
        // previous list in place.
        this.mData = list;
    }

    @Override
    public final boolean writeToXml(WriteXmlImpl writer) throws IOException {
        // An empty list writes no element and returns false to report that nothing was written.
        if (this.mData.size() <= 0) {
            return false;
        }
        writer.appendStartTag("shrtcts");
        Iterator<ShortcutItem> it = this.mData.iterator();
        while (it.hasNext()) {
            it.next().writeToXml(writer);
        }
        writer.appendEndTag("shrtcts");
        return true;
    }
}
