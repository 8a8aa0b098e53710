/*
 * Supplies a chapter-text consumer whose meta and text callbacks do nothing, so a chapter can be
 * requested without reacting to its changes. classId only affects toString: 0 gives
 * "DummyConsumer" plus the hash code, any other value gives the default text.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.container.ChapterMeta;
import com.selravel.jwhelper.content.container.ChapterTextContainer;

/**
 * Consumer ignoring all content changes, used to request chapter content only.
 */
public final class LibraryInfoCache$3 implements ChpTxtConsumer {
	public final int classId;

	public LibraryInfoCache$3(int classId) {
		this.classId = classId;
	}

	@Override
	public final void onChpMetaChanged(ChapterMeta meta) {

	}

	@Override
	public final void onChpTxtChanged(ChapterTextContainer container) {

	}

	@Override
	public String toString() {
		switch (classId) {
			case 0:
				return "DummyConsumer" + hashCode();
			default:
				return super.toString();
		}
	}
}
