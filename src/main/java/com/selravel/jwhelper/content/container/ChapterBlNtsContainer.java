/*
 * Chapter notes container whose paragraph children are ParagraphBlNtsContainer instances sharing
 * the one BlItemCreator given at construction.
 */
package com.selravel.jwhelper.content.container;

import androidx.cardview.widget.BlItemCreator;

import com.selravel.jwhelper.data.DataContentXmlPrimItem;

public final class ChapterBlNtsContainer extends BaseChpNtsContainer {
	public final BlItemCreator ntContext;

	public ChapterBlNtsContainer(BlItemCreator ntContext) {
		this.ntContext = ntContext;
	}

	@Override
	public final DataContentXmlPrimItem onCreateNtsChild() {
		return new ParagraphBlNtsContainer(ntContext);
	}
}
