/*
 * Builds a Host around one DnsRecord by searching that record's IP for reverse DNS names, ports,
 * raw ports, processed ports and certificates. Only results that SonarType.hasOverlap matches with
 * the record are kept. The searches run in a fixed order inside one try. An IOException from any
 * search's first request skips the remaining searches, and the host is then built from what was
 * already gathered.
 */
package com.belbeno.labs.sonar.api.v2;

import com.belbeno.labs.sonar.api.v2.type.DnsRecord;
import com.belbeno.labs.sonar.api.v2.type.Host;
import com.belbeno.labs.sonar.api.v2.type.SonarType;

import java.io.IOException;
import java.util.Objects;

public class HostRetriever {
	private final Client client;
	
	public HostRetriever(Client client) {
		Objects.requireNonNull(client, "Parameter 'client' cannot be null.");
		this.client = client;
	}
	
	public Host getHost(DnsRecord dnsRecord) {
		Host.HostBuilder builder = new Host.HostBuilder();
		builder.addDns(dnsRecord);
		
		try {
			// Reverse DNS
			String ip = dnsRecord.getIpAddress();
			this.client.searchIpsByReverseDns(ip).forEach(d -> {
				if (SonarType.hasOverlap(dnsRecord, d)) {
					builder.addDns(d);
				}
			});
			// Port
			this.client.searchPortByIp(ip).forEach(p -> {
				if (SonarType.hasOverlap(dnsRecord, p)){
					builder.addPort(p);
				}
			});
			// Raw Port
			this.client.searchRawPortByIp(ip).forEach(p -> {
				if (SonarType.hasOverlap(dnsRecord, p)){
					builder.addRawPort(p);
				}
			});
			// Processed Port
			this.client.searchProcessedPortByIp(ip).forEach(p -> {
				if (SonarType.hasOverlap(dnsRecord, p)){
					builder.addProcessedPort(p);
				}
			});
			// Certificates
			this.client.searchCertificatesByIp(ip).forEach(b -> {
				if (SonarType.hasOverlap(dnsRecord, b)) {
					builder.addBasicCertificate(b);
					try {
						// Looks up full certificate details by the basic certificate's
						// fingerprint. A failure here skips only this certificate's details, and
						// the loop goes on to the next certificate.
						this.client.searchSslCertsBySha1(b.getSha1Fingerprint()).forEach(c -> {
							builder.addCertificate(c);
						});
					} catch (IOException ex) {}
				}
			});
		} catch (IOException ex) {
			
		}
		
		return builder.build();
		
	}
}
