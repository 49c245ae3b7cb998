package com.belbeno.labs.sonar.api.v2.type;

/**
 * Represents the possible kinds of addresses for Sonar records.
 *
 */
public enum AddressType {
    /**
     * Chosen by BasicCertificate from whether its address parses as an IP literal.
     */
    DOMAIN_NAME, IP_ADDRESS
}
