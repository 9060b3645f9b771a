/*
 * Runs a demo server with one anonymous handler that echoes the request as plain text when the
 * path is /hello. The connector is started with default settings under context path "/".
 */
import bg.eltalor.HttpClasses.HttpRequest;
import bg.eltalor.HttpClasses.HttpResponse;
import bg.eltalor.HttpClasses.HttpStatus;
import bg.eltalor.HttpConnector;
import bg.eltalor.handler.Handler;
import bg.eltalor.serverConfig.ServerConfig;
import bg.eltalor.serverConfig.ServerSettings;

import java.util.List;

public class HelloServer {
    public static void main(String[] args) {
        Handler hello = new Handler() {
            @Override
            public void init() {
            }

            @Override
            public void handle(HttpRequest request, HttpResponse response) {
                // Every other path sets status 404. Since this is the only handler, the
                // connector's tests expect such a request to get its Cat Not Found page.
                if (!request.getRequestUri().getPath().equals("/hello")) {
                    response.setHttpStatus(HttpStatus.NOT_FOUND);
                    return;
                }
                // Header values are lists, so even a single value goes in a List.
                response.getHeaders().put("Content-Type", List.of("text/plain"));
                response.setBody("method: " + request.getRequestMethod() + "\n"
                        + "uri: " + request.getRequestUri() + "\n"
                        + "context path: " + request.getContextPath() + "\n"
                        + "cookies: " + request.getCookies() + "\n"
                        + "session: " + request.getSession().getId() + "\n"
                        + "body: " + request.getRequestBody() + "\n");
            }
        };
        new HttpConnector().init(List.of(new ServerConfig(new ServerSettings(), "/")), List.of(hello));
    }
}
