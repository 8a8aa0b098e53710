/*
 * Function applied to a settings-load outcome: kind 0 marks the store write-protected and reports
 * no settings, any other kind hands the loaded FileSettings to onSettingsLoaded; both return null.
 */
package com.selravel.jwhelper.core.settings;

import java.util.function.Function;

public final class FileStore$SettingsLoadResultHandler implements Function {
	public final byte kind;
	public final FileStore store;

	public FileStore$SettingsLoadResultHandler(FileStore store, byte classId) {
		this.kind = classId;
		this.store = store;
	}

	@Override
	public Object apply(Object value) {
		switch (kind) {
			case 0:
				FileStore store = this.store;
				// onSettingsLoaded recomputes mIsWriteProtected from the file and app versions.
				store.mIsWriteProtected = true;
				store.onSettingsLoaded(null);
				return null;
			default:
				this.store.onSettingsLoaded((FileSettings) value);
				return null;
		}
	}
}
