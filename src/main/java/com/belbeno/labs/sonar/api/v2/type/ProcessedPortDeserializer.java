/*
 * Builds a ProcessedPort from a record whose value field is a JSON document encoded as a string.
 * The string is decoded, its entries become a data map, its raw-header object becomes a string
 * map, and the sources array becomes SimpleDate values.
 */
package com.belbeno.labs.sonar.api.v2.type;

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

/**
 * Handles the peculiar remapping of the signature to explicit values.
 *
 */
public class ProcessedPortDeserializer implements JsonDeserializer<ProcessedPort> {

    @Override
    public ProcessedPort deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
        throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // A missing key or value field makes get return null, so the chained call throws
        // NullPointerException.
        String key = jsonObject.get("key")
            .getAsString();
        // the value field holds a JSON document encoded as a string
        JsonObject value = StandardGsonBuilder.getGsonInstance()
            .fromJson(jsonObject.get("value")
                .getAsString(), JsonObject.class)
            .getAsJsonObject();
        // Each top-level entry is deserialized as Object, so JSON numbers arrive as Double,
        // matching the Double cast of data.get("port") in the ProcessedPort constructor.
        Map<String, Object> data = handleMap(value, context, Object.class);
        // Absent raw headers give a null map here, so getHttpRawHeader returns null for every
        // name.
        Map<String, String> httpRawHeaders = handleMap(value.get("data.http_raw_headers"), context, String.class);
        JsonArray sourcesArray = jsonObject.get("sources")
            .getAsJsonArray();
        Collection<SimpleDate> sources = new ArrayList<>();
        sourcesArray.forEach(date -> sources.add(StandardGsonBuilder.getGsonInstance()
            .fromJson(date, SimpleDate.class)));

        ProcessedPort port = new ProcessedPort(key, data, sources);
        // Set after construction because the constructor does not take the headers.
        port.setHttpRawHeaders(httpRawHeaders);
        return port;
    }

    /**
     * Utility Function.
     * 
     * @return Null if jsonElement is Null.
     */
    private <V> Map<String, V> handleMap(JsonElement jsonElement, JsonDeserializationContext context, Class type) {
        // A present element that is not a JSON object makes getAsJsonObject throw
        // IllegalStateException; each entry value is converted to the given class through the
        // context.
        if (jsonElement == null) {
            return null;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Map<String, V> map = new HashMap<>();
        jsonObject.entrySet()
            .stream()
            .forEach(entry -> map.put(entry.getKey(), context.deserialize(entry.getValue(), type)));

        return map;
    }
}
