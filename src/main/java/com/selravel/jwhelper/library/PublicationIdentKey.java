/*
 * Joins the library-item, content and parent-holder roles into one publication key type. It also
 * defines the name patterns for dated issues and tracts.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ContentIdent;

import java.util.regex.Pattern;

public interface PublicationIdentKey extends LibraryRootItemIdent, ContentIdent, LibraryInfoCache$ParentIdentHolder {
	/**
	 * Matches one of four prefixes, two of them taken from CatType, followed by digit groups of
	 * four, two and two, each captured.
	 */
	public static final Pattern PATTERN_PUB_KEY_YEAR_ITEM = Pattern.compile("^("+ CatType.MWB.pubAppNameSuffix.suffix+"|w|ws|"+ CatType.AWAKE.pubNameSuffix()+")([0-9]{4})([0-9]{2})([0-9]{2})$");
	/**
	 * Matches "t-" followed by digits, capturing the number; for example, "t-30" captures 30.
	 */
	public static final Pattern PATTERN_PUB_KEY_TRACT = Pattern.compile("^t-([0-9]+)$");
}
