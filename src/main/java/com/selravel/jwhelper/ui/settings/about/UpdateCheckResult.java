/*
 * Lists the states of an app update check, including loading and its possible outcomes.
 */
package com.selravel.jwhelper.ui.settings.about;

public enum UpdateCheckResult {
  NOT_CHECKED,
  LOADING,
  AVAILABLE,
  UP_TO_DATE,
  NO_NETWORK,
  UNAVAILABLE

}
