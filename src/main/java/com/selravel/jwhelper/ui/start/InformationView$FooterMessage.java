/*
 * Notification message with fixed priority -5, so sorting places it after default-priority
 * messages.
 */
package com.selravel.jwhelper.ui.start;

public final class InformationView$FooterMessage extends NotificationMessage {

    @Override
    public final int getPrio() {
        return -5;
    }

    public InformationView$FooterMessage(String text, String ver) {
        super(text, ver);
    }
}
