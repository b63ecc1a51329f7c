/*
 * Main promotion screen: shows promoted apps split into a top "Featured" carousel, a main vertical
 * list and a bottom "Card" carousel. initOthers either renders JSON cached in preferences or
 * fetches fresh data through PromotionLibraryManager; a fetched body is parsed into appItemList
 * and, when non-empty, saved with the locale and a timestamp. The network callbacks touch no
 * views: they set newContent and appItemList and post numbered messages to mHandler, which renders
 * through initData. With no usable data the network tip and its retry button appear, and retry
 * reruns the fetch.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.adaptor.BottomCardAdapter;
import obtetro.com.promotionlibrary.adaptor.MyRecyclerViewAdapter;
import obtetro.com.promotionlibrary.adaptor.TopCardAdapter;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.banner.CardScaleHelper;
import obtetro.com.promotionlibrary.http.OkhttpClientManager;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PromotionLibraryActivity extends Activity implements View.OnClickListener {

    /**
     * JSON read from preferences in initOthers; it is the fallback for failed or empty fetches and
     * is never reassigned within this instance.
     */
    private String content;
    /**
     * Text that message 1 renders: the fetched body on success, otherwise a copy of content.
     * initData only checks it for null.
     */
    private String newContent;
    /**
     * Parsed categories that initData lays out; replaced only by a non-empty parse, so an empty or
     * failed parse keeps the previous list.
     */
    private List<AppStoreBean> appItemList;
    /**
     * Rows of the main list, reused across renders and cleared each time so repeated renders don't
     * duplicate entries.
     */
    private List<AppStoreBean> appItemTempList;
    private boolean isDataLoading;

    private String currentLocale;
    private boolean loadingFromSource;

    private Handler mHandler;
    private PromotionLibraryManager pLibManager;

    private CardScaleHelper mCardScaleHelper = null;

    private RecyclerView mRecyclerViewTop;
    private RecyclerView mRecyclerViewBottom;
    private RecyclerView mRecyclerViewMain;
    private ProgressBar dataLoadingProgressBar;
    private LinearLayout netTip;
    private TextView retryBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_main);
        initView();
        initOthers();
    }


    private void initOthers() {
        loadingFromSource = getIntent().getBooleanExtra("loadingenabled", true);
        OkhttpClientManager.getInstance().initOkHttpClient();
        initImageLoader();

        pLibManager = new PromotionLibraryManager();
        currentLocale = PromotionLibCommonUtils.getLocale();
        long lastUpdateTime = PromotionSPFUtils.getInstance(getApplication()).getSpfPromotionLastUpdateTime();
        String spfPromotionLastLocale = PromotionSPFUtils.getInstance(getApplication()).getSpfPromotionLastLocale();
        content = PromotionSPFUtils.getInstance(getApplication()).getSpfPromotionContent();
        // Created before the load starts, since its callbacks post to it. Created without a Looper
        // argument, so the handler binds to this thread's looper. Codes:
        // 1 shows the fetched content, 2 hides the spinner, 3 shows the network tip.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        netTip.setVisibility(View.GONE);
                        initData(newContent);
                        break;
                    case 2:
                        if (dataLoadingProgressBar != null) {
                            dataLoadingProgressBar.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        netTip.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        // Fetch when there is no cache, when the cache is older than 1000 * 60 * 5 = 300000 ms, or
        // when a stored locale differs from the current one ignoring case. Example: saved 6
        // minutes ago gives 360000 > 300000, so it reloads; a stored time of 0 never counts as
        // stale, and a null stored locale never forces a reload.
        if (content == null || (lastUpdateTime > 0 && (System.currentTimeMillis() - lastUpdateTime) > 1000 * 60 * 5)
                || (!(spfPromotionLastLocale == null || spfPromotionLastLocale.equalsIgnoreCase(currentLocale)))) {
            loadingData();
        } else {
            // Cache is fresh: hide the spinner and render the cached JSON at once, with no network
            // call.
            isDataLoading = false;
            if (dataLoadingProgressBar != null) {
                dataLoadingProgressBar.setVisibility(View.GONE);
            }
            createIAppStoreItemList(content);
            initData(content);
        }
    }

    private void loadingData() {

        // Clear any earlier error tip and show the spinner; message 2 hides the spinner again
        // whichever way the call ends.
        netTip.setVisibility(View.GONE);
        isDataLoading = true;
        dataLoadingProgressBar.setVisibility(View.VISIBLE);

        pLibManager.doAppDataLoad(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to the cached content. Messages 2, 1 and 3 hide the spinner, show the
                // cached list and show the retry tip.
                isDataLoading = false;
                Log.e("text", "onFailure: ");
                createIAppStoreItemList(content);
                newContent = content;
                mHandler.sendEmptyMessage(2);
                mHandler.sendEmptyMessage(1);
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isDataLoading = false;
                mHandler.sendEmptyMessage(2);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // OkHttp response bodies can be consumed only once, so the body is read into
                    // one string that is both parsed and persisted.
                    newContent = response.body().string();
                    List<AppStoreBean> appStoreItemList = pLibManager.getPromotionApps(getApplication(), newContent);
                    if (appStoreItemList != null && appStoreItemList.size() > 0) {
                        // Content, locale and time are saved only for a non-empty parse, so a
                        // reply that parses to nothing leaves the cache and its timestamp
                        // untouched and the next start compares against the old time.
                        PromotionSPFUtils.getInstance(PromotionLibraryActivity.this.getApplication()).setSpfPromotionContent(newContent);
                        PromotionSPFUtils.getInstance(PromotionLibraryActivity.this.getApplication()).setSpfPromotionLastLocale(currentLocale);
                        PromotionSPFUtils.getInstance(PromotionLibraryActivity.this.getApplication()).setSpfPromotionLastUpdateTime(System.currentTimeMillis());
                        appItemList = appStoreItemList;
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // A reply that parses to nothing is treated like an unsuccessful one: the
                        // cached content is re-parsed and rendered through message 1, with no
                        // message 3.
                        createIAppStoreItemList(content);
                        newContent = content;
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    // For an unsuccessful reply or an empty body, fall back to the cached content.
                    // Message 1 shows it, or the retry tip when there is none.
                    createIAppStoreItemList(content);
                    newContent = content;
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, currentLocale);
    }

    private void initMainRecyclerView(List<AppStoreBean> appItemList) {

        // Vertical list with nested scrolling off, so it does not join a parent's nested scroll,
        // and setHasFixedSize declaring that its size does not change with the adapter's contents.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerViewMain.setLayoutManager(layoutManager);
        mRecyclerViewMain.setHasFixedSize(true);
        mRecyclerViewMain.setNestedScrollingEnabled(false);

        if(appItemTempList == null){
            appItemTempList = new ArrayList<>();
        }else{
            appItemTempList.clear();
        }
        if (appItemList != null) {
            for (AppStoreBean itemBean : appItemList) {

                // Featured and Card categories have their own carousels, so every other category
                // becomes a row here. Example: Featured, Games, Card, Tools gives two rows, Games
                // and Tools.
                if (!itemBean.getCategoryName().equals("Featured") && !itemBean.getCategoryName().equals("Card")) {
                    appItemTempList.add(itemBean);
                }
            }
        }
        mRecyclerViewMain.setAdapter(new MyRecyclerViewAdapter(PromotionLibraryActivity.this, appItemTempList));
    }


    private void initTopBanners(List<AppStoreBean> appItemList) {
        if (appItemList != null) {
            for (AppStoreBean itemBean : appItemList) {
                // Each Featured entry replaces the layout manager, adapter and CardScaleHelper, so
                // with several entries the last one is what shows; the helper starts at position 0
                // and is attached to the top list.
                if (itemBean.getCategoryName().equals("Featured")) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplication(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerViewTop.setLayoutManager(layoutManager);

                    mRecyclerViewTop.setAdapter(new TopCardAdapter(this, itemBean.getApps(), itemBean.getSubCategories()));
                    mCardScaleHelper = new CardScaleHelper();
                    mCardScaleHelper.setCurrentItemPos(0);
                    mCardScaleHelper.attachToRecyclerView(mRecyclerViewTop);
                }
            }
        }

    }

    private void initBottomBanner(List<AppStoreBean> appItemList) {
        if (appItemList != null) {
            for (AppStoreBean itemBean : appItemList) {
                // Same pattern for the Card category on the bottom list: the last matching entry
                // sets the adapter, and a new CardScaleHelper at position 0 replaces
                // mCardScaleHelper.
                if (itemBean.getCategoryName().equals("Card")) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplication(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerViewBottom.setLayoutManager(layoutManager);

                    mRecyclerViewBottom.setAdapter(new BottomCardAdapter(itemBean.getSubCategories(), this));
                    mCardScaleHelper = new CardScaleHelper();
                    mCardScaleHelper.setCurrentItemPos(0);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == retryBtn) {
            loadingData();
        }
    }

    private void initView() {
        mRecyclerViewTop = findViewById(R.id.recyclerView_top);
        mRecyclerViewBottom = findViewById(R.id.recyclerView_bottom);
        dataLoadingProgressBar = findViewById(R.id.promo_data_progressBar);
        mRecyclerViewMain = findViewById(R.id.recyclerView_main);
        netTip = findViewById(R.id.no_net_tip);
        retryBtn = findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(this);

    }

    public void initImageLoader() {

        ImageLoaderConfiguration.Builder imageConf = new ImageLoaderConfiguration.Builder(this.getApplication());
        // Loader threads run at Thread.NORM_PRIORITY - 2 = 5 - 2 = 3, LIFO serves the newest
        // requests first, the memory cache is 10240 bytes and the disk cache 40 * 1024 * 1024 =
        // 41943040 bytes.
        imageConf.threadPriority(Thread.NORM_PRIORITY - 2);
        imageConf.memoryCacheSize(10240);
        imageConf.denyCacheImageMultipleSizesInMemory();
        imageConf.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        imageConf.diskCacheSize(40 * 1024 * 1024);
        imageConf.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoaderConfiguration config = imageConf.build();
        // ImageLoader is a process-wide singleton, so this configuration also serves displayImage
        // calls made from other screens.
        ImageLoader.getInstance().init(config);

    }

    private void createIAppStoreItemList(String content) {
        // Null or empty text is skipped, and a parse that yields null or no entries leaves
        // appItemList as it was.
        if (content != null && !content.equalsIgnoreCase("")) {
            List<AppStoreBean> appStoreItemList = pLibManager.getPromotionApps(this.getApplication(), content);
            if (appStoreItemList != null && appStoreItemList.size() > 0) {
                appItemList = appStoreItemList;
            }
        }
    }

    /*
     * initialize the UI with as per function param content
     * */
    public void initData(String content) {
        // Needs both the text and a parsed list; with either missing the network tip is shown
        // instead. The three sections are built top, main, bottom from the same list.
        if(content!=null && appItemList!=null){
            initTopBanners(appItemList);
            initMainRecyclerView(appItemList);
            initBottomBanner(appItemList);

        }else{
            netTip.setVisibility(View.VISIBLE);
        }
    }


}
