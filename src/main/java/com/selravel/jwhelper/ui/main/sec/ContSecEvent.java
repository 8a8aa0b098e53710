package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.ui.main.ContEvent;

/**
 * Marker interface for cont-sec events
 */
public interface ContSecEvent extends ContEvent {
}
