/*
 * Shows a list of promoted apps, using the black or white layout picked by the "stylekey" intent
 * extra. onCreate checks whether the saved promotion content is too old or was saved for another
 * locale. If so, it starts a download through PromotionLibraryManager and shows default items
 * meanwhile; otherwise it parses the saved content at once. The download callbacks and
 * createIAppItemList never touch views directly: they post message 1 (show new data) or 2 (hide
 * the spinner) to mHandler. Row clicks and the brand area open URLs through ACTION_VIEW intents.
 */
package com.obtetro.promotionlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetro.promotionlibrary.R;
import com.obtetro.promotionlibrary.adaptor.PromotionLibAppsAdaptor;
import com.obtetro.promotionlibrary.api.IAppItem;
import com.obtetro.promotionlibrary.http.OkhttpClientManager;
import com.obtetro.promotionlibrary.manager.PromotionLibraryManager;
import com.obtetro.promotionlibrary.utils.PromotionLibCommonUtils;
import com.obtetro.promotionlibrary.utils.PromotionSPFUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PromotionLibraryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String mStyleName;

    private ListView mAppsListView;
    private RelativeLayout mAppRootRL;
    private TextView mAppTitleTV;
    private View mAppLineone;

    private RelativeLayout mBrandRL;
    private ImageView mBrandIV;

    private PromotionLibAppsAdaptor appsAdaptor;

    /**
     * Holds the current rows: the default items, the downloaded list or the list parsed from saved
     * content; it reaches the adaptor at construction or later through message 1.
     */
    private List<IAppItem> appItemList;


    /**
     * Sent with the download request and compared with the saved locale, so a locale change forces
     * a reload.
     */
    private String currentLocale;

    private PromotionLibraryManager pLibManager;

    private ProgressBar dataLoadingProgressBar;

    private Handler mHandler;

    /**
     * True only while a download is pending; the adaptor gets this value at construction, and both
     * download callbacks clear it.
     */
    private boolean isDataLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Any other value, including a missing extra, selects the white layout; the match ignores
        // case.
        mStyleName = intent.getStringExtra("stylekey");
        if (mStyleName != null && mStyleName.equalsIgnoreCase("styleblack")) {
            setContentView(R.layout.promotionlib_styleblack_activity);
        } else {
            setContentView(R.layout.promotionlib_stylewhite_activity);
        }

        // The HTTP client and the global image loader are set up before any download or image
        // request this activity makes.
        OkhttpClientManager.getInstance().initOkHttpClient();
        initImageLoader();

        mAppsListView = (ListView) findViewById(R.id.promotionlib_allapp_list_lv);
        dataLoadingProgressBar = (ProgressBar) findViewById(R.id.promo_data_progressBar);

        mAppRootRL = (RelativeLayout)findViewById(R.id.promotionlib_allapp_root_rl);
        mAppTitleTV = (TextView)findViewById(R.id.promotionlib_allapp_title_tv);
        mAppLineone = findViewById(R.id.promotionlib_allapp_line_one);

        mBrandRL = (RelativeLayout)findViewById(R.id.promotionlib_allapp_brand_rl);
        mBrandIV = (ImageView)findViewById(R.id.promotionlib_allapp_brand_iv);

        mBrandRL.setOnClickListener(this);


        pLibManager = new PromotionLibraryManager();

        currentLocale = PromotionLibCommonUtils.getLocale();
        final Long lastUpdateTime = PromotionSPFUtils.getInstance(this).getSpfPromotionLastUpdateTime();
        String previousLocale = PromotionSPFUtils.getInstance(this).getSpfPromotionLastLocale();
        // The saved content is also the fallback parsed when the download fails or yields no apps.
        final String content = PromotionSPFUtils.getInstance(this).getSpfPromotionContent();

        // Created before the data load starts, since the load callbacks post to it
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages are handled on the thread that created the handler (here the main
                // thread), which keeps adaptor and view changes off the network callbacks.
                switch (msg.what) {
                    case 1:
                        appsAdaptor.setDataLoading(false);
                        appsAdaptor.setData(appItemList);
                        appsAdaptor.notifyDataSetChanged();
                        break;
                    case 2:
                        if (dataLoadingProgressBar != null)
                            dataLoadingProgressBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };

        // A reload happens when nothing is saved, when the last save is over 300000 ms (five
        // minutes) old, or when the locale changed; a save made 360000 ms ago gives 360000 >
        // 300000 and reloads, while a stored time of 0 never triggers the age test.
        if (content == null || (lastUpdateTime > 0 && (System.currentTimeMillis() - lastUpdateTime > 300000))
            || (previousLocale != null && !previousLocale.equalsIgnoreCase(currentLocale))) {
            isDataLoading = true;
            dataLoadingProgressBar.setVisibility(View.VISIBLE);

            // The default items fill the list until message 1 replaces them.
            appItemList = pLibManager.getDefaultAppItems();

            pLibManager.doAppDataLoad(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDataLoading = false;
                    mHandler.sendEmptyMessage(2);
                    // Falls back to the saved content; if that is missing or holds no apps, the
                    // default items stay.
                    createIAppItemList(content);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    isDataLoading = false;
                    mHandler.sendEmptyMessage(2);
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body; prefs are updated only when at least one
                        // app results, so an empty or unusable response never overwrites saved
                        // content.
                        String newContent = response.body().string();
                        List<IAppItem> appItemListTmp = pLibManager.getUninstalledPromotionApps(PromotionLibraryActivity.this, newContent);
                        if (appItemListTmp != null && appItemListTmp.size() > 0) {
                            PromotionSPFUtils.getInstance(PromotionLibraryActivity.this).setSpfPromotionContent(newContent);
                            PromotionSPFUtils.getInstance(PromotionLibraryActivity.this).setSpfPromotionLastLocale(currentLocale);
                            PromotionSPFUtils.getInstance(PromotionLibraryActivity.this).setSpfPromotionLastUpdateTime(System.currentTimeMillis());
                            appItemList = appItemListTmp;
                            mHandler.sendEmptyMessage(1);
                        } else {
                            createIAppItemList(content);
                        }
                    } else {
                        // The body is closed here because it was not consumed through string().
                        if (response != null && response.body() != null)
                            response.body().close();
                        createIAppItemList(content);
                    }
                }
            }, currentLocale);
        } else {
            isDataLoading = false;
            if (dataLoadingProgressBar != null)
                dataLoadingProgressBar.setVisibility(View.GONE);
            // Runs synchronously, so appItemList is already filled when the adaptor is built
            // below; message 1 later redraws the same list.
            createIAppItemList(content);
        }

        // Messages posted during onCreate are handled only after it returns, so appsAdaptor exists
        // by the time message 1 uses it.
        appsAdaptor = new PromotionLibAppsAdaptor(this, appItemList, mStyleName, isDataLoading);

        mAppsListView.setAdapter(appsAdaptor);
        mAppsListView.setOnItemClickListener(this);
    }

    /**
     * Leaves appItemList untouched when the content is null, empty, or parses to no apps;
     * otherwise message 1 shows the parsed list.
     */
    private void createIAppItemList(String content) {
        if (content != null && !content.equalsIgnoreCase("")) {
            List<IAppItem> appItemListTmp = pLibManager.getUninstalledPromotionApps(PromotionLibraryActivity.this, content);
            if (appItemListTmp != null && appItemListTmp.size() > 0) {
                appItemList = appItemListTmp;
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adaptor's current list; rows without a store URL ignore the
        // click.
        Object appItem = parent.getItemAtPosition(position);
        if(appItem != null) {
            IAppItem app = (IAppItem)appItem;
            if(app != null && app.getAppStoreUrl() != null){
                Uri uri = Uri.parse(app.getAppStoreUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the brand area is registered with this listener.
        if (v == mBrandRL) {
            Uri uri = Uri.parse("http://www.brand.example");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    public void initImageLoader() {
        // Thread priority is 3 (NORM_PRIORITY 5 minus 2), the memory cache is 10240 bytes, and
        // LIFO serves the newest requests first, such as rows that just scrolled into view; this
        // must run before the adaptor calls displayImage.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.memoryCacheSize(10 * 1024);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(40 * 1024 * 1024); // 40 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }


}
