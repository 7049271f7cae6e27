/*
 * Holds one recommended book's details, all as strings; values are fixed at construction, since
 * the class offers getters but no setters.
 */
package com.callerix.cloudclassroom_gxy.bean;

/**
 * A recommended book.
 */
public class RecommendBook {

	private String press;
	private String name;
	private String author;
	private String publication_time;
	private String price;
	private String logo;
	private String url;

	public String getPress() {
		return press;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublication_time() {
		return publication_time;
	}

	public String getPrice() {
		return price;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Arguments follow field order, press first and url last; because every parameter is a String,
	 * swapping two of them still compiles and silently fills the wrong fields.
	 */
	public RecommendBook(String press, String name, String author, String publication_time,
			String price, String logo, String url) {
		this.press = press;
		this.name = name;
		this.author = author;
		this.publication_time = publication_time;
		this.price = price;
		this.logo = logo;
		this.url = url;
	}
}
