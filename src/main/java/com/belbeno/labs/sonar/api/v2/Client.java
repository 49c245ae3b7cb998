/*
 * Queries a remote JSON search API over HTTP and returns typed, lazily paged results. Each search
 * method builds a URI of the form baseUrl/api/apiVersion/search/<kind>?exact=...&q=..., sends one
 * GET through the shared httpClient, parses the body with the shared Gson instance into a
 * SonarResponse and passes it to asIterableResponse. The returned ResponseList yields the first
 * page. While a page reports more results, it fetches the next page through getNextResponse with
 * an iterator_id parameter. The httpClient fixes its Accept, email and token headers when it is
 * built, so email and accessToken must be set before that.
 */
package com.belbeno.labs.sonar.api.v2;

import com.google.gson.reflect.TypeToken;
import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;
import com.belbeno.labs.sonar.api.v2.type.BasicCertificate;
import com.belbeno.labs.sonar.api.v2.type.Certificate;
import com.belbeno.labs.sonar.api.v2.type.DnsRecord;
import com.belbeno.labs.sonar.api.v2.type.Link;
import com.belbeno.labs.sonar.api.v2.type.Port;
import com.belbeno.labs.sonar.api.v2.type.ProcessedPort;
import com.belbeno.labs.sonar.api.v2.type.RawPort;
import com.belbeno.labs.sonar.api.v2.type.Usage;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Client {

	/**
	 * Defaults for the apiVersion and baseUrl fields. Only the four-argument constructor replaces
	 * them, and getUriBuilderForType reads the fields again on every request.
	 */
	public static final String API_VERSION = "v2";
	public static final String BASE_URL = "https://sonar.labs.belbeno.com";

	/**
	 * Returns an object describing the usage of the API.
	 * @return Object describing the usage.
	 * @throws IOException
	 */
	public Usage getUsage() throws IOException {
		URI uri = null;
		try {
			// Goes through the search path, so the request is search/usage with the exact
			// parameter but no q. The answer is a single object and is not paged.
			uri = this.getSearchUriBuilderForType("usage").build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse usageResponse = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(usageResponse.getEntity());
		return StandardGsonBuilder.getGsonInstance().fromJson(responseString, Usage.class);
	}
	
	/**
	 * Every search method below follows the same steps as this one. An IOException here can come
	 * only from the first request, because later pages are fetched inside the returned iterable,
	 * which swallows their failures.
	 */
	public Iterable<BasicCertificate> searchCertificates(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("certificate");
			// setParameter replaces any earlier q. With the defaults and by = "abc", the builder
			// now holds <baseUrl>/api/v2/search/certificate?exact=false&q=abc.
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		// Generic arguments are erased at runtime, so the anonymous TypeToken subclass captures
		// SonarResponse<BasicCertificate> for Gson. The same Type is passed on so that later pages
		// parse into the same element type.
		Type type = new TypeToken<SonarResponse<BasicCertificate>>(){}.getType();
		SonarResponse<BasicCertificate> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
	
		// The builder is passed rather than the built URI, so that iterator_id can be appended to
		// the same exact and q parameters.
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}

	public Iterable<BasicCertificate> searchCertificatesByIp(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("ipcerts");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<BasicCertificate>>(){}.getType();
		SonarResponse<BasicCertificate> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<BasicCertificate> searchCertificatesByName(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("namecerts");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<BasicCertificate>>(){}.getType();
		SonarResponse<BasicCertificate> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<BasicCertificate> searchIpsByCertificate(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("certips");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<BasicCertificate>>(){}.getType();
		SonarResponse<BasicCertificate> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<DnsRecord> searchForwardDnsRecordsByIp(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("fdns");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<DnsRecord>>(){}.getType();
		SonarResponse<DnsRecord> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<DnsRecord> searchIpsByForwardDns(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("fdns");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<DnsRecord>>(){}.getType();
		SonarResponse<DnsRecord> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<DnsRecord> searchIpsByReverseDns(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("rdns");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<DnsRecord>>(){}.getType();
		SonarResponse<DnsRecord> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<Link> searchLinks(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("links_to");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<Link>>(){}.getType();
		SonarResponse<Link> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<Port> searchPortByIp(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("ports");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<Port>>(){}.getType();
		SonarResponse<Port> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<ProcessedPort> searchProcessedPortByIp(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("processed");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<ProcessedPort>>(){}.getType();
		SonarResponse<ProcessedPort> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<RawPort> searchRawPortByIp(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("raw");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<RawPort>>(){}.getType();
		SonarResponse<RawPort> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<DnsRecord> searchReverseDnsRecordsByIp(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("rdns");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<DnsRecord>>(){}.getType();
		SonarResponse<DnsRecord> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	public Iterable<Certificate> searchSslCertsBySha1(String by) throws IOException {
		URI uri = null;
		URIBuilder uriBuilder = null;
		try {
			uriBuilder = this.getSearchUriBuilderForType("sslcert");
			uriBuilder.setParameter("q", by);
			uri = uriBuilder.build();
		} catch (URISyntaxException ex) {
			LOGGER.error("The constructed URI was invalid.", ex);
		}
		HttpResponse response = this.sendHttpGet(uri);
		String responseString = EntityUtils.toString(response.getEntity());
		Type type = new TypeToken<SonarResponse<Certificate>>(){}.getType();
		SonarResponse<Certificate> sonarResponse = StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
		
		return this.asIterableResponse(sonarResponse, uriBuilder, type);
	}
	
	/**
	 * Runs the forward DNS search and reads the warning of its first page only. The cast holds
	 * because every search method returns the ResponseList made by asIterableResponse.
	 */
	public boolean hasWarning(String by) throws IOException {
		return ((ResponseList) searchForwardDnsRecordsByIp(by)).sonarResponse.hasWarning();
	}
	
	/**
	 * Rebuilds the client with the proxy and fresh default headers from the current email and
	 * token. This replaces any client given to setHttpClient.
	 */
	public void setProxy(HttpHost proxy) {
		this.initializeProxyHttpClient(proxy, null);
	}
	
	public void setProxy(HttpHost proxy, NTCredentials credentials) {
		this.initializeProxyHttpClient(proxy, credentials);
	}
	
	/**
	 * Sets the HTTP client manually.
	 * @param httpClient The HTTP client to use.
	 */
	public void setHttpClient(HttpClient httpClient) {
		// Requests then carry only the headers this client adds. The Accept, email and token
		// defaults from getCommonBuilder are not applied.
		this.httpClient = httpClient;
	}
	
	/**
	 * Standard constructor.  Sets up the connection information so the client can talk to the API.
	 * @param email Your user email.
	 * @param accessToken Your access token.
	 */
	public Client(String email, String accessToken) {
		this.accessToken = accessToken;
		this.email = email;
		// Must run after email and accessToken are assigned, because getCommonBuilder copies them
		// into the default headers at build time. Field initializers have already given baseUrl,
		// apiVersion and requestExact their defaults.
		this.initializeHttpClient();
	}
	
	/**
	 * Standard constructor that includes the option for exact hostname searching.  Sets up the connection information so the client can talk to the API.
	 * @param email Your user email.
	 * @param accessToken Your access token.
	 * @param requestExact Request exact hostname search.
	 */
	public Client(String email, String accessToken, boolean requestExact) {
		this.accessToken = accessToken;
		this.email = email;
		this.requestExact = requestExact;
		this.initializeHttpClient();
	}
	
	/**
	 * Constructor specifically for proxy access.
	 * @param proxy Host object of proxy.
	 * @param credentials Authentication credentials for the proxy.
	 * @param email Your user email.
	 * @param accessToken Your access token.
	 * @param requestExact Request exact hostname search.
	 */
	public Client(HttpHost proxy, NTCredentials credentials, String email, String accessToken, boolean requestExact) {
		this.accessToken = accessToken;
		this.email = email;
		this.requestExact = requestExact;
		// Builds the proxy client directly, so no plain client is created first. The credentials
		// may be null, in which case the proxy is used without authentication.
		this.initializeProxyHttpClient(proxy, credentials);
	}

	/**
	 * Constructor that also sets the base URL and the API version.
	 * @param email Your user email.
	 * @param accessToken Your access token.
	 * @param baseUrl The base URL to use.
	 * @param apiVersion The API version to use.
	 */
	public Client(String email, String accessToken, String baseUrl, String apiVersion) {
		this.accessToken = accessToken;
		this.apiVersion = apiVersion;
		this.baseUrl = baseUrl;
		this.email = email;
		this.initializeHttpClient();
	}

	/**
	 * Returns null when the previous page reported no more results, when there is no paging URI,
	 * or when the GET or body read fails. The caller then reports the end of iteration and keeps
	 * its page, so a later hasNext asks again.
	 */
	private <T> SonarResponse<T> getNextResponse(URI uri,SonarResponse<T> inputSonarResponse, Type type) {
		// more is read from the previous page, and uri is the same for every page. The server
		// tells pages apart by the iterator_id that uri carries, so a ResponseList built without
		// paging (uri null) never fetches again.
		if (inputSonarResponse.more && Objects.nonNull(uri)) {
			try {
				HttpResponse response = this.sendHttpGet(uri);
				String responseString = EntityUtils.toString(response.getEntity());
				return StandardGsonBuilder.getGsonInstance().fromJson(responseString, type);
			} catch (IOException ex) {
				//If this exception gets thrown, it means the GET failed or the response body could not be read.
			}
		}
		return null;
	}
	
	private void initializeHttpClient() {
		this.httpClient = this.getCommonBuilder().build();
	}

	private void initializeProxyHttpClient(HttpHost proxy, NTCredentials credentials) {
		HttpClientBuilder builder = this.getCommonBuilder();
		// Everything from the common builder, including the default headers, is kept; only proxy
		// routing is added on top.
		builder.setProxy(proxy);
		if (Objects.nonNull(credentials)) {
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// AuthScope built from the proxy host limits these credentials to that proxy's host
			// and port, so they are not offered to the API host.
			credsProvider.setCredentials(new AuthScope(proxy), credentials);
			builder.setDefaultCredentialsProvider(credsProvider);
			// Lets the client answer the proxy's authentication challenges with the provider's NT
			// credentials.
			builder.setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy());
		}
		this.httpClient = builder.build();
	}
	
	private HttpClientBuilder getCommonBuilder() {
		Collection<BasicHeader> headers = new ArrayList<>();
		// These three headers go on every request this client sends. The email and token values
		// are captured now, so later changes to the fields need a rebuild.
		headers.add(new BasicHeader("Accept", "application/json"));
		headers.add(new BasicHeader("X-Sonar-Email", this.email));
		headers.add(new BasicHeader("X-Sonar-Token", this.accessToken));
		HttpClientBuilder builder = HttpClientBuilder.create();
		builder.setDefaultHeaders(headers);
		return builder;
	}
	
	private URIBuilder getSearchUriBuilderForType(String type) throws URISyntaxException {
		// With requestExact false, "certificate" becomes
		// <baseUrl>/api/<apiVersion>/search/certificate?exact=false. Callers add q afterwards.
		return this.getUriBuilderForType("search/" + type).addParameter("exact", this.requestExact.toString());
	}
	
	private URIBuilder getUriBuilderForType(String type) throws URISyntaxException {
		Objects.requireNonNull(type, "type must not be null.");
		// Plain string joining: a baseUrl ending in "/" gives "//api" in the path.
		return new URIBuilder(this.baseUrl + "/api/" + this.apiVersion + "/" + type);
	}
	
	private HttpResponse sendHttpGet(URI uri) throws IOException {
		HttpGet request = new HttpGet(uri);
		// Callers read the body fully with EntityUtils.toString before parsing.
		return this.httpClient.execute(request);
	}
	
	private <T> ResponseList<T> asIterableResponse(SonarResponse<T> sonarResponse, URIBuilder uriBuilder, Type type) {
		// Paging needs both an iterator id from the first page and a builder to carry it. Without
		// either, the result holds just the first page.
		if (Objects.nonNull(sonarResponse.getIteratorId()) && Objects.nonNull(uriBuilder)) {
			try {
			// addParameter changes the caller's builder in place. The built URI holds exact, q and
			// iterator_id and is reused unchanged for every later page.
			return new ResponseList<>(sonarResponse, uriBuilder.addParameter("iterator_id", sonarResponse.getIteratorId()).build(), type);
			} catch (URISyntaxException ex) {
				LOGGER.error("The constructed URI was invalid.", ex);
			}
		}
		// A null uri and type make getNextResponse return null, so iteration ends after this page.
		return new ResponseList<>(sonarResponse, null, null);
	}
	
	
	
	/**
	 * This is a local class wrapping a response so we can give an easy to consume iterable of T rather than forcing
	 * consumers to perform the pagination on their own. Further pages are fetched while the response reports more results.
	 * @param <T> The type of SonarType we are returning.
	 */
	private class ResponseList<T> implements Iterable {
		/**
		 * Null when the first page had no iterator id. In that case type is also null.
		 */
		private final URI uri;
		/**
		 * Shared by all iterators from this list and replaced as pages are fetched, so an iterator
		 * created later starts from the latest fetched page.
		 */
		private SonarResponse<T> sonarResponse;
		private Type type;

		public ResponseList(SonarResponse<T> sonarResponse,URI uri, Type type) {
			this.uri = uri;
			this.sonarResponse = sonarResponse;
			this.type = type;
		}

		@Override
		public Iterator<T> iterator() {
			return new Iterator<T>() {

				@Override
				public boolean hasNext() {
					// localItr is null when the first page had no content; then the iterator is
					// empty even if that page reported more.
					if (Objects.isNull(localItr)) {
						return false;
					}
					if (localItr.hasNext()) {
						return true;
					}
					else if (sonarResponse.more) {
						SonarResponse<T> nextResponse = getNextResponse(uri,sonarResponse,type);
						// If the fetch returned nothing, the shared page stays as it was. Without
						// new content, localItr stays exhausted and hasNext reports false.
						if (Objects.nonNull(nextResponse)) {
							sonarResponse = nextResponse;
							// A fetched page without content replaces the shared page, but
							// localItr keeps the old exhausted iterator, so this call returns
							// false.
							if (Objects.nonNull(sonarResponse.getContent())) {
								localItr = sonarResponse.getContent().iterator();
							}
						}
					}
					return localItr.hasNext();
				}

				@Override
				public T next() {
					if (Objects.nonNull(localItr)) {
						// Delegates to the page's iterator, which throws on its own once the
						// current page is used up.
						return localItr.next();
					}
					throw new NoSuchElementException();
				}
				
				// Initialised when iterator() creates this object, from the page current at that
				// moment.
				private Iterator<T> localItr = Objects.nonNull(sonarResponse.getContent()) ? sonarResponse.getContent().iterator() : null;
			
			};
		}

	}
	
	/**
	 * The SonarResponse class is a template of a response from the Sonar API.
	 */
	protected class SonarResponse<T> {
		/**
		 * Filled only by Gson deserialization and never by setters, so renaming a field changes
		 * which JSON member it binds to.
		 */
		private Collection<T> collection; 
		private String iteratorId;
		private String warning;
		/**
		 * Read by ResponseList to decide whether another page should be requested.
		 */
		private boolean more;
		
		/**
		 * The results contained in this response.
		 * @return Collection of results.
		 */
		public Collection<T> getContent() {
			// May be null when the response carried no results member; ResponseList checks this
			// before iterating.
			return this.collection;
		}
		
		/**
		 * A warning Sonar sends with results to indicate an issue.  This will return null if there isn't a warning.
		 * @return Warning message.
		 */
		public String getWarning() {
			// An empty warning counts as none: with warning "", hasWarning is false and this
			// returns null.
			if (this.hasWarning()) {
				return this.warning;
			}
			return null;
		}
		
		/**
		 * Returns true if the message had a warning associated with it.
		 */
		public boolean hasWarning() {
			if (this.warning == null) {
				return false;
			}
			return !this.warning.isEmpty();
		}
		
		/**
		 * The ID of the Iterator used for paging through pages of result sets.
		 */
		public String getIteratorId() {
			return this.iteratorId;
		}
		
		/**
		 * A simple JSON string representation.
		 */
		@Override
		public String toString() {
			// Serializes this object's fields with the shared Gson instance.
			return StandardGsonBuilder.getGsonInstance().toJson(this);
		}
	}
	
	
	
	/**
	 * Read on every request, so the four-argument constructor's values take effect without
	 * rebuilding the client.
	 */
	private String apiVersion = API_VERSION;
	private String baseUrl = BASE_URL;
	private String email;
	private String accessToken;
	private HttpClient httpClient;
	/**
	 * Boxed so getSearchUriBuilderForType can call toString; it is sent as "true" or "false" in
	 * the exact parameter.
	 */
	private Boolean requestExact = false;
	private final static Logger LOGGER = LoggerFactory.getLogger(Client.class);
}
