package com.belbeno.labs.sonar.api.v2.type;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * A Java type representing the expiry date given by the certificate certs.
 */
public class ExpiryDate extends Date {
    // yyyyMMddHHmmss'Z'
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
}
