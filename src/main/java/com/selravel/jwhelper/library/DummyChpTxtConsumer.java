package com.selravel.jwhelper.library;

import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;

/** dummy to be used as argument when some chapter should be loaded without any intended use */
public final class DummyChpTxtConsumer implements ChpTxtConsumer {
	public final int classId;

	public DummyChpTxtConsumer(int classId) {
		this.classId = classId;
	}

	/**
	 * Empty on purpose: the registration only keeps the chapter loaded and ignores every change.
	 */
	@Override
	public final void onChpTxtChanged(ChapterTextContainer container) {
	}

	@Override
	public final void onChpMetaChanged(ChapterMeta meta) {
	}

	@Override
	public String toString() {
		// Case 0 adds hashCode so that separate dummies can be told apart in logs; other ids use
		// the default.
		switch (this.classId) {
			case 0:
				return "DummyConsumer"+hashCode();
			default:
				return super.toString();
		}
	}
}
