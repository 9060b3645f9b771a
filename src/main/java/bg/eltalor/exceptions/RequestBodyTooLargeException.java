/*
 * Signals that a request body went over its size limit, and reports the payload-too-large HTTP
 * status as its code, the same one the parameter limit uses.
 */
package bg.eltalor.exceptions;

import bg.eltalor.HttpClasses.HttpStatus;

public class RequestBodyTooLargeException extends ServerException {
    public RequestBodyTooLargeException(String message) {
        super(message);
    }

    @Override
    public int getCode() {
        return HttpStatus.PAYLOAD_TOO_LARGE.getStatusCode();
    }
}
