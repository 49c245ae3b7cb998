/*
 * Holds one certificate sighting: the address where it was seen, its SHA-1 fingerprint and the
 * inherited sources dates. The kind of address is worked out once, in the constructor. Instances
 * normally come from BasicCertificateDeserializer, which decides which JSON field is the address
 * before calling the constructor.
 */
package com.belbeno.labs.sonar.api.v2.type;

import com.google.common.net.InetAddresses;
import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;

import java.util.Collection;

/**
 * A representation of a given certificate, the address at which it was found, and the fingerprint
 * of the certificate.
 *
 */
public class BasicCertificate extends SonarType<BasicCertificate> {
    private AddressType addressType;
    private String address;
    private String htmlElement;
    private String sha1Fingerprint;

    public BasicCertificate(String address, String sha1Fingerprint, Collection<SimpleDate> sources) {
        this.address = address;
        this.sha1Fingerprint = sha1Fingerprint;
        this.sources = sources;
        if (InetAddresses.isInetAddress(address)) {
            addressType = AddressType.IP_ADDRESS;
        } else {
            addressType = AddressType.DOMAIN_NAME;
        }
    }

    public AddressType getAddressType() {
        return addressType;
    }

    @Override
    public String toString() {
        return StandardGsonBuilder.getGsonInstance()
            .toJson(this);
    }

    public String getAddress() {
        return address;
    }

    public String getHtmlElement() {
        return htmlElement;
    }

    public String getSha1Fingerprint() {
        return sha1Fingerprint;
    }
}
