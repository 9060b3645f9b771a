/*
 * Lists the statuses the server can send, each kept as code plus reason text such as "404 Not
 * Found", which is written verbatim after the protocol version in the status line.
 */
package bg.eltalor.HttpClasses;

public enum HttpStatus {

    OK("200 OK"),
    CREATED("201 Created"),
    NO_CONTENT("204 No Content"),
    MOVED_PERMANENTLY("301 Moved Permanently"),
    SEE_OTHER("303 See Other"),
    BAD_REQUEST("400 Bad Request"),
    UNAUTHORIZED("401 Unauthorized"),
    FORBIDDEN("403 Forbidden"),
    NOT_FOUND("404 Not Found"),
    STATUS_NOT_FOUND("405 Status Not Found"),
    PAYLOAD_TOO_LARGE("413 Payload Too Large"),
    HEADER_FIELDS_TOO_LARGE("431 Header Fields Too Large"),
    INTERNAL_SERVER_ERROR("500 Internal Server Error");

    private String statusPhrase;

    HttpStatus(String statusPhrase) {
        setStatusPhrase(statusPhrase);
    }

    /**
     * Parses the digits before the first space, e.g. "201 Created" gives 201.
     */
    public int getStatusCode() {
        return Integer.parseInt(this.statusPhrase.split(" ")[0]);
    }

    public String getStatusPhrase() {
        return statusPhrase;
    }

    private HttpStatus setStatusPhrase(String statusPhrase) {
        this.statusPhrase = statusPhrase;
        return this;
    }

    /**
     * Linear scan; a code with no constant, such as 418, falls back to STATUS_NOT_FOUND, whose
     * code is 405.
     */
    public static HttpStatus getHttpStatusByCode(int code) {
        for (HttpStatus status : values()) {
            if(status.getStatusCode() == code){
                return status;
            }
        }
        return STATUS_NOT_FOUND;
    }

}
