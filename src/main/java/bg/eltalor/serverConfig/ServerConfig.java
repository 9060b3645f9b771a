/*
 * Pairs a ServerSettings with the context path it serves under; the connector tests read that path
 * back from each request.
 */
package bg.eltalor.serverConfig;

public class ServerConfig {
    private final ServerSettings serverSettings;
    private final String contextPath;

    public ServerConfig(ServerSettings serverSettings, String contextPath) {
        this.serverSettings = serverSettings;
        this.contextPath = contextPath;
    }

    public ServerSettings getServerSettings() {
        return serverSettings;
    }

    public String getContextPath() {
        return contextPath;
    }
}
