package com.selravel.jwhelper.ui.main.sec;

import com.selravel.jwhelper.ui.main.ContEvent;

/**
 * Marker interface for events raised from an item of the BookLink adapter
 */
public interface BlAdapterEvent extends ContEvent {
}
