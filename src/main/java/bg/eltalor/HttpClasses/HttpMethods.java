/*
 * Lists the HTTP request methods, each holding its name as a changeable string, and looks up a
 * constant from a method name.
 */
package bg.eltalor.HttpClasses;

public enum HttpMethods {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    OPTIONS("OPTIONS"),
    HEAD("HEAD"),
    CONNECT("CONNECT"),
    TRACE("TRACE"),
    PATCH("PATCH");

    private String method;


    HttpMethods(String method) {
        this.method = method;

    }

    public String getMethod() {
        return method;
    }

    public HttpMethods setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * Matches case-insensitively by prefix in declaration order, so "p" returns POST before PUT or
     * PATCH; no match returns null.
     */
    public static HttpMethods mapFromString(String method) {
        for (HttpMethods element : HttpMethods.values()) {
            if (element.getMethod().toLowerCase().startsWith(method.toLowerCase()))
                return element;
        }

        return null;
    }
}
