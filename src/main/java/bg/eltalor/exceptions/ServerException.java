/*
 * Base for request-limit failures; subclasses override getCode to give an HTTP status, and this
 * base returns 0.
 */
package bg.eltalor.exceptions;

public abstract class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }

    public int getCode() {
        return 0;
    }
}
