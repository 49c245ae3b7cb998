/*
 * Reads recognition results from a flat map whose keys are dot-joined paths that start with the
 * parent key. The constructor reads the matched value, then builds an Apache, Os or Service view
 * only when some key starts with that section's prefix. Each view reads its fields by joining the
 * parent path, the section name and the field name. For parentKey "http", Os reads vendor from
 * "http.recog.os.vendor". skipNulls drops a null parentKey, so keys then start at "recog".
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.google.common.base.Joiner;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Recog {

	private Apache apache;
	private Map<String, Object> data;
	private Os os;
	private Service service;
	private String parentKey;
	private String matched;

	public Recog(Map<String, Object> data, String parentKey) {
		this.data = data;
		this.parentKey = parentKey;

		// An absent key gives null, and a non-String value throws ClassCastException; the nested
		// views read their fields the same way.
		this.matched = (String) data.get(getDataKey("matched"));

		Set keys = data.keySet();

		// This is a plain prefix test, so a key such as "http.recog.apachex" also counts; a
		// section view stays null when no key matches.
		if (keys.stream().anyMatch(hasKeyStartingWith(getDataKey("apache"))))
			this.apache = new Apache(data, getDataKey());

		if (keys.stream().anyMatch(hasKeyStartingWith(getDataKey("os"))))
			this.os = new Os(data, getDataKey());

		if (keys.stream().anyMatch(hasKeyStartingWith(getDataKey("service"))))
			this.service = new Service(data, getDataKey());
	}

	/**
	 * Null keys, which a HashMap can hold, count as no match instead of throwing.
	 */
	private Predicate<String> hasKeyStartingWith(final String prefix) {
		return s -> s != null ? s.startsWith(prefix) : false;
	}

	public class Apache {

		private Map<String, Object> data;
		private String info;
		private String parentKey;

		public Apache(Map<String, Object> data, String parentKey) {
			this.data = data;
			this.parentKey = parentKey;

			this.info = (String) data.get(getDataKey("info"));
		}

		public String getInfo() {
			return info;
		}

		private String getDataKey(String name) {
			// With parentKey "http.recog" and name "info" this yields "http.recog.apache.info".
			return Joiner.on(".").skipNulls().join(Arrays.asList(parentKey, "apache", name));
		}

	}

	public class Os {

		private String certainty;
		private Map<String, Object> data;
		private String device;
		private String family;
		private String parentKey;
		private String product;
		private String vendor;

		public Os(Map<String, Object> data, String parentKey) {
			this.data = data;
			this.parentKey = parentKey;

			this.certainty = (String) data.get(getDataKey("certainty"));
			this.device = (String) data.get(getDataKey("device"));
			this.family = (String) data.get(getDataKey("family"));
			this.product = (String) data.get(getDataKey("product"));
			this.vendor = (String) data.get(getDataKey("vendor"));

		}

		public String getCertainty() {
			return certainty;
		}

		public String getDevice() {
			return device;
		}

		public String getFamily() {
			return family;
		}

		public String getProduct() {
			return product;
		}

		public String getVendor() {
			return vendor;
		}

		private String getDataKey(String name) {
			return Joiner.on(".").skipNulls().join(Arrays.asList(parentKey, "os", name));
		}
	}

	public class Service {

		private String family;
		private String parentKey;
		private String product;
		private String vendor;
		private String version;
		private Map<String, Object> data;

		public Service(Map<String, Object> data, String parentKey) {
			this.data = data;
			this.parentKey = parentKey;

			this.family = (String) data.get(getDataKey("family"));
			this.product = (String) data.get(getDataKey("product"));
			this.vendor = (String) data.get(getDataKey("vendor"));
			this.version = (String) data.get(getDataKey("version"));
		}

		public String getVersion() {
			return version;
		}

		public String getVendor() {
			return vendor;
		}

		public String getProduct() {
			return product;
		}

		public String getFamily() {
			return family;
		}

		private String getDataKey(String name) {
			return Joiner.on(".").skipNulls().join(Arrays.asList(parentKey, "service", name));
		}
	}

	public Apache getApache() {
		return apache;
	}

	public Os getOs() {
		return os;
	}

	public Service getService() {
		return service;
	}

	public String getMatched() {
		return this.matched;
	}

	/**
	 * Passing null drops the name, which gives the section prefix without a trailing dot, e.g.
	 * "http.recog"; the nested views extend this prefix.
	 */
	private String getDataKey() {
		return getDataKey(null);
	}

	private String getDataKey(String name) {
		return Joiner.on(".").skipNulls().join(Arrays.asList(parentKey, "recog", name));
	}
}
