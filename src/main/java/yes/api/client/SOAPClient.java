package yes.api.client;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

/**
 * Base of the YES API clients: one SOAP RPC call (Apache SOAP, SOAP encoding) of a method of
 * the service at the client's URL (or at a given standby URL), with at most one parameter.
 */
public class SOAPClient {

	public static int p;

	private String url;
	private String namespace;
	private SOAPMappingRegistry mappingRegistry;

	public SOAPClient(String url, String namespace, SOAPMappingRegistry mappingRegistry) {
		this.url = url;
		this.namespace = namespace;
		this.mappingRegistry = mappingRegistry;
	}

	protected Object a(Object param, String paramName, Class paramClass, String methodName)
			throws SOAPClientException {
		return a(param, paramName, paramClass, methodName, url);
	}

	/** Calls methodName at callUrl and returns the value it returns. */
	protected Object a(Object param, String paramName, Class paramClass, String methodName, String callUrl)
			throws SOAPClientException {
		Call call = new Call();
		call.setSOAPMappingRegistry(mappingRegistry);
		call.setTargetObjectURI(namespace);
		call.setMethodName(methodName);
		call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
		// A null param sends the call with no parameter, so paramName and paramClass are ignored.
		if (param != null) {
			Vector params = new Vector();
			params.addElement(new Parameter(paramName, paramClass, param, null));
			call.setParams(params);
		}
		Response response;
		try {
			response = call.invoke(new URL(callUrl), "");
		} catch (Exception e) {
			// Every transport failure, a malformed URL included, is reported with code 1.
			throw new SOAPClientException(1, methodName, "SOAP call failed: " + e.getMessage(), e);
		}
		if (response.generatedFault()) {
			Fault fault = response.getFault();
			// A SOAP fault also uses code 1, so the code does not tell a fault from a transport
			// failure.
			throw new SOAPClientException(1, fault.getFaultCode(), fault.getFaultString(), null);
		}
		Parameter result = response.getReturnValue();
		// A method without a return value gives null.
		return result == null ? null : result.getValue();
	}

	protected Object b(Object param, String paramName, Class paramClass, String methodName)
			throws SOAPClientException {
		return b(param, paramName, paramClass, methodName, url);
	}

	/** Calls methodName at callUrl, whose answer is a boolean. */
	protected Object b(Object param, String paramName, Class paramClass, String methodName, String callUrl)
			throws SOAPClientException {
		Object result = a(param, paramName, paramClass, methodName, callUrl);
		// A null result stays null. Any other value is read by Boolean.valueOf, so "TRUE" gives
		// true and "1" gives false.
		if (result == null || result instanceof Boolean) {
			return result;
		}
		return Boolean.valueOf(result.toString());
	}
}
