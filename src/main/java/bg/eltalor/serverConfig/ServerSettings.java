/*
 * Immutable set of server limits and sizes: port, timeouts, header count, parameter count, body
 * size and thread pool size. Values come either from explicit constructor arguments or from fixed
 * defaults, and are read back through getters.
 */
package bg.eltalor.serverConfig;

public class ServerSettings {
    private final int serverPort;
    private final int timeouts;
    private final int headerCount;
    private final int parametersCount;
    private final double postSize;
    private final int threadPoolSize;

    /**
     * Stores each argument exactly as given, with no range checks, so zero or negative limits are
     * kept.
     */
    public ServerSettings(int port, int timeouts, int headerCount, int parametersCount, double postSize, int threadPoolSize) {
        this.serverPort = port;
        this.timeouts = timeouts;
        this.headerCount = headerCount;
        this.parametersCount = parametersCount;
        this.postSize = postSize;
        this.threadPoolSize = threadPoolSize;
    }

    /**
     * The no-argument form fills in the defaults, with timeouts 10000 and a body size limit of 2.
     */
    public ServerSettings() {
        this.serverPort = 8080;
        this.timeouts = 10000;
        this.headerCount = 20000;
        this.parametersCount = 10000;
        this.postSize = 2D;
        this.threadPoolSize = 300;
    }


    public int getServerPort() {
        return serverPort;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getParametersCount() {
        return parametersCount;
    }

    public double getPostSize() {
        return postSize;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }
}
