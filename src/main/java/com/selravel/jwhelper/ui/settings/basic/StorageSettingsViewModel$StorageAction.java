/*
 * Plain enum of eight constants, NONE through RESTART_REQUEST, with no fields or methods.
 */
package com.selravel.jwhelper.ui.settings.basic;

public enum StorageSettingsViewModel$StorageAction {
  NONE, MOVE_PENDING, MOVE_IMPOSSIBLE, MOVE_COMPLETE, CALCULATING, COMMIT, COMMIT_OK, RESTART_REQUEST
}
