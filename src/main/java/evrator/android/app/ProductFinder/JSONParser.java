/*
 * Fetches the server's record for a product by sending its serial as the x query parameter of an
 * HTTP POST and returning the response body as a string.
 */
package evrator.android.app.ProductFinder;

import evrator.Logger;
import evrator.android.app.product.Product;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * JSONParser is used to get the product. the serial of the hardware is used for
 * this.
 */
public class JSONParser {
	private Product p;

	/**
	 * 
	 * @param p
	 *            Product
	 */
	public JSONParser(Product p) {
		this.p = p;
	}

	/**
	 * 
	 * @param url
	 *            String URL
	 * @return String with product
	 */
	public String getJSONArray(String url) {

		String result = null;

		try {
			StringBuilder httpReq = new StringBuilder();
			// The serial goes in the URL query, not in the request body: a url U and serial S give
			// "U?x=S", so the url passed in must not already carry a query.
			httpReq.append(url).append("?x=");
			httpReq.append(p.getSerial());

			Logger.Log("JSON", "HTTP req = " + httpReq.toString());

			HttpPost httppost = new HttpPost(httpReq.toString());

			HttpClient client = new DefaultHttpClient();

			HttpResponse response = client.execute(httppost);

			HttpEntity en = response.getEntity();

			// Reads the whole entity using its declared charset, or ISO-8859-1 when none is
			// declared.
			result = EntityUtils.toString(en);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays null when any of the caught exceptions occurs, so callers must handle a null
		// result.
		return result;
	}

}
