/*
 * Base for links whose display text is a fixed string set from outside. Both getter methods return
 * that string and ignore context and locale, and it stays null until setPrintableDescription is
 * called.
 */
package com.selravel.jwhelper.ChapterData;

import android.content.Context;

import java.util.Locale;

public abstract class BookLinkBaseData extends BookLinkBase implements InternalNameListener.PrintableName {
	private String mPrintableDescription; 
	
	public void setPrintableDescription(String printString) {
		mPrintableDescription = printString;
	}

    @Override
    public String getPrintableName() {
        return mPrintableDescription;
    }
	
	@Override
	public String getPrintableDescription(Context context, Locale locale) {
		return mPrintableDescription;
	}
}
