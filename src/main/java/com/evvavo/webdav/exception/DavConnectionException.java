package com.evvavo.webdav.exception;

/**
 * Thrown when there is no server to connect to.
 */
public class DavConnectionException extends Exception {

  public DavConnectionException(String message) {
    super(message);
  }
}
