/*
 * Collects what the server sends back: status, header map, session, target stream and body bytes,
 * which RequestHandler later writes out. The cookie list is re-derived from the header map's
 * "Cookie" entry whenever the full constructor or setHeaders supplies headers, while
 * setCookies(List) replaces it without touching the headers.
 */
package bg.eltalor.HttpClasses;

import java.io.OutputStream;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpResponse {


    private List<HttpCookie> cookies;
    private Map<String, List<String>> headers;
    private HttpStatus httpStatus;
    private OutputStream outputStream;
    private HttpSession session;
    private byte[] body;


    public HttpResponse(Map<String, List<String>> headers, HttpStatus httpStatus, HttpSession session, OutputStream outputStream) {
        this.headers = headers;
        setCookies();
        this.httpStatus = httpStatus;
        this.outputStream = outputStream;
        this.session = session;
        // Empty rather than null, so a response no handler fills still writes zero body bytes.
        this.body = new byte[0];
    }
    /**
     * Leaves headers, cookies, session and body null; setCookies() throws NullPointerException
     * until setHeaders has supplied a map.
     */
    public HttpResponse(HttpStatus httpStatus, OutputStream outputStream) {
        this.httpStatus = httpStatus;
        this.outputStream = outputStream;
    }

    public HttpSession getSession() {
        return session;
    }

    public void setSession(HttpSession session) {
        this.session = session;
    }

    public void setCookies(List<HttpCookie> cookies) {
        this.cookies = cookies;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
        setCookies();
    }

    public void setHttpStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }


    public List<HttpCookie> getCookies() {
        return cookies;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public byte[] getBody() {
        return this.body;
    }

    public void setBody(String body) {
        // Encodes with the platform default charset.
        this.body = body.getBytes();

    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setCookies() {
        this.cookies = new ArrayList<>();
        // Without a "Cookie" entry the list stays empty rather than null.
        if(headers.get("Cookie") == null)
            return;
        this.cookies = HttpCookie.parse(String.join(",", headers.get("Cookie")));
    }

    /**
     * Draws random UUIDs until one is not already a key of the given map, registers an empty
     * attribute map under it and returns it, so existing sessions are never overwritten; the
     * response's own fields are left untouched.
     */
    public String authenticate(Map<String, Map<String, Object>> sessions) {
        Map<String, Object> session = new LinkedHashMap<>();
        String uuid = UUID.randomUUID().toString();
        while (sessions.containsKey(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        sessions.put(uuid, session);

        return uuid;
    }
}
