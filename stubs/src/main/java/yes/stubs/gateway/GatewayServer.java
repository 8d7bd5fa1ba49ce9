package yes.stubs.gateway;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;
import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the YES payment gateway's two SOAP services (EPOS Transaction and EFT Dataset),
 * which can't be had here. It listens on loopback at the URLs of the clients' settings under
 * MELVIRO_HOME (INSTANCE_01/properties; https with gateway/gateway.jks), speaks the SOAP RPC (SOAP encoding, bean types named
 * after the yes.api.parameters classes) that the Apache SOAP clients send, and hands each call
 * to {@link Gateway}, which does the services' work from the data under MELVIRO_HOME/gateway.
 *
 * Start: java -DMELVIRO_HOME=home -cp "target/classes:target/lib/*" yes.stubs.gateway.GatewayServer
 */
public class GatewayServer {

	static final String EPOS_SETTINGS = "/INSTANCE_01/properties/EPOSTransactionAPI.properties";
	static final String EFT_DATASET_SETTINGS = "/INSTANCE_01/properties/EFTDatasetAPI.properties";
	private static final String[] URL_KEYS = { "url", "standbyUrl" };
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final Logger logger = Logger.getLogger(GatewayServer.class);

	private final Gateway gateway;
	private final SOAPMappingRegistry registry = new SOAPMappingRegistry();
	private final BeanSerializer beanSerializer = new BeanSerializer();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public GatewayServer(String home) throws Exception {
		gateway = new Gateway(home);
	}

	public static void main(String[] args) throws Exception {
		String home = System.getProperty("MELVIRO_HOME", System.getenv("MELVIRO_HOME"));
		GatewayServer server = new GatewayServer(home);
		for (String url : server.start(home, -1)) {
			System.out.println("Gateway stand-in listening at " + url);
		}
	}

	/**
	 * Listens at the URLs of the two clients' settings files under home. A port of 0 or more
	 * replaces the settings' port (0 = any free one). Returns the URLs listened at.
	 */
	public List<String> start(String home, int port) throws Exception {
		Map<String, HttpServer> byPort = new HashMap<String, HttpServer>();
		List<String> urls = new ArrayList<String>();
		for (String file : new String[] { EPOS_SETTINGS, EFT_DATASET_SETTINGS }) {
			Properties settings = new Properties();
			if (!new File(home + file).isFile()) {
				logger.warn("Gateway stand-in: no settings " + home + file);
				continue;
			}
			try (InputStream in = new FileInputStream(home + file)) {
				settings.load(in);
			}
			for (String key : URL_KEYS) {
				String value = settings.getProperty(key);
				if (value == null || value.length() == 0) {
					continue;
				}
				URL url = new URL(value);
				int wanted = port >= 0 ? port : url.getPort();
				boolean https = url.getProtocol().equals("https");
				HttpServer server = byPort.get(url.getProtocol() + wanted);
				if (server == null) {
					InetSocketAddress address = new InetSocketAddress("127.0.0.1", wanted);
					server = https ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
					if (https) {
						((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(sslContext(home)));
					}
					server.start();
					servers.add(server);
					byPort.put(url.getProtocol() + wanted, server);
				}
				try {
					server.createContext(url.getPath(), this::handle);
				} catch (IllegalArgumentException alreadyThere) {
					// both settings name the same path
				}
				String listening = url.getProtocol() + "://127.0.0.1:" + server.getAddress().getPort() + url.getPath();
				if (!urls.contains(listening)) {
					urls.add(listening);
				}
			}
		}
		// the card holder's pages: hosted payment page and 3-D Secure ACS (one server, at the port of the first)
		HttpServer pages = null;
		for (String key : new String[] { "paymentpage.url", "acs.url" }) {
			URL page = new URL(gateway.setting(key));
			if (pages == null) {
				pages = HttpServer.create(new InetSocketAddress("127.0.0.1", port >= 0 ? port : page.getPort()), 0);
				pages.start();
				servers.add(pages);
			}
			pages.createContext(page.getPath(), this::page);
			String listening = "http://127.0.0.1:" + pages.getAddress().getPort() + page.getPath();
			gateway.setSetting(key, listening);
			urls.add(listening);
		}
		return urls;
	}

	/** The card holder's pages: GET shows a form, POST sends what was entered (Gateway.page). */
	private void page(HttpExchange exchange) {
		try {
			Map<String, String> fields = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			byte[] bytes = gateway.page(exchange.getHttpContext().getPath(), fields).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			logger.error("Gateway stand-in: payment page failed", e);
		} finally {
			exchange.close();
		}
	}

	/** TLS with the stand-in's own certificate (gateway/gateway.jks; the clients' trust stores hold it). */
	private SSLContext sslContext(String home) throws Exception {
		char[] password = gateway.setting("keystore.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(home + "/gateway/gateway.jks")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange) {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String reply = answer(body);
			byte[] bytes = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// A fault also goes out with status 200 here, while SOAP 1.1 over HTTP has the server
			// answer a fault with status 500.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			logger.error("Gateway stand-in: request failed", e);
		} finally {
			exchange.close();
		}
	}

	/** Decodes one SOAP RPC call, runs it and encodes its answer (or a fault). */
	String answer(byte[] body) throws Exception {
		body = new String(body, "UTF-8").replace('\u001F', '|').getBytes("UTF-8"); // the AVS details' separator, which XML does not allow (the stand-in reads no AVS)
		Document doc = XMLParserUtils.getXMLDocBuilder().parse(new ByteArrayInputStream(body));
		SOAPContext context = new SOAPContext();
		Envelope envelope = Envelope.unmarshall(doc.getDocumentElement(), context);
		Element call = (Element) envelope.getBody().getBodyEntries().get(0);
		String namespace = call.getNamespaceURI();
		String method = call.getLocalName();
		Object param = null;
		Element paramElement = firstElement(call);
		if (paramElement != null) {
			mapParameterType(paramElement, namespace);
			// Apache SOAP reads the one parameter of a call like the return value of a response
			Response request = Response.extractFromEnvelope(envelope, registry, context);
			param = request.getReturnValue().getValue();
		}
		Response response;
		try {
			Object result = gateway.call(method, param);
			Class type = result.getClass();
			mapType(namespace, type);
			response = new Response(namespace, method, new Parameter("return", type, result, null), null, null,
					Constants.NS_URI_SOAP_ENC, context);
		} catch (Exception e) {
			logger.error("Gateway stand-in: " + method + " failed", e);
			Fault fault = new Fault();
			fault.setFaultCode(Constants.FAULT_CODE_SERVER);
			fault.setFaultString(org.apache.soap.Utils.cleanString(String.valueOf(e.getMessage()))); // Apache SOAP writes the text into the XML unescaped
			response = new Response(namespace, method, fault, null, null, Constants.NS_URI_SOAP_ENC, context);
		}
		StringWriter out = new StringWriter();
		response.buildEnvelope().marshall(out, registry, context);
		return out.toString();
	}

	private static Element firstElement(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** Maps the bean type the client names in xsi:type (a yes.api.parameters class) before decoding. */
	private void mapParameterType(Element param, String namespace) {
		String type = param.getAttributeNS(XSI, "type");
		int colon = type.indexOf(':');
		String typeNamespace = param.lookupNamespaceURI(colon < 0 ? null : type.substring(0, colon));
		String name = type.substring(colon + 1);
		if (!namespace.equals(typeNamespace)) {
			return; // an xsd type: Apache SOAP knows it
		}
		for (String pkg : new String[] { "yes.api.parameters.request.", "yes.api.parameters.response." }) {
			try {
				mapType(namespace, Class.forName(pkg + name));
				return;
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
	}

	private synchronized void mapType(String namespace, Class type) {
		if (type.getName().startsWith("yes.api.parameters.")) {
			QName qName = new QName(namespace, type.getSimpleName());
			registry.mapTypes(Constants.NS_URI_SOAP_ENC, qName, type, beanSerializer, beanSerializer);
		}
	}
}
