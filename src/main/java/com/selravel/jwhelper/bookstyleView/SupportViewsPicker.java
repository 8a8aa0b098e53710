package com.selravel.jwhelper.bookstyleView;

/**
 * Interface to deploy support views from over the adapter,
 * like highlight mode routine and user note dialog
 *
 */
public interface SupportViewsPicker {
	HighLightMode getHighLightModeRoutine();
	UserNoteDialog getUserNoteDialog();
}
