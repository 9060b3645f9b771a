/*
 * Listens on one configured port and hands each accepted connection to a new RequestHandler run on
 * a fixed-size pool. Every handler created here shares one synchronized session list and the same
 * handler list.
 */
package bg.eltalor;

import bg.eltalor.HttpClasses.HttpSession;
import bg.eltalor.handler.Handler;
import bg.eltalor.serverConfig.ServerConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpServer {
    private final ServerSocket listener;
    private final ServerConfig serverConfig;

    private final List<HttpSession> sessions;
    private final ExecutorService threadPool;

    private final List<Handler> handlers;


    public HttpServer(ServerConfig serverConfig, List<Handler> handlers) throws IOException {
        // The port is bound here, so a port already in use fails construction with IOException
        // before serve runs.
        this.listener = new ServerSocket(serverConfig.getServerSettings().getServerPort());
        this.serverConfig = serverConfig;
        this.handlers = handlers;
        this.sessions = Collections.synchronizedList(new ArrayList<>());
        // At most this many connections are processed at once; further accepted sockets wait in
        // the pool's queue.
        this.threadPool = Executors.newFixedThreadPool(serverConfig.getServerSettings().getThreadPoolSize());


    }

    public void serve() throws IOException {
        System.out.println("Server started on port " + serverConfig.getServerSettings().getServerPort());
        while (true) {
            try {
                // With a nonzero timeout, accept throws SocketTimeoutException when no client
                // arrives in time; it is printed and the loop waits again, so serve never returns.
                this.listener.setSoTimeout(serverConfig.getServerSettings().getTimeouts());
                System.out.println(serverConfig.getServerSettings().getTimeouts());
                this.threadPool.execute(new RequestHandler(listener.accept(), this.serverConfig, this.sessions, handlers));
            } catch (IOException ex) {
                ex.printStackTrace();
            }


        }
    }

}
