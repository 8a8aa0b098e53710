/*
 * Listens to the loading of a notes XML file and runs the registered legacy converters on the
 * loaded "nts" item. If the file has no "nts" tag, onItemLoadComplete creates an empty container
 * through itemCreator and passes it to the helper. Each successful conversion, or a newly created
 * container that already holds notes, sets mForceSaveOnFinishedLoading. onPublishComplete then
 * reads that flag at the end of loading. It saves the file once if no item failed to load. If any
 * item failed, it write-protects the file.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.chapter.notes.NtsFileHandle;
import com.selravel.jwhelper.data.ItemLoadListener;
import com.selravel.jwhelper.data.ItemLoadingStatus$ItemState;
import com.selravel.jwhelper.data.ItemStatesImpl;
import com.selravel.jwhelper.data.LoadingJobInfo$ItemStates;
import com.selravel.jwhelper.data.UnimplementedTagException;
import com.selravel.jwhelper.wol.WolLoaderFactory$6;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.ObservableProperty;

/**
 * Plugin converter for NtsFileHandle, holds information to convert legacy notes into new format
 * Add via {@link LegacyNtsPluginTool#addConverterPlugin(LegacyNotesConverter)}
 * In case of changed content file will be stored automatically
 */
public final class LegacyNtsPluginTool implements ItemLoadListener {
	public final ObservableProperty itemCreator;
	/**
	 * Set during item callbacks and cleared by onPublishComplete just before it saves, so it only
	 * takes effect if those callbacks run first.
	 */
	public boolean mForceSaveOnFinishedLoading = false;
	public final NtsFileHandle ntsCtrl;
	/**
	 * Raw list that stays null until the first plugin is added; onLoadLegacyNotes treats null and
	 * empty the same.
	 */
	public ArrayList converterPlugins;

	public final void addConverterPlugin(LegacyNotesConverter plugin) {
		if (converterPlugins == null)
			converterPlugins = new ArrayList<>();

		converterPlugins.add(plugin);
	}

	public LegacyNtsPluginTool(ObservableProperty itemCreator, NtsFileHandle ntsCtrl) {
		this.itemCreator = itemCreator;
		this.ntsCtrl = ntsCtrl;
	}

	/**
	 * @return true if any plugin converted legacy notes
	 */
	public final boolean onLoadLegacyNotes(ChpKeyIdent ident, BaseChpNtsContainer containerToConvert) throws IOException {
		// With no plugins there is nothing to convert, so the container is left as it was loaded.
		if (converterPlugins == null || converterPlugins.isEmpty()) {
			return false;
		}
		boolean reUseResult = false;
		// Every plugin runs in order, even after an earlier one has converted. The first
		// ConvertException stops the remaining plugins and is rethrown as an IOException.
		for (Object plugin : converterPlugins) {
			boolean result;
			try {
				result = ((LegacyNotesConverter)plugin).convertLegPubCitates(ident, containerToConvert);
			} catch (LegacyNotesConverter$ConvertException e) {
				Debug.printException(e);
				String msg = "Error data loading (" + e.getMessage() + ")";
				MainActivity.showUiMessage("Error on old linkedBooks notes loading! " + msg);
				throw new IOException(msg);
			}
			// Ors the results together: results false, true, false give true.
			if (result || reUseResult) {
				reUseResult = true;
			}
		}
		return reUseResult;
	}

	@Override
	public final void onItemLoadComplete(LoadingJobInfo$ItemStates states, CardView$1 helper) {
		ItemLoadingStatus$ItemState ntsState = ((ItemStatesImpl) states).get("nts");
		// Any state other than COMPLETE or LOAD_ERROR means the tag was never read from the file.
		if (ntsState != ItemLoadingStatus$ItemState.COMPLETE &&
			ntsState != ItemLoadingStatus$ItemState.LOAD_ERROR) {
			// nts item not present in xml file
			helper.onTagFound("nts");
			try {
				BaseChpNtsContainer nts = (BaseChpNtsContainer) itemCreator.createBonusItem("nts");
				helper.onItemComplete(nts, "nts");
				// A new container that already has notes means the file on disk differs from
				// memory, so a save is forced.
				if (nts.hasNts()) {
					mForceSaveOnFinishedLoading = true;
				}
			} catch (UnimplementedTagException e) { // should never happen
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public final void onItemComplete(Object item, String part) {
		if (part.equals("nts")) {
			BaseChpNtsContainer nts = (BaseChpNtsContainer) item;
			// Convert if necessary
			ChpKeyIdent ident = ntsCtrl.ident.chpIdent;
			try {
				// Conversion errors are only logged here; the flag stays unchanged, so a failed
				// conversion does not trigger a save.
				if (onLoadLegacyNotes(ident, nts)) {
					mForceSaveOnFinishedLoading = true;
				}
			} catch (Exception e) {
				Debug.printException(e);
			}
		}
	}

	@Override
	public final void onPublishComplete(LoadingJobInfo$ItemStates states, Exception error) {
		boolean errorFound = false;
			// A single item in LOAD_ERROR is enough to block saving.
			for (Object state : ((ItemStatesImpl) states).values()) {
			if (state == ItemLoadingStatus$ItemState.LOAD_ERROR) {
				errorFound = true;
				break;
			}
		}
		if (errorFound) {
			// do not overwrite file after load errors
			ntsCtrl.isWriteProtected = true;
		} else if (error == null || error instanceof FileNotFoundException) { // FileNotFoundException if no file present
			if (mForceSaveOnFinishedLoading){
				// Clearing the flag before starting the save prevents a second save if publish
				// completes again.
				mForceSaveOnFinishedLoading = false;
				ntsCtrl.save().createTaskAndSubtaskFuture(new WolLoaderFactory$6(this, 1), null);
			};
		}
	}
}
