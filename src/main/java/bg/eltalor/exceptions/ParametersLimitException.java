/*
 * Signals that a request body held more newline-separated values than allowed, and reports the
 * payload-too-large HTTP status as its code.
 */
package bg.eltalor.exceptions;

import bg.eltalor.HttpClasses.HttpStatus;

public class ParametersLimitException extends ServerException {
    public ParametersLimitException(String message) {
        super(message);
    }

    @Override
    public int getCode() {
        return HttpStatus.PAYLOAD_TOO_LARGE.getStatusCode();

    }
}
