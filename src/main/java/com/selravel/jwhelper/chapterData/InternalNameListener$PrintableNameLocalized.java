package com.selravel.jwhelper.chapterData;

import android.content.Context;

import java.util.Locale;

/**
 * Localized counterpart of PrintableName; text is resolved through the given Context.
 */
@SuppressWarnings("packageprotected")
public interface InternalNameListener$PrintableNameLocalized {
	/**
	 * Description should be localized
	 * @param context
	 * @param locale - If locale is null, the system Locale will be used.
	 * @return
	 */
	String getPrintableDescription(Context context, Locale locale);
}
