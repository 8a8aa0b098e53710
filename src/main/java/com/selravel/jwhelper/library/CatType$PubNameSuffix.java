/*
 * Supplies the suffix string that a category or subcategory contributes to publication names.
 */
package com.selravel.jwhelper.library;

public interface CatType$PubNameSuffix {
	String pubNameSuffix();
}
