/*
 * Starts every configured server: each handler's init runs once on the calling thread, then each
 * configuration gets its own thread running an HttpServer over the shared handler list.
 */
package bg.eltalor;

import bg.eltalor.handler.Handler;
import bg.eltalor.serverConfig.ServerConfig;

import java.io.IOException;
import java.util.List;

public class HttpConnector {

    public void init(List<ServerConfig> serverConfigs, List<Handler> handlers) {
        handlers.forEach(Handler::init);
        serverConfigs.forEach(serverConfig -> new Thread(() -> {
            try {
                HttpServer httpServer = new HttpServer(serverConfig, handlers);
                httpServer.serve();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }).start());

    }
}
