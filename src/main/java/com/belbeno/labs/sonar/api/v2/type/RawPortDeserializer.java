/*
 * Turns a JSON object with key, value and sources members into a RawPort, choosing the format from
 * the value string. Each sources element is parsed to a SimpleDate by the shared Gson instance.
 * The value is tested first as a host specifier (ADDRESS), then against the brace pattern, where
 * it is parsed into a map for the map-based constructor (JSON_OBJECT). Anything else is kept as
 * CSV text.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.google.common.net.HostSpecifier;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RawPortDeserializer implements JsonDeserializer<RawPort> {

	/**
	 * The value must start with { and end with }; a bracketed array is left to CSV. Since '.' does
	 * not match line breaks here, multi-line text never matches.
	 */
	private static final String JSON_OBJECT_FORMAT = "^\\{.*\\}$";

	@Override
	public RawPort deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		RawPort rawPort;
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// Gson's get returns null for an absent member, so a missing key, value or sources member
		// throws NullPointerException here.
		String key = jsonObject.get("key").getAsString();
		String value = jsonObject.get("value").getAsString();
		JsonArray sourcesArray = jsonObject.get("sources").getAsJsonArray();
		Collection<SimpleDate> sources = new ArrayList<SimpleDate>();

		sourcesArray.forEach(date -> sources
				.add(StandardGsonBuilder.getGsonInstance().fromJson(date, SimpleDate.class)));

		if (HostSpecifier.isValid(value)) {
			rawPort = new RawPort(key, value, RawPort.Format.ADDRESS, sources);

		} else if (value.matches(JSON_OBJECT_FORMAT)) {
			JsonObject valueObject = StandardGsonBuilder.getGsonInstance().fromJson(value, JsonObject.class)
					.getAsJsonObject();
			// Each value goes through the context as Object, and the map constructor then casts
			// port to Double and data, host, ip and vhost to String.
			Map<String, Object> data = handleMap(valueObject, context, Object.class);
			rawPort = new RawPort(key, data, sources);

		} else {
			rawPort = new RawPort(key, value, RawPort.Format.CSV, sources);
		}
		return rawPort;
	}

	private <V> Map<String, V> handleMap(JsonElement jsonElement, JsonDeserializationContext context, Class type) {
		// A null element gives a null map, not an empty one.
		if (jsonElement == null) {
			return null;
		}
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		Map<String, V> map = new HashMap<>();
		jsonObject.entrySet().stream()
				.forEach(entry -> map.put(entry.getKey(), context.deserialize(entry.getValue(), type)));
		return map;
	}

}
