package com.selravel.jwhelper.ui.main;

/** Listener registered at blCtrl, holding the view model it belongs to. */
public final class ContSecViewModelRef {
	/**
	 * Strong reference: while blCtrl holds this listener, the view model stays reachable.
	 */
	public final ContSecViewModel viewModel;

	public ContSecViewModelRef(ContSecViewModel viewModel) {
		this.viewModel = viewModel;
	}
}
