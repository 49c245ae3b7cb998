/*
 * Wraps a full certificate record whose details arrive as a collection of JSON object strings.
 * Gson fills rawDetails, key and value reflectively, while details is transient, so Gson neither
 * reads nor writes it. getDetails builds details lazily on first access by merging every string
 * into one map, converting each known property through the static propertyMap.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A full representation of a SSL certificate, including access to the raw
 * certificate and abstractions for some of the data in the raw certificate.
 *
 */
public class Certificate extends SonarType<Certificate> {
    @SerializedName("details")
    private Collection<String> rawDetails;
    /**
     * Stays null until getDetails runs, and stays null after that until rawDetails holds at least
     * one string.
     */
    private transient Map<String, Object> details;
    private String key;
    private String value;

    public Map<String, Object> getDetails() {
        if (null == details) {
            initializeDetails();
        }
        return details;
    }

    private void initializeDetails() {
        // A null or empty rawDetails leaves details null, so getDetails returns null and repeats
        // this check on every call.
        if (null != rawDetails && !rawDetails.isEmpty()) {
            details = new HashMap<>();
        }
        if (null == rawDetails) {
            return;
        }
        // Each value is parsed as the type propertyMap gives its key, e.g. notAfter as ExpiryDate.
        // Other values are parsed as plain Objects, so their JSON numbers come back as Double.
        Gson gson = StandardGsonBuilder.getGsonInstance();

        // All strings are merged into one HashMap, so a key present in two of them keeps the value
        // from the later string.
        rawDetails.stream()
            .forEach(rawDetail -> gson.fromJson(rawDetail, JsonObject.class)
                .entrySet()
                .forEach(entry -> details.put(entry.getKey(),
                    gson.fromJson(entry.getValue(), propertyMap.getOrDefault(entry.getKey(), Object.class)))));

    }

    @Override
    public String toString() {
        return StandardGsonBuilder.getGsonInstance()
            .toJson(this);
    }

    /**
     * Filled once in the static block below and only read afterwards; keys not listed here fall
     * back to Object.
     */
    private static final Map<String, Type> propertyMap = new HashMap<>();

    static {
        Type type = new TypeToken<Collection<Map<String, String>>>() {}.getType();
        propertyMap.put("constraints", type);
        type = new TypeToken<Collection<String>>() {}.getType();
        propertyMap.put("errors", type);
        propertyMap.put("ocsp", type);
        type = new TypeToken<Collection<Collection<String>>>() {}.getType();
        propertyMap.put("extkeyusages", type);
        propertyMap.put("keyusages", type);
        // ExpiryDate goes through the DateDeserializer registered in StandardGsonBuilder, so
        // notAfter and notBefore must match its format or the whole getDetails call throws
        // JsonParseException.
        type = new TypeToken<ExpiryDate>() {}.getType();
        propertyMap.put("notAfter", type);
        propertyMap.put("notBefore", type);
        type = new TypeToken<Integer>() {}.getType();
        propertyMap.put("pubkeyBits", type);
        propertyMap.put("pubkeyBitsReal", type);
        propertyMap.put("version", type);
        type = new TypeToken<Map<String, String>>() {}.getType();
        propertyMap.put("issuer", type);
        propertyMap.put("subject", type);
        type = new TypeToken<Map<String, Object>>() {}.getType();
        propertyMap.put("names", type);
        type = new TypeToken<String>() {}.getType();
        propertyMap.put("md5", type);
        propertyMap.put("pubkeyType", type);
        propertyMap.put("serial", type);
        propertyMap.put("sigalg", type);
        propertyMap.put("sha1", type);
        type = new TypeToken<Boolean>() {}.getType();
        propertyMap.put("selfSigned", type);
    }
}
