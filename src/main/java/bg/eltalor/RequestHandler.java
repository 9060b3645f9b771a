/*
 * Serves one client connection: reads the request, registers a fresh session in the shared list,
 * offers the request to each handler in turn until one leaves a status other than 404, then writes
 * status line, headers and body. Limit exceptions raised while reading become a bodiless response
 * with the exception's code, and the finally step removes the session and closes the socket.
 */
package bg.eltalor;

import bg.eltalor.HttpClasses.HttpRequest;
import bg.eltalor.HttpClasses.HttpResponse;
import bg.eltalor.HttpClasses.HttpSession;
import bg.eltalor.HttpClasses.HttpStatus;
import bg.eltalor.exceptions.HeadersLimitException;
import bg.eltalor.exceptions.ParametersLimitException;
import bg.eltalor.exceptions.RequestBodyTooLargeException;
import bg.eltalor.handler.Handler;
import bg.eltalor.io.Reader;
import bg.eltalor.serverConfig.ServerConfig;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestHandler extends Thread {
    private final Socket client;
    private final ServerConfig serverConfig;
    private HttpStatus httpStatus;
    private final List<HttpSession> sessions;
    private String requestLine;
    private HttpRequest httpRequest;
    private HttpResponse httpResponse;
    private OutputStream outputStream;
    private final List<Handler> handlers;

    public RequestHandler(Socket client, ServerConfig serverConfig, List<HttpSession> sessions,
                          List<Handler> handlers) {
        this.client = client;
        this.serverConfig = serverConfig;
        // createRequest switches this to BAD_REQUEST for a malformed request line before the
        // response is built with it.
        this.httpStatus = HttpStatus.OK;
        this.httpRequest = null;
        this.outputStream = null;
        this.sessions = sessions;
        this.handlers = handlers;
    }

    @Override
    public void run() {
        System.out.println("Client accepted " + client.toString());

        try {
            initializeData();
            passToHandler();
            sendResponseToClient();

        } catch (IOException | URISyntaxException ex) {
            ex.printStackTrace();
        } catch (ParametersLimitException | HeadersLimitException | RequestBodyTooLargeException e) {
            e.printStackTrace();
            // Unlisted codes fall back to the 405 constant, e.g. 418 yields "405 Status Not
            // Found".
            httpStatus = HttpStatus.getHttpStatusByCode(e.getCode());
            // The stream is already set, because initializeData obtains it before any reading can
            // throw.
            httpResponse = new HttpResponse(new LinkedHashMap<>(), httpStatus, null, outputStream);
            try {
                sendResponseToClient();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            if (httpRequest != null) {
                sessions.remove(httpRequest.getSession());
            }
            try {
                closeClient();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initializeData() throws IOException, ParametersLimitException, RequestBodyTooLargeException, HeadersLimitException, URISyntaxException {
        outputStream = client.getOutputStream();
        httpRequest = createRequest(client.getInputStream());
        // The session must exist before it is added and before the response is built sharing it.
        httpRequest.setSession();
        sessions.add(httpRequest.getSession());
        httpResponse = new HttpResponse(new LinkedHashMap<>(), httpStatus, httpRequest.getSession(), outputStream);

    }


    private HttpRequest createRequest(InputStream inputStream) throws IOException, HeadersLimitException, ParametersLimitException, RequestBodyTooLargeException, URISyntaxException {
        Reader reader = new Reader(inputStream);

        this.requestLine = reader.readRequestLine();
        // A line such as "GET" yields a placeholder request with empty headers, the status phrase
        // as method and an empty URI, with no headers or body read; lacking a third token, it
        // later gets no output.
        if (requestLine == null || requestLine.split("\\s+").length < 2) {
            httpStatus = HttpStatus.BAD_REQUEST;
            return new HttpRequest(new HashMap<>(), httpStatus.getStatusPhrase(), new URI(""), serverConfig.getContextPath(), "", new ArrayList<>());
        }

        Map<String, List<String>> headers = reader.readHeaders(serverConfig.getServerSettings().getHeaderCount());
        List<String> body = reader.readBody(serverConfig.getServerSettings().getParametersCount(),
                serverConfig.getServerSettings().getPostSize() * 100_000.0);
        // "GET /a?b=1 HTTP/1.1" splits into method GET and target /a?b=1; a target the URI parser
        // rejects throws URISyntaxException, and no response is written.
        String requestMethod = requestLine.split("\\s+")[0];
        String stringOfRequestUri = requestLine.split("\\s+")[1];
        URI requestUri = new URI(stringOfRequestUri);

        return new HttpRequest(headers, requestMethod, requestUri, serverConfig.getContextPath(), requestLine, body);
    }


    private void passToHandler() {
        for (Handler handler : handlers) {
            // Reset before each handler so a 404 from the previous one does not carry over; if
            // every handler leaves 404, the loop ends with 404.
            httpResponse.setHttpStatus(HttpStatus.OK);
            handler.handle(httpRequest, httpResponse);
            if (httpResponse.getHttpStatus().getStatusCode() != HttpStatus.NOT_FOUND.getStatusCode()) {
                break;
            }
        }
    }


    private void sendResponseToClient() throws IOException {
        PrintWriter writer = new PrintWriter(outputStream);

        // The protocol version is echoed in the status line, so a line without it, such as "GET
        // /", gets no output.
        if (this.requestLine == null || this.requestLine.split(" ").length < 3) {
            return;
        }

        // "GET / HTTP/1.1" with status OK writes "HTTP/1.1 200 OK", ended by the platform line
        // separator.
        writer.println(this.requestLine.split(" ")[2] + " " + httpResponse.getHttpStatus().getStatusPhrase());

        //SPECIAL STATUS NOT FOUND
        if (httpResponse.getHttpStatus() == HttpStatus.NOT_FOUND) {
            httpResponse.setBody(

                    """
                                <html>
                                    <body>
                                        <h1>Cat Not Found</h1>
                                        <img src="/notFound.jpeg" alt="Cat Not Found">
                                    </body>
                                </html>
                            """
            );

        }


        // Several values of one header are joined with ", " on one line; the blank line after them
        // ends the header block.
        httpResponse.getHeaders().forEach((key, value) ->
                writer.print(key + ": " + String.join(", ", value) + "\n"));
        writer.print("\n");
        // Header text stays in the writer's buffer until flushed, and it must reach the socket
        // before the raw body bytes.
        writer.flush();

        //write the response body
        BufferedOutputStream dataOut = new BufferedOutputStream(this.outputStream);
        dataOut.write(httpResponse.getBody());
        dataOut.flush();
        // Both wrappers sit on the socket stream, and closing it also closes the socket, which
        // closeClient then closes again.
        writer.close();
        dataOut.close();
    }


    private void closeClient() throws IOException {
        client.close();
    }
}
