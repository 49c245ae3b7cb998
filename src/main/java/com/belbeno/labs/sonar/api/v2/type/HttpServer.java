package com.belbeno.labs.sonar.api.v2.type;

import java.util.Map;

/**
 * A representation of processed HTTP server data from sonar.
 *
 */
public class HttpServer {
    private Map<String, Object> data;
    private Recog recog;
    private static final String dataKey = "data.http_server";

    public HttpServer(Map<String, Object> data) {
        this.data = data;
        // Recog is built from the same flat data map and the key "data.http_server".
        this.recog = new Recog(data, dataKey);
    }

    public Recog getRecog() {
        return recog;
    }
}
