package com.selravel.jwhelper.storage;

/**
 * Token object to control access on {@link StorageTools}
 */
public class StorageToolsAccessToken {
}
