/*
 * Holds the settings for building an HTTP client and fills in defaults on construction: a new
 * dispatcher and connection pool, empty interceptor lists, retries and both kinds of redirect on,
 * no authentication or cookies, system DNS, the platform socket factory, and the client's default
 * connection specs and protocols. Fields with no default, such as cache, proxy and
 * sslSocketFactory, stay null until a caller sets them.
 */
package unnamed;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class ClientBuilder {
	public Authenticator authenticator;
	public HttpCache cache;
	public Dns dns;
	public RequestDispatcher dispatcher;
	/**
	 * Both interceptor lists are final, so callers add to them rather than replace them.
	 */
	public final ArrayList networkInterceptors;
	public final ArrayList interceptors;
	public Authenticator proxyAuthenticator;
	public ProxySelector proxy;
	public RouteRegistry routeDatabase;
	public ListenerFactory eventListenerFactory;
	public boolean retryOnConnectionFailure;
	public List protocols;
	public boolean followRedirects;
	public boolean followSslRedirects;
	public CookieJar cookieJar;
	public SocketFactory socketFactory;
	public List connectionSpecs;
	public short minWebSocketMessageToCompress;
	public ConnectionPool connectionPool;
	public SSLSocketFactory sslSocketFactory;
	public ChainCleaner certificateChainCleaner;
	public HostnameVerifier hostnameVerifier;
	public CertificatePinner certificatePinner;
	public X509TrustManager x509TrustManager;
	public int callTimeout;
	public int connectTimeout;
	public int readTimeout;
	public short writeTimeout;

	public ClientBuilder() {
		dispatcher = new RequestDispatcher();
		connectionPool = new ConnectionPool(5, 5L);
		interceptors = new ArrayList<>();
		networkInterceptors = new ArrayList<>();
		eventListenerFactory = new ListenerFactory((byte) 9);
		retryOnConnectionFailure = true;
		authenticator = Authenticator.NONE;
		followRedirects = true;
		followSslRedirects = true;
		cookieJar = CookieJar.NO_COOKIES;
		dns = Dns.SYSTEM;
		proxyAuthenticator = Authenticator.NONE;
		SocketFactory factory = SocketFactory.getDefault();
		// getClass() throws NullPointerException if the default factory is null, so a null is
		// never stored.
		factory.getClass();
		socketFactory = factory;
		connectionSpecs = HttpClient.DEFAULT_CONNECTION_SPECS;
		protocols = HttpClient.DEFAULT_PROTOCOLS;
		hostnameVerifier = DefaultHostnameVerifier.INSTANCE;
		certificatePinner = CertificatePinner.DEFAULT;
		// callTimeout is never assigned here and stays 0, while connect, read and write all start
		// at 10000.
		connectTimeout = 10000;
		readTimeout = 10000;
		writeTimeout = 10000;
		minWebSocketMessageToCompress = 1024;
	}
}
