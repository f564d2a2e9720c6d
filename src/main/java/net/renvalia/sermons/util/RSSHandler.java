/*
 * Collects RSS items into Articles during a SAX parse. Every start tag clears the shared text
 * buffer and characters appends to it, so the buffer holds the text of the element being closed.
 * An item start opens a new Article, and endElement files the trimmed text by tag name. When the
 * item closes, the Article is appended to the feed list.
 */
package net.renvalia.sermons.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler {
	private List<Article> feed = new ArrayList<Article>();
	private Article article;
	private StringBuffer chars = new StringBuffer();

	public List<Article> getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Cleared at every start tag, so text read before a nested child is dropped; title,
		// description and pubDate hold only text.
		chars.setLength(0);
		if (qName.equals("item")) {
			article = new Article();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Outside an item, such as the channel's own title, nothing is recorded.
		if (article == null) {
			return;
		}
		String text = chars.toString().trim();
		if (qName.equals("title")) {
			article.setTitle(text);
		} else if (qName.equals("description")) {
			article.setDescription(text);
		} else if (qName.equals("pubDate")) {
			article.setPubDate(text);
		} else if (qName.equals("item")) {
			feed.add(article);
			article = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		chars.append(ch, start, length);
	}
}
