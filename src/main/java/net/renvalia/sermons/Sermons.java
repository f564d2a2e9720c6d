/*
 * Lists sermons from an RSS feed and keeps the feed and a checksum text in app-private files, so
 * the feed is downloaded again only when the remote checksum changes. onCreate starts
 * RssLoadingTask. Its background readRSS parses the cached or downloaded feed into the sermons
 * list, and its onPostExecute hands that list to displayRSS on the UI thread. Tapping a row opens
 * SermonsView with that sermon's text, title and date; the info icon opens InfoScreen.
 */
package net.renvalia.sermons;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.renvalia.sermons.util.Article;
import net.renvalia.sermons.util.HttpHelper;
import net.renvalia.sermons.util.RSSHandler;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Sermons extends ListActivity {
	String feedURL = "https://www.alislam.org/iphone/sermons.rss";
	private List<Article> sermons = new ArrayList<Article>();
	private RssListAdapter adapter;
	/**
	 * The cached feed and its checksum are both read and written with openFileInput/openFileOutput
	 * in MODE_PRIVATE.
	 */
	private String FILENAME = "sermons.xml";
	private String FILENAMEMD5 = "sermonsmd5.txt";
	private String MD5URL = "https://www.alislam.org/iphone/sermons.md5.txt";
	private static final int BUFFER_SIZE = 1024;
	StringBuffer chars = new StringBuffer();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ImageView info = (ImageView) findViewById(R.id.info);
		info.setImageResource(R.drawable.infoicon);
		// Loading runs off the UI thread; until it finishes the list has no adapter.
		new RssLoadingTask().execute();
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent sermon = new Intent(Sermons.this, SermonsView.class);
				sermon.putExtra("sermon", position);
				// The row position indexes sermons, the same list displayRSS gave the adapter, so
				// both stay in step.
				sermon.putExtra("sermonText", sermons.get(position).getDescription());
				sermon.putExtra("sermonTitle", sermons.get(position).getTitle());
				sermon.putExtra("sermonDate", sermons.get(position).getPubDate());
				startActivity(sermon);
			}

		};
		getListView().setOnItemClickListener(itemListener);

		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent infoScreen = new Intent(Sermons.this, InfoScreen.class);
				startActivity(infoScreen);
			}
		});
	}

	/**
	 * Called from onPostExecute, so sermons already holds whatever readRSS parsed.
	 */
	private void displayRSS() {
		adapter = new RssListAdapter(this, sermons);
		setListAdapter(adapter);

		// An empty result only shows a toast over the empty list.
		if (sermons.size() < 1) {
			Toast.makeText(
					this,
					"Unable to download sermons data, please try again. Internet connection is required to download sermons data.",
					Toast.LENGTH_LONG).show();
		}
	}

	public class RssLoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			displayRSS();
		}

		@Override
		protected Void doInBackground(Void... params) {
			readRSS();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Chooses among three paths. With both cache files and a network, it compares checksums. With
	 * the cache but no network, it parses the cache. With no cache, it downloads the feed and then
	 * its checksum. A null NetworkInfo counts as offline.
	 */
	private void readRSS() {
		RSSHandler myRSSHandler = new RSSHandler();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		XMLReader xmlR = null;
		try {
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			xmlR = saxP.getXMLReader();
			xmlR.setContentHandler(myRSSHandler);
			// external entities in the downloaded feed resolve to nothing
			xmlR.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			URL md5url = new URL(MD5URL);
			URL url = new URL(feedURL);
			File mFile = getFileStreamPath(FILENAME);
			File mFileMD5 = getFileStreamPath(FILENAMEMD5);
			if (mFile.exists() && mFileMD5.exists()) {
				if (ni != null) {
					BufferedReader in0;
					in0 = new BufferedReader(new InputStreamReader(
							openFileInput(FILENAMEMD5)));
					String localmd5 = "";
					String localLine = null;
					// Only the last line read is kept as the checksum.
					while ((localLine = in0.readLine()) != null) {
						localmd5 = localLine;
					}
					in0.close();
					BufferedReader in;
					in = new BufferedReader(
							new InputStreamReader(md5url.openStream()));
					String remotemd5 = "";
					String line = null;
					while ((line = in.readLine()) != null) {
						remotemd5 = line;
					}
					in.close();
					// Only the local value is trimmed before comparing; a match means the cached
					// feed is current and no feed download is made.
					if (localmd5.trim().equals(remotemd5)) {
						FileInputStream fIn = openFileInput(FILENAME);
						InputSource is = new InputSource(fIn);
						xmlR.parse(is);
						fIn.close();
					} else {
						HttpHelper httpHelper = new HttpHelper();
						String sermonsTxt = httpHelper.performGet(feedURL);
						OutputStreamWriter out = new OutputStreamWriter(
								openFileOutput(FILENAME, MODE_PRIVATE));
						out.write(sermonsTxt);
						out.flush();
						out.close();
						OutputStreamWriter out1 = new OutputStreamWriter(
								openFileOutput(FILENAMEMD5, MODE_PRIVATE));
						out1.write(remotemd5);
						out1.close();
						InputStream in1 = new ByteArrayInputStream(
								sermonsTxt.getBytes());
						InputSource is1 = new InputSource(in1);
						xmlR.parse(is1);
					}
				} else {
					// Offline: the cached copy is listed even if it is stale.
					FileInputStream fIn = openFileInput(FILENAME);
					InputSource is = new InputSource(fIn);
					xmlR.parse(is);
					fIn.close();
				}
			} else {
				// No cache and no network: nothing is parsed.
				if (ni != null) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int read;
					// Streams the feed straight to the cache file; try-with-resources closes both
					// streams even if copying fails.
					try (FileOutputStream fos = openFileOutput(FILENAME,
							MODE_PRIVATE); InputStream in = url.openStream()) {
						while ((read = in.read(buffer)) > 0) {
								fos.write(buffer, 0, read);
						}
						fos.flush();
					}
					FileInputStream fIn = openFileInput(FILENAME);
					InputSource is = new InputSource(fIn);
					xmlR.parse(is);
					fIn.close();
					// The checksum is fetched only after the feed has parsed. If this fails before
					// the checksum file is written, the next launch takes this first-load path
					// again.
					HttpHelper httpHelper = new HttpHelper();
					String md5Txt = httpHelper.performGet(MD5URL);
					OutputStreamWriter out = new OutputStreamWriter(
							openFileOutput(FILENAMEMD5, MODE_PRIVATE));
					out.write(md5Txt);
					out.close();
				}
			}
		} catch (IOException | SAXException | ParserConfigurationException e) {
			// the server or the feed failed: list the copy kept from an earlier load
			if (xmlR != null && getFileStreamPath(FILENAMEMD5).exists()) {
				myRSSHandler = new RSSHandler();
				xmlR.setContentHandler(myRSSHandler);
				try (FileInputStream fIn = openFileInput(FILENAME)) {
					xmlR.parse(new InputSource(fIn));
				} catch (IOException | SAXException e1) {
				}
			}
		}
		// Replaces the list on the background thread; displayRSS reads it after the task finishes.
		sermons = myRSSHandler.getFeed();
	}

}
