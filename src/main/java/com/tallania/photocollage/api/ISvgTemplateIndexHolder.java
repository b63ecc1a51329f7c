/*
 * Mutable pair linking an int thumbnail resource to an SVG template name, set at construction and
 * changeable through setters.
 */
package com.tallania.photocollage.api;

public class ISvgTemplateIndexHolder {


	//Thumbnail Resource
	private int templateIconRes;
	//svg template Resource name
	private String templateName;



	/**
	 * Stores both arguments as given, with no check for a null name or a zero resource.
	 */
	public ISvgTemplateIndexHolder(int _templateIconRes, String _templateName) {
		this.templateIconRes = _templateIconRes;
		this.templateName = _templateName;
	}

	public int getTemplateIconRes() {
		return templateIconRes;
	}

	public void setTemplateIconRes(int templateIconRes) {
		this.templateIconRes = templateIconRes;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}
