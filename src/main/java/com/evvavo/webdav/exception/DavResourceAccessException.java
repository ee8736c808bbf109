package com.evvavo.webdav.exception;

/**
 * Thrown when the webdav-server answers a request for a resource with an error status.
 */
public class DavResourceAccessException extends Exception {

  public DavResourceAccessException(String message, Throwable cause) {
    super(message, cause);
  }
}
