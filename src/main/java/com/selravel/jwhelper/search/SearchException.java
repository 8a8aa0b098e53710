package com.selravel.jwhelper.search;

/**
 * Thrown when a search fails.
 */
public class SearchException extends Exception {
  /**
   * Carries only a message and no cause.
   */
  public SearchException(String message) {
    super(message);
  }
}
