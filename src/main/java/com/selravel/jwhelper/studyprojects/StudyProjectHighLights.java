/*
 * Stores a study project's highlight styles in its user-styles file, and falls back to a built-in
 * pair of styles when none are given. The same defaults are used by StudyProjectsChapter when
 * neither a project nor a global styles file can be read.
 */
package com.selravel.jwhelper.studyprojects;

import android.graphics.Color;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.ReaderWriterRoutines;

import java.io.IOException;
import java.util.Locale;

public class StudyProjectHighLights {

	public static void saveHighLightStyles(String projectName, UserStyles styles, Locale projectLocale) throws IOException {
		if (styles == null)
			styles = generateDefaultStyles();
		CacheFileRoutines.generateUserStylesFile(styles, ReaderWriterRoutines.getFilePath_StudyProjectUserStylesData(projectName, projectLocale));
	}
	
	public static UserStyles generateDefaultStyles() {
		UserStyles styles = new UserStyles();
		// define 2 styles
		styles.setStyleProperty(20001, StyleProperties.STYLE_TYP_BACKGROUNDCOLOR, Color.rgb(0, 147, 100));
		styles.setStyleProperty(20001, StyleProperties.STYLE_TYP_FOREGROUNDCOLOR, Color.rgb(255, 255, 255));
		styles.setStyleProperty(20001, StyleProperties.STYLE_TYP_ITALIC);
		styles.setStyleProperty(20002, StyleProperties.STYLE_TYP_BACKGROUNDCOLOR, Color.rgb(255, 45, 0));
		styles.setStyleProperty(20002, StyleProperties.STYLE_TYP_FOREGROUNDCOLOR, Color.rgb(255, 255, 255));
		styles.setStyleProperty(20002, StyleProperties.STYLE_TYP_ITALIC);
		
		return styles;
	}
	
}
