/*
 * Holds one parsed request: headers, upper-cased method, URI, context path, raw request line and
 * body. Cookies are parsed from the "Cookie" header during construction, while a session exists
 * only once setSession has been called.
 */
package bg.eltalor.HttpClasses;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpRequest {
    private static final String COOKIE = "Cookie";
    private List<HttpCookie> cookies;
    private final Map<String, List<String>> headers;
    private final String requestMethod;
    private final URI requestUri;
    private final String contextPath;
    private HttpSession session;
    private final String requestLine;
    private final String requestBody;

    public HttpRequest(Map<String, List<String>> headers, String requestMethod,
                       URI requestUri, String contextPath, String requestLine, List<String> requestBody) {
        this.headers = headers;
        // Must follow the headers assignment because it reads them; with no Cookie header, cookies
        // stays null.
        setCookies();
        this.requestMethod = requestMethod.toUpperCase();
        this.requestUri = requestUri;
        this.contextPath = contextPath;
        this.requestLine = requestLine;
        // Body lines are joined with the platform line separator, e.g. ["a=1", "b=2"] becomes
        // "a=1\nb=2" on Unix.
        this.requestBody = String.join(System.lineSeparator(), requestBody);
    }


    private void setCookies() {
        if (this.headers.containsKey(COOKIE))
            this.cookies = getCookiesFromHeaders(this.headers.get(COOKIE));
    }

    /**
     * Each call makes a new session with a random UUID and an empty attribute map, replacing any
     * earlier one.
     */
    public void setSession() {
        Map<String, Object> sessionMap = new LinkedHashMap<>();
        String uuid = UUID.randomUUID().toString();
        this.session = new HttpSession(uuid, sessionMap);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    private List<HttpCookie> getCookiesFromHeaders(List<String> cookies) {
        ArrayList<HttpCookie> answer = new ArrayList<>();
        // Several Cookie values are joined, then split on ";" plus any following spaces, so ["a=1;
        // b=2", "c=3"] yields a, b and c.
        for (String cookie : String.join("; ", cookies).split(";\\s*")) {
            try {
                // Limit 2 keeps later "=" signs in the value, so "t=x=y" gives name t and value
                // x=y; a token without "=", or a name HttpCookie rejects, throws and is skipped.
                String[] cookie_tokens = cookie.split("=", 2);
                String key = cookie_tokens[0];
                String value = cookie_tokens[1];
                HttpCookie httpCookie = new HttpCookie(key, value);
                answer.add(httpCookie);
            } catch (Exception e) {}
        }

        return answer;
    }

    public List<HttpCookie> getCookies() {
        return cookies;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public URI getRequestUri() {
        return requestUri;
    }


    public HttpSession getSession() {
        return this.session;
    }

    public String getContextPath() {
        return contextPath;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getRequestLine() {
        return requestLine;
    }
}
