package com.belbeno.labs.sonar.api.v2.type;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Value type for one record from the API, in one of three formats set by which constructor was
 * used.
 */
public class RawPort extends SonarType<RawPort> {

	private Format format;
	private Integer port;
	private Map<String, Object> rawData;
	private String data;
	private String host;
	private String ip;
	private String key;
	private String vhost;

	public enum Format {
		ADDRESS, CSV, JSON_OBJECT
	}

	/**
	 * Whatever the format, the raw value is kept as the host. rawData and data stay null, so fetch
	 * always throws a NullPointerException on such an instance.
	 */
	public RawPort(String key, String value, Format format, Collection<SimpleDate> sources) {
		this.key = key;
		this.format = format;
		this.host = value;
		this.sources = sources;
	}

	public RawPort(String key, Map<String, Object> data, Collection<SimpleDate> sources) {
		this.key = key;
		this.format = Format.JSON_OBJECT;
		this.rawData = data;
		this.sources = sources;

		this.data = (String) rawData.get("data");
		// The port is read as a Double because Gson turns JSON numbers into Double when the target
		// type is Object.
		setPort((Double) rawData.get("port"));
		this.host = (String) rawData.get("host");
		this.ip = (String) rawData.get("ip");
		this.vhost = (String) rawData.get("vhost");
	}

	/**
	 * Fetch raw port information, if present.
	 * 
	 * @param key
	 *            Raw port data key
	 * @return value for raw port key
	 * @throws NullPointerException
	 *             When no 'data' field is present, e.g. the raw port format is not JSON.
	 * @throws IllegalArgumentException
	 *             When the key is not present.
	 */
	public Object fetch(String key) throws IllegalArgumentException {
		// Only the 'data' entry is checked, so a JSON object without it also throws even though
		// rawData holds other keys.
		Objects.requireNonNull(data, "No 'data' field found in the response body.");
		if (!rawData.containsKey(key)) {
			throw new IllegalArgumentException("key not found: " + key);
		}
		return rawData.get(key);
	}

	public Object fetch(String key, Object fallback) {
		Objects.requireNonNull(data, "No 'data' field found in the response body.");
		if (!rawData.containsKey(key)) {
			return fallback;
		}
		return rawData.get(key);
	}

	public Object get(String key) {
		return fetch(key, null);
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public String getVhost() {
		return vhost;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(Double port) {
		// intValue drops the fraction, so 443.0 becomes 443 and 80.9 becomes 80.
		this.port = port == null ? null : port.intValue();
	}

	public void setVhost(String vhost) {
		this.vhost = vhost;
	}

	public String getIp() {
		return ip;
	}
}
