/*
 * Shows a dialog listing the publication languages and reports the one tapped. The constructor
 * prepares an AlertDialog builder with a title, and show adds the locale list, an optional cancel
 * button and the selection callback before showing it.
 */
package com.selravel.jwhelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selravel.jwhelper.setup.LocaleAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageChooser {
	/**
	 * Read only by show, so it must be set before show is called to take effect.
	 */
	public boolean mNeedCancelButton = true;

	public interface OnLanguageSelectedListener {
		void onLanguageSelected(ArrayList<Locale> availableLocales, int position);
	}

	public final AlertDialog.Builder mBuilder;

	public LanguageChooser(Context context, int titleResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);


		builder.setTitle(titleResId);

		mBuilder = builder;
	}


	// get all available languages/locales
	public static ArrayList<Locale> getAllAvailablePublicationLocales() {
		// A new list is built on each call in a fixed order, so the position passed to the
		// listener indexes into the same list handed along with it.
		ArrayList<Locale> locales = new ArrayList<>();
		locales.add(Locale.ENGLISH);
		locales.add(Locale.GERMAN);
		locales.add(new Locale("tl"));
		return locales;
	}

	public void show(final OnLanguageSelectedListener onLanguageSelectedListener) {
		final ArrayList<Locale> availableLocales = getAllAvailablePublicationLocales();
		final LocaleAdapter adapter = new LocaleAdapter(availableLocales);
		mBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The listener may be null; the dialog is dismissed either way once the callback
				// returns.
				if(onLanguageSelectedListener != null) {
					onLanguageSelectedListener.onLanguageSelected(availableLocales, position);
				}
				dialog.dismiss();
			}
		});

		if(mNeedCancelButton) {
			// The handler is empty because pressing a dialog button already dismisses an
			// AlertDialog.
			mBuilder.setNegativeButton(R.string.dialogbutton_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing
				}
			});
		}
		mBuilder.show();
	}
}
