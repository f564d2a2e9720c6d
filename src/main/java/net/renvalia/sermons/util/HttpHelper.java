/*
 * Downloads a URL's whole body and decodes it as UTF-8, closing the stream even on failure.
 */
package net.renvalia.sermons.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpHelper {

	public String performGet(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
