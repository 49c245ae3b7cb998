/*
 * Exercises every search of Client and HostRetriever over HTTP against one SonarStandIn server,
 * started on a free loopback port before all tests and stopped after them. The shared Client
 * points at that server, and a few tests build their own Client to vary the account, match mode,
 * proxy or server. The server counts hits per account for the whole run, so tests compare hit
 * counts relatively. Most assertions gather values into sets so that record order and paging don't
 * matter.
 */
package com.belbeno.labs.sonar.api.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.labs.sonar.api.v2.type.AddressType;
import com.belbeno.labs.sonar.api.v2.type.BasicCertificate;
import com.belbeno.labs.sonar.api.v2.type.Certificate;
import com.belbeno.labs.sonar.api.v2.type.DnsRecord;
import com.belbeno.labs.sonar.api.v2.type.ExpiryDate;
import com.belbeno.labs.sonar.api.v2.type.Host;
import com.belbeno.labs.sonar.api.v2.type.Link;
import com.belbeno.labs.sonar.api.v2.type.ProcessedPort;
import com.belbeno.labs.sonar.api.v2.type.RawPort;
import com.belbeno.labs.sonar.api.v2.type.Recog;
import com.belbeno.labs.sonar.api.v2.type.Usage;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.http.HttpHost;
import org.apache.http.auth.NTCredentials;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sonarstub.SonarStandIn;

/**
 * Runs each job of Client and HostRetriever against the stand-in in stubs/.
 */
class ClientTest {
	private static final String EMAIL = "alice@example.com";
	private static final String TOKEN = "alice-token";
	/**
	 * Expected fingerprints, compared only as strings.
	 */
	private static final String SHA_A = "42298cbb8c9a2bdc9bafad4e3240110e62a5be44";
	private static final String SHA_B = "13c9e0b8d2139f7146315346170bdb6385c8b3ed";

	private static SonarStandIn standIn;
	private static String baseUrl;
	private static Client client;

	@BeforeAll
	static void startStandIn() throws IOException {
		// Port 0 takes a free port, and a page size of 2 makes any search with three or more
		// matches span pages. Proxied requests must bring these credentials.
		standIn = new SonarStandIn(0, "stubs/sonar-data.json", 2, "proxy-user", "proxy-pass");
		baseUrl = "http://127.0.0.1:" + standIn.getPort();
		client = new Client(EMAIL, TOKEN, baseUrl, Client.API_VERSION);
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop();
	}

	@Test
	void usageReturnsTheAccountAndCountsHits() throws IOException {
		Usage usage = client.getUsage();
		assertEquals(EMAIL, usage.getUser().getEmail());
		assertEquals(Instant.parse("2026-03-04T10:20:30Z").toEpochMilli(), usage.getUser().getCreatedAt().getTime());
		// The second call is one more hit on the same account, so the count must grow; an exact
		// number would depend on which tests ran first.
		assertTrue(client.getUsage().getCurrentApiHits() > usage.getCurrentApiHits());
		assertFalse(usage.toString().contains(TOKEN));

		// A wrong token gets a 401 error body from the server, which still parses into a Usage,
		// just without a user.
		assertNull(new Client(EMAIL, "wrong-token", baseUrl, Client.API_VERSION).getUsage().getUser());
	}

	@Test
	void certificateSearchesPutAddressAndFingerprintInPlace() throws IOException {
		// The records give name/sha1_fingerprint, address first and fingerprint first in turn.
		assertCertificate("www.example.com", SHA_A, AddressType.DOMAIN_NAME, client.searchCertificates("www.example.com"));
		assertCertificate("198.51.100.7", SHA_B, AddressType.IP_ADDRESS, client.searchCertificatesByIp("198.51.100.7"));
		assertCertificate("shop.example.org", SHA_B, AddressType.DOMAIN_NAME, client.searchCertificatesByName("shop.example.org"));
		assertCertificate("192.0.2.10", SHA_A, AddressType.IP_ADDRESS, client.searchIpsByCertificate(SHA_A));
	}

	@Test
	void sslCertificateDetailsAreParsed() throws IOException {
		List<Certificate> certificates = list(client.searchSslCertsBySha1(SHA_A));
		assertEquals(1, certificates.size());
		Map<String, Object> details = certificates.get(0).getDetails();
		assertEquals("www.example.com", ((Map<?, ?>) details.get("subject")).get("CN"));
		// 256 is boxed as an Integer here, so this passes only if the project's Gson gives whole
		// numbers as Integer rather than the Double that plain Gson gives for untyped numbers.
		assertEquals(256, details.get("pubkeyBits"));
		assertEquals(ExpiryDate.class, details.get("notAfter").getClass());
	}

	@Test
	void forwardAndReverseDnsGiveNameAndAddress() throws IOException {
		// One of these records has its name and address swapped.
		List<DnsRecord> byIp = list(client.searchForwardDnsRecordsByIp("192.0.2.10"));
		// Three names resolve to this address, including the swapped record, so the client must
		// put each value in its proper field.
		assertEquals(set("www.example.com", "example.com", "api.example.com"), collect(byIp, DnsRecord::getDomainName));
		assertEquals(set("192.0.2.10"), collect(byIp, DnsRecord::getIpAddress));
		assertEquals(set("198.51.100.7"), collect(client.searchIpsByForwardDns("shop.example.org"), DnsRecord::getIpAddress));

		assertEquals(set("192.0.2.10"), collect(client.searchIpsByReverseDns("host10.example.net"), DnsRecord::getIpAddress));
		assertEquals(set("host7.example.net"),
			collect(client.searchReverseDnsRecordsByIp("198.51.100.7"), DnsRecord::getDomainName));
	}

	@Test
	void linksToAHost() throws IOException {
		assertEquals(set("shop.example.org", "blog.example.net"), collect(client.searchLinks("www.example.com"), Link::getHost));
	}

	@Test
	void portsGiveNumberAndProtocol() throws IOException {
		// Protocols are compared in upper case, as Port gives them.
		assertEquals(set("443/TCP", "80/TCP", "53/UDP"),
			collect(client.searchPortByIp("192.0.2.10"), p -> p.getPort() + "/" + p.getProtocol()));
	}

	@Test
	void processedPortGivesHttpRecogAndIpViews() throws IOException {
		List<ProcessedPort> ports = list(client.searchProcessedPortByIp("192.0.2.10"));
		assertEquals(1, ports.size());
		ProcessedPort port = ports.get(0);
		assertEquals(Integer.valueOf(443), port.getPort());
		assertEquals("192.0.2.10", port.getHost());
		// The HTTP code is kept as a String.
		assertEquals("200", port.getHttpCode());
		assertEquals("Example Domain", port.getHttpTitle());
		assertEquals("Apache/2.4.52 (Ubuntu)", port.getHttpRawHeader("Server"));
		Recog recog = port.getHttpServer().getRecog();
		assertEquals("Apache", recog.getMatched());
		assertEquals("2.4.52", recog.getService().getVersion());
		assertEquals("Linux", recog.getOs().getFamily());
		assertEquals("(Ubuntu)", recog.getApache().getInfo());
		assertEquals("Norwell", port.getIp().getCity());
	}

	@Test
	void rawPortsOfEachFormat() throws IOException {
		List<RawPort> ports = list(client.searchRawPortByIp("192.0.2.10"));
		// An address and a CSV line are kept whole as the host; a JSON object is read into fields.
		assertEquals(set("www.example.com", "192.0.2.10,443,tcp,open", "192.0.2.10", "old.example.com"),
			collect(ports, RawPort::getHost));
		// Only the record read from a JSON object has a port, so this finds it.
		RawPort json = ports.stream().filter(p -> p.getPort() != null).findFirst().get();
		assertEquals(Integer.valueOf(22), json.getPort());
		assertTrue(((String) json.fetch("data")).startsWith("SSH-2.0-OpenSSH"));
		// get gives null for an absent key where fetch would throw, as TypeRulesTest shows.
		assertNull(json.get("banner"));
	}

	@Test
	void pagingIteratesEachRecordOnce() throws IOException {
		// Four records come back in two pages of two.
		List<DnsRecord> records = list(client.searchIpsByForwardDns("example"));
		// Paging is hidden: with a page size of 2, the iterable follows the iterator id over two
		// requests.
		assertEquals(4, records.size());
		assertEquals(set("www.example.com", "example.com", "api.example.com", "shop.example.org"),
			collect(records, DnsRecord::getDomainName));

		// When the second page can't be fetched, the result still gives its first page again.
		SonarStandIn stopping = new SonarStandIn(0, "stubs/sonar-data.json", 2, null, null);
		Iterable<DnsRecord> firstPage = new Client(EMAIL, TOKEN, "http://127.0.0.1:" + stopping.getPort(), Client.API_VERSION)
			.searchIpsByForwardDns("example");
		// The server is stopped after the search call but before iterating, so the test relies on
		// that call having fetched the first page; the request for the second page then fails.
		stopping.stop();
		Iterator<DnsRecord> iterator = firstPage.iterator();
		iterator.next();
		iterator.next();
		assertFalse(iterator.hasNext());
		// Asking again still gives false.
		assertFalse(iterator.hasNext());
		// A new iteration of the same Iterable replays the first page.
		assertEquals(2, list(firstPage).size());
	}

	@Test
	void exactSearchReachesTheServer() throws IOException {
		// The third argument turns on exact matching. No base URL is given, so the route planner
		// below sends every request to the local server whatever host the client names, and the
		// headers carry the account the server looks up.
		Client exact = new Client(EMAIL, TOKEN, true);
		int port = standIn.getPort();
		exact.setHttpClient(HttpClientBuilder.create()
			.setDefaultHeaders(Arrays.asList(new BasicHeader("X-Sonar-Email", EMAIL), new BasicHeader("X-Sonar-Token", TOKEN)))
			.setRoutePlanner((target, request, context) -> new HttpRoute(new HttpHost("127.0.0.1", port)))
			.build());

		assertEquals(set("example.com"), collect(exact.searchIpsByForwardDns("example.com"), DnsRecord::getDomainName));
		// The shared, non-exact client matches by substring and finds three.
		assertEquals(3, list(client.searchIpsByForwardDns("example.com")).size());
	}

	@Test
	void warningOncePastTheHitLimit() throws IOException {
		Client limited = new Client("bob@example.com", "bob-token", baseUrl, Client.API_VERSION);
		assertFalse(limited.hasWarning("example.com"));
		// Each call is one hit for this account, which no other test here uses. The server adds a
		// warning once the count exceeds the account's limit, so the second call passing that
		// limit is what makes this true.
		assertTrue(limited.hasWarning("example.com"));
	}

	@Test
	void proxyWithAndWithoutCredentials() throws IOException {
		Client proxied = new Client(EMAIL, TOKEN, baseUrl, Client.API_VERSION);
		HttpHost proxy = new HttpHost("127.0.0.1", standIn.getPort());
		// The proxy is the same server; a request sent through it carries an absolute URI, so the
		// server checks the proxy credentials.
		proxied.setProxy(proxy, new NTCredentials("proxy-user", "proxy-pass", null, null));
		assertEquals(1, list(proxied.searchCertificates("www.example.com")).size());

		proxied.setProxy(proxy);
		// Without credentials the server answers 407, and the search yields an empty result rather
		// than throwing.
		assertTrue(list(proxied.searchCertificates("www.example.com")).isEmpty());
	}

	@Test
	void hostGathersWhatOverlapsTheRecord() throws IOException {
		DnsRecord seed = list(client.searchIpsByForwardDns("www.example.com")).get(0);
		Host host = new HostRetriever(client).getHost(seed);
		// The records dated outside the seed's dates are left out: old10, port 53, old.example.com, the old certificate.
		assertEquals(set("www.example.com", "host10.example.net"), collect(host.getDnsRecords(), DnsRecord::getDomainName));
		assertEquals(set("443/TCP", "80/TCP"), collect(host.getPorts(), p -> p.getPort() + "/" + p.getProtocol()));
		assertEquals(3, host.getRawPorts().size());
		assertEquals(1, host.getProcessedPorts().size());
		assertEquals(set(SHA_A), collect(host.getBasicCertificates(), BasicCertificate::getSha1Fingerprint));
		assertEquals(set(SHA_A), collect(host.getCertificates(), c -> c.getDetails().get("sha1")));
	}

	/**
	 * Each search must give exactly one certificate with the expected address, fingerprint and
	 * address type.
	 */
	private static void assertCertificate(String address, String fingerprint, AddressType type, Iterable<BasicCertificate> found) {
		List<BasicCertificate> certificates = list(found);
		assertEquals(1, certificates.size());
		assertEquals(address, certificates.get(0).getAddress());
		assertEquals(fingerprint, certificates.get(0).getSha1Fingerprint());
		assertEquals(type, certificates.get(0).getAddressType());
	}

	/**
	 * Drains an Iterable into a list; each call starts a new iteration from the beginning.
	 */
	private static <T> List<T> list(Iterable<T> iterable) {
		List<T> list = new ArrayList<>();
		iterable.forEach(list::add);
		return list;
	}

	/**
	 * Maps each item to a value and keeps the values in a set, so order and duplicates don't
	 * count.
	 */
	private static <T> Set<Object> collect(Iterable<T> items, Function<T, Object> property) {
		Set<Object> values = new HashSet<>();
		items.forEach(item -> values.add(property.apply(item)));
		return values;
	}

	private static Set<Object> set(Object... values) {
		return new HashSet<>(Arrays.asList(values));
	}
}
