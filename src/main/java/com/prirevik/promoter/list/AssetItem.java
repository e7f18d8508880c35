/*
 * Plain holder for one listed asset's URL, id, category, description and title; every field starts
 * as an empty string, so a getter returns null only after its setter was given null.
 */
package com.prirevik.promoter.list;

public class AssetItem {
	private String url = "";
	private String id = "";
	private String category = "";
	private String description = "";
	private String title = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
