/*
 * Parses an answer stream into a DOM once, then finds elements by name anywhere in the tree. The
 * default factory is not namespace aware, so names match as written in the answer, prefix
 * included.
 */
package com.jalvivan.dmp.manager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The DOM of an XML answer, read by element name.
 */
public class XmlDomUtils {
	private Document document;

	public XmlDomUtils(InputStream is) throws Exception {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} finally {
			// Runs even when parsing fails, so the caller's connection stream is released either
			// way.
			is.close();
		}
	}

	/** The text of the first element of that name, or null. */
	public String getNodeValueByTagName(String tagName) {
		NodeList nodes = document.getElementsByTagName(tagName);
		// getTextContent joins the text of all the element's descendants.
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/** The texts of all the elements of that name. */
	public List<String> getNodeValueListByTagName(String tagName) {
		NodeList nodes = document.getElementsByTagName(tagName);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getTextContent());
		}
		return values;
	}
}
