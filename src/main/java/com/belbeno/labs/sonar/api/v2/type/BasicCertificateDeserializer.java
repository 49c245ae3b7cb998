/*
 * Turns a certificate JSON object into a BasicCertificate, accepting either key/value or
 * name/sha1_fingerprint field pairs and working out which of the two strings is the host.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.google.common.base.MoreObjects;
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

/**
 * Handles the peculiar remapping of the signature to explicit values.
 *
 */
public class BasicCertificateDeserializer implements JsonDeserializer<BasicCertificate> {

    @Override
    public BasicCertificate deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
        throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // firstNonNull prefers "key" and falls back to "name"; if both are absent it throws
        // NullPointerException, and the same holds for value and sha1_fingerprint below.
        String key = MoreObjects.firstNonNull(jsonObject.get("key"), jsonObject.get("name"))
            .getAsString();
        String value = MoreObjects.firstNonNull(jsonObject.get("value"), jsonObject.get("sha1_fingerprint"))
            .getAsString();
        JsonArray sourcesArray = jsonObject.get("sources")
            .getAsJsonArray();
        Collection<SimpleDate> sources = new ArrayList<>();
        // Each source goes through the shared Gson so that the registered SimpleDate deserializer
        // applies its format.
        sourcesArray.forEach(date -> sources.add(StandardGsonBuilder.getGsonInstance()
            .fromJson(date, SimpleDate.class)));

        // The pair may arrive in either order: if the key is a valid host specifier it is the
        // address; otherwise key and value swap, so the value becomes the address and the key the
        // fingerprint.
        if (HostSpecifier.isValid(key)) {
            return new BasicCertificate(key, value, sources);
        }
        return new BasicCertificate(value, key, sources);
    }
}
