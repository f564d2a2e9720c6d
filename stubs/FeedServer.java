// Stand-in for the sermons feed host, which can't be had here (not the real server).
// Serves a folder over HTTPS on 127.0.0.1:443 with the key in stubs/feed.p12:
// /iphone/sermons.rss is the folder's sermons.rss, /iphone/sermons.md5.txt the MD5 (hex)
// of that file's bytes, computed at each request; anything else is 404.
// Alone, from the project folder: java stubs/FeedServer.java stubs/feed
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {

	public static HttpsServer start(Path folder) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get("stubs/feed.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			Path feed = folder.resolve("sermons.rss");
			String path = exchange.getRequestURI().getPath();
			byte[] body = Files.exists(feed) ? Files.readAllBytes(feed) : null;
			if (body != null && path.equals("/iphone/sermons.md5.txt")) {
				body = md5(body).getBytes("UTF-8");
			} else if (!path.equals("/iphone/sermons.rss")) {
				body = null;
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	public static String md5(byte[] bytes) throws IOException {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		start(Paths.get(args[0]));
		System.out.println("Serving " + args[0] + " on https://127.0.0.1:443/iphone/");
	}
}
