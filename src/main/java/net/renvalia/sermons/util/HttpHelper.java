package net.renvalia.sermons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpHelper {

	public String performGet(String url) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = new URL(url).openStream();
		try {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				body.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return body.toString("UTF-8");
	}
}
