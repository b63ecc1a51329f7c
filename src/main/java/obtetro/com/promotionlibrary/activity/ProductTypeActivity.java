/*
 * Lists promoted apps in a ListView: the list arrives as a serialized extra named "appStoreBean",
 * is cast to a list of AppsBean and handed to a PromotionLibAppsAdaptor built with the application
 * context.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.adaptor.PromotionLibAppsAdaptor;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;

import java.util.List;

public class ProductTypeActivity extends Activity{

    private Handler mHandler;
    private PromotionLibraryManager pLibManager;
    private ListView mAppsListView;
    private PromotionLibAppsAdaptor appsAdaptor;
    private List<AppsBean> appItemList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type);

        appItemList = (List<AppsBean>) getIntent().getSerializableExtra("appStoreBean");

        // The view id is resolved by name at run time through getResourceID instead of a generated
        // R.id constant.
        mAppsListView = findViewById(PromotionLibCommonUtils.getResourceID(this, "id", "promotionlib_allapp_list_lv"));

        pLibManager = new PromotionLibraryManager();
        appsAdaptor = new PromotionLibAppsAdaptor(getApplicationContext(), appItemList);
        mAppsListView.setAdapter(appsAdaptor);
    }
}
