/*
 * Supplies a fixed two-item position control for the action bar: item 0 has view type 1, item 1
 * has view type 6, and ids are the hash of this instance's own details object plus the position.
 * Detail lookups go first to the callbacks added through setPosDetailCb, in the order added. Only
 * when every callback returns null does the ACTION_DETAILS key yield this instance's details.
 */
package com.selravel.jwhelper.ui.main.sec;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.PositionDetails;

import java.util.ArrayList;

public final class ActionBlPositionCtrl implements PositionCtrl {

	/**
	 * Shared key that getPositionDetail compares by reference, so an equal but distinct parser
	 * would not match.
	 */
	public static final UpdateInfoParser ACTION_DETAILS = new UpdateInfoParser((byte) 24);

	public final UpdateInfoParser details = new UpdateInfoParser((byte) 25);
	public ArrayList<BlAdapterPositionCtrl$PositionDetailCallback> posDetailsCb;

	@Override
	public final int getCount() {
		return 2; // TODO get items for action-bar
	}

	@Override
	public final void setChgListener(ListUpdateCallback chgListener) {
	}

	@Override
	public final long getItemId(int position) {
		// Example: position 1 gives details.hashCode() + 1; the sum is computed as an int and only
		// then widened to long, so it wraps before widening.
		return details.hashCode() + position;
	}

	@Override
	public final int getItemViewType(int position) {
		switch (position) {
			case 0:
				return 1;
			default:
				return 6;
		}
	}

	@Override
	public final Object getPositionDetail(int posInSet, PositionDetails detailInfo) {
		// registered callbacks take precedence over the own action details
		if (posDetailsCb != null) {
			for (BlAdapterPositionCtrl$PositionDetailCallback detailCb : posDetailsCb) {
				Object blDetail = detailCb.getPositionDetail(detailInfo);
				if (blDetail != null) {
					return blDetail;
				}
			}
		}
		if (detailInfo == ACTION_DETAILS) {
			return details;
		}
		return null;
	}

	@Override
	public final void onRegister(ParagraphItemAdapter adapter) {
	}

	@Override
	public final void onUnregister(ParagraphItemAdapter adapter) {
	}

	@Override
	public final void setPosDetailCb(BlAdapterPositionCtrl$PositionDetailCallback cb) {
		if (posDetailsCb == null) {
			posDetailsCb = new ArrayList<>();
		}
		posDetailsCb.add(cb);
	}
}
