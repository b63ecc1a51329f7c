/*
 * Holds the parsed description of one collage template: where it sits (startX, startY, width,
 * height), its name, type and SVG variant, colours, text blocks, sticker blocks, logo, style data
 * and the list of path wrappers. Almost every member is a plain getter or setter with no checks,
 * so any field may be null until a caller sets it. The gift and paid flags are kept as raw strings
 * and turned into booleans only by isGift() and isPaid(). isPathListEmpty() lets callers treat a
 * list that was never set and an empty list the same way.
 */
package com.tallania.photocollage.svg;

import java.util.ArrayList;
import java.util.Map;

public class SvgEntity {

    /**
     * Fixed string values; this class stores templateType and svgType as free text and never
     * compares them against these constants itself.
     */
    public static final String SQUARE_TYPE = "square";
    public static final String R4R3_TYPE = "4:3";
    public static final String R4R5_TYPE = "4:5";
    public static final String SVG_NORMAL = "svgnormal";
    public static final String SVG_MAGAZINE = "svgmagazine";

    private int startX;
    private int startY;
    private int width;
    private int height;
    /**
     * Kept as text and read as a boolean only through isGift().
     */
    private String isGiftItem;
    //FREEPAID
    private String isPaidItem;
    private String templateName;
    private String templateType;
    private String svgType;
    private String laceColor;
    private String backgroundColor;
    private BackTextConfig backTextConfig;
    private  ForeTextConfig foreTextConfig;
    /**
     * The getter returns this same list object, so a caller that adds or removes wrappers changes
     * the entity directly.
     */
    private ArrayList<SvgPathWrapper> svgPathWrapperList;
    /**
     * Keyed by a caller-chosen string; each StickBlock also carries its own sequence number, which
     * nothing here ties to its key.
     */
    private Map<String, StickBlock> stickBlockHmap;
    private LogoConfig logoConfig;
    private SvgStyle svgStyle;


    /**
     * Has the same fields as ForeTextConfig but is a separate type, so the two cannot be passed to
     * each other's setters; font size and line count are kept as strings, not numbers.
     */
    public static class BackTextConfig {
        public String textColor;
        public String alignment;
        public String fontName;
        public String fontSize;
        public String numberOfLines;
        public boolean capital;
        public String text;
    }

    public static class ForeTextConfig {
        public String textColor;
        public String alignment;
        public String fontName;
        public String fontSize;
        public String numberOfLines;
        public boolean capital;
        public String text;
    }

    /**
     * Like the text configs but with a sequence number and no font size; all fields are public and
     * are set directly by whoever builds the entity.
     */
    public static class StickBlock {
        public int sequence;
        public String textColor;
        public String alignment;
        public String numberOflines;
        public String fontName;
        public boolean capital;
        public String text;
    }

    /**
     * Just a logo name and a colour string, both public and unchecked.
     */
    public static class LogoConfig {
        public String logoName;
        public String logoColor;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setIsGiftItem(String isGiftItem) {
        this.isGiftItem = isGiftItem;
    }

    public void setIsPaidItem(String isPaidItem) {
        this.isPaidItem = isPaidItem;
    }

    public String getIsPaidItem() {
        return isPaidItem;
    }

    public String getIsGiftItem() {
        return this.isGiftItem;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getSvgType() {
        return svgType;
    }

    public void setSvgType(String svgType) {
        this.svgType = svgType;
    }

    public String getLaceColor() {
        return laceColor;
    }

    public void setLaceColor(String laceColor) {
        this.laceColor = laceColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public BackTextConfig getBackTextConfig() {
        return backTextConfig;
    }

    public void setBackTextConfig(BackTextConfig backTextConfig) {
        this.backTextConfig = backTextConfig;
    }

    public ForeTextConfig getForeTextConfig() {
        return foreTextConfig;
    }

    public void setForeTextConfig(ForeTextConfig foreTextConfig) {
        this.foreTextConfig = foreTextConfig;
    }

    public ArrayList<SvgPathWrapper> getSvgPathWrapperList() {
        return svgPathWrapperList;
    }

    public void setSvgPathWrapperList(ArrayList<SvgPathWrapper> svgPathWrapperList) {
        this.svgPathWrapperList = svgPathWrapperList;
    }

    public Map<String, StickBlock> getStickBlockHmap() {
        return stickBlockHmap;
    }

    public void setStickBlockHmap(Map<String, StickBlock> stickBlockHmap) {
        this.stickBlockHmap = stickBlockHmap;
    }

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public void setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    /**
     * Only the text "true" in any letter case counts: null, "", "yes" or "1" all give false, so a
     * missing flag reads as not a gift.
     */
    public boolean isGift() {
        return (isGiftItem != null &&
                   "true".equalsIgnoreCase(isGiftItem));
    }

    /**
     * Same rule as isGift(): "TRUE" gives true, while null or any other text gives false.
     */
    public boolean isPaid() {
        return (isPaidItem != null &&
                "true".equalsIgnoreCase(isPaidItem));
    }

    public SvgStyle getSvgStyle() {
        return svgStyle;
    }

    public void setSvgStyle(SvgStyle svgStyle) {
        this.svgStyle = svgStyle;
    }

    /**
     * Returns true both when no list was ever set and when the list has no entries, so callers can
     * check this once before iterating instead of testing for null themselves.
     */
    public boolean isPathListEmpty() {
        return svgPathWrapperList == null || svgPathWrapperList.size() == 0;
    }
}
