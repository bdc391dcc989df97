package net.renroria.peakapi.internal.exceptions;

/**
 * Raised by the database layer when a task or property can not be stored.
 */
public class PeakApiException extends Exception {

  public PeakApiException(String message, Throwable cause) {
    super(message, cause);
  }
}
