package com.selravel.xml;

import java.io.IOException;

/**
 * Target for written xml text, either a file (WriteXML) or a string (StringWriter).<br/>
 * Start strings are only written once further content is appended.
 */
public interface TextWriter {
  void append(String append) throws IOException;

  void appendStartIfNeeded(String appendStartIfNeeded);

  /**
   * Drops the most recently added start string not yet written.
   */
  void flushLastStart();
}
