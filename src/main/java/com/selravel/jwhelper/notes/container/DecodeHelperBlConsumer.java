/*
 * Receives BlContainer change notifications and dispatches them on the class id fixed at
 * construction.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.registry.BlConsumer;

public final class DecodeHelperBlConsumer implements BlConsumer {
	/**
	 * Set once per instance, it picks the switch branch taken on every change notification.
	 */
	public final int classId;

	public DecodeHelperBlConsumer(int classId) {
		super();
		this.classId = classId;
	}

	@Override
	public void onBlChanged(BlContainer source) {
		// Id 0 has its own case, and every other value falls to default.
		switch (classId) {
		case 0:

			break;

		default:
			break;
		}
	}

	private void onBlChangedNotes(BlContainer source) {

	}

	private void onBlChangedSearch(BlContainer source) {

	}
}
