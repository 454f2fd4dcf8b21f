/*
 * Fetches XML from a URL, with the hardware serial added as a query parameter, then parses it into
 * a DOM Document and reads tag text from its elements. Callers chain getXmlFromUrl, getDomElement
 * and getValue, and each step turns failure into null or an empty string.
 */
package evrator.android.app.ProductFinder;

import evrator.Logger;
import evrator.android.app.product.Product;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XMLParser gets the product list as XML, the serial of the hardware is sent with it.
 */
public class XMLParser {
	private Product p;

	public XMLParser(Product p) {
		this.p = p;
	}

	public String getXmlFromUrl(String url) {
		try {
			// The serial goes in the query string as x and the POST has no body; any exception
			// returns null, and getDomElement then returns null as well.
			HttpPost httppost = new HttpPost(url + "?x=" + p.getSerial());
			return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Logger.Log("XML", "parse error " + e.getMessage());
			return null;
		}
	}

	public String getValue(Element item, String name) {
		NodeList n = item.getElementsByTagName(name);
		// getElementsByTagName searches all descendants in document order, so a nested element
		// with the same name can be the first match; with no match this returns an empty string.
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
