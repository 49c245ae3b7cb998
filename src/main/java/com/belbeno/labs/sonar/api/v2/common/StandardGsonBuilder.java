package com.belbeno.labs.sonar.api.v2.common;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belbeno.labs.sonar.api.v2.type.BasicCertificate;
import com.belbeno.labs.sonar.api.v2.type.BasicCertificateDeserializer;
import com.belbeno.labs.sonar.api.v2.type.DateDeserializer;
import com.belbeno.labs.sonar.api.v2.type.ExpiryDate;
import com.belbeno.labs.sonar.api.v2.type.FullDate;
import com.belbeno.labs.sonar.api.v2.type.ProcessedPort;
import com.belbeno.labs.sonar.api.v2.type.ProcessedPortDeserializer;
import com.belbeno.labs.sonar.api.v2.type.RawPort;
import com.belbeno.labs.sonar.api.v2.type.RawPortDeserializer;
import com.belbeno.labs.sonar.api.v2.type.SimpleDate;

/**
 * A provider for Gson instances or GsonBuilders that have default
 * configurations.
 *
 */
public class StandardGsonBuilder {
    /**
     * Shared builder, created on the first call to getInstance and kept for the life of the class.
     */
    private static GsonBuilder INSTANCE;

    /**
     * Returns a new Gson instance with standard configurations.
     *
     * @return a new Gson instance.
     */
    public static Gson getGsonInstance() {
        // Builds a fresh Gson from the shared builder, so any change made to that builder through
        // getInstance shows up in every Gson created afterwards.
        return getInstance()
            .create();
    }

    /**
     * Returns a GsonBuilder instance with standard configurations.
     * Each call to this method will return the same GsonBuilder object, which may be mutated.
     * 
     * @return a GsonBuilder instance with standard configurations.
     */
    public static GsonBuilder getInstance() {
        if (null == INSTANCE) {
            // Field names map from camelCase to lower case with underscores, so sha1Fingerprint
            // reads and writes "sha1_fingerprint". Each date type gets its own deserializer that
            // parses with that type's DATE_FORMAT.
            INSTANCE = new GsonBuilder()
                .registerTypeAdapter(BasicCertificate.class, new BasicCertificateDeserializer())
                .registerTypeAdapter(ProcessedPort.class, new ProcessedPortDeserializer())
                .registerTypeAdapter(RawPort.class, new RawPortDeserializer())
                .registerTypeAdapter(ExpiryDate.class, new DateDeserializer<>(ExpiryDate.DATE_FORMAT, ExpiryDate.class))
                .registerTypeAdapter(FullDate.class, new DateDeserializer<>(FullDate.DATE_FORMAT, FullDate.class))
                .registerTypeAdapter(SimpleDate.class, new DateDeserializer<>(SimpleDate.DATE_FORMAT, SimpleDate.class))
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        }
        return INSTANCE;
    }
}
