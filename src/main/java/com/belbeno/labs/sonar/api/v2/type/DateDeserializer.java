/*
 * Parses a JSON string with a fixed SimpleDateFormat and returns it as a chosen Date subclass;
 * StandardGsonBuilder registers one instance per date type, each with that type's own format.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * A standard deserializer which takes a format string during instantiation to
 * deserialize arbitrary Java Date Type extensions using the given format.
 * 
 * @param <T>
 */
public class DateDeserializer<T extends Date> implements JsonDeserializer<T> {
    private SimpleDateFormat dateFormat;
    private Class<T> dateType;

    public DateDeserializer(SimpleDateFormat dateFormat, Class<T> dateType) {
        this.dateFormat = dateFormat;
        this.dateType = dateType;
    }

    @Override
    public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
        throws JsonParseException {
        String dateString = jsonElement.getAsString();
        try {
            // The subtype is created reflectively, which needs an accessible no-argument
            // constructor, then takes the parsed millisecond time, so the result has the requested
            // class rather than plain Date.
            T date = dateType.newInstance();
            date.setTime(dateFormat.parse(dateString)
                .getTime());
            return date;
        } catch (IllegalAccessException | InstantiationException | ParseException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }
}
