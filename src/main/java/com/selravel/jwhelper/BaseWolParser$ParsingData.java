/*
 * Mutable parse state: accumulated link text and the paragraph currently receiving content.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ChapterData.Paragraph;

class ParsingData {
	public String baseText = "";
	public Paragraph activeParagraph;
	
	ParsingData(Paragraph activeParagraph) {
		this.activeParagraph = activeParagraph;
	}
}
