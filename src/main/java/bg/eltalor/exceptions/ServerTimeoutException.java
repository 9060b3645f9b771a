/*
 * Checked exception for a detected timeout; it extends Exception directly, so unlike the limit
 * exceptions it carries no status code.
 */
package bg.eltalor.exceptions;

public class ServerTimeoutException extends Exception {
    public ServerTimeoutException(String message) {
        super(message);
    }
}
