/*
 * Starts real connectors on free local ports and speaks raw HTTP to them over sockets. The tests
 * check handler chaining, request parsing, error closing, session release, handler init and size
 * limits. freePort picks a port, start launches a connector on it, and send writes the request and
 * reads until the server closes. Handlers only record what they saw into atomic counters or
 * concurrent queues. The tests inspect these after send returns, which happens once the server has
 * finished the connection.
 */
package bg.eltalor;

import bg.eltalor.HttpClasses.HttpRequest;
import bg.eltalor.HttpClasses.HttpResponse;
import bg.eltalor.HttpClasses.HttpSession;
import bg.eltalor.HttpClasses.HttpStatus;
import bg.eltalor.handler.Handler;
import bg.eltalor.serverConfig.ServerConfig;
import bg.eltalor.serverConfig.ServerSettings;
import org.junit.jupiter.api.Test;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpConnectorTest {

    /**
     * Adapts a lambda into a Handler whose init does nothing, so each test only writes the
     * handling step.
     */
    private static Handler handler(BiConsumer<HttpRequest, HttpResponse> handle) {
        return new Handler() {
            @Override
            public void init() {
            }

            @Override
            public void handle(HttpRequest request, HttpResponse response) {
                handle.accept(request, response);
            }
        };
    }

    /**
     * Only sets 404, which lets the chain pass the request on to the next handler.
     */
    private static final Handler NOT_FOUND = handler((request, response) -> response.setHttpStatus(HttpStatus.NOT_FOUND));

    private static int freePort() throws Exception {
        // Binding port 0 makes the system choose a free port. The socket is closed so the
        // connector can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static ServerConfig config(int port) {
        // The limits test depends on the settings values here, and the parsing test depends on the
        // "/ctx" context path.
        return new ServerConfig(new ServerSettings(port, 10000, 8, 3, 0.001, 4), "/ctx");
    }

    private static int start(List<Handler> handlers) throws Exception {
        int port = freePort();
        // The listener may not be bound yet when the next socket connects, which is why send
        // retries refused connections.
        new HttpConnector().init(List.of(config(port)), handlers);
        return port;
    }

    // one write per part, 200 ms apart, then read until the server closes; retries only while the port refuses
    private static String send(int port, String... parts) throws Exception {
        // Each of up to 51 attempts waits 100 ms after a refusal, so a port that stays closed
        // fails after about 5 seconds.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                // A server that never closes the connection makes the read time out after 5 s
                // instead of hanging the test.
                socket.setSoTimeout(5000);
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0) Thread.sleep(200);
                    socket.getOutputStream().write(parts[i].getBytes(UTF_8));
                }
                // readAllBytes returns only at end of stream, so the result is everything the
                // server wrote before closing.
                return new String(socket.getInputStream().readAllBytes(), UTF_8);
            } catch (ConnectException ex) {
                if (tries == 50) throw ex;
                Thread.sleep(100);
            }
        }
    }

    @Test
    void firstHandlerLeavingAnotherStatusThan404Answers() throws Exception {
        AtomicInteger thirdCalls = new AtomicInteger();
        Handler answer = handler((request, response) -> {
            response.getHeaders().put("X-Test", List.of("yes"));
            response.setBody("hello");
        });
        int port = start(List.of(NOT_FOUND, answer, handler((request, response) -> thirdCalls.incrementAndGet())));

        // The expected reply ends its lines with bare \n and puts a blank line between the headers
        // and the body. The test also expects the third handler never to be called once the second
        // has answered.
        assertEquals("HTTP/1.1 200 OK\nX-Test: yes\n\nhello", send(port, "GET /a HTTP/1.1\r\nHost: x\r\n\r\n"));
        assertEquals(0, thirdCalls.get());
    }

    @Test
    void everyHandler404GivesTheCatNotFoundPage() throws Exception {
        // When no handler moves off 404, the connector writes its own page instead of an empty
        // 404.
        int port = start(List.of(NOT_FOUND, NOT_FOUND));

        String reply = send(port, "GET /nope HTTP/1.1\r\n\r\n");
        assertTrue(reply.startsWith("HTTP/1.1 404 Not Found\n"), reply);
        assertTrue(reply.contains("<h1>Cat Not Found</h1>"), reply);
    }

    @Test
    void handlerSeesTheRequestAsSent() throws Exception {
        Queue<HttpRequest> seen = new ConcurrentLinkedQueue<>();
        int port = start(List.of(handler((request, response) -> seen.add(request))));

        // A lowercase method should come back as POST. The cookie "flag" has no '=', so it is
        // dropped, and "b=x=2" splits only at the first '='. The body lines should be rejoined
        // with the platform line separator.
        send(port, "post /echo?x=1 HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\nCookie: a=1; flag; b=x=2\r\n\r\na=1\nb=2");
        // This request arrives in two writes 200 ms apart, to check that reading waits for the
        // rest of the header.
        send(port, "GET / HTTP/1.1\r\n", "Host: second\r\n\r\n");

        HttpRequest first = seen.poll();
        assertEquals("POST", first.getRequestMethod());
        assertEquals("/echo?x=1", first.getRequestUri().toString());
        assertEquals("a=1" + System.lineSeparator() + "b=2", first.getRequestBody());
        assertEquals("/ctx", first.getContextPath());
        assertEquals(List.of("127.0.0.1:" + port), first.getHeaders().get("Host"));
        assertEquals(List.of("a=1", "b=x=2"), first.getCookies().stream().map(c -> c.getName() + "=" + c.getValue()).toList());
        assertNotNull(first.getSession().getId());
        HttpRequest second = seen.poll();
        assertEquals(List.of("second"), second.getHeaders().get("Host"));
        // Each connection is expected to get a new session id.
        assertNotEquals(first.getSession().getId(), second.getSession().getId());
    }

    @Test
    void brokenRequestOrThrowingHandlerStillClosesTheConnection() throws Exception {
        int port = start(List.of(handler((request, response) -> {
            if (request.getRequestUri().getPath().equals("/boom")) throw new IllegalStateException("boom");
        })));

        // A throwing handler, a request line without a URI, and a URI with an illegal character
        // should all close the connection with nothing written.
        assertEquals("", send(port, "GET /boom HTTP/1.1\r\n\r\n"));
        assertEquals("", send(port, "GET\r\n\r\n"));
        assertEquals("", send(port, "GET /a|b HTTP/1.1\r\n\r\n"));
    }

    @Test
    void sessionIsReleasedWhenItsRequestIsDone() throws Exception {
        List<HttpSession> sessions = new ArrayList<>();
        // A backlog of 1 on loopback is enough, because the client's connection is queued before
        // accept runs.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket("127.0.0.1", listener.getLocalPort())) {
            client.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes(UTF_8));
            // Running RequestHandler directly on the test thread means the sessions list can be
            // checked as soon as run returns.
            new RequestHandler(listener.accept(), config(0), sessions, List.of(NOT_FOUND)).run();
        }
        // The session added for the request must be removed by the time the request is done.
        assertEquals(List.of(), sessions);
    }

    @Test
    void handlerInitRunsOnceBeforeItsFirstRequest() throws Exception {
        AtomicInteger inits = new AtomicInteger();
        Queue<Integer> initsAtHandle = new ConcurrentLinkedQueue<>();
        Handler counting = new Handler() {
            @Override
            public void init() {
                inits.incrementAndGet();
            }

            @Override
            public void handle(HttpRequest request, HttpResponse response) {
                initsAtHandle.add(inits.get());
            }
        };
        int port = freePort();
        // Two configs share one handler, yet init should run only once, and before the handler's
        // first handle call.
        new HttpConnector().init(List.of(config(port), config(freePort())), List.of(counting));

        send(port, "GET / HTTP/1.1\r\n\r\n");
        assertEquals(1, inits.get());
        assertEquals(List.of(1), List.copyOf(initsAtHandle));
    }

    @Test
    void requestOverALimitGetsItsStatusWithoutTheHandlers() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        int port = start(List.of(handler((request, response) -> calls.incrementAndGet())));

        assertEquals("HTTP/1.1 431 Header Fields Too Large\n\n",
                send(port, "GET / HTTP/1.1\r\n" + "H: 1\r\n".repeat(9) + "\r\n"));
        // Five body lines and a single 400-character line each exceed a body limit, and no handler
        // is called for any of these requests.
        assertEquals("HTTP/1.1 413 Payload Too Large\n\n", send(port, "POST / HTTP/1.1\r\n\r\n1\n2\n3\n4\n5"));
        assertEquals("HTTP/1.1 413 Payload Too Large\n\n", send(port, "POST / HTTP/1.1\r\n\r\n" + "x".repeat(400)));
        assertEquals(0, calls.get());
    }
}
