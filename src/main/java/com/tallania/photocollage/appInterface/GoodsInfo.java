package com.tallania.photocollage.appInterface;

/**
 * One row of the store list: icon, name, description and price of a purchasable item.
 */
public class GoodsInfo {

    public int icon;

    public String name;

    public String des;

    /**
     * The price text shown on the button; "Download" marks an item that is already paid.
     */
    public String price;

    public String currency;

    public boolean isPaid;
}
