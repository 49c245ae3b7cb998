/*
 * Holds the current API hit count and its User, read through getters and rendered as JSON by the
 * shared Gson instance.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

public class Usage {
	private Integer currentApiHits;
	private User user;

	public Integer getCurrentApiHits() {
		return currentApiHits;
	}

	public User getUser() {
		return user;
	}
	
	@Override
	public String toString() {
		return StandardGsonBuilder.getGsonInstance().toJson(this);
	}
}
