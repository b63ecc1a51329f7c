/*
 * Keeps two static lookup tables keyed by store SKU strings, one for prices parsed from string
 * resources and one for fixed English display names. The tables are shared by all callers and are
 * built either explicitly through the create methods or lazily on the first lookup that finds them
 * empty. getSkuList depends on the name table having been built already, so the order of calls
 * matters there.
 */
package com.tallania.photocollage.tools;

import android.content.Context;

import com.tallania.photocollage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoCollageIAPUtils {
    /**
     * These fields are public and not final, so any code may reassign them; both maps use whatever
     * values they hold when the create methods run.
     */
    public static String SKU_TEST = "android.test.purchased";
    public static String SKU = "framespack";
    public static String SKU_HIPSTER = "com.store.frame.hipster";
    public static String SKU_OUTDOOR = "com.store.frame.outdoor";
    public static String SKU_JAPANESE_STYLE = "com.store.fram.jpstyle";
    public static String SKU_LOVEU = "com.store.frame.loveu";
    public static String SKU_SWEET_BACKGROUND = "com.store.frame.sweetbackground";
    public static String SKU_WORDS = "com.store.frame.words";
    public static String SKU_XMAS_SKETCHES = "com.store.frame.xmassketches";
    public static String SKU_REMOVE_ADS = "com.store.frame.removeads";
    public static String SKU_CARTOON = "com.store.frame.cartton";
    public static String SKU_CURSIVE_FONTS = "com.store.frame.cursivefonts";
    public static String SKU_TEMPLATE_HOLIDAY = "com.store.frame.template.holiday";
    public static String SKU_TEMPLATE_CLASSIC = "com.store.frame.template.classic";
    public static String SKU_CHRISTMAS = "com.store.frame.sticker.christmasartwork";
    public static String SKU_HOLIDAY_PARTY = "com.store.frame.sticker.holidaypixel";
    public static String SKU_DAYBREAK_FILTER = "com.store.filter.daybreak";
    public static String SKU_VINTAGE_FILTER = "com.store.filter.vintage";


    /**
     * Filled only by createPriceMapping; the two maps are independent, and building one does not
     * build the other.
     */
    private static HashMap<String, Double> priceMappingForSKU = new HashMap<>();
    private static HashMap<String, String> productNameMappingForSKU = new HashMap<>();

    /**
     * Clears before refilling, so repeated calls rebuild the table instead of adding to it. The
     * full bundle uses the 3_99 resource, cursive fonts and the classic template use the 1_99 one,
     * and every other SKU uses the 0_99 one; a resource that is not a number makes parseDouble
     * throw NumberFormatException.
     */
    public static void createPriceMapping(Context context) {
        priceMappingForSKU.clear();
        priceMappingForSKU.put(SKU, Double.parseDouble(context.getString(R.string.iap_price_3_99_value)));
        priceMappingForSKU.put(SKU_CARTOON, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_CURSIVE_FONTS, Double.parseDouble(context.getString(R.string.iap_price_1_99_value)));
        priceMappingForSKU.put(SKU_HIPSTER, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_JAPANESE_STYLE, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_LOVEU, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_OUTDOOR, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_REMOVE_ADS, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_SWEET_BACKGROUND, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_WORDS, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_XMAS_SKETCHES, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_TEMPLATE_HOLIDAY, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_TEMPLATE_CLASSIC, Double.parseDouble(context.getString(R.string.iap_price_1_99_value)));
        priceMappingForSKU.put(SKU_CHRISTMAS, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_HOLIDAY_PARTY, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_DAYBREAK_FILTER, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
        priceMappingForSKU.put(SKU_VINTAGE_FILTER, Double.parseDouble(context.getString(R.string.iap_price_0_99_value)));
    }

    /**
     * Unlike the prices, the names are literal strings rather than resources, so they do not vary
     * with the device locale.
     */
    public static void createProductMapping(Context context) {
        productNameMappingForSKU.clear();
        productNameMappingForSKU.put(SKU, "Full Bundle");
        productNameMappingForSKU.put(SKU_CARTOON, "Cartoon Font");
        productNameMappingForSKU.put(SKU_CURSIVE_FONTS, "Cursive Font");
        productNameMappingForSKU.put(SKU_HIPSTER, "Hipster");
        productNameMappingForSKU.put(SKU_JAPANESE_STYLE, "Japanese Style");
        productNameMappingForSKU.put(SKU_LOVEU, "LoveU");
        productNameMappingForSKU.put(SKU_OUTDOOR, "Outdoor");
        productNameMappingForSKU.put(SKU_REMOVE_ADS, "Remove Ads");
        productNameMappingForSKU.put(SKU_SWEET_BACKGROUND, "Sweet Background");
        productNameMappingForSKU.put(SKU_WORDS, "WORDS");
        productNameMappingForSKU.put(SKU_XMAS_SKETCHES, "Xmas Sketches");
        productNameMappingForSKU.put(SKU_TEMPLATE_HOLIDAY, "Holiday Pack");
        productNameMappingForSKU.put(SKU_TEMPLATE_CLASSIC, "Classic Magazines Pack");
        productNameMappingForSKU.put(SKU_CHRISTMAS, "Sticker - Christmas Artwork");
        productNameMappingForSKU.put(SKU_HOLIDAY_PARTY, "Sticker - Holiday Pixel Party");
        productNameMappingForSKU.put(SKU_DAYBREAK_FILTER, "Filter - Daybreak Filter");
        productNameMappingForSKU.put(SKU_VINTAGE_FILTER, "Filter - Vintage Filter");
    }

    /**
     * 0.99 is returned only when sku is null. For any other value the map is built if empty, and
     * sku must be one of the mapped constants: for an unmapped string get returns null, and
     * unboxing it into the double throws NullPointerException.
     */
    public static double getPriceBySku(Context context, String sku) {
        double price = 0.99;
        if (sku != null) {
            if (null == priceMappingForSKU || priceMappingForSKU.isEmpty()){
                createPriceMapping(context);
            }
            price = priceMappingForSKU.get(sku);
        }
        return price;
    }

    /**
     * Returns "" for a null sku but null for a non-null sku that is not in the map.
     */
    public static String getProductNameBySku(Context context, String sku) {
        String productName = "";
        if (sku != null) {
            if (null == productNameMappingForSKU || productNameMappingForSKU.isEmpty()) {
                createProductMapping(context);
            }
            productName = productNameMappingForSKU.get(sku);
        }
        return productName;
    }

    /**
     * Returns a new list holding the keys of the name map in HashMap order, which is unspecified;
     * it is empty until createProductMapping or getProductNameBySku has filled that map.
     */
    public static List<String> getSkuList() {
        List<String> list = new ArrayList<String>(productNameMappingForSKU.keySet());
        return list;
    }
}
