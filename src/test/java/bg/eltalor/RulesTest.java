/*
 * Checks Reader parsing, the status and method lookups, and session creation by
 * HttpResponse.authenticate without opening sockets.
 */
package bg.eltalor;

import bg.eltalor.HttpClasses.HttpMethods;
import bg.eltalor.HttpClasses.HttpResponse;
import bg.eltalor.HttpClasses.HttpStatus;
import bg.eltalor.io.Reader;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RulesTest {

    @Test
    void readerSkipsLinesWithoutSeparatorListsValuesAndKeepsTheLastBodyLine() throws Exception {
        // "Broken" has no colon and should be skipped. "a, b" should split into two trimmed
        // values, and both body lines after the blank line should be kept.
        Reader reader = new Reader(new ByteArrayInputStream("Broken\r\nAccept: a, b\r\n\r\none\nlast".getBytes(UTF_8)));

        assertEquals(Map.of("Accept", List.of("a", "b")), reader.readHeaders(10));
        assertEquals(List.of("one", "last"), reader.readBody(10, 1000));
    }

    @Test
    void unknownStatusCodeAndMethod() {
        // An unknown code such as 999 falls back to STATUS_NOT_FOUND. Method names match
        // regardless of case, and an unknown name gives null.
        assertEquals(HttpStatus.STATUS_NOT_FOUND, HttpStatus.getHttpStatusByCode(999));
        assertEquals(HttpMethods.GET, HttpMethods.mapFromString("get"));
        assertNull(HttpMethods.mapFromString("BREW"));
    }

    @Test
    void authenticateAddsANewSessionId() {
        // A mutable HashMap is needed because authenticate adds to it. Starting from one entry,
        // the map should hold two entries afterwards, and the returned id should be one of its
        // keys.
        Map<String, Map<String, Object>> sessions = new HashMap<>(Map.of("old", new HashMap<>()));

        String id = new HttpResponse(HttpStatus.OK, null).authenticate(sessions);
        assertEquals(2, sessions.size());
        assertTrue(sessions.containsKey(id));
    }
}
