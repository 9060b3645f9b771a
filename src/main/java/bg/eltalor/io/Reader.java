/*
 * Wraps the request stream in a single buffered character reader and reads the request in stages:
 * the request line, then headers up to a blank line, then the body as newline-separated values.
 * All three methods share that buffer and its position, so they must be called in this order on
 * the same instance. Header count, body value count and an estimated body size are capped, and
 * passing a cap throws the matching limit exception.
 */
package bg.eltalor.io;

import bg.eltalor.exceptions.HeadersLimitException;
import bg.eltalor.exceptions.ParametersLimitException;
import bg.eltalor.exceptions.RequestBodyTooLargeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static bg.eltalor.exceptions.ExceptionMessages.HEADERS_LIMIT_EXCEPTION;
import static bg.eltalor.exceptions.ExceptionMessages.PARAMETERS_LIMIT_EXCEPTION;
import static bg.eltalor.exceptions.ExceptionMessages.REQUEST_BODY_TOO_LARGE_EXCEPTION;

public final class Reader {
    private final BufferedReader reader;

    public Reader(InputStream input) {
        this.reader = new BufferedReader(new InputStreamReader(input));
    }

    public String readRequestLine() throws IOException {
        return reader.readLine();
    }

    /**
     * Splits input on '\n' into lines and stops at end of stream or at a line that is empty once
     * spaces and '\r' are removed. A partial last line with no '\n' is dropped. If a name repeats,
     * the later line replaces the earlier entry.
     */
    public Map<String, List<String>> readHeaders(int headerLimit) throws IOException, HeadersLimitException {
        int lines = 0;

        Map<String, List<String>> headers = new LinkedHashMap<>();
        int currentChar;
        StringBuilder line = new StringBuilder();

        while ((currentChar = reader.read()) != -1) {

            if (currentChar != '\n') {
                line.append((char) currentChar);
                continue;
            }
            if (line.toString().replace(" ", "").replace("\n", "").replace("\r", "").isEmpty()) {
                break;
            }

            // Splits on a colon followed by whitespace, so "Accept: a, b" gives the name Accept
            // and the values [a, b]. A line without ": " is not stored but still counts toward the
            // limit. Only token 1 is used, so in "X: a: b" the value is just "a".
            String[] lineTokens = line.toString().replace("\r", "").split(":\\s");

            if (lineTokens.length >= 2) {
                List<String> values = Arrays.asList(lineTokens[1].split(",\\s+"));


                headers.put(lineTokens[0], values);
            }

            line = new StringBuilder();

            // The blank line that ends the headers is not counted, and the check runs after the
            // line is stored, so with headerLimit 2 the third header line throws.
            if (++lines > headerLimit) {

                throw new HeadersLimitException(HEADERS_LIMIT_EXCEPTION);
            }
        }


        return headers;
    }

    /**
     * Reads only while the reader reports ready, so it takes what is buffered or already available
     * rather than a declared length.
     */
    public List<String> readBody(int maxParameters, double maxSize) throws IOException, RequestBodyTooLargeException, ParametersLimitException {
        // every character read is counted as 4 bytes
        int currentSize = 0;
        List<String> values = new ArrayList<>();
        StringBuilder currentValue = new StringBuilder();
        int currentChar;

        while (reader.ready()) {
            // Size is charged before the character is read, so with maxSize 10 the third character
            // brings it to 12 and throws.
            currentSize += 4;
            if (currentSize > maxSize) {
                throw new RequestBodyTooLargeException(REQUEST_BODY_TOO_LARGE_EXCEPTION);
            }

            currentChar = reader.read();

            if (currentChar == '\n') {
                // The count is checked before the value is added, so with maxParameters 2 the
                // third newline throws. The '\n' is dropped, but any '\r' stays in the value.
                if (values.size() >= maxParameters) {

                    throw new ParametersLimitException(PARAMETERS_LIMIT_EXCEPTION);
                }

                values.add(currentValue.toString());
                currentValue = new StringBuilder();
                continue;
            }

            currentValue.append((char) currentChar);

        }

        // A trailing value with no final newline is added here without the count check. An empty
        // body returns an empty list.
        if (!currentValue.toString().isEmpty())
            values.add(currentValue.toString());

        return values;
    }


}
