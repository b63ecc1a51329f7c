/*
 * Holds the list of app items that Jackson binds from the JSON field "products".
 */
package com.obtetro.promotionlibrary.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IAppItemWrapper {
	@JsonProperty("products")
	private List<IAppItem> appItemList;

	public List<IAppItem> getAppItemList() {
		return appItemList;
	}

	public void setAppItemList(List<IAppItem> appItemList) {
		this.appItemList = appItemList;
	}
	
}
