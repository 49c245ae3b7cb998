/*
 * Gathers certificates, ports and DNS records for one host through HostBuilder. The builder's add
 * methods fill mutable sets, and build hands them to the private constructor. The Host then
 * exposes each set only through an unmodifiable wrapper.
 */
package com.belbeno.labs.sonar.api.v2.type;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Representation of commonly useful data on a host.
 *
 */
public class Host {
    private Set<BasicCertificate> basicCertificates;
    private final Set<Certificate> certificates;
    private Set<Port> ports;
    private Set<ProcessedPort> processedPorts;
    private final Set<RawPort> rawPorts;
    private final Set<DnsRecord> dnsRecords;

    /**
     * unmodifiableSet wraps rather than copies, so anything added through the same builder after
     * build still shows up in every Host it produced.
     */
    private Host(HostBuilder builder) {
        basicCertificates = Collections.unmodifiableSet(builder.basicCertificates);
        dnsRecords = Collections.unmodifiableSet(builder.dnsRecords);
        certificates = Collections.unmodifiableSet(builder.certificates);
        ports = Collections.unmodifiableSet(builder.ports);
        processedPorts = Collections.unmodifiableSet(builder.processedPorts);
        rawPorts = Collections.unmodifiableSet(builder.rawPorts);
    }

    public Set<Certificate> getCertificates() {
        return certificates;
    }

    public Set<BasicCertificate> getBasicCertificates() {
        return basicCertificates;
    }

    public Set<Port> getPorts() {
        return ports;
    }

    public Set<ProcessedPort> getProcessedPorts() {
        return processedPorts;
    }

    public Set<RawPort> getRawPorts() {
        return rawPorts;
    }

    public Set<DnsRecord> getDnsRecords() {
        return dnsRecords;
    }

    /**
     * Each add method returns the builder for chaining; since the sets are HashSets, an element
     * equal to one already added is dropped, judged by that element type's equals and hashCode.
     */
    public static class HostBuilder {
        public HostBuilder addBasicCertificate(BasicCertificate certificate) {
            this.basicCertificates.add(certificate);
            return this;
        }

        public HostBuilder addCertificate(Certificate certificate) {
            this.certificates.add(certificate);
            return this;
        }

        public HostBuilder addPort(Port port) {
            this.ports.add(port);
            return this;
        }

        public HostBuilder addProcessedPort(ProcessedPort port) {
            this.processedPorts.add(port);
            return this;
        }

        public HostBuilder addRawPort(RawPort port) {
            this.rawPorts.add(port);
            return this;
        }

        public HostBuilder addDns(DnsRecord dnsRecord) {
            this.dnsRecords.add(dnsRecord);
            return this;
        }

        public Host build() {
            return new Host(this);
        }

        /**
         * Initialized here so every set exists before any add or build call; a Host built with no
         * adds has empty sets, never null ones.
         */
        private Set<BasicCertificate> basicCertificates = new HashSet<>();
        private Set<Certificate> certificates = new HashSet<>();
        private Set<Port> ports = new HashSet<>();
        private Set<ProcessedPort> processedPorts = new HashSet<>();
        private Set<RawPort> rawPorts = new HashSet<>();
        private Set<DnsRecord> dnsRecords = new HashSet<>();
    }
}
