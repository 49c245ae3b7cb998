/*
 * Holds one link record filled reflectively by Gson, with no custom deserializer; toString writes
 * it back through the shared Gson, so htmlElement appears as html_element.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

import java.util.Collection;

/**
 * Represents the discovered links between two HTTP ports.
 *
 */
public class Link extends SonarType<Link> {
    private Collection<String> htmlElement;
    private String host;
    private String target;

    @Override
    public String toString() {
        return StandardGsonBuilder.getGsonInstance()
            .toJson(this);
    }

    public String getHost() {
        return host;
    }

    public String getTarget() {
        return target;
    }
}
