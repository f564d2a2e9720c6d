/*
 * Shows one sermon, passed in the intent extras by Sermons, as a generated HTML page in a WebView,
 * and hands audio and YouTube links to other apps.
 */
package net.renvalia.sermons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SermonsView extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sermonsview);
		getIntent().getExtras().getInt("sermon");
		String sermonTxt = getIntent().getExtras().getString("sermonText");
		String sermonTitle = getIntent().getExtras().getString("sermonTitle");
		String sermonDate = getIntent().getExtras().getString("sermonDate");
		String html = "<html><head><meta name='viewport' content='width=device-width,minimum-scale=1.0, maximum-scale=1.0' /><style>body { color: #546c1a } .hidden { display: none; } .unhidden { display: block; } #EditorsNote p{font-style: italic; font-weight: normal; font-size: 0.75em } </style></head><body>";
		// Title and date are HTML-escaped; String.valueOf turns a missing extra into the text
		// null.
		html += "<h2>" + TextUtils.htmlEncode(String.valueOf(sermonTitle)) + "</h2>";
		html += "<small>" + TextUtils.htmlEncode(String.valueOf(sermonDate)) + "</small>";
		html += "<div id='EditorsNote'><p>" + "<em>" + "NOTE: "
				+ "Al Islam Team (www.alislam.org) takes full responsibility for any errors or miscommunication in this Synopsis of the Friday Sermon."
				+ "</em>" + "</p></div>";
		// The description goes in unescaped, so markup from the feed renders as HTML.
		html += "<p>" + sermonTxt + "</p>";
		// The logo is loaded from the app's assets folder.
		html += "<p align='center'><img src='file:///android_asset/alislam.png'><br><br><small>www.alislam.org</small></p>";
		html += "</body></html>";
		WebView web = (WebView) findViewById(R.id.web);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultTextEncodingName("utf-8");
		web.setBackgroundColor(Color.parseColor("#dee8c5"));
		web.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8",
				"");
		// The client is set after loadDataWithBaseURL; it governs navigation from links in the
		// loaded page.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean returnValue = true;
				if (url.endsWith(".mp3")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "audio/*");
					view.getContext().startActivity(intent);
				} else if (url.startsWith("http://www.youtube.com")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} else {
					// Other links fall back to the default client's answer, letting the WebView
					// load them itself.
					returnValue = super
							.shouldOverrideUrlLoading(view, url);
				}
				return returnValue;
			};
		});
	}
}
