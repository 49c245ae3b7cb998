package com.belbeno.labs.sonar.api.v2.type;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Objects;

/**
 *
 * A representation of a given port and the protocol on that port. This class parses the request from the
 * API endpoint for either the port number or the protocol.
 *
 */
public class Port extends SonarType<Port> {

    public int getPort() {
        if (Objects.isNull(protocol)) {
            parsePorts();
        }
        return port;
    }

    /**
     * Upper-cased on every call, e.g. "tcp" becomes "TCP".
     */
    public String getProtocol() {
        if (Objects.isNull(protocol)) {
            parsePorts();
        }
        return protocol.toUpperCase();
    }

    /**
     * Uses the first entry, strips "port-" and splits on "/", so "port-443/tcp" gives 443 and
     * "tcp". A non-numeric number part leaves the port at -1, but the protocol is still set. An
     * empty collection throws NoSuchElementException.
     */
    private void parsePorts() {
        try {
            port = Integer.parseInt(ports.stream()
                .findFirst()
                .get()
                .substring(PREFIX.length())
                .split(DELIMITER)[0]);
        } catch (NumberFormatException e) {
            this.port = -1;
        }
        this.protocol = ports.stream()
            .findFirst()
            .get()
            .substring(PREFIX.length())
            .split(DELIMITER)[1];
    }
    
    private transient int port = -1;
    private transient String protocol = null;
    private SimpleDate date;
    @SerializedName("port")
    private Collection<String> ports;

    private String key;

    private static final String PREFIX = "port-";
    private static final String DELIMITER = "/";
}
