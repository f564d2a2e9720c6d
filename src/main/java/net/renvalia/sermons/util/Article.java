/*
 * Mutable holder for one feed item's title, description and publication date, all kept as raw
 * text; RSSHandler fills it field by field, without parsing or checks.
 */
package net.renvalia.sermons.util;

public class Article {
	private String title;
	private String description;
	private String pubDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
