package com.selravel.jwhelper.core.settings;

/**
 * Checked exception, so callers must catch or declare it.
 */
public final class AppSettingsException extends Exception {
  /**
   * Constructs a new {@code Exception} that includes the current stack trace.
   */
  public AppSettingsException(String detailMessage) {
    super(detailMessage);
  }
}
