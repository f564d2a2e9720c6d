/*
 * Reuses SermonsTest.launch and rows, so each printed line has the same "title | date" form the
 * tests compare against.
 */
package net.renvalia.sermons;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpsServer;

import stubs.FeedServer;

/**
 * Not a test: starts the app as its launcher does, against the feed stand-in on stubs/feed, and
 * prints each row of the sermons list (or the toast when it is empty). Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Serves the checked-in folder itself, not a temporary copy, so a first-start download
		// reads stubs/feed/sermons.rss directly.
		HttpsServer server = FeedServer.start(Paths.get("stubs/feed"));
		try {
			Sermons sermons = SermonsTest.launch();
			for (String row : SermonsTest.rows(sermons)) {
				System.out.println(row);
			}
			// The latest toast is printed only when the list came up empty.
			if (sermons.getListAdapter().getCount() == 0) {
				System.out.println(ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// Stopping in finally frees port 443 even when launch throws.
			server.stop(0);
		}
	}
}
