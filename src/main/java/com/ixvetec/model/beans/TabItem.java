/*
 * Describes one tab group for Gson: a type plus parallel arrays in which index i gives the sort
 * key, title and optional icon of tab i.
 */
package com.ixvetec.model.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabItem  implements Serializable{
	@SerializedName("type")
	private String type;
	@SerializedName("sortBy")
	private String[] sortBy;
	@SerializedName("title")
	private String[] title;
	@SerializedName("icons")
	private int[] icons;
	public TabItem(String type, String[] sortBy, String[] title) {
		super();
		this.type = type;
		this.sortBy = sortBy;
		this.title = title;
	}
	public TabItem(String type, String[] sortBy, String[] title, int[] icons) {
		super();
		this.type = type;
		this.sortBy = sortBy;
		this.title = title;
		this.icons = icons;
	}
	public String getType() {
		return type;
	}
	public String getSortBy(int at) {
		return sortBy[at];
	}
	public String getTitle(int at) {
		return title[at];
	}
	/**
	 * Checks only that sortBy and title have equal length, throwing IllegalArgumentException when,
	 * for example, 3 sort keys meet 2 titles; icons are not checked.
	 */
	public int size() {
		if (sortBy.length != title.length) {
			throw new IllegalArgumentException("Sortby size and title size is difference");
		}
		return sortBy.length;
	}
	public void setIcons(int[] icons) {
		this.icons = icons;
	}
	/**
	 * icons stays null after the three-argument constructor until setIcons is called, so this call
	 * then throws NullPointerException.
	 */
	public int getIcon(int at) {
		return icons[at]; 
	}
	public int[] getIcons() {
		return icons;
	}
}
