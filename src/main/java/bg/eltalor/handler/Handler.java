/*
 * Contract for request handlers: init is a separate setup step, and handle receives a request and
 * writes into the given response.
 */
package bg.eltalor.handler;

import bg.eltalor.HttpClasses.HttpRequest;
import bg.eltalor.HttpClasses.HttpResponse;

public interface Handler {
    void init();

    public void handle(HttpRequest request, HttpResponse response);
}
