package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the results of a global search.
 */
public class GlobalSearchResponse {

	private List<BasicContentItem> searchbits = new ArrayList<BasicContentItem>();

	public List<BasicContentItem> getSearchbits() {
		return searchbits;
	}

	public void setSearchbits(List<BasicContentItem> searchbits) {
		this.searchbits = searchbits;
	}
}
