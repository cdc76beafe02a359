/*
 * Wraps the added nodes in a SOAP 1.1 envelope, posts it with a SOAPAction header and returns the
 * raw response stream. A caller sets the action and adds nodes before calling execute(). Whoever
 * reads the returned stream must close it, as XmlDomUtils does.
 */
package com.jalvivan.dmp.manager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One SOAP 1.1 request to the tyfh service: the nodes added are put in the envelope's Body and
 * posted with the SOAP action; execute() returns the answer's stream.
 */
public class WsClient {
	private static final String SERVICE_URL = "http://203.0.113.10:7050/tyfh/services/TyfhSoapService";
	private static final String NAMESPACE = "http://www.example.org/TyfhSoapService/";

	private String soapAction;
	private List<String> nodeList = new ArrayList<String>();

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	/** &lt;tag&gt;value&lt;/tag&gt; */
	public static String getNode(String tag, String value) {
		// Tag and value are joined as given, so a value may itself be markup; request() nests
		// nodes this way.
		return "<" + tag + ">" + value + "</" + tag + ">";
	}

	public void add2NodeList(String node) {
		nodeList.add(node);
	}

	public InputStream execute() throws Exception {
		StringBuffer envelope = new StringBuffer();
		envelope.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		envelope.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tyf=\"")
				.append(NAMESPACE).append("\"><soapenv:Header/><soapenv:Body>");
		// Nodes go into the Body in the order they were added.
		for (String node : nodeList) {
			envelope.append(node);
		}
		envelope.append("</soapenv:Body></soapenv:Envelope>");
		// Encoded up front so that the exact byte length is known for fixed-length streaming.
		byte[] body = envelope.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		// SOAP 1.1 expects the action value in quotes.
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		// This must be set before getOutputStream(), and the bytes written must match this length
		// exactly.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		// On an HTTP error status this call throws an IOException instead of returning the body.
		return conn.getInputStream();
	}
}
