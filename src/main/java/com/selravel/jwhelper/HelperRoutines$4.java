/*
 * Dialog button handler that starts the bible loader for the stored locale, with the stored key as
 * its search string. Once the loader reports that all tasks have finished, it clears
 * HelperRoutines.mActiveDialog and calls MainActivity.getBookChooser().
 */
package com.selravel.jwhelper;

import android.content.DialogInterface;

import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.wol.WolContentLoaderBible;
import com.selravel.jwhelper.wol.WolLoaderFactory;

import java.util.Locale;

final class HelperRoutines4 implements DialogInterface.OnClickListener {
	public final Locale locale;
	public final String bibleKey;

	public HelperRoutines4(Locale locale, String str) {
		this.locale = locale;
		this.bibleKey = str;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WolContentLoaderBible bibleLoader = WolLoaderFactory.getBibleLoader(this.locale);
		bibleLoader.mBibleSearchString = this.bibleKey;
		bibleLoader.start();
		// The finish action is registered after start(). mActiveDialog stays set until the loader
		// finishes, not at click time.
		bibleLoader.addAction(new LoaderActions.ActionOnAllTaskFinished() {
			@Override
			public void onFinished(BaseTreadedLoader loader, ProgressStatusListener uiListener) {
				WolContentLoaderBible bibleLoader = (WolContentLoaderBible) loader;
				HelperRoutines.mActiveDialog = null;
				MainActivity.getBookChooser();
			}
		});
	}
}
