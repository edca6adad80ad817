/*
 * A checked exception, so callers must catch or declare it; it carries only a message.
 */
package com.velvovik.adapters.exchange.api.exceptions;

/**
 * A failure of the exchange; its message is what AdErrorMapper maps.
 */
public class ExchangeException extends Exception {
    public ExchangeException(String message) {
        super(message);
    }
}
