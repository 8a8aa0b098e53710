package com.selravel.jwhelper.content.container;

/**
 * LegacyNtsPluginTool forces a save when this returns true after creating a missing container.
 */
public interface NtsContainer {
	/**
	 * Indicates item has relevant information
	 */
	boolean hasNts();
}
