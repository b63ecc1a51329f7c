package com.obtetro.promotionlibrary.api;

/**
 * One promoted app, an element of the "products" list of the promotion feed. productId is the
 * app's package name, used to leave out apps that are already installed.
 */
public class IAppItem {

    private String productId;
    private String appName;
    private String appDes;
    private String appIconUrl;
    private String appPromotionUrl;
    private String appStoreUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDes() {
        return appDes;
    }

    public void setAppDes(String appDes) {
        this.appDes = appDes;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppPromotionUrl() {
        return appPromotionUrl;
    }

    public void setAppPromotionUrl(String appPromotionUrl) {
        this.appPromotionUrl = appPromotionUrl;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }
}
