/*
 * Holds a session id and its attribute map, both kept by reference as passed in and exposed
 * through getters.
 */
package bg.eltalor.HttpClasses;

import java.util.Map;

public class HttpSession {
    private final String id;
    private final Map<String, Object> attributes;

    public HttpSession(String id, Map<String, Object> attributes) {
        this.id = id;
        this.attributes = attributes;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
