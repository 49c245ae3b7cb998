package com.belbeno.labs.sonar.api.v2.type;

import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

public class User {
	private FullDate createdAt;
	private FullDate updatedAt;
	private Integer admin;
	private Integer apiHitLimit;
	private Integer id;
	private transient String apiToken;
	private String email;
	private String inviteCode;
	private String name;

	public FullDate getCreatedAt() {
		return createdAt;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		// The JSON covers every field written by the shared Gson instance except the transient
		// apiToken, so the token is never printed.
		return StandardGsonBuilder.getGsonInstance().toJson(this);
	}
}
