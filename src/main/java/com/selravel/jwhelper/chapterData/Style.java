/*
 * Holds a start and end position pair; either may be null.
 */
package com.selravel.jwhelper.ChapterData;

public class Style {
		
	public Integer Start;
	public Integer End;
	
	public Style(Integer StartPos, Integer EndPos) {
		this.Start = StartPos;
		this.End = EndPos;
	}
}
