/*
 * Shows a paged sticker picker inside the editor activity. It has two built-in pages (emoji and
 * bubbles), then one page per online sticker bundle, then five more built-in pages, and a
 * horizontal strip of indicator thumbnails in the same order. The online catalog is read from a
 * cached sticker.json or, when that read fails, requested with Volley. Each bundle's zip is
 * fetched on demand, unpacked into app-private storage, and its plist parsed into maps shared
 * through the application object. Results of loading and downloading reach the UI as numbered
 * messages to one Handler, whose callback flips the isDownLoad and isJsonSuccess state and
 * rebuilds pages. Tapping a cell adds an image or font-glyph sticker through the parent activity,
 * with two bundles gated behind purchases.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.SingleVolleyRequestQueue;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IStickerBundle;
import com.tallania.photocollage.api.IStickerItem;
import com.tallania.photocollage.api.StickerThumnail;
import com.tallania.photocollage.appInterface.LocalStickerOnclick;
import com.tallania.photocollage.appInterface.OnlineStickerInterface;
import com.tallania.photocollage.appInterface.StickerItemOnclick;
import com.tallania.photocollage.itemDecoration.GridSpacingItemDecoration;
import com.tallania.photocollage.manager.MyGridLayoutManager;
import com.tallania.photocollage.manager.MyLineraLayoutManager;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.tools.CalendarTool;
import com.tallania.photocollage.tools.FileUtils;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.StickerDownloadUtils;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.adapter.DetailStickerAdapter;
import com.tallania.photocollage.ui.view.adapter.LocalStickerAdapter;
import com.tallania.photocollage.ui.view.adapter.OnlineStickerIndicator;
import com.tallania.photocollage.ui.view.recyclerView.StickerRecyclerview;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Pager pages and strip items are aligned by index. Pages 0 and 1 are built-in, pages 2 to 2+n-1
 * are the n online templates in templatenameList order, and the last five are built-in again.
 * Every index conversion in this class (position - 2, list index + 2) depends on this layout, so
 * adding or removing a leading built-in page means changing all of them.
 */
public class StickerOnlineFragment extends Fragment implements View.OnClickListener {


    private View contentview;
    private ImageView cancelView;
    private ImageView hideImageview;
    /**
     * False while the selected online page is a bundle that paidItem does not unlock; sticker taps
     * then run the store animation instead of adding to the canvas.
     */
    private boolean isFree = true;
    /**
     * Purchased SKUs held as one string. Checks use contains, so a SKU matches anywhere inside it.
     * It is read at construction and again in every onResume.
     */
    String paidItem = PhotoCollageSPF.getInstance().getPaidItem();

    //装sticker圆点的布局
    private List<Integer> frontlocalStickrIndicatorList;
    /**
     * Five thumbnails for the trailing built-in pages, in the same order initViewPagerData appends
     * categories 8, 9, 10, 12 and 13. The two-item front list likewise matches pages 0 and 1, and
     * its size is the offset used by message 19.
     */
    private List<Integer> behindlocalStickerIndicatorList;
    /**
     * Receives indictorList itself rather than a copy, so URLs that initJsonData adds later show
     * up once notifyDataSetChanged runs.
     */
    private OnlineStickerIndicator indicatorAdapter;
    private MyLineraLayoutManager layoutManager;
    private SvgMainEditorActivity parentActivity;
    private RecyclerView indicatorRecyclerview;
    private ProgressBar downloadProgressbar;
    private ViewPager stickerviewpager;
    private IStickerItem stickerItem;
    private List<IStickerBundle> stickerList;
    /**
     * Page that was current when the user confirmed a download. The cancel dialog's No button
     * returns the pager here, and onPageSelected compares the current page against it to decide
     * whether to prompt.
     */
    private int pagerPositon;
    /**
     * Names of files written by zip extraction since the last cancel cleanup. deleteFile removes
     * exactly these from the files directory; successful downloads leave the list as is.
     */
    private List<String> filepathList = new ArrayList<>();
    /**
     * Cooperative cancel switch, read by the zip loop before each entry and before each buffer
     * write. A confirmed cancel sets it false; message 16 and declining a cancel set it true.
     */
    private boolean downloadflag = true;
    /**
     * True from message 11 until message 8, 9, 17, 18 or 19 resets it. While true, page and strip
     * changes prompt to cancel instead of navigating, and sticker taps are ignored.
     */
    private boolean isDownLoad = false;
    private SingleVolleyRequestQueue requestQueue;
    /**
     * Application-wide map from bundle name to its catalog entry, filled by initJsonData; a tap on
     * a not-yet-downloaded cell looks up the bundle to download here.
     */
    private HashMap<String, IStickerBundle> stickerDetailHashmap;
    /**
     * Application-owned maps shared across fragment instances: template name to .strings file name
     * here, and template name to font file name below. Both get an entry the first time a bundle's
     * plist with a fileName is parsed.
     */
    private HashMap<String, String> stringsNameHashmap = PhotoCollageApp.getInstance().getStringsHashMap();
    /**
     * Per-fragment thumbnail lists by template. The first list seen for a name is kept and later
     * loads do not replace it. Its size also bounds which online pages get the purchase check.
     */
    private HashMap<String, List<StickerThumnail>> thumbnailList = new HashMap<>();
    private HashMap<String, String> ttfNameHashmap = PhotoCollageApp.getInstance().getTtfNameHashmap();
    /**
     * Number of grid cells for each online template, read when each online page's adapter is
     * created in initViewPagerData.
     */
    private HashMap<String, Integer> stickerdetailCountMap = PhotoCollageApp.getInstance().getStickerdetailCountMap();
    private AlertDialog downLoadDialog;
    private ViewPagerAdapter viewPagerAdapter;
    private AlertDialog cancelDialog;
    private ProgressBar stickerJsonDownLoadprogressbar;
    /**
     * Set true only by message 15 and back to false on any catalog failure. While false, online
     * strip taps do nothing and online cell taps only send message 10.
     */
    private boolean isJsonSuccess = false;
    /**
     * Last online page chosen from the strip; onResume re-checks purchases against this page only.
     */
    private int stickerPosition;
    /**
     * Thumbnail URLs for the online strip items, one per bundle in page order. Seeded from the
     * application's list and filled from the catalog only when empty.
     */
    private ArrayList<String> indictorList = new ArrayList<>();
    /**
     * The pager's pages, rebuilt in order by initViewPagerData; ViewPagerAdapter hands out these
     * views directly.
     */
    private List<StickerRecyclerview> dataStickerGridviewList = new ArrayList<>();
    /**
     * Online template names in page order: entry i is pager page i + 2.
     */
    private List<String> templatenameList = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * Application-wide parsed sticker entries keyed by template name, merged from every parsed
     * plist. Detail adapters take their cell lists from here.
     */
    private HashMap<String, ArrayList<HashMap<String, String>>> localSticker = PhotoCollageApp.getInstance().getOnlineSticker();
    /**
     * Weekday string from CalendarTool, captured once in onCreate and compared against the escaped
     * literal that decides when the cached catalog is dropped.
     */
    private String currentWeek;
    public static final String TAG = "StickerOnlineFragment";

    /**
     * Central place where loading and download results change UI state. Each case runs on the
     * handler's looper, and the callback always returns false. Any exception in a case is only
     * printed, so the steps after the failing one in that case are skipped.
     */
    private final Handler.Callback callback = new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            try {
                int currentIndex;
                switch (msg.what) {
                    // Fresh download unpacked and parsed. The bar is reset to 0 for the next
                    // download, then the template's page is pointed at the entries now in
                    // localSticker. The page index is the list index plus the two leading built-in
                    // pages, e.g. the first template (index 0) is page 2.
                    case 8:
                        Toast.makeText(parentActivity, getString(R.string.download_successful), Toast.LENGTH_SHORT)
                                .show();
                        isDownLoad = false;
                        downloadProgressbar.setProgress(100);
                        downloadProgressbar.setVisibility(View.GONE);
                        cancelView.setVisibility(View.GONE);
                        downloadProgressbar.setProgress(0);
                        String templateName = (String) msg.obj;
                        currentIndex = templatenameList.indexOf(templateName);
                        currentIndex = currentIndex + 2;
                        StickerRecyclerview templateRecyclerview = dataStickerGridviewList.get(currentIndex);
                        DetailStickerAdapter detailStickerAdapter = (DetailStickerAdapter) templateRecyclerview.getAdapter();
                        detailStickerAdapter.setStickerDetailarrayList(localSticker.get(templatenameList.get(templatenameList.indexOf(templateName))));
                        detailStickerAdapter.notifyDataSetChanged();
                        break;
                    // Failure of either the plist parse of an existing file or the zip download.
                    // The toast is skipped once the fragment is detached, because getString needs
                    // an attached context; the progress views are hidden either way.
                    case 9:
                        isDownLoad = false;
                        if (getActivity() != null) {
                            Toast.makeText(parentActivity, getString(R.string.sticker_online_config_download_failed), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        downloadProgressbar.setVisibility(View.GONE);
                        cancelView.setVisibility(View.GONE);

                        break;
                    // Catalog unavailable or not yet loaded: pages are built from whatever
                    // templatenameList already holds (the application's name list from initView or
                    // an earlier load), and the pager is attached. Skipped entirely once the
                    // fragment is detached.
                    case 10:
                        if (getActivity() == null) {
                            return false;
                        }
                        stickerJsonDownLoadprogressbar.setVisibility(View.GONE);
                        initViewPagerData();
                        initViewPager();


                        break;
                    // Download started. From here isDownLoad blocks navigation and sticker taps
                    // until a result message arrives.
                    case 11:
                        isDownLoad = true;
                        downloadProgressbar.setVisibility(View.VISIBLE);
                        break;
                    // The catalog spinner appears only while the application's first-show flag is
                    // set, and the flag is cleared here, so later loads stay silent unless the
                    // flag is set again.
                    case 13:
                        if (PhotoCollageApp.getInstance().isFirstShow()) {
                            stickerJsonDownLoadprogressbar.setVisibility(View.VISIBLE);
                            PhotoCollageApp.getInstance().setFirstShow(false);
                        }

                        break;
                    // Sent at the end of initViewPager, hiding the catalog spinner once pages
                    // exist.
                    case 14:
                        stickerJsonDownLoadprogressbar.setVisibility(View.GONE);

                        break;
                    // Catalog loaded. On the matching weekday the stored flag becomes true, which
                    // stops initJsonData from deleting sticker.json again that day. On any other
                    // day it is cleared, so the next matching day deletes the file once more.
                    // Pages are then rebuilt from the new templatenameList, and the strip redraws
                    // with the filled indictorList.
                    case 15:
                        if (currentWeek.equalsIgnoreCase("\u661f\u671f\u516d")) {
                            PhotoCollageSPF.getInstance().setDownloadStickerOnline(true);
                        } else {
                            PhotoCollageSPF.getInstance().setDownloadStickerOnline(false);
                        }

                        isJsonSuccess = true;
                        initViewPagerData();
                        initViewPager();
                        indicatorAdapter.notifyDataSetChanged();
                        break;
                    // Download confirmed; re-arms downloadflag after any earlier cancel.
                    case 16:
                        downloadflag = true;
                        if (getActivity() != null) {
                            Toast.makeText(parentActivity, getString(R.string.downloading), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        break;
                    // Cancel confirmed. Files written so far are removed two seconds later by
                    // deleteFile, unless a new download re-arms downloadflag first.
                    case 17:
                        isDownLoad = false;
                        deleteFile();
                        downloadProgressbar.setVisibility(View.GONE);
                        cancelView.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            Toast.makeText(parentActivity, getString(R.string.download_canceled), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        break;
                    // Plist already on disk was parsed by initStickerDetail; this refreshes that
                    // template's page without touching the progress UI.
                    case 18:
                        isDownLoad = false;
                        String templateName1 = (String) msg.obj;
                        currentIndex = templatenameList.indexOf(templateName1);
                        currentIndex = currentIndex + 2;
                        StickerRecyclerview templateRecyclerview1 = dataStickerGridviewList.get(currentIndex);
                        DetailStickerAdapter detailStickerAdapter1 = (DetailStickerAdapter) templateRecyclerview1.getAdapter();
                        detailStickerAdapter1.setStickerDetailarrayList(localSticker.get(templatenameList.get(templatenameList.indexOf(templateName1))));
                        detailStickerAdapter1.notifyDataSetChanged();
                        break;
                    // Same refresh for a bundle whose plist already existed when the user asked to
                    // download it. The offset here is the front strip count, which is 2, so it
                    // lands on the same page as the +2 used by cases 8 and 18.
                    case 19:
                        isDownLoad = false;
                        String templateName2 = (String) msg.obj;
                        currentIndex = templatenameList.indexOf(templateName2);
                        currentIndex = currentIndex + frontlocalStickrIndicatorList.size();
                        StickerRecyclerview templateRecyclerview2 = dataStickerGridviewList.get(currentIndex);
                        DetailStickerAdapter detailStickerAdapter2 = (DetailStickerAdapter) templateRecyclerview2.getAdapter();
                        detailStickerAdapter2.setStickerDetailarrayList(localSticker.get(templatenameList.get(templatenameList.indexOf(templateName2))));
                        detailStickerAdapter2.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


    };
    private Handler handler = new Handler(callback);

    /**
     * Deletes every name in filepathList from the app files directory after 2000 ms, but only if
     * downloadflag is still false at that point. A download confirmed within that window sets it
     * true through message 16, and the files survive. The list is cleared after deletion so names
     * are not deleted twice. An exception is printed, and the list is then left uncleared.
     */
    private void deleteFile() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //删除临时文件文件
                try {
                    if (!downloadflag) {
                        for (int j1 = 0; j1 < filepathList.size(); j1++) {
                            File file = new File(parentActivity.getFilesDir().getAbsolutePath() + "/" + filepathList.get(j1));
                            file.delete();

                        }
                        filepathList.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 2000);

    }


    /**
     * The host activity must be SvgMainEditorActivity, or the cast throws. The weekday is read
     * once here, so a fragment kept past midnight keeps the old value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (SvgMainEditorActivity) getActivity();
        requestQueue = SingleVolleyRequestQueue.getInstance(parentActivity);
        currentWeek = CalendarTool.getWeek();
    }

    /**
     * One inflated view is reused across view recreations. A View can have only one parent, so the
     * cached view is detached from its old container before being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.online_sticker, container, false);
        } else {
            ViewGroup parent = (ViewGroup) contentview.getParent();
            if (parent != null) {
                parent.removeView(contentview);
            }
        }
        return contentview;
    }

    /**
     * initView runs first: it binds the views and creates indicatorAdapter, both of which the
     * messages queued by initJsonData (13, 15) use when the handler processes them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initJsonData();
        initLocalData();
    }


    /**
     * Rebuilds every page from scratch: two built-in pages, one grid per name in templatenameList,
     * then five built-in pages, matching the strip order. Runs again on every message 10 or 15,
     * discarding the previous grids. Each online grid gets the handler so its adapter can post
     * messages back to this fragment.
     */
    private void initViewPagerData() {
        dataStickerGridviewList.clear();
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 1);
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 2);
        for (int i = 0; i < templatenameList.size(); i++) {

            StickerRecyclerview recycerView = (StickerRecyclerview) LayoutInflater.from(parentActivity).inflate(R.layout.category_sticker, null);
            // Cell count comes from stickerdetailCountMap, which initJsonData fills for catalog
            // bundles.
            final DetailStickerAdapter adapter = new DetailStickerAdapter(parentActivity, stickerdetailCountMap.get(templatenameList.get(i)));
            adapter.setHandler(handler);
            adapter.setTemplateName(templatenameList.get(i));
            MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(parentActivity, 4);
            recycerView.addItemDecoration(new GridSpacingItemDecoration(4, 50, true));
            recycerView.setAdapter(adapter);
            recycerView.setLayoutManager(myGridLayoutManager);
            dataStickerGridviewList.add(recycerView);
            adapter.setStickerItemOnclick(new StickerItemOnclick() {
                // Checks run in this order: catalog loaded, page unlocked, no running download. An
                // empty StickerName opens the download dialog for the whole bundle. Otherwise a
                // bundle with a registered font resolves the name through its .strings file and is
                // added as an SVG glyph, and any other bundle is added as an image by name.
                @Override
                public void itemClick(String templateName, String StickerName, int stickerVersion) {
                    if (isJsonSuccess) {
                        if (!isFree) {
                            parentActivity.StickerStoreAnimation();
                            return;
                        }
                        if (isDownLoad) {
                            return;
                        }

                        if (TextUtils.isEmpty(StickerName)) {
                            IStickerBundle stickerBundle = stickerDetailHashmap.get(templateName);
                            showDialog(stickerBundle);
                        } else {
                            //添加到画布

                            if (ttfNameHashmap.get(templateName) != null) {
                                try {
                                    // The bundle's .strings file is loaded as Properties from the
                                    // files directory; the stream is closed in finally even when
                                    // loading throws.
                                    Properties properties = new Properties();
                                    FileInputStream stringsStream = parentActivity.openFileInput(stringsNameHashmap.get(templateName));
                                    try {
                                        properties.load(stringsStream);
                                    } finally {
                                        stringsStream.close();
                                    }
                                    Set<Object> properties1 = properties.keySet();
                                    Iterator iterator = properties1.iterator();
                                    String untrimmedicon = "";

                                    // Keys are compared after removing double quotes and
                                    // semicolons, ignoring case; e.g. a key written as "star" with
                                    // its quotes matches StickerName Star. The matched value is
                                    // passed on exactly as loaded. If several keys match, the last
                                    // one iterated wins; with no match an empty string is passed.
                                    while (iterator.hasNext()) {
                                        String backupiconkey = (String) iterator.next();
                                        String untrimmedIcon1 = backupiconkey.replace("\"", "").replace(";", "");

                                        if (untrimmedIcon1.equalsIgnoreCase(StickerName)) {
                                            untrimmedicon = (String) properties.get(backupiconkey);
                                        }


                                    }
                                    String ttforotfname = ttfNameHashmap.get(templateName);
                                    parentActivity.addSvgSticker(untrimmedicon, ttforotfname);

                                } catch (IOException e) {
                                    Log.e(TAG, "" + e.getMessage());
                                }
                            } else {
                                parentActivity.addImageSticker(StickerName);
                            }
                        }


                    } else {
                        // Before the catalog has loaded, a tap only rebuilds the pages from the
                        // names already known.
                        handler.sendEmptyMessage(10);
                    }

                }
            });
        }
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 8);
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 9);
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 10);
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 12);
        initViewPagerLocalData(new ArrayList<HashMap<String, Integer>>(), 13);


    }


    /**
     * Non-cancelable confirmation for downloading a whole bundle. No only shows a toast; Yes
     * starts the download.
     */
    private void showDialog(final IStickerBundle stickerBundle) {
        downLoadDialog = new AlertDialog.Builder(parentActivity).setMessage(getString(R.string.download_sticker)).
                setNegativeButton(getString(R.string.sticker_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(parentActivity, getString(R.string.download_canceled), Toast.LENGTH_LONG)
                                .show();
                    }
                }).
                setPositiveButton(getString(R.string.sticker_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before the download starts, so showCancelDialog and
                        // onPageSelected know which page the download belongs to. Message 16
                        // re-arms downloadflag, but the handler processes it only after this click
                        // callback returns.
                        pagerPositon = stickerviewpager.getCurrentItem();
                        handler.sendEmptyMessage(16);
                        downloadZipResource(stickerBundle);
                    }
                }).create();
        downLoadDialog.setCancelable(false);
        downLoadDialog.show();
    }

    /**
     * Two routes to the same result. If <name>.plist is already in the files directory, it is
     * parsed at once and message 19 refreshes the page. Otherwise the zip is fetched, unpacked
     * flat into the files directory and then parsed, ending in message 8. Failures on either route
     * send message 9.
     */
    private void downloadZipResource(final IStickerBundle stickerBundle) {
        if (FileUtils.isFileExist(parentActivity, stickerBundle.getMediaStoreItemName() + ".plist")) {

            try {
                String jsonName = stickerBundle.getMediaStoreItemName() + ".plist";
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());
                parser.parse(parentActivity.openFileInput(jsonName));
                // obtain handler
                PListXMLHandler plistHandler = (PListXMLHandler) parser.getHandler();
                // retrieve plist
                Dict string = (Dict) plistHandler.getPlist().getRootElement();
                // The plist root dict's contents array holds the sticker entries. They are merged
                // into the shared localSticker under this bundle's name, replacing any earlier
                // list for it.
                Array array = (Array) string.getConfigurationArray("contents");
                HashMap<String, ArrayList<HashMap<String, String>>> localSvgStickerForDetail = SvgParseUtil.parseStickerConfigArray(stickerBundle.getMediaStoreItemName(), array);
                localSticker.putAll(localSvgStickerForDetail);
                // fileName names the bundle's font. The strings file is the same name with .ttf
                // replaced by .strings, e.g. abc.ttf gives abc.strings, while a name without .ttf
                // is used unchanged. An existing font entry for the bundle is kept.
                if (string.getConfiguration("fileName") != null && ttfNameHashmap.get(stickerBundle.getMediaStoreItemName()) == null) {
                    ttfNameHashmap.put(stickerBundle.getMediaStoreItemName(), string.getConfiguration("fileName").getValue());
                    stringsNameHashmap.put(stickerBundle.getMediaStoreItemName(), string.getConfiguration("fileName").getValue().replace(".ttf", ".strings"));
                }
                Message message = handler.obtainMessage();
                message.what = 19;
                message.obj = stickerBundle.getMediaStoreItemName();
                handler.sendMessage(message);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                handler.sendEmptyMessage(9);
            }

        } else {
            // isDownLoad is set by message 11 rather than here, so it becomes true only once the
            // handler runs that message.
            handler.sendEmptyMessage(11);
            StickerDownloadUtils.downloadTemplates(stickerBundle, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(9);
                }
                // Only a successful response is unpacked; any other response has its body closed
                // and reports failure with message 9.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (null != response && response.isSuccessful()) {
                        BufferedOutputStream targetStream = null;
                        ZipInputStream zipStream = null;
                        boolean failed = false;
                        try {
                            zipStream = new ZipInputStream(response.body().byteStream());
                            ZipEntry zipEntry;
                            int count = 0;
                            // One loop turn per zip entry; the loop exits early once a cancel has
                            // cleared downloadflag.
                            while ((zipEntry = zipStream.getNextEntry()) != null) {
                                if (!downloadflag) {
                                    break;
                                }
                                // Progress counts entries, not bytes: entry 37 shows 37, entry 100
                                // shows 98, and from entry 101 on ProgressBar clamps the value to
                                // its maximum.
                                if (++count == 100) {
                                    downloadProgressbar.setProgress(98);

                                } else {
                                    downloadProgressbar.setProgress(count);
                                }
                                // Directory entries produce no files; only file names matter
                                // below.
                                if (zipEntry.isDirectory()) {
                                    continue;
                                }

                                int bufferSize = 1024;
                                byte[] buffer = new byte[bufferSize];

                                // Only the last path segment is kept, so nested folders are
                                // flattened into the files directory; e.g. an entry set/a.png is
                                // written as a.png. The bundle's Sticker.plist is renamed to
                                // <bundle name>.plist, e.g. Spring.plist, which is the name every
                                // plist check in this class looks for.
                                String s = zipEntry.getName();
                                Uri uri = Uri.parse(s);
                                String lastPathSegment = uri.getLastPathSegment();
                                if (lastPathSegment.equals("Sticker.plist")) {
                                    lastPathSegment = stickerBundle.getMediaStoreItemName() + ".plist";
                                }
                                // The name is recorded before writing, so a cancel cleanup also
                                // removes a partly written file.
                                filepathList.add(lastPathSegment);
                                // MODE_PRIVATE replaces any earlier file of the same name.
                                targetStream = new BufferedOutputStream(parentActivity.openFileOutput(lastPathSegment, Context.MODE_PRIVATE));
                                int read = 0;
                                // Stops mid-entry on cancel, leaving that file truncated; each 1
                                // KB buffer is flushed right after it is written.
                                while ((read = zipStream.read(buffer)) != -1 && downloadflag) {
                                    targetStream.write(buffer, 0, read);
                                    targetStream.flush();
                                }
                                targetStream.close();
                                // Nulling the stream after closing it keeps the finally block from
                                // closing it a second time.
                                targetStream = null;

                            }

                        } catch (IOException e) {
                            // Marks the failure so the finally block does not parse a partial
                            // download.
                            failed = true;
                            handler.sendEmptyMessage(9);
                        } finally {
                            if (targetStream != null) {
                                targetStream.close();
                            }
                            if (zipStream != null) {
                                zipStream.close();
                            }
                            // The plist is parsed only when extraction neither failed nor was
                            // cancelled and <name>.plist exists. A parse error here is only
                            // logged, and no message is sent.
                            if (!failed && downloadflag && FileUtils.isFileExist(parentActivity, stickerBundle.getMediaStoreItemName() + ".plist")) {
                                try {
                                    // parse plist file
                                    String jsonName = stickerBundle.getMediaStoreItemName() + ".plist";
                                    PListXMLParser parser = new PListXMLParser();
                                    parser.setHandler(new PListXMLHandler());
                                    parser.parse(parentActivity.openFileInput(jsonName));
                                    // obtain handler
                                    PListXMLHandler plistHandler = (PListXMLHandler) parser.getHandler();
                                    // retrieve plist
                                    Dict string = (Dict) plistHandler.getPlist().getRootElement();
                                    Array array = (Array) string.getConfigurationArray("contents");
                                    HashMap<String, ArrayList<HashMap<String, String>>> localSvgStickerForDetail = SvgParseUtil.parseStickerConfigArray(stickerBundle.getMediaStoreItemName(), array);
                                    localSticker.putAll(localSvgStickerForDetail);
                                    if (string.getConfiguration("fileName") != null && ttfNameHashmap.get(stickerBundle.getMediaStoreItemName()) == null) {
                                        ttfNameHashmap.put(stickerBundle.getMediaStoreItemName(), string.getConfiguration("fileName").getValue());
                                        stringsNameHashmap.put(stickerBundle.getMediaStoreItemName(), string.getConfiguration("fileName").getValue().replace(".ttf", ".strings"));
                                    }
                                    // The bundle name travels in obj so the handler can find the
                                    // page index in templatenameList.
                                    Message message = handler.obtainMessage();
                                    message.what = 8;
                                    message.obj = stickerBundle.getMediaStoreItemName();
                                    handler.sendMessage(message);
                                } catch (FileNotFoundException e) {
                                    Log.e("dlerror==", "" + e.getMessage());
                                } catch (IOException e) {
                                    Log.e("dlerror==", "" + e.getMessage());
                                }
                            }

                        }
                    } else {
                        // The body is closed to release the connection even though it is not read.
                        if (response != null) {
                            response.body().close();
                        }
                        handler.sendEmptyMessage(9);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Re-reads purchases and recomputes isFree for the page last chosen from the strip. Holiday
     * Pixel Party needs SKU or SKU_HOLIDAY_PARTY, and New Year Joy needs SKU or SKU_CHRISTMAS. Any
     * other page hides the store. Nothing is checked until a catalog has filled thumbnailList, and
     * only the first thumbnailList.size() online pages are considered.
     */
    @Override
    public void onResume() {
        super.onResume();
        //一看到这个界面就刷新数据
        paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        if (thumbnailList != null && thumbnailList.size() > 0) {
            if (stickerPosition >= 2 && stickerPosition < thumbnailList.size() + 2) {
                if ((!paidItem.contains(PhotoCollageIAPUtils.SKU) && !paidItem.contains(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY)) && templatenameList.get(stickerPosition - 2).equalsIgnoreCase("Holiday Pixel Party")) {
                    isFree = false;
                } else if ((!paidItem.contains(PhotoCollageIAPUtils.SKU) && !paidItem.contains(PhotoCollageIAPUtils.SKU_CHRISTMAS)) && templatenameList.get(stickerPosition - 2).equalsIgnoreCase("New Year Joy")) {
                    isFree = false;
                } else {
                    parentActivity.HideStickerStore();
                    isFree = true;
                }
            }
        }
    }


    /**
     * Binds the views, seeds template names and strip URLs from the application's lists so the
     * strip can show before the catalog loads, and wires strip taps.
     */
    private void initView() {

        DisplayMetrics metrics = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentview.getLayoutParams();
        // Panel height is 30% of the screen height rounded to the nearest pixel, e.g. 2159 px
        // gives 647.7 + 0.5 = 648.2, cast to 648. The cast requires the inflated view to carry
        // FrameLayout params.
        layoutParams.height = (int) (metrics.heightPixels * 0.3 + 0.5f);
        behindlocalStickerIndicatorList = new ArrayList<Integer>();
        behindlocalStickerIndicatorList.add(R.mipmap.b_basic_s_v1_5_thumb);
        behindlocalStickerIndicatorList.add(R.mipmap.a_basic_s_v1_2_thumb);
        behindlocalStickerIndicatorList.add(R.mipmap.d_line_s_v1_1_thumb);
        behindlocalStickerIndicatorList.add(R.mipmap.c_valentine_s_v1_1_thumb);
        behindlocalStickerIndicatorList.add(R.mipmap.txt_01);

        frontlocalStickrIndicatorList = new ArrayList<Integer>();
        frontlocalStickrIndicatorList.add(R.mipmap.emoji_1);
        frontlocalStickrIndicatorList.add(R.mipmap.a_bubble_p_v1_01);
        cancelView = (ImageView) contentview.findViewById(R.id.cancel_icon);
        cancelView.setOnClickListener(this);
        hideImageview = (ImageView) contentview.findViewById(R.id.sticker_hide_icon);
        hideImageview.setOnClickListener(this);
        downloadProgressbar = (ProgressBar) contentview.findViewById(R.id.downLoadProgressbar);
        stickerJsonDownLoadprogressbar = (ProgressBar) contentview.findViewById(R.id.sticker_jsondowmload_progressbar);
        stickerviewpager = (ViewPager) contentview.findViewById(R.id.sticker_viewpager);
        indicatorRecyclerview = (RecyclerView) contentview.findViewById(R.id.indicator_onlinesticker);
        templatenameList.clear();
        templatenameList.addAll(PhotoCollageApp.getInstance().getStickernameList());
        indictorList.clear();
        indictorList.addAll(PhotoCollageApp.getInstance().getIndicatorList());

        // The adapter gets indictorList along with both built-in thumbnail lists, so its item
        // order is front, online, behind.
        indicatorAdapter = new OnlineStickerIndicator(parentActivity.getApplicationContext(), indictorList, frontlocalStickrIndicatorList, behindlocalStickerIndicatorList);
        layoutManager = new MyLineraLayoutManager(parentActivity, MyLineraLayoutManager.HORIZONTAL, false);
        indicatorRecyclerview.setAdapter(indicatorAdapter);
        indicatorRecyclerview.setLayoutManager(layoutManager);
        indicatorAdapter.setOnlineStickerInterface(new OnlineStickerInterface() {
            // Strip positions map one-to-one to pager pages. Below 2 are the front built-in pages,
            // at or above 2 + indictorList.size() are the trailing built-in pages, and the rest
            // are online templates. E.g. with 6 online bundles, positions 2 to 7 are online and 8
            // onward are built-in.
            @Override
            public void stickindicatoronclick(View view, int position) {
                if (position < frontlocalStickrIndicatorList.size()) {
                    if (!isDownLoad) {
                        // With no download running, built-in items switch page directly; during a
                        // download the cancel prompt appears instead and the page stays.
                        stickerviewpager.setCurrentItem(position);
                    } else {
                        showCancelDialog();

                    }

                    return;
                }
                if (position >= frontlocalStickrIndicatorList.size() + indictorList.size()) {
                    if (!isDownLoad) {
                        stickerviewpager.setCurrentItem(position);
                    } else {
                        showCancelDialog();
                    }

                    return;
                }
                // Online items respond only after the catalog has loaded; before that the tap is
                // ignored.
                if (isJsonSuccess) {
                    if (!isDownLoad) {
                        // Only this item is marked here; onPageSelected unmarks the others when
                        // the page changes.
                        indicatorAdapter.getIsClick().set(position, true);
                        indicatorAdapter.notifyDataSetChanged();
                        // Loads the page's content (a parsed plist or catalog thumbnails) before
                        // the pager moves to it.
                        initStickerDetail(position);
                        stickerviewpager.setCurrentItem(position);
                        // Same purchase gate as onResume, but it also opens or hides the store,
                        // and stickerPosition is stored so onResume re-checks this page.
                        if (thumbnailList != null && thumbnailList.size() > 0) {
                            if (position >= 2 && position < thumbnailList.size() + 2) {
                                if ((!paidItem.contains(PhotoCollageIAPUtils.SKU) && !paidItem.contains(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY)) && templatenameList.get(position - 2).equalsIgnoreCase("Holiday Pixel Party")) {
                                    //显示stickerstore,同时，把update item 给隐藏掉
                                    stickerPosition = position;
                                    parentActivity.showStickerStore(templatenameList.get(position - 2));
                                    isFree = false;
                                } else if ((!paidItem.contains(PhotoCollageIAPUtils.SKU) && !paidItem.contains(PhotoCollageIAPUtils.SKU_CHRISTMAS)) && templatenameList.get(position - 2).equalsIgnoreCase("New Year Joy")) {
                                    //显示stickerstore,同时，把update item 给隐藏掉
                                    stickerPosition = position;
                                    parentActivity.showStickerStore(templatenameList.get(position - 2));
                                    isFree = false;
                                } else {
                                    stickerPosition = position;
                                    parentActivity.HideStickerStore();
                                    isFree = true;
                                }
                            }


                            return;
                        }
                    } else {
                        showCancelDialog();
                    }
                }
            }
        });

    }

    /**
     * Non-cancelable prompt for leaving during a download. No returns the pager to the page
     * recorded when the download began and keeps it running. Yes clears downloadflag, which the
     * zip loop reads to stop, and sends message 17 for cleanup.
     */
    private void showCancelDialog() {
        cancelDialog = new AlertDialog.Builder(parentActivity).setMessage(getString(R.string.sticker_cancel)).
                setNegativeButton(getString(R.string.sticker_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stickerviewpager.setCurrentItem(pagerPositon);
                        downloadflag = true;
                    }
                }).
                setPositiveButton(getString(R.string.sticker_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadflag = false;
                        handler.sendEmptyMessage(17);

                    }


                }).create();
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Fills an online page; position must be 2 or more, and its template is entry position - 2. A
     * plist on disk is parsed and merged into the shared maps, then message 18 refreshes the grid;
     * an IOException there is dropped silently. Without a plist, catalog thumbnails are shown when
     * the application map has them; otherwise the whole catalog is loaded again through
     * initJsonData.
     */
    private void initStickerDetail(final int position) {

        SvgMainEditorActivity parentActivity = this.parentActivity;
        if (FileUtils.isFileExist(parentActivity, templatenameList.get(position - 2) + ".plist")) {
            try {
                String jsonName = templatenameList.get(position - 2) + ".plist";
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());
                parser.parse(this.parentActivity.openFileInput(jsonName));
                // obtain handler
                PListXMLHandler plistHandler = (PListXMLHandler) parser.getHandler();
                // retrieve plist
                Dict string = (Dict) plistHandler.getPlist().getRootElement();
                Array array = (Array) string.getConfigurationArray("contents");
                HashMap<String, ArrayList<HashMap<String, String>>> localSvgStickerForDetail = SvgParseUtil.parseStickerConfigArray(templatenameList.get(position - 2), array);
                localSticker.putAll(localSvgStickerForDetail);
                if (string.getConfiguration("fileName") != null && ttfNameHashmap.get(templatenameList.get(position - 2)) == null) {
                    ttfNameHashmap.put(templatenameList.get(position - 2), string.getConfiguration("fileName").getValue());
                    stringsNameHashmap.put(templatenameList.get(position - 2), string.getConfiguration("fileName").getValue().replace(".ttf", ".strings"));
                }
                Message message = handler.obtainMessage();
                message.what = 18;
                message.obj = templatenameList.get(position - 2);
                handler.sendMessage(message);
            } catch (IOException e) {

            }


        } else {
            // Catalog thumbnails for this template are handed straight to the page's adapter, and
            // the grid is redrawn.
            if (PhotoCollageApp.getInstance().getThumbnailHashmap() != null && PhotoCollageApp.getInstance().getThumbnailHashmap().get(templatenameList.get(position - 2)) != null) {
                DetailStickerAdapter detailStickerAdapter3 = (DetailStickerAdapter) dataStickerGridviewList.get(position).getAdapter();
                detailStickerAdapter3.setShumnailList(PhotoCollageApp.getInstance().getThumbnailHashmap().get(templatenameList.get(position - 2)));
                dataStickerGridviewList.get(position).getAdapter().notifyDataSetChanged();
                return;

            }
            // No thumbnails known for this template: the catalog is loaded again, ending in
            // message 15 or 10.
            initJsonData();

        }
    }

    /**
     * Loads the online catalog. It first reads sticker.json from the files directory, and only
     * when that read fails and this fragment has no catalog yet does it ask the network, saving
     * the reply to sticker.json. Both paths turn the bundle list into page order, fill the shared
     * name, count and thumbnail maps, and send message 15.
     */
    private void initJsonData() {
        stickerDetailHashmap = PhotoCollageApp.getInstance().getStickerHash();

        // On Saturdays the cached sticker list is dropped once so it gets downloaded again
        if (currentWeek.equalsIgnoreCase("\u661f\u671f\u516d")) {
            if (!PhotoCollageSPF.getInstance().isDownloadStickerOnline()) {
                if (FileUtils.isFileExist(parentActivity, "sticker.json")) {
                    File file = new File(parentActivity.getFilesDir().getAbsolutePath() + "/sticker.json");
                    file.delete();

                }
            }

        } else {
            PhotoCollageSPF.getInstance().setDownloadStickerOnline(false);
        }
        handler.sendEmptyMessage(13);
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON properties are ignored, so extra catalog fields do not fail parsing. A
            // missing file and malformed JSON both throw IOException, since Jackson's parse errors
            // are IOExceptions, and both lead to the network branch.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            stickerItem = objectMapper.readValue(parentActivity.getFileStreamPath("sticker.json"), IStickerItem.class);
            // An absent or empty bundle list sends no message at all.
            if (stickerItem != null && stickerItem.getStickerBundleList() != null && stickerItem.getStickerBundleList().size() > 0) {
                templatenameList.clear();
                stickerList = stickerItem.getStickerBundleList();
                // Reversed in place, so the last bundle in the JSON becomes the first online page;
                // e.g. [A, B, C] puts C on page 2, B on page 3 and A on page 4.
                Collections.reverse(stickerList);
                for (int i = 0; i < stickerList.size(); i++) {
                    String valueName = stickerList.get(i).getMediaStoreItemName();
                    templatenameList.add(valueName);
                    stickerDetailHashmap.put(valueName, stickerList.get(i));
                    // Two bundles use fixed grid sizes, Spring with 12 cells and Shining Christmas
                    // with 15; every other bundle gets one cell per catalog thumbnail.
                    if (stickerList.get(i).getMediaStoreItemName().equalsIgnoreCase("Spring")) {
                        stickerdetailCountMap.put(stickerList.get(i).getMediaStoreItemName(), 12);
                    } else if (stickerList.get(i).getMediaStoreItemName().equalsIgnoreCase("Shining Christmas")) {
                        stickerdetailCountMap.put(stickerList.get(i).getMediaStoreItemName(), 15);
                    } else {
                        stickerdetailCountMap.put(stickerList.get(i).getMediaStoreItemName(), stickerList.get(i).getStickerThumnails().size());

                    }


                    // The first list seen for a name is kept. The whole map is then copied into
                    // the application's thumbnail map, which initStickerDetail reads.
                    if (thumbnailList.get(stickerList.get(i).getMediaStoreItemName()) == null) {
                        thumbnailList.put(stickerList.get(i).getMediaStoreItemName(), stickerList.get(i).getStickerThumnails());
                    }
                    PhotoCollageApp.getInstance().getThumbnailHashmap().putAll(thumbnailList);
                }

                // Strip URLs are added only when the list is empty, so a reload does not duplicate
                // strip items. Facial Deco uses its third thumbnail, and every other bundle its
                // first.
                if (indictorList.size() <= 0) {
                    for (IStickerBundle stickerBundle : stickerList) {
                        if (stickerBundle.getMediaStoreItemName().equals("Facial Deco")) {
                            indictorList.add(stickerBundle.getStickerThumnails().get(2).getMediaStoreThumbnailUrl());

                        } else {
                            indictorList.add(stickerBundle.getStickerThumnails().get(0).getMediaStoreThumbnailUrl());
                        }

                    }
                }
                handler.sendEmptyMessage(15);
            }
        } catch (IOException e) {//下载
            // The network is asked only when this fragment has no catalog yet; a read failure
            // after a successful load changes nothing.
            if (stickerItem == null) {
                JsonObjectRequest request = new JsonObjectRequest("http://sdk.sticker-store.example/api/store/items?session=SESSION_TOKEN_PLACEHOLDER&productName=PRODUCT_NAME_PLACEHOLDER", null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw reply is written to sticker.json before parsing, so the next
                        // initJsonData reads the cache instead of the network.
                        String jsonString = response.toString();
                        if (jsonString != null) {
                            try {
                                FileUtils.writeData2File(parentActivity, "sticker.json", jsonString);
                                ObjectMapper objectMapper = new ObjectMapper();
                                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                // Assigning stickerItem here also means later read failures in
                                // this fragment no longer reach the network branch.
                                stickerItem = objectMapper.readValue(jsonString, IStickerItem.class);
                                if (stickerItem != null && stickerItem.getStickerBundleList() != null && stickerItem.getStickerBundleList().size() > 0) {
                                    templatenameList.clear();
                                    stickerList = stickerItem.getStickerBundleList();
                                    Collections.reverse(stickerList);
                                    for (int i = 0; i < stickerList.size(); i++) {
                                        String valueName = stickerList.get(i).getMediaStoreItemName();
                                        templatenameList.add(valueName);
                                        stickerDetailHashmap.put(valueName, stickerList.get(i));

                                        if (stickerList.get(i).getMediaStoreItemName().equalsIgnoreCase("Spring")) {
                                            stickerdetailCountMap.put(stickerList.get(i).getMediaStoreItemName(), 12);
                                        } else if (stickerList.get(i).getMediaStoreItemName().equalsIgnoreCase("Shining Christmas")) {
                                            stickerdetailCountMap.put(stickerList.get(i).getMediaStoreItemName(), 15);
                                        } else {
                                            stickerdetailCountMap.put(stickerList.get(i).getMediaStoreItemName(), stickerList.get(i).getStickerThumnails().size());

                                        }

                                        if (thumbnailList.get(stickerList.get(i).getMediaStoreItemName()) == null) {
                                            thumbnailList.put(stickerList.get(i).getMediaStoreItemName(), stickerList.get(i).getStickerThumnails());
                                        }
                                        PhotoCollageApp.getInstance().getThumbnailHashmap().putAll(thumbnailList);
                                    }

                                    if (indictorList.size() <= 0) {
                                        for (IStickerBundle stickerBundle : stickerList) {
                                            if (stickerBundle.getMediaStoreItemName().equals("Facial Deco")) {
                                                indictorList.add(stickerBundle.getStickerThumnails().get(2).getMediaStoreThumbnailUrl());
                                            } else {
                                                indictorList.add(stickerBundle.getStickerThumnails().get(0).getMediaStoreThumbnailUrl());
                                            }
                                        }
                                    }
                                }
                                // Message 15 is sent even when the reply held no bundles, marking
                                // the catalog as loaded with no online pages.
                                handler.sendEmptyMessage(15);

                            } catch (Exception e) {
                                // Any failure in writing or parsing the reply falls back to
                                // message 10, which builds pages from the names already known.
                                Log.e(TAG, "" + e.getMessage());
                                isJsonSuccess = false;
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //提取本地数据，初始化资源
                        isJsonSuccess = false;
                        // Network errors take the same fallback as a bad reply.
                        handler.sendEmptyMessage(10);

                    }
                });
                // Sending 13 again does no harm: the spinner shows only while the first-show flag
                // is still set.
                handler.sendEmptyMessage(13);
                requestQueue.addToRequestQueue(request);

            }
        }
    }

    /**
     * Attaches a fresh adapter over the current pages and exactly one page listener. Listeners are
     * cleared first because this runs on every message 10 or 15, and each call would otherwise add
     * another listener. Ends with message 14, which hides the catalog spinner.
     */
    private void initViewPager() {
        viewPagerAdapter = new ViewPagerAdapter();
        stickerviewpager.setAdapter(viewPagerAdapter);
        stickerviewpager.clearOnPageChangeListeners();
        stickerviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the strip in step with the pager and prompts to cancel when a download is
            // running and the page moved away from the one it started on. Empty online pages are
            // loaded on arrival, and the same purchase gate as the strip is applied, without
            // recording stickerPosition.
            @Override
            public void onPageSelected(int position) {
                try {
                    // Exceptions from scrolling the strip are ignored so the rest of the selection
                    // handling still runs.
                    indicatorRecyclerview.smoothScrollToPosition(position);
                } catch (Exception e) {
                }
                // Built-in pages are those below 2 or at 2 + templatenameList.size() and beyond.
                if (position < 2 || position >= templatenameList.size() + 2) {
                    if (!isDownLoad) {
                        stickerviewpager.setCurrentItem(position);
                    } else {
                        if (pagerPositon != stickerviewpager.getCurrentItem()) {
                            showCancelDialog();
                        }

                    }

                } else {
                    if (isDownLoad) {
                        if (pagerPositon != stickerviewpager.getCurrentItem()) {
                            showCancelDialog();
                        }
                    } else {
                        //如果没东西的话，就初始化
                        try {
                            StickerRecyclerview recyclerview = dataStickerGridviewList.get(position);
                            DetailStickerAdapter detailStickerAdapter = (DetailStickerAdapter) recyclerview.getAdapter();
                            // Only an online page whose adapter has no entries yet is loaded, so
                            // returning to a filled page does no work.
                            if (detailStickerAdapter.getStickerDetailarrayList() == null || detailStickerAdapter.getStickerDetailarrayList().size() <= 0) {
                                initStickerDetail(position);
                                stickerviewpager.setCurrentItem(position);
                            }
                        } catch (Exception r) {

                        }
                    }
                }

                // Exactly one strip item stays marked: every flag is cleared, then the selected
                // one is set.
                for (int i = 0; i < indicatorAdapter.getIsClick().size(); i++) {
                    indicatorAdapter.getIsClick().set(i, false);
                }
                indicatorAdapter.getIsClick().set(position, true);
                indicatorAdapter.notifyDataSetChanged();

                // Pages beyond the first thumbnailList.size() online pages, and all built-in
                // pages, skip the gate and leave isFree unchanged.
                if (thumbnailList != null && thumbnailList.size() > 0) {
                    if (position >= 2 && position < thumbnailList.size() + 2) {
                        if ((!paidItem.contains(PhotoCollageIAPUtils.SKU) && !paidItem.contains(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY)) && templatenameList.get(position - 2).equalsIgnoreCase("Holiday Pixel Party")) {
                            //显示stickerstore,同时，把update item 给隐藏掉
                            parentActivity.showStickerStore(templatenameList.get(position - 2));
                            isFree = false;
                            return;
                        } else if ((!paidItem.contains(PhotoCollageIAPUtils.SKU) && !paidItem.contains(PhotoCollageIAPUtils.SKU_CHRISTMAS)) && templatenameList.get(position - 2).equalsIgnoreCase("New Year Joy")) {
                            //显示stickerstore,同时，把update item 给隐藏掉
                            parentActivity.showStickerStore(templatenameList.get(position - 2));
                            isFree = false;
                            return;
                        } else {
                            parentActivity.HideStickerStore();
                            isFree = true;
                            return;
                        }
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        handler.sendEmptyMessage(14);


    }

    /**
     * The cancel icon asks before stopping a download. The hide icon closes the panel, clearing
     * the activity's static visibility flag and hiding the store.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_icon) {
            showCancelDialog();
        } else if (id == R.id.sticker_hide_icon) {
            SvgMainEditorActivity.isStickerVisible = false;
            parentActivity.HideStickerStore();
            parentActivity.showMainToolBar();
        }


    }

    /**
     * Dialogs that may still be showing are dismissed along with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downLoadDialog != null) {
            downLoadDialog.dismiss();
        }

        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * During a download this shows a cancel prompt like showCancelDialog, except that No leaves
     * the page as it is. Otherwise it clears the activity's two static sticker flags and restores
     * the main toolbar. keyCode and event are not read.
     */
    public void onkeyDown(int keyCode, KeyEvent event) {
        if (isDownLoad) {
            dialog = new AlertDialog.Builder(parentActivity).setMessage(getString(R.string.sticker_cancel))
                    .setNegativeButton(getString(R.string.sticker_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadflag = true;
                        }
                    })
                    .setPositiveButton(getString(R.string.sticker_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadflag = false;
                            handler.sendEmptyMessage(17);

                        }


                    }).create();
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        SvgMainEditorActivity.isStickerFramgment = false;
        SvgMainEditorActivity.isStickerVisible = false;
        parentActivity.showMainToolBar();
    }

    /**
     * Builds one built-in page for a category id and appends it to dataStickerGridviewList, so
     * call order decides page order. Image categories (1, 2, 13) store the same drawable as both
     * thumbnail and sticker, with no font. Font categories (8, 9, 10, 12, 16) pair a thumbnail
     * drawable with a string resource id and set a .ttf name. An unknown id yields an empty page.
     */
    private void initViewPagerLocalData(ArrayList<HashMap<String, Integer>> localStickerList, int templateCategoryId) {
        String ttfName = "";
        switch (templateCategoryId) {
            // 95 emoji cells; with no font set, a tap adds an image sticker by cell index.
            case 1: {
                //emoji
                localStickerList.add(getStickerMap(R.mipmap.emoji_1, R.mipmap.emoji_1, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_2, R.mipmap.emoji_2, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_3, R.mipmap.emoji_3, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_4, R.mipmap.emoji_4, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_5, R.mipmap.emoji_5, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_6, R.mipmap.emoji_6, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_7, R.mipmap.emoji_7, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_8, R.mipmap.emoji_8, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_9, R.mipmap.emoji_9, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_10, R.mipmap.emoji_10, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_11, R.mipmap.emoji_11, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_12, R.mipmap.emoji_12, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_13, R.mipmap.emoji_13, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_14, R.mipmap.emoji_14, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_15, R.mipmap.emoji_15, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_16, R.mipmap.emoji_16, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_17, R.mipmap.emoji_17, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_18, R.mipmap.emoji_18, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_19, R.mipmap.emoji_19, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_20, R.mipmap.emoji_20, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_21, R.mipmap.emoji_21, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_22, R.mipmap.emoji_22, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_23, R.mipmap.emoji_23, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_24, R.mipmap.emoji_24, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_25, R.mipmap.emoji_25, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_26, R.mipmap.emoji_26, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_27, R.mipmap.emoji_27, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_28, R.mipmap.emoji_28, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_29, R.mipmap.emoji_29, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_30, R.mipmap.emoji_30, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_31, R.mipmap.emoji_31, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_32, R.mipmap.emoji_32, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_33, R.mipmap.emoji_33, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_34, R.mipmap.emoji_34, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_35, R.mipmap.emoji_35, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_36, R.mipmap.emoji_36, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_37, R.mipmap.emoji_37, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_38, R.mipmap.emoji_38, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_39, R.mipmap.emoji_39, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_40, R.mipmap.emoji_40, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_41, R.mipmap.emoji_41, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_42, R.mipmap.emoji_42, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_43, R.mipmap.emoji_43, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_44, R.mipmap.emoji_44, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_45, R.mipmap.emoji_45, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_46, R.mipmap.emoji_46, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_47, R.mipmap.emoji_47, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_48, R.mipmap.emoji_48, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_49, R.mipmap.emoji_49, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_50, R.mipmap.emoji_50, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_51, R.mipmap.emoji_51, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_52, R.mipmap.emoji_52, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_53, R.mipmap.emoji_53, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_54, R.mipmap.emoji_54, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_55, R.mipmap.emoji_55, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_56, R.mipmap.emoji_56, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_57, R.mipmap.emoji_57, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_58, R.mipmap.emoji_58, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_59, R.mipmap.emoji_59, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_60, R.mipmap.emoji_60, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_61, R.mipmap.emoji_61, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_62, R.mipmap.emoji_62, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_63, R.mipmap.emoji_63, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_64, R.mipmap.emoji_64, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_65, R.mipmap.emoji_65, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_66, R.mipmap.emoji_66, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_67, R.mipmap.emoji_67, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_68, R.mipmap.emoji_68, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_69, R.mipmap.emoji_69, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_70, R.mipmap.emoji_70, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_71, R.mipmap.emoji_71, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_72, R.mipmap.emoji_72, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_73, R.mipmap.emoji_73, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_74, R.mipmap.emoji_74, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_75, R.mipmap.emoji_75, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_76, R.mipmap.emoji_76, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_77, R.mipmap.emoji_77, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_78, R.mipmap.emoji_78, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_79, R.mipmap.emoji_79, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_80, R.mipmap.emoji_80, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_81, R.mipmap.emoji_81, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_82, R.mipmap.emoji_82, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_83, R.mipmap.emoji_83, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_84, R.mipmap.emoji_84, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_85, R.mipmap.emoji_85, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_86, R.mipmap.emoji_86, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_87, R.mipmap.emoji_87, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_88, R.mipmap.emoji_88, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_89, R.mipmap.emoji_89, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_90, R.mipmap.emoji_90, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_91, R.mipmap.emoji_91, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_92, R.mipmap.emoji_92, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_93, R.mipmap.emoji_93, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_94, R.mipmap.emoji_94, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.emoji_95, R.mipmap.emoji_95, templateCategoryId));
            }
            break;
            // 12 text cells, added as images like the emoji.
            case 13:
                // pencil text
                localStickerList.add(getStickerMap(R.mipmap.txt_01, R.mipmap.txt_01, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_02, R.mipmap.txt_02, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_03, R.mipmap.txt_03, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_04, R.mipmap.txt_04, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_05, R.mipmap.txt_05, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_06, R.mipmap.txt_06, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_07, R.mipmap.txt_07, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_08, R.mipmap.txt_08, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_09, R.mipmap.txt_09, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_10, R.mipmap.txt_10, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_11, R.mipmap.txt_11, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.txt_12, R.mipmap.txt_12, templateCategoryId));

                break;
            // 22 bubble cells, added as images.
            case 2:
                //bubble
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_01, R.mipmap.a_bubble_p_v1_01, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_02, R.mipmap.a_bubble_p_v1_02, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_03, R.mipmap.a_bubble_p_v1_03, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_04, R.mipmap.a_bubble_p_v1_04, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_05, R.mipmap.a_bubble_p_v1_05, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_06, R.mipmap.a_bubble_p_v1_06, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_07, R.mipmap.a_bubble_p_v1_07, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_08, R.mipmap.a_bubble_p_v1_08, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_09, R.mipmap.a_bubble_p_v1_09, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_10, R.mipmap.a_bubble_p_v1_10, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_11, R.mipmap.a_bubble_p_v1_11, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_12, R.mipmap.a_bubble_p_v1_12, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_13, R.mipmap.a_bubble_p_v1_13, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_14, R.mipmap.a_bubble_p_v1_14, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_15, R.mipmap.a_bubble_p_v1_15, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_16, R.mipmap.a_bubble_p_v1_16, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_17, R.mipmap.a_bubble_p_v1_17, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_18, R.mipmap.a_bubble_p_v1_18, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_19, R.mipmap.a_bubble_p_v1_19, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_20, R.mipmap.a_bubble_p_v1_20, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_21, R.mipmap.a_bubble_p_v1_21, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_bubble_p_v1_22, R.mipmap.a_bubble_p_v1_22, templateCategoryId));

                break;
            // 12 cells whose sticker id is a string resource; with ttfName set, taps go to
            // addSvgSticker with quotes.ttf.
            case 8:
                // quotes
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_5_thumb, R.string.sticker_svg_0, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_8_thumb, R.string.sticker_svg_1, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_10_thumb, R.string.sticker_svg_2, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_15_thumb, R.string.sticker_svg_3, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_17_thumb, R.string.sticker_svg_4, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_19_thumb, R.string.sticker_svg_5, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_21_thumb, R.string.sticker_svg_6, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_23_thumb, R.string.sticker_svg_7, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_25_thumb, R.string.sticker_svg_8, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_26_thumb, R.string.sticker_svg_9, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_27_thumb, R.string.sticker_svg_a, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.b_basic_s_v1_28_thumb, R.string.sticker_svg_b, templateCategoryId));

                ttfName = "quotes.ttf";
                break;
            // 15 cells. The string ids skip sticker_svg_4, _7 and _8, so each thumbnail pairs with
            // the string listed beside it, not with its position.
            case 9:
                // basic
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_2_thumb, R.string.sticker_svg_0, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_3_thumb, R.string.sticker_svg_1, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_4_thumb, R.string.sticker_svg_2, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_6_thumb, R.string.sticker_svg_3, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_7_thumb, R.string.sticker_svg_5, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_11_thumb, R.string.sticker_svg_6, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_12_thumb, R.string.sticker_svg_9, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_13_thumb, R.string.sticker_svg_a, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_14_thumb, R.string.sticker_svg_b, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_15_thumb, R.string.sticker_svg_c, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_16_thumb, R.string.sticker_svg_d, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_17_thumb, R.string.sticker_svg_e, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_18_thumb, R.string.sticker_svg_f, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_19_thumb, R.string.sticker_svg_10, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.a_basic_s_v1_20_thumb, R.string.sticker_svg_11, templateCategoryId));

                ttfName = "basic.ttf";
                break;
            // 18 cells; string ids run sticker_svg_0 to _9, _a to _f, then _10 and _11, with
            // line.ttf.
            case 10:
                //line
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_1_thumb, R.string.sticker_svg_0, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_2_thumb, R.string.sticker_svg_1, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_3_thumb, R.string.sticker_svg_2, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_4_thumb, R.string.sticker_svg_3, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_5_thumb, R.string.sticker_svg_4, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_6_thumb, R.string.sticker_svg_5, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_7_thumb, R.string.sticker_svg_6, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_8_thumb, R.string.sticker_svg_7, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_9_thumb, R.string.sticker_svg_8, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_10_thumb, R.string.sticker_svg_9, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_11_thumb, R.string.sticker_svg_a, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_12_thumb, R.string.sticker_svg_b, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_13_thumb, R.string.sticker_svg_c, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_15_thumb, R.string.sticker_svg_d, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_16_thumb, R.string.sticker_svg_e, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_17_thumb, R.string.sticker_svg_f, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_19_thumb, R.string.sticker_svg_10, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.d_line_s_v1_20_thumb, R.string.sticker_svg_11, templateCategoryId));

                ttfName = "line.ttf";
                break;
            // 18 cells with the same string order as the line page, using love.ttf.
            case 12:
                //love
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_1_thumb, R.string.sticker_svg_0, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_2_thumb, R.string.sticker_svg_1, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_3_thumb, R.string.sticker_svg_2, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_4_thumb, R.string.sticker_svg_3, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_5_thumb, R.string.sticker_svg_4, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_6_thumb, R.string.sticker_svg_5, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_7_thumb, R.string.sticker_svg_6, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_8_thumb, R.string.sticker_svg_7, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_9_thumb, R.string.sticker_svg_8, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_10_thumb, R.string.sticker_svg_9, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_11_thumb, R.string.sticker_svg_a, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_12_thumb, R.string.sticker_svg_b, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_14_thumb, R.string.sticker_svg_c, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_15_thumb, R.string.sticker_svg_d, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_16_thumb, R.string.sticker_svg_e, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_17_thumb, R.string.sticker_svg_f, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_18_thumb, R.string.sticker_svg_10, templateCategoryId));

                localStickerList.add(getStickerMap(R.mipmap.c_valentine_s_v1_20_thumb, R.string.sticker_svg_11, templateCategoryId));

                ttfName = "love.ttf";
                break;
            // 18 cells with the same string order, using outdoor.ttf.
            case 16:
                //outdoor
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_1_thumb, R.string.sticker_svg_0, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_2_thumb, R.string.sticker_svg_1, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_3_thumb, R.string.sticker_svg_2, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_4_thumb, R.string.sticker_svg_3, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_5_thumb, R.string.sticker_svg_4, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_6_thumb, R.string.sticker_svg_5, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_7_thumb, R.string.sticker_svg_6, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_8_thumb, R.string.sticker_svg_7, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_10_thumb, R.string.sticker_svg_8, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_12_thumb, R.string.sticker_svg_9, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_13_thumb, R.string.sticker_svg_a, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_14_thumb, R.string.sticker_svg_b, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_15_thumb, R.string.sticker_svg_c, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_16_thumb, R.string.sticker_svg_d, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_17_thumb, R.string.sticker_svg_e, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_18_thumb, R.string.sticker_svg_f, templateCategoryId));
                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_19_thumb, R.string.sticker_svg_10, templateCategoryId));

                localStickerList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_20_thumb, R.string.sticker_svg_11, templateCategoryId));

                ttfName = "outdoor.ttf";
                break;
            default:
                break;
        }
        // Same 4-column grid setup as the online pages.
        StickerRecyclerview recycerView = (StickerRecyclerview) LayoutInflater.from(parentActivity).inflate(R.layout.category_sticker, null);
        LocalStickerAdapter adapter = new LocalStickerAdapter(parentActivity, localStickerList);
        adapter.setTtfName(ttfName);
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(parentActivity, 4);
        recycerView.addItemDecoration(new GridSpacingItemDecoration(4, 50, true));
        recycerView.setAdapter(adapter);
        recycerView.setLayoutManager(myGridLayoutManager);
        dataStickerGridviewList.add(recycerView);
        // The adapter reports the tapped cell's index and the page's font name. An empty name adds
        // an image sticker by index; otherwise an SVG sticker is added from that font.
        adapter.setOnItemClick(new LocalStickerOnclick() {
            @Override
            public void onItemClick(int position, String ttfName) {

                if (TextUtils.isEmpty(ttfName)) {
                    parentActivity.addImageSticker(position);
                } else {
                    parentActivity.addSvgSticker(position, ttfName);
                }

            }
        });
    }

    /**
     * Packs one cell under three fixed keys; for image categories both ids are the same drawable.
     */
    private HashMap<String, Integer> getStickerMap(int thumbnailId, int stickerId, int templateCategoryId) {
        HashMap<String, Integer> localStickerTemplateMap = new HashMap<>();
        localStickerTemplateMap.put("Key_Sticker_Thumbnail", thumbnailId);
        localStickerTemplateMap.put("Key_Sticker", stickerId);
        localStickerTemplateMap.put("Key_CategoryId", templateCategoryId);
        return localStickerTemplateMap;
    }


    private void initLocalData() {
    }

    /**
     * Serves the prebuilt grids. The page count is read from dataStickerGridviewList each time it
     * is asked, and each rebuild of that list is followed by a new adapter from initViewPager.
     */
    class ViewPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return dataStickerGridviewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key, which isViewFromObject compares by identity.
            container.addView(dataStickerGridviewList.get(position));
            return dataStickerGridviewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The grid is removed from the container but stays in the list, so it is added back
            // with its adapter state when the page returns.
            container.removeView(dataStickerGridviewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
