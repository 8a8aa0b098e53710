package com.selravel.jwhelper.bookstyleView.views;

/**
 * Listener interfaces for passing actions a view cannot handle itself up to a listener set by its
 * container.
 */
public class GlobalAction {
    // send global action back to main frame, if it can not be processed here 
    // e.g. request some chapter with XYZ content
    public interface GlobalActionRequestListener {
        public void onGlobalActionRequest(String action, String target, Object data, boolean proxyConsumed);
    }
	public interface GlobalActionListener {
		public void setGlobalActionListener(GlobalActionRequestListener listener);// TODO: not ok?, maybe better: request event directly in function?
		public void onGlobalActionViewClicked(Object clickedView);// TODO: maybe use interface or something like a string?
	}
}
