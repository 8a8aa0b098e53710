/*
 * Holds data items whose item creator is built from the same ObservableProperty and writes its own
 * content to a given output through a ConverterManager, stamped with the current time.
 */
package com.selravel.jwhelper.core.data.xml;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.core.data.DataItemContainer;

import java.io.UnsupportedEncodingException;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.joda.time.DateTime;
import com.selravel.jwhelper.merged.ConverterManager;

public class XmlContentCreator extends DataItemContainer {

    public final ObservableProperty info;

    public XmlContentCreator(ObservableProperty info) {
        this.info = info;
        // Sets the inherited mItemCreator, so items are created from the same info this object
        // keeps.
        mItemCreator = new LruHashMap(info, (byte) 26);
    }

    public final boolean save(CardView$1 output) throws UnsupportedEncodingException {
        // A fresh ConverterManager and timestamp are made on each call, and its write result is
        // returned unchanged.
        return new ConverterManager(info, output).write(this, new DateTime());
    }
}
