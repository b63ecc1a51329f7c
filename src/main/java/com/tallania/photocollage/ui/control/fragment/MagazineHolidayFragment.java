/*
 * Shows the holiday template bundle as a staggered grid of thumbnail cards and opens a template
 * when its card is tapped. The template list comes from the app-wide holiday list, else from a
 * saved holiday.json file, else from a network JSON request whose body is then written to that
 * file; each path filters the list through transformiTemplateList before the adapter gets it.
 * Thumbnails are decoded from local _thumb.jpg files or fetched with Volley and saved, and they
 * live in one name-keyed map shared with the adapter. A tap resolves the template from the
 * app-wide entity map, a local .plist file or a downloaded zip. Results reach the UI as numbered
 * messages to one Handler, which also shows and hides the progress bar.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andexert.library.RippleView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.SingleVolleyRequestQueue;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IHoliday;
import com.tallania.photocollage.api.ITemplate;
import com.tallania.photocollage.api.ITemplateBundle;
import com.tallania.photocollage.constants.MagazineConstants;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.DialogTools;
import com.tallania.photocollage.tools.FileUtils;
import com.tallania.photocollage.tools.MagzineDownloadUtils;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.SvgMagazineEffectBrowserActivity;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;

import org.json.JSONObject;

public class MagazineHolidayFragment extends Fragment {

    private static final String TAG = "MagazineHolidayFragment";

    /**
     * Inflated once and kept across onCreateView calls, so the adapter, handler and loaded data
     * survive a recreated fragment view; its Context is cast to SvgMagazineEffectBrowserActivity
     * throughout, so the fragment must be hosted by that activity.
     */
    private View mContentView;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private IHoliday iHoliday;

    /**
     * Purchase string from PhotoCollageSPF, reread in onResume and on every bind, and searched
     * with contains for the SKU constants that unlock all cards.
     */
    String paidItem = "";

    /**
     * List as loaded by initData, before filtering; message 7 filters it again to pick which
     * thumbnails to fetch.
     */
    private List<ITemplate> iTemplateList;

    private MyRecyclerViewAdapter adapter;

    /**
     * Card width in pixels, set in initView from the device width minus 40dp, divided by the
     * column count.
     */
    private float width;
    /**
     * Built with the no-argument constructor inside onCreateView, so it is bound to the main
     * looper; the OkHttp callbacks in downloadZipResource reach the UI only through it.
     */
    private Handler mHandler;

    private SingleVolleyRequestQueue requestQueue;

    /**
     * Thumbnail requests still pending: raised when a local thumbnail file is missing and a
     * request is queued, lowered in both the success and error listeners.
     */
    private int thumbnailReqcnt;

    /**
     * While true, handler messages still hide the progress bar but skip toasts, the dialog and
     * opening a template.
     */
    private boolean isPaused;

    /**
     * Static, so one count is shared by every instance of this fragment for the life of the
     * process; it counts onScrolled callbacks.
     */
    private static int scrollCount;

    /**
     * Template name to decoded thumbnail; the adapter receives this same map as its bitmapHashMap,
     * so addBitmap2Hashmap writes here.
     */
    private HashMap<String, Bitmap> thumbNailHashmap = new HashMap<String, Bitmap>();

    private DialogTools dialogTools;

    /**
     * Builds the view, handler, layout and data only on the first call; later calls return the
     * cached view after detaching it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.magazine_page_two, null);
            dialogTools = new DialogTools(mContentView.getContext());
            // One shared Volley queue carries both the config request and every thumbnail request.
            requestQueue = SingleVolleyRequestQueue.getInstance(mContentView.getContext());
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Object obj = msg.obj;

                    // Codes: 0 open a template, 1 template download failed, 2 config download
                    // failed, 4 thumbnail failed, 5 show the bar, 6 hide it, 7 config arrived so
                    // fetch thumbnails; a code with no case does nothing.
                    switch (msg.what) {
                        //template is ready, open it
                        case 0:
                            // The ItemBean carries the tapped RippleView and template name to the
                            // activity's item listener; while paused the tap is dropped, but the
                            // bar is still hidden so the grid accepts taps again.
                            if (obj != null) {
                                if (!isPaused) {
                                    ItemBean itemBean = (ItemBean) obj;
                                    ((SvgMagazineEffectBrowserActivity) mContentView.getContext()).getItemClickListener().onItemClick(itemBean.getRippleView(), MagazineConstants.MAGAZINE_TYPE_ONLINE, itemBean.getTemplateName());
                                }
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            if (!isPaused) {
                                Toast.makeText(mContentView.getContext(), getString(R.string.online_template_download_failed), Toast.LENGTH_LONG).show();
                            }

                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            break;
                        case 2:
                            if (!isPaused) {
                                if (dialogTools != null) {
                                    dialogTools.showDlgOnly(getString(R.string.online_config_download_failed));
                                } else {
                                    Toast.makeText(mContentView.getContext(), getString(R.string.online_config_download_failed), Toast.LENGTH_LONG).show();
                                }
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        // The bar is hidden even while paused, because a visible bar makes
                        // onComplete ignore every tap.
                        case 4:
                            if (!isPaused) {
                                Toast.makeText(mContentView.getContext(), getString(R.string.online_thumbnail_download_failed), Toast.LENGTH_LONG).show();
                            }
                            if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        case 5:
                            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 6:
                            if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        // Sent first thing in the config response listener; when that listener
                        // runs on the main thread this case is handled after it returns, so
                        // iTemplateList already holds the freshly parsed list if parsing
                        // succeeded.
                        case 7:
                            if (progressBar != null) {
                                if (progressBar.getVisibility() != View.VISIBLE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                            //request & download thumbnails
                            if (iTemplateList != null) {
                                downLoadThumbnails(transformiTemplateList(iTemplateList));
                            }
                            break;
                    }
                }
            };

            // The activity decides between one and two columns; initView turns the style string
            // into the column count and card width.
            if (((SvgMagazineEffectBrowserActivity) mContentView.getContext()).isOneNumColumns()) {
                initView("one_colums");
            } else {
                initView("two_colums");
            }
            // initView must come first: initData calls adapter.setTemplates and downLoadThumbnails
            // uses the adapter, so running it earlier would throw a NullPointerException.
            initData();
        } else {
            //the cached view still has a parent, detach it before returning it again
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            // A View can have only one parent, so returning the cached view while it is still
            // attached to the old container would throw an IllegalStateException when it is added
            // again.
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }

        return mContentView;
    }

    @Override
    public void onResume() {
        // Rereading the purchase string and rebinding every card makes lock icons reflect a
        // purchase made while the fragment was paused; the adapter exists because onCreateView
        // always runs before onResume.
        super.onResume();
        isPaused = false;
        paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Binds template cards from a list it keeps by reference; setTemplates only swaps that
     * reference, so the grid changes after the next notifyDataSetChanged, which downLoadThumbnails
     * always sends at its end.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MagazineViewHolder> {

        /**
         * Every card image is set to this width with its height scaled to keep the bitmap's aspect
         * ratio.
         */
        private float width;

        private List<ITemplate> templates;

        private HashMap<String, Bitmap> bitmapHashMap;

        public MyRecyclerViewAdapter(List<ITemplate> templates, HashMap<String, Bitmap> bitmapHashMap, float width) {
            this.width = width;
            this.templates = templates;
            this.bitmapHashMap = bitmapHashMap;
        }

        @Override
        public MyRecyclerViewAdapter.MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View magazineItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magazine, null);
            return new MagazineViewHolder(magazineItemView);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewAdapter.MagazineViewHolder holder, int position) {
            // Any bind while fewer than two thumbnail requests are pending sends message 6, so the
            // bar does not wait for the last request to finish.
            if (thumbnailReqcnt < 2) {
                mHandler.sendEmptyMessage(6);//dismiss
            }
            // get() is null when the map has no thumbnail for this template yet, which selects the
            // grey placeholder below and also affects the lock icon.
            SoftReference softReference = new SoftReference<Bitmap>(bitmapHashMap.get(templates.get(position).getMediaStoreTemplateName()));
            if (softReference.get() != null) {
                holder.imageView.setImageBitmap((Bitmap) softReference.get());
                // Example: width 500 and a 300x450 bitmap give a scale of 500/300, about 1.667, so
                // the height is 450 times that, 750 pixels.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) (((Bitmap) softReference.get()).getHeight() * (width / ((Bitmap) softReference.get()).getWidth())));
                holder.imageView.setLayoutParams(layoutParams);
            } else {
                holder.imageView.setImageResource(R.color.color_c2);
            }
            paidItem = PhotoCollageSPF.getInstance().getPaidItem();
            // The lock shows only for a template flagged not free whose thumbnail is loaded;
            // owning the full SKU or the holiday SKU, a null free flag, or a missing thumbnail all
            // hide it.
            if (paidItem.contains(PhotoCollageIAPUtils.SKU) || paidItem.contains(PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY)) {
                holder.magazine_lock.setVisibility(View.GONE);
            } else {
                if (templates.get(position).getFreeTemplate() != null) {
                    if (!templates.get(position).getFreeTemplate()) {
                        // A card still on its placeholder shows no lock, even for a paid template;
                        // the lock appears when the thumbnail arrives and the card is rebound.
                        if (softReference.get() == null) {
                            holder.magazine_lock.setVisibility(View.GONE);
                        } else {
                            holder.magazine_lock.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.magazine_lock.setVisibility(View.GONE);
                    }
                } else {
                    holder.magazine_lock.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which is the state before initData supplies templates.
            if (templates != null) {
                return templates.size();
            }
            return 0;
        }

        public void addBitmap2Hashmap(String templateName, Bitmap bitmap) {
            bitmapHashMap.put(templateName, bitmap);
        }

        public void setTemplates(List<ITemplate> iTemplateList) {
            this.templates = iTemplateList;
        }

        /**
         * Handles taps in the ripple's completion callback and resolves the template at the
         * holder's current layout position.
         */
        class MagazineViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

            private RippleView imageMagRippleRV;
            private ImageView imageView;
            private ImageView magazine_lock;

            public MagazineViewHolder(View itemView) {
                super(itemView);
                imageMagRippleRV = (RippleView) itemView.findViewById(R.id.item_magazine_image_rv);
                imageView = (ImageView) itemView.findViewById(R.id.item_magazine_image);
                magazine_lock = (ImageView) itemView.findViewById(R.id.magazine_lock);
                imageMagRippleRV.setOnRippleCompleteListener(this);
            }

            @Override
            public void onComplete(RippleView rippleView) {
                // A visible bar means a load or download is already under way, so further taps are
                // ignored until a handler message hides it.
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The lock state goes into the ripple view's tag under R.id.image_view, where the
                // activity's listener, which is handed this view with message 0, can read it.
                boolean isShowLock = magazine_lock.getVisibility() == View.VISIBLE;
                rippleView.setTag(R.id.image_view, isShowLock);

                // An entity already parsed into the app-wide map opens straight away, with no file
                // or network work.
                if (PhotoCollageApp.getInstance().getMagazineHolidayFromHashmap(templates.get(getLayoutPosition()).getMediaStoreTemplateName()) != null) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = new ItemBean(templates.get(getLayoutPosition()).getMediaStoreTemplateName(), rippleView);
                    mHandler.sendMessage(message);
                } else {
                    if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // A .plist already extracted into app-private storage is parsed locally
                    // instead of downloading the zip again.
                    if (FileUtils.isFileExist(mContentView.getContext(), templates.get(getLayoutPosition()).getMediaStoreTemplateName() + ".plist")) {
                        try {
                            String templateName = templates.get(getLayoutPosition()).getMediaStoreTemplateName() + ".plist";

                            PListXMLParser parser = new PListXMLParser();
                            parser.setHandler(new PListXMLHandler());
                            FileInputStream plistStream = mContentView.getContext().openFileInput(templateName);
                            // The stream is closed in finally so a parse failure does not leave
                            // the file open.
                            try {
                                parser.parse(plistStream);
                            } finally {
                                plistStream.close();
                            }
                            PListXMLHandler handler = (PListXMLHandler) parser.getHandler();

                            Dict dict = (Dict) handler.getPlist().getRootElement();
                            // Caching under the entity's own template name lets the lookup above
                            // skip parsing on later taps when that name equals the media store
                            // name.
                            SvgEntity svgEntity = SvgParseUtil.parseMagazineSvgEntityFromDict(dict, templates.get(getLayoutPosition()).getMediaStoreTemplateName());
                            if (svgEntity != null) {
                                PhotoCollageApp.getInstance().addMagazineHolidayToHashmap(svgEntity.getTemplateName(), svgEntity);
                                Message message = new Message();
                                message.what = 0;
                                message.obj = new ItemBean(templates.get(getLayoutPosition()).getMediaStoreTemplateName(), rippleView);
                                mHandler.sendMessage(message);
                            } else {
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            downloadZipResource(templates.get(getLayoutPosition()), rippleView);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(1);
                        }

                    } else {
                        downloadZipResource(templates.get(getLayoutPosition()), rippleView);
                    }
                }
            }
        }
    }

    /**
     * Message payload carrying a template name and the tapped RippleView from a tap or download
     * callback to case 0 of the handler.
     */
    class ItemBean {

        String templateName;

        RippleView rippleView;

        public ItemBean(String templateName, RippleView rippleView) {
            this.templateName = templateName;
            this.rippleView = rippleView;
        }

        public RippleView getRippleView() {
            return rippleView;
        }

        public String getTemplateName() {
            return templateName;
        }
    }

    /**
     * Keeps only the templates whose names pass Utils.isNameExit.
     */
    private List<ITemplate> transformiTemplateList(List<ITemplate> iTemplateList) {
        // Returns a new list in the same order and leaves the input unchanged; the input must not
        // be null, since size() is called on it.
        List<ITemplate> transformedList = new ArrayList<ITemplate>();
        for (int i = 0; i < iTemplateList.size(); i++) {
            if (Utils.isNameExit(iTemplateList.get(i).getMediaStoreTemplateName())) {
                transformedList.add(iTemplateList.get(i));
            }
        }
        return transformedList;
    }

    /**
     * Tries the cheapest source first: the app-wide list, then holiday.json in app-private
     * storage, then the network; the adapter and the thumbnail fetch each get their own filtered
     * copy.
     */
    private void initData() {
        iTemplateList = PhotoCollageApp.getInstance().getHolidayList();
        if (iTemplateList != null && iTemplateList.size() > 0) {
            adapter.setTemplates(transformiTemplateList(iTemplateList));
            downLoadThumbnails(transformiTemplateList(iTemplateList));
        } else {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON fields are skipped instead of failing the mapping, so extra server
                // fields do not break parsing.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // getFileStreamPath names the file the response listener below writes; when it is
                // missing readValue throws, the exception is only logged, and iHoliday stays null
                // so the request is made.
                iHoliday = mapper.readValue(mContentView.getContext().getFileStreamPath("holiday.json"), IHoliday.class);
                if (iHoliday != null && iHoliday.getTemplateBundleList() != null && iHoliday.getTemplateBundleList().size() > 0) {
                    // Only the first template bundle is shown; any others are ignored.
                    iTemplateList = ((ITemplateBundle) iHoliday.getTemplateBundleList().get(0)).getMediaStoreItemTemplateList();
                    adapter.setTemplates(transformiTemplateList(iTemplateList));
                    downLoadThumbnails(transformiTemplateList(iTemplateList));
                    PhotoCollageApp.getInstance().setHolidayList(transformiTemplateList(iTemplateList));
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
            }
            // The request runs only when no IHoliday was read; a saved file that parses but holds
            // no bundles leaves iHoliday set and skips the network.
            if (iHoliday == null) {
                // A null body makes this a GET request for the template bundle catalogue.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://sdk.store.example/api/store/items?session=YOUR_SESSION&productName=com.example.photoframe&category=template_bundle", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mHandler.sendEmptyMessage(7);//show
                        String json = response.toString();
                        if (json != null) {
                            try {
                                // The raw body is saved before parsing, so later initData calls
                                // read this file rather than repeating the request.
                                FileUtils.writeData2File(mContentView.getContext(), "holiday.json", json);
                                ObjectMapper mapper = new ObjectMapper();
                                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                iHoliday = mapper.readValue(json, IHoliday.class);
                                if (iHoliday != null && iHoliday.getTemplateBundleList() != null && iHoliday.getTemplateBundleList().size() > 0) {
                                    iTemplateList = ((ITemplateBundle) iHoliday.getTemplateBundleList().get(0)).getMediaStoreItemTemplateList();
                                    adapter.setTemplates(transformiTemplateList(iTemplateList));
                                    // Thumbnails are not fetched here: message 7, sent at the top
                                    // of this listener, fetches them.
                                    PhotoCollageApp.getInstance().setHolidayList(transformiTemplateList(iTemplateList));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Message 2 shows the config failure dialog and hides the bar that message
                        // 5 showed.
                        mHandler.sendEmptyMessage(2);
                    }
                });
                // The bar is shown before the request is queued so taps are blocked while the
                // catalogue loads.
                mHandler.sendEmptyMessage(5);//show
                requestQueue.addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    public void initView(String style) {
        progressBar = (ProgressBar) mContentView.findViewById(R.id.magazine_holiday_progessbar);

        recyclerView = (RecyclerView) mContentView.findViewById(R.id.magazine_holiday_recycler);

        if (style.equalsIgnoreCase("two_colums")) {
            // Example: a 1080-pixel screen where dip2px(40) returns 120 gives (1080 - 120) / 2 =
            // 480 pixels per card with two columns, or 960 with one; any other style leaves width
            // 0 and sets no layout manager.
            width = (Utils.getDeviceWidth(mContentView.getContext()) - Utils.dip2px(40)) / 2;
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else if (style.equalsIgnoreCase("one_colums")) {
            width = Utils.getDeviceWidth(mContentView.getContext()) - Utils.dip2px(40);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }
        // On the first call the list is normally still null, so the adapter starts empty and
        // reports zero items until setTemplates.
        if (iTemplateList != null && iTemplateList.size() > 0) {
            iTemplateList = transformiTemplateList(iTemplateList);
        }
        adapter = new MyRecyclerViewAdapter(iTemplateList, thumbNailHashmap, width);

        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Calls dealPurchaseBarAnim(false) on every scroll callback while the activity
                // reports the purchase bar as not yet hidden.
                if (!((SvgMagazineEffectBrowserActivity) mContentView.getContext()).isPurchaseBarAlreadyHide()) {
                    ((SvgMagazineEffectBrowserActivity) mContentView.getContext()).dealPurchaseBarAnim(false);
                }
                // onScrolled fires many times per gesture, so this counts callbacks rather than
                // gestures and sends one event per callback.
                scrollCount++;
                Utils.sendFirebaseBundle("m_template_magascroll", "magzineholiday", "" + scrollCount);
            }
        });

    }

    /**
     * download template configure zip
     */
    private void downloadZipResource(final ITemplate iTemplate, final RippleView rippleView) {
        // OkHttp runs these callbacks on its own thread, so every result reaches the UI only
        // through mHandler.
        MagzineDownloadUtils.downloadTemplates(iTemplate, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    ZipInputStream zin = null;
                    BufferedOutputStream out = null;
                    try {
                        // Streams the zip straight from the response body without saving the
                        // archive first.
                        zin = new ZipInputStream(response.body().byteStream());
                        ZipEntry zipEntry = null;
                        while ((zipEntry = zin.getNextEntry()) != null) {
                            if (!zipEntry.isDirectory()) {
                                byte[] buffer = new byte[1024];
                                int len = -1;

                                // Only the last path segment names the output file, so folders in
                                // the zip are flattened: an entry such as bundle/foo.plist becomes
                                // foo.plist, the name the tap handler checks, and entries with the
                                // same file name overwrite each other.
                                Uri u = Uri.parse(zipEntry.getName());
                                out = new BufferedOutputStream(mContentView.getContext().openFileOutput(u.getLastPathSegment(), Context.MODE_PRIVATE));
                                while ((len = zin.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                    out.flush();
                                }
                                // Closing and clearing each stream after its entry means the
                                // finally block only closes one left open by an exception
                                // mid-entry.
                                out.close();
                                out = null;
                            }
                        }
                        // Success sends message 0 with the template name; nothing here parses the
                        // extracted plist or fills the app-wide entity map.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = new ItemBean(iTemplate.getMediaStoreTemplateName(), rippleView);
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(1);
                    } finally {
                        if (zin != null) {
                            try {
                                zin.close();
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    }
                } else {
                    // Closing the body of an unsuccessful response releases its connection before
                    // reporting the failure.
                    if (response != null) {
                        response.body().close();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Loads cached thumbnails from local files and requests the missing ones from the network.
     */
    public void downLoadThumbnails(List<ITemplate> iTemplateList) {
        // Thumbnail files are named after the media store template name plus _thumb.jpg, the same
        // key used in the shared map.
        for (final ITemplate iTemplate : iTemplateList) {
            FileInputStream fis = null;
            try {
                // Only a missing file, seen as FileNotFoundException, queues a network request;
                // any other failure while decoding is printed and leaves the card on its
                // placeholder.
                fis = mContentView.getContext().openFileInput(iTemplate.getMediaStoreTemplateName() + "_thumb.jpg");
                Bitmap bitmap = BitmapTool.decodeStream(fis);
                // A file that decodes to null adds nothing and queues no request, so that card
                // stays on its placeholder.
                if (bitmap != null) {
                    adapter.addBitmap2Hashmap(iTemplate.getMediaStoreTemplateName(), bitmap);
                }
            } catch (FileNotFoundException e) {
                thumbnailReqcnt++;
                // Max width and height of 0 ask Volley not to scale the image, and RGB_565 uses
                // two bytes per pixel with no alpha.
                ImageRequest imageRequest = new ImageRequest(iTemplate.getMediaStoreTemplateThumbnailUrl(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        //store to local
                        FileOutputStream fos = null;
                        try {
                            // Saved as JPEG at quality 100 under the same name the lookup above
                            // opens, so the next call decodes it locally instead of fetching it.
                            fos = mContentView.getContext().openFileOutput(iTemplate.getMediaStoreTemplateName() + "_thumb.jpg", Context.MODE_PRIVATE);
                            response.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    Log.d(TAG, "" + e.getMessage());
                                }
                            }
                        }
                        // Adding to the map lets the card show its thumbnail when it is bound
                        // again.
                        adapter.addBitmap2Hashmap(iTemplate.getMediaStoreTemplateName(), response);
                        // Rebinding every card shows the new thumbnail, recomputes lock icons, and
                        // lets a bind with fewer than two pending requests hide the bar.
                        adapter.notifyDataSetChanged();
                        // The decrement comes after the notify, so binds from that refresh still
                        // see this request as pending; later binds see the lower count.
                        thumbnailReqcnt--;
                        mHandler.sendEmptyMessage(3);
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The pending count drops on failure too, and message 4 shows the
                        // thumbnail failure toast and hides the bar; the rebind re-evaluates every
                        // card.
                        thumbnailReqcnt--;
                        mHandler.sendEmptyMessage(4);
                        adapter.notifyDataSetChanged();
                    }
                });

                requestQueue.addToRequestQueue(imageRequest);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.d(TAG, "" + e.getMessage());
                    }
                }
            }
        }
        // One refresh after the loop shows every thumbnail decoded from local files together.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
