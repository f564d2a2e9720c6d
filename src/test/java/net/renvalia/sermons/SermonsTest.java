/*
 * Runs the sermons app under Robolectric against a local HTTPS feed server and checks caching,
 * list rows, error toasts, and the sermon and info screens. Each test gets a fresh server in
 * startFeed, serving a copy of stubs/feed/sermons.rss from a temporary folder, and stopFeed stops
 * it. Tests prime the app's private files sermons.xml and sermonsmd5.txt with keep before
 * launching, then compare the rows read back from the list adapter. Because the served file is a
 * copy, a test may delete it without touching the checked-in feed.
 */
package net.renvalia.sermons;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SermonsTest {
	/**
	 * A one-item feed whose only row differs from every served row, so a listed "Kept" proves the
	 * stored copy was used rather than a download.
	 */
	private static final String KEPT = "<rss><channel><item><title>Kept</title><pubDate>Fri, 27 Nov 2026</pubDate>"
			+ "<description>kept</description></item></channel></rss>";
	/**
	 * Rows expected after reading the served feed, in feed order, each in the "title | date" form
	 * that rows() builds.
	 */
	private static final List<String> SERVED_ROWS = Arrays.asList(
			"Patience in Hardship | Fri, 04 Dec 2026 12:00:00 GMT",
			"Serving Neighbours | Fri, 11 Dec 2026 12:00:00 GMT",
			"Honesty in Trade | Fri, 18 Dec 2026 12:00:00 GMT");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Path served;
	private HttpsServer server;

	@Before
	public void startFeed() throws Exception {
		served = folder.getRoot().toPath().resolve("sermons.rss");
		Files.copy(Paths.get("stubs/feed/sermons.rss"), served);
		// The server reads the temporary folder, so its MD5 answer always matches whatever the
		// test left in served.
		server = FeedServer.start(folder.getRoot().toPath());
	}

	@After
	public void stopFeed() {
		// A zero delay closes the server at once, freeing port 443 for the next test's server.
		server.stop(0);
	}

	/** Starts the manifest's launcher and waits until its feed task has set the list. */
	static Sermons launch() throws Exception {
		// The launcher is taken from the manifest rather than named, so the test starts whatever
		// the launcher would; the cast below throws if that activity is not Sermons.
		Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage("net.renvalia.sermons");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Sermons sermons = (Sermons) Robolectric.buildActivity(launcher, intent).setup().get();
		// Polls for up to 500 × 20 ms, about 10 s, idling the main looper each time so results
		// posted by a background task get delivered. If no adapter is ever set, the loop ends and
		// callers fail on the null adapter.
		for (int i = 0; i < 500 && sermons.getListAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return sermons;
	}

	/** Each row's title and date, as the list shows them. */
	static List<String> rows(Sermons sermons) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < sermons.getListAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = sermons.getListAdapter().getView(i, null, sermons.getListView());
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.dateView)).getText());
		}
		return rows;
	}

	private static void keep(String name, String text) throws Exception {
		// MODE_PRIVATE replaces any earlier content, so each loop pass in the changed-MD5 test
		// starts from the same files.
		try (OutputStream out = getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(UTF_8));
		}
	}

	private String servedMd5() throws Exception {
		return FeedServer.md5(Files.readAllBytes(served));
	}

	private static String kept(String name) throws Exception {
		return new String(Files.readAllBytes(getApplication().getFileStreamPath(name).toPath()), UTF_8);
	}

	private void assertKeepsServedFeedAndMd5() throws Exception {
		// Compares exact text, so the app must store the served feed byte for byte as sermons.xml.
		assertEquals(new String(Files.readAllBytes(served), UTF_8), kept("sermons.xml"));
		// The stored hash must be the bare 32 hex digits with no newline, since the comparison is
		// exact.
		assertEquals(servedMd5(), kept("sermonsmd5.txt"));
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void firstStartKeepsFeedAndMd5AndListsEachItem() throws Exception {
		assertEquals(SERVED_ROWS, rows(launch()));
		assertKeepsServedFeedAndMd5();
	}

	@Test
	public void unchangedMd5ListsKeptCopy() throws Exception {
		keep("sermons.xml", KEPT);
		// The trailing newline checks that a stored hash still counts as unchanged when followed
		// by a line break.
		keep("sermonsmd5.txt", servedMd5() + "\n");
		assertEquals(Arrays.asList("Kept | Fri, 27 Nov 2026"), rows(launch()));
	}

	@Test
	public void changedOrEmptyMd5DownloadsFeedAgainAndReplacesCopyAndMd5() throws Exception {
		// Two cases, the hash of KEPT (which differs from the served hash) and an empty string;
		// both must trigger a fresh download.
		for (String md5 : Arrays.asList(FeedServer.md5(KEPT.getBytes(UTF_8)), "")) {
			keep("sermons.xml", KEPT);
			keep("sermonsmd5.txt", md5);
			assertEquals(SERVED_ROWS, rows(launch()));
			assertKeepsServedFeedAndMd5();
		}
	}

	@Test
	public void offlineOrUnreachableServerListsKeptCopy() throws Exception {
		keep("sermons.xml", KEPT);
		// "0" never equals a 32-digit hash, so the app would download if it could. The first
		// launch then fails on the stopped server and the second on no network, and both must fall
		// back to the stored copy.
		keep("sermonsmd5.txt", "0");
		server.stop(0);
		assertEquals(Arrays.asList("Kept | Fri, 27 Nov 2026"), rows(launch()));
		offline();
		assertEquals(Arrays.asList("Kept | Fri, 27 Nov 2026"), rows(launch()));
	}

	@Test
	public void failedDownloadOrOfflineWithNothingKeptShowsToastOverEmptyList() throws Exception {
		// Without the file, the server answers 404 on both paths. No files are primed, so each
		// launch must show a toast; shownToastCount is cumulative, giving 1 and then 2.
		Files.delete(served);
		assertEquals(0, launch().getListAdapter().getCount());
		assertEquals(1, ShadowToast.shownToastCount());
		offline();
		assertEquals(0, launch().getListAdapter().getCount());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to download sermons data"));
	}

	@Test
	public void tappingRowOpensSermonWithItsTitleDateAndText() throws Exception {
		Sermons sermons = launch();
		// Position 1 is the second row, "Serving Neighbours".
		sermons.getListView().performItemClick(null, 1, 1);
		Intent intent = shadowOf(sermons).getNextStartedActivity();
		assertEquals(SermonsView.class.getName(), intent.getComponent().getClassName());
		SermonsView view = Robolectric.buildActivity(SermonsView.class, intent).setup().get();
		String page = shadowOf((WebView) view.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<h2>Serving Neighbours</h2><small>Fri, 11 Dec 2026 12:00:00 GMT</small>"));
		assertTrue(page.contains("<p><p>On kindness to neighbours.</p>"));
		assertTrue(page.contains("<img src='file:///android_asset/alislam.png'>"));
		// Opening the asset proves the image the page points to exists; open throws if it does
		// not.
		view.getAssets().open("alislam.png").close();
	}

	@Test
	public void linksOpenAudioPlayerOrYoutubeOrLoadInPage() throws Exception {
		// Starts SermonsView directly with the extra sermon set to 0, without going through the
		// list.
		SermonsView view = Robolectric.buildActivity(SermonsView.class, new Intent().putExtra("sermon", 0))
				.setup().get();
		WebView web = view.findViewById(R.id.web);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String mp3 = "https://media.example.org/sermons/patience.mp3";
		assertTrue(client.shouldOverrideUrlLoading(web, mp3));
		Intent audio = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, audio.getAction());
		assertEquals(Uri.parse(mp3), audio.getData());
		assertEquals("audio/*", audio.getType());
		String youtube = "http://www.youtube.com/watch?v=neighbours";
		assertTrue(client.shouldOverrideUrlLoading(web, youtube));
		Intent video = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(Uri.parse(youtube), video.getData());
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example.org/trade.html"));
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void infoIconOpensInfoScreen() throws Exception {
		Sermons sermons = launch();
		sermons.findViewById(R.id.info).performClick();
		Intent intent = shadowOf(sermons).getNextStartedActivity();
		assertEquals(InfoScreen.class.getName(), intent.getComponent().getClassName());
		InfoScreen info = Robolectric.buildActivity(InfoScreen.class, intent).setup().get();
		// The info screen's first content child must be a TextView showing the app name.
		View text = ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(info.getString(R.string.app_name), ((TextView) text).getText().toString());
	}
}
