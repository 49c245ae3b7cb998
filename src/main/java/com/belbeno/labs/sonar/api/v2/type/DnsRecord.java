package com.belbeno.labs.sonar.api.v2.type;

import com.google.common.net.InetAddresses;
import com.google.common.net.InternetDomainName;
import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

/**
 * Represents a DNS record and provides functions for interpreting the application nuances of DNS data.
 * For example, it is possible for an data to have its name and address incorrectly in the FDNS data, so this 
 * class resolves for getDomainName() that the returned value will really be a domain name in that case.
 *
 */
public class DnsRecord extends SonarType<DnsRecord> {
    private String address;
    private String name;

    public DnsRecord(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /**
     * The name wins when it is a valid internet domain name. Otherwise the fields are treated as
     * swapped and the address is returned.
     */
    public String getDomainName() {
        return InternetDomainName.isValid(name) ? name : address;
    }

    /**
     * The address is trimmed before the check and returned trimmed. When it is not an IP literal,
     * the name is returned unchanged.
     */
    public String getIpAddress() {
        return InetAddresses.isInetAddress(address.trim()) ? address.trim() : name;
    }

    @Override
    public String toString() {
        return StandardGsonBuilder.getGsonInstance()
            .toJson(this);
    }

}
