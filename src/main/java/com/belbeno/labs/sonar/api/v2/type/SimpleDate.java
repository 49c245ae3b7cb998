package com.belbeno.labs.sonar.api.v2.type;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple wrapper class for common Date operations needed by Sonar date-based
 * operations.
 */
public class SimpleDate extends Date {
	/**
	 * The pattern is four year, two month and two day digits with no separators. This one instance
	 * is shared by all callers.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

}
