/*
 * Runs one lookup from the command line: it builds a Client from optional arguments, prints the
 * account's usage, then prints every forward DNS record for a name. It then hands the first record
 * to HostRetriever and prints each kind of data gathered into the resulting Host. The Host lookup
 * needs a record from the search, so the program stops after the search when that search returns
 * none.
 */
package example;

import com.belbeno.labs.sonar.api.v2.Client;
import com.belbeno.labs.sonar.api.v2.HostRetriever;
import com.belbeno.labs.sonar.api.v2.type.DnsRecord;
import com.belbeno.labs.sonar.api.v2.type.Host;

import java.io.IOException;

/**
 * What a caller of the library writes: look up a name's forward DNS records and gather the Host
 * of the first one. Arguments: a name [base URL, http://127.0.0.1:8089] [email] [token].
 */
public class SonarExample {
	public static void main(String[] args) throws IOException {
		String name = args.length > 0 ? args[0] : "www.example.com";
		// Client takes email, token, base URL, then API version, while the command line gives the
		// base URL second, hence the argument indexes 2, 3 and 1.
		Client client = new Client(args.length > 2 ? args[2] : "alice@example.com", args.length > 3 ? args[3] : "alice-token",
			args.length > 1 ? args[1] : "http://127.0.0.1:8089", Client.API_VERSION);
		System.out.println("Usage: " + client.getUsage());

		DnsRecord first = null;
		for (DnsRecord record : client.searchIpsByForwardDns(name)) {
			System.out.println("Forward DNS: " + record.getDomainName() + " -> " + record.getIpAddress());
			// Keeps only the first record for the host lookup; later records are just printed.
			first = first == null ? record : first;
		}
		// An empty search leaves first null, and getHost would then have no record to start from.
		if (first == null) {
			System.out.println("No forward DNS records for " + name + ".");
			return;
		}

		Host host = new HostRetriever(client).getHost(first);
		System.out.println("Host of " + first.getDomainName() + " at " + first.getIpAddress() + ":");
		System.out.println(host.getDnsRecords().size() + " DNS records");
		host.getDnsRecords().forEach(d -> System.out.println("  " + d.getDomainName()));
		System.out.println(host.getPorts().size() + " ports");
		host.getPorts().forEach(p -> System.out.println("  " + p.getPort() + "/" + p.getProtocol()));
		System.out.println(host.getRawPorts().size() + " raw ports");
		host.getRawPorts().forEach(p -> System.out.println("  " + p.getHost() + " port " + p.getPort()));
		System.out.println(host.getProcessedPorts().size() + " processed ports");
		host.getProcessedPorts().forEach(p -> System.out.println("  port " + p.getPort() + " HTTP " + p.getHttpCode()
			+ " '" + p.getHttpTitle() + "' server " + p.getHttpRawHeader("Server") + " in " + p.getIp().getCity()));
		System.out.println(host.getBasicCertificates().size() + " basic certificates");
		host.getBasicCertificates().forEach(c -> System.out.println("  " + c.getAddress() + " " + c.getSha1Fingerprint()));
		System.out.println(host.getCertificates().size() + " certificates");
		host.getCertificates().forEach(c -> System.out.println("  subject " + c.getDetails().get("subject")
			+ " valid until " + c.getDetails().get("notAfter")));
	}
}
