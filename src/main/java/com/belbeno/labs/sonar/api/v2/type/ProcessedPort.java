package com.belbeno.labs.sonar.api.v2.type;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 *
 * A basic representation of some of the parsed attributes of a given processed sonar record.
 *
 */
public class ProcessedPort extends SonarType<ProcessedPort> {
    private HttpServer httpServer;
    private Ip ip;
    private Map<String, Object> data;
    /**
     * Not taken from data. The deserializer sets it separately.
     */
    private Map<String, String> httpRawHeaders;
    private String host;
    private String key;
    private Integer port;
    private String vhost;

    /**
     * data is the flat map of the decoded record. Gson turns JSON numbers read as Object into
     * Double, which is why the port is read as Double. host and vhost must be strings, or the cast
     * throws ClassCastException. The HTTP server and IP views read the same map.
     */
    public ProcessedPort(String key, Map<String, Object> data, Collection<SimpleDate> sources) {
        this.key = key;
        this.data = data;
        this.sources = sources;
        // A missing "port" gives a null port.
        setPort((Double) data.get("port"));
        this.host = (String) data.get("host");
        this.httpServer = new HttpServer(data);
        this.ip = new Ip(data);
        this.vhost = (String) data.get("vhost");
    }

    public HttpServer getHttpServer() {
        return httpServer;
    }

    public Ip getIp() {
        return ip;
    }

    public Map<String, String> getHttpRawHeaders() {
        return httpRawHeaders;
    }

    /**
     * Gets the value of a given key, or throws an IllegalArgumentException if the key isn't found.
     * @param key The given key to fetch.
     * @return The value associated with the key.
     * @throws IllegalArgumentException If the given key isn't found.
     */
    public Object fetch(String key) throws IllegalArgumentException {
        // A null data map fails here with NullPointerException, not IllegalArgumentException.
        Objects.requireNonNull(data, "No 'data' field found in the response body.");
        // Only an absent key throws. A key mapped to null returns null.
        if (!data.containsKey(key)) {
            throw new IllegalArgumentException("key not found: " + key);
        }
        return data.get(key);
    }

    /**
     * A variant of {@link ProcessedPort#fetch(String)} that allows for an absent key to have a fallback value through a default argument.
     * 
     * @param key The given key to fetch.
     * @param fallback The default value to return if the given key isn't found.
     * @return The value associated with the key in the data, or the provided fallback.
     */
    public Object fetch(String key, Object fallback) {
        Objects.requireNonNull(data, "No 'data' field found in the response body.");
        // The fallback applies only to an absent key. A key present with a null value returns
        // null.
        if (!data.containsKey(key)) {
            return fallback;
        }
        return data.get(key);
    }

    /**
     * An alias for {@link ProcessedPort#fetch(String, Object)} which returns null if the key is absent.
     * While {@link ProcessedPort#fetch(String, Object)} allows for returning an arbitrary value,
     * this method returns null if the key is absent, making the behavior clear.
     * 
     * @param key The given key to fetch.
     * @return The value associated with the key, or null if the key isn't present.
     */
    public Object get(String key) {
        return fetch(key, null);
    }

    public String getHost() {
        return host;
    }

    /**
     * These getters cast to String, so a number or nested object stored under the key throws
     * ClassCastException. An absent key gives null.
     */
    public String getHttpCode() {
        return (String) fetch("data.http_code", null);
    }

    public String getHttpDate() {
        return (String) fetch("data.http_date", null);
    }

    public String getHttpLocation() {
        return (String) fetch("data.http_location", null);
    }

    public String getHttpMessage() {
        return (String) fetch("data.http_message", null);
    }

    /**
     * Fetches the value of a given header from data.http_raw_headers.
     * 
     * @param key a key which is a component of data.http_raw_headers
     * @return the value of the given header, or null if no raw headers are present
     */
    public String getHttpRawHeader(String key) {
        // Null when the record had no data.http_raw_headers object.
        if(httpRawHeaders == null) return null;
        return httpRawHeaders.get(key);
    }

    public String getHttpTitle() {
        return (String) fetch("data.http_title", null);
    }

    public String getKey() {
        return key;
    }

    public Integer getPort() {
        return port;
    }

    public String getSipAccept() {
        return (String) fetch("data.sip_accept", null);
    }

    public String getSipAllow() {
        return (String) fetch("data.sip_allow", null);
    }

    public String getSipAllowEvents() {
        return (String) fetch("data.sip_allow_events", null);
    }

    public String getSipCallId() {
        return (String) fetch("data.sip_call_id", null);
    }

    public String getSipCode() {
        return (String) fetch("data.sip_code", null);
    }

    public String getSipContentLength() {
        return (String) fetch("data.sip_content_length", null);
    }

    public String getSipContentType() {
        return (String) fetch("data.sip_content_type", null);
    }

    public String getSipCseq() {
        return (String) fetch("data.sip_cseq", null);
    }

    public String getSipData() {
        return (String) fetch("data.sip_data", null);
    }

    public String getSipFrom() {
        return (String) fetch("data.sip_from", null);
    }

    public String getSipMessage() {
        return (String) fetch("data.sip_message", null);
    }

    public String getSipServer() {
        return (String) fetch("data.sip_server", null);
    }

    public String getSipSupported() {
        return (String) fetch("data.sip_supported", null);
    }

    public String getSipTo() {
        return (String) fetch("data.sip_to", null);
    }

    public String getSipUserAgent() {
        return (String) fetch("data.sip_user_agent", null);
    }

    public String getSipVersion() {
        return (String) fetch("data.sip_version", null);
    }

    public String getSipVia() {
        return (String) fetch("data.sip_via", null);
    }

    public String getSipWarning() {
        return (String) fetch("data.sip_warning", null);
    }

    public String getVhost() {
        return vhost;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(Double port) {
        // intValue truncates toward zero, so 443.0 gives 443 and 80.9 gives 80.
        this.port = port == null ? null : port.intValue();
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    public void setHttpRawHeaders(Map<String, String> httpRawHeaders) {
        this.httpRawHeaders = httpRawHeaders;
    }

}
