/*
 * Shares one parse pattern for full UTC timestamps.
 */
package com.belbeno.labs.sonar.api.v2.type;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A Java type representing a full date and time in UTC, as given for the creation and update of a
 * user.
 */
public class FullDate extends Date {
	// yyyy-MM-dd'T'HH:mm:ss.SSS'Z', read in UTC
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	static {
		// The pattern's 'Z' is quoted text, not a zone, so this line alone makes times read as
		// UTC.
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
}
