/*
 * Signals that a request had more header lines than allowed, and reports the HTTP status for
 * header fields that are too large as its code.
 */
package bg.eltalor.exceptions;

import bg.eltalor.HttpClasses.HttpStatus;

public class HeadersLimitException extends ServerException {
    public HeadersLimitException(String message) {
        super(message);
    }

    @Override
    public int getCode() {
        return HttpStatus.HEADER_FIELDS_TOO_LARGE.getStatusCode();
    }
}
