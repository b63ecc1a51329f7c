/*
 * Application subclass that holds process-wide shared state for the app: a singleton instance, a
 * static registry of open activities, screen metrics, and caches of SVG templates, stickers,
 * albums, photos and filter data that screens read and replace through getters and setters.
 * onCreate sets the instance and measures the screen, so getInstance returns null and the metrics
 * read zero until onCreate has run. Getters hand out the live collections rather than copies, so a
 * caller that changes a returned list or map changes what every other caller sees. Setters swap
 * the whole reference, and some of them can leave a field null.
 */
package com.tallania.photocollage;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.obtetro.filter.api.IGPFilterPkg;
import com.tallania.photocollage.api.IStickerBundle;
import com.tallania.photocollage.api.ISvgScreenImg;
import com.tallania.photocollage.api.ISvgTemplateIndexHolder;
import com.tallania.photocollage.api.ITemplate;
import com.tallania.photocollage.api.StickerThumnail;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.tools.BitmapCache;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.Album;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoCollageApp extends Application {
    /**
     * Assigned only in onCreate, so it stays null until the framework has created the application.
     */
    private static PhotoCollageApp _instance;
    /**
     * Static, so it outlives any single activity and keeps strong references to the activities
     * until finishActivity removes them; keyed by simple class name, so two live instances of one
     * activity class share a single slot.
     */
    private static HashMap<String, Activity> activityBox = new HashMap<String, Activity>();
    private File photoFile;
    private Object tempObj;
    private int screenWidth;
    private int screenHeight;
    private ArrayList<HashMap<String, Object>> photoListData = new ArrayList<HashMap<String, Object>>();
    private GPUImage gpuImage;
    private ArrayList<SvgEntity> magazineLocalSvg;
    private HashMap<Integer, Bitmap> hashMap;
    private ArrayList<ArrayList<SvgPathWrapper>> svgPathWrapperList=new ArrayList<>();
    private boolean showGiftView=false;

    //filter start
    private List<IGPFilterPkg> filterPkgList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> filterDataList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> pkgDataList = new ArrayList<>();

    /**
     * Starts true and changes only through setFirstShow.
     */
    private boolean isFirstShow = true;

    public boolean isFirstShow() {
        return isFirstShow;
    }

    public void setFirstShow(boolean firstShow) {
        isFirstShow = firstShow;
    }

    public HashMap<String, String> getStringsHashMap() {
        return stringsHashMap;
    }

    public void setStringsHashMap(HashMap<String, String> stringsHashMap) {
        this.stringsHashMap = stringsHashMap;
    }

    /**
     * Declared below its accessors, but Java runs field initializers before any method can be
     * called, so getStringsHashMap never sees null unless a caller passes null to the setter.
     */
    private HashMap<String, String> stringsHashMap = new HashMap<String, String>();
    //filter end
    private void fetchConfig(){
    }

    //holiday start
    private HashMap<String, List<StickerThumnail>> thumbnailHashmap=new HashMap<String, List<StickerThumnail>>();

    public HashMap<String, List<StickerThumnail>> getThumbnailHashmap() {
        return thumbnailHashmap;
    }

    public void setThumbnailHashmap(HashMap<String, List<StickerThumnail>> thumbnailHashmap) {
        this.thumbnailHashmap = thumbnailHashmap;
    }

    /**
     * One comma-separated string of template names; the getter returns it unchanged, so splitting
     * and looking up each name is left to callers.
     */
    private String defaultMagazineName="M_Holiday3a_X_0_V3-01,M_Holiday3a_X_0_V3-02,M_Holiday1_X_0_V3-04,M_Holiday1a_X_0_V3-01,M_Holiday2_X_0_V3-01,M_Holiday2_X_0_V3-08,M_Holiday3_X_0_V3-02,M_Holiday1a_X_0_V3-02,M_Holiday3_X_0_V3-01,M_Holiday1_X_0_V3-02,M_Holiday2a_X_0_V3-02,M_Holiday1_X_0_V3-01,M_Holiday1_X_0_V3-03,M_Holiday3_X_0_V3-04";

    private ArrayList<SvgEntity> magazineSvg;
    private ArrayList<SvgEntity> svgEntityArrayList=new ArrayList<SvgEntity>();

    public String getDefaultMagazineName() {
        return defaultMagazineName;
    }

    public HashMap<String, Album> getAlbumHashMap() {
        return albumHashMap;
    }

    public HashMap<String, String> getTtfNameHashmap() {
        return ttfNameHashmap;
    }

    public void setTtfNameHashmap(HashMap<String, String> ttfNameHashmap) {
        this.ttfNameHashmap = ttfNameHashmap;
    }

    public HashMap<String, ArrayList<HashMap<String, String>>> getOnlineSticker() {
        return onlineSticker;
    }

    public void setOnlineSticker(HashMap<String, ArrayList<HashMap<String, String>>> onlineSticker) {
        this.onlineSticker = onlineSticker;
    }

    public ArrayList<String> getIndicatorList() {
        return indicatorList;
    }

    public void setIndicatorList(ArrayList<String> indicatorList) {
        this.indicatorList = indicatorList;
    }

    public ArrayList<String> getStickernameList() {
        return stickernameList;
    }

    public void setStickernameList(ArrayList<String> stickernameList) {
        this.stickernameList = stickernameList;
    }

    public HashMap<String, IStickerBundle> getStickerHash() {
        return stickerHash;
    }

    public void setStickerHash(HashMap<String, IStickerBundle> stickerHash) {
        this.stickerHash = stickerHash;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Values are soft references, so the collector may clear a bitmap under memory pressure; a
     * caller must check get() for null and reload the image.
     */
    public HashMap<String, SoftReference<Bitmap>> getSelectPhotohashMap() {
        return selectPhotohashMap;
    }

    public void setSelectPhotohashMap(HashMap<String, SoftReference<Bitmap>> selectPhotohashMap) {
        this.selectPhotohashMap = selectPhotohashMap;
    }

    public HashMap<String, Integer> getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(HashMap<String, Integer> photoCount) {
        this.photoCount = photoCount;
    }

    public ArrayList<Album> getAlbumArrayList() {
        return albumArrayList;
    }

    public void setAlbumArrayList(ArrayList<Album> albumArrayList) {
        this.albumArrayList = albumArrayList;
    }

    public ArrayList<String> getPhotoFolderNameList() {
        return photoFolderNameList;
    }

    public ArrayList<ProgressDialog> getDialogList() {
        return dialogList;
    }

    public void setDialogList(ArrayList<ProgressDialog> dialogList) {
        this.dialogList = dialogList;
    }

    /**
     * Has a getter and no setter, so callers fill and clear this map in place.
     */
    private HashMap<String, Album> albumHashMap = new HashMap<String, Album>();
    private HashMap<String, Integer> stickerdetailCountMap = new HashMap<String, Integer>();
    private HashMap<String, String> ttfNameHashmap = new HashMap<String, String>();

    private HashMap<String, ArrayList<HashMap<String, String>>> onlineSticker = new HashMap<String, ArrayList<HashMap<String, String>>>();
    private ArrayList<String> indicatorList = new ArrayList<String>();
    private ArrayList<String> stickernameList = new ArrayList<String>();
    private HashMap<String, IStickerBundle> stickerHash = new HashMap<String, IStickerBundle>();
    /**
     * Starts at zero and is changed only through setTotalCount.
     */
    private int totalCount=0;
    private HashMap<String, SoftReference<Bitmap>> selectPhotohashMap = new HashMap<String, SoftReference<Bitmap>>();
    private HashMap<String, Integer> photoCount = new HashMap<String, Integer>();
    private ArrayList<Album> albumArrayList = new ArrayList<Album>();
    private ArrayList<String> photoFolderNameList = new ArrayList<String>();
    private ArrayList<ProgressDialog> dialogList = new ArrayList<ProgressDialog>();

    private ArrayList<HashMap<String, Object>> emojidata;

    //holiday form
    private List<ITemplate> holidayList;

    //holiday end

    private ArrayList<SvgEntity> squareSvgTemplate=new ArrayList<SvgEntity>();
    private ArrayList<SvgEntity> r4r3SvgTemplate=new ArrayList<SvgEntity>();
    private ArrayList<SvgEntity> r4r5SvgTemplate=new ArrayList<SvgEntity>();
    /**
     * These three image lists start null, unlike the template lists above, which start empty, so
     * callers must null-check them before iterating.
     */
    private ArrayList<ISvgScreenImg> R4r5bitmaplist;
    private ArrayList<ISvgScreenImg> R4r3bitmaplist;
    private ArrayList<ISvgScreenImg> squarebitmaplist;


    /**
     * Two separate name-to-entity maps; adding under a name already present replaces the earlier
     * entity.
     */
    private HashMap<String,SvgEntity> magazineNormalHashmap=new HashMap<>();
    private HashMap<String,SvgEntity> magazineHolidayHashmap=new HashMap<>();

    /**
     * Null until setMagazineNormalIndexHolderList is called.
     */
    private ArrayList<ISvgTemplateIndexHolder> magazineNormalIndexHolderList;

    private float density;

    public static PhotoCollageApp getInstance() {
        return _instance;
    }

    /**
     * Registering a second activity of the same class overwrites the first entry, which is then no
     * longer reachable through finishActivity.
     */
    public static void saveActivity(Activity activity) {
        activityBox.put(activity.getClass().getSimpleName(), activity);
    }

    // finishes the activity saved under the given name, or all saved activities when name is null
    public static void finishActivity(String name) {
        if (name != null) {
            Activity activity = activityBox.get(name);
            if (activity != null) {
                activity.finish();
                activityBox.remove(name);
            }
        } else {
            // Finishing all entries also removes them from the map.
            for (Activity activity : activityBox.values()) {
                activity.finish();
            }
            activityBox.clear();
        }
    }

    /**
     * Clears the bitmap cache and sends a broadcast with the action "APP_EXIT_BROADCAST"; it
     * finishes no activity itself, so screens must have registered a receiver for that action to
     * close.
     */
    public void exitApp() {
        BitmapCache.getInstance().clearCache();
        Intent broadcastIntent = new Intent("APP_EXIT_BROADCAST");
        sendBroadcast(broadcastIntent);
    }
    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
        // be loaded by the time onCreate and the activities run.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Set first inside the try, so the instance is published even if reading the display
            // metrics below throws.
            _instance = this;
            // Called only for its side effect; the returned value is not kept.
            BitmapCache.getInstance();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Taking the min and max makes the values orientation-independent, so width is always
            // the short side and height the long side: a 1920x1080 landscape display gives a width
            // of 1080 and a height of 1920.
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
            // Scale factor from dp to pixels; for example, 2.0 means 16dp is drawn as 32px.
            density=dm.density;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try block, so an exception while reading the metrics above does not stop this
        // call, and a failure here does not undo the metrics already stored.
        try {
            fetchConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public float getDensity() {
        return density;
    }

    /**
     * Built on first call and then reused, so every caller gets the same File; the cache folder
     * path is joined to the name by plain concatenation, so it must already end with a separator,
     * and the file itself is not created on disk here.
     */
    public File getTempImageFile() {
        if(photoFile == null) {
            photoFile = new File(Utils.getCacheFolder() + "TEMP.jpg");
        }
        return photoFile;
    }

    private void displayText() {
    }


    public Object getTempObj() {
        return tempObj;
    }

    public void setTempObj(Object tempObj) {
        this.tempObj = tempObj;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public ArrayList<HashMap<String, Object>> getPhotoListData() {
        return photoListData;
    }

    public void setPhotoListData(ArrayList<HashMap<String, Object>> photoListData) {
        this.photoListData = photoListData;
    }

    /**
     * Created on first call with the application as its context and reused afterwards; setGpuImage
     * can replace it, and setting null makes the next call build a new one.
     */
    public GPUImage getGpuImage(){
        if (gpuImage==null){
            gpuImage=new GPUImage(this);
        }
        return gpuImage;
    }
    public void setGpuImage(GPUImage gpuImage){
        this.gpuImage=gpuImage;
    }

    public ArrayList<SvgEntity> getLocalMagazineEntities() {
        return magazineLocalSvg;
    }

    /**
     * Stores into magazineLocalSvg, the same field getLocalMagazineEntities reads; the magazineSvg
     * field is not touched here.
     */
    public void setLocalMagazineEntities(ArrayList<SvgEntity> magazineSvg) {
        this.magazineLocalSvg = magazineSvg;
    }

    public HashMap<Integer, Bitmap> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<Integer,Bitmap> hashMap) {
        this.hashMap = hashMap;
    }

    public void setSquareSvgTemplate(ArrayList<SvgEntity> squareTemplate){
        this.squareSvgTemplate=squareTemplate;
    }

    public ArrayList<SvgEntity> getSquareSvgTemplate(){
        return squareSvgTemplate;
    }

    public void setR4r3SvgTemplate(ArrayList<SvgEntity> R4r3Template){
        this.r4r3SvgTemplate=R4r3Template;
    }
    public ArrayList<SvgEntity> getR4r5SvgTemplate() {
        return r4r5SvgTemplate;
    }

    public void setR4r5SvgTemplate(ArrayList<SvgEntity> r4r5SvgTemplate) {
        this.r4r5SvgTemplate = r4r5SvgTemplate;
    }

    public ArrayList<SvgEntity> getR4r3SvgTemplate(){
      return r4r3SvgTemplate;
    }

    public List<ITemplate> getHolidayList() {
        return holidayList;
    }

    public void setHolidayList(List<ITemplate> holidayList) {
        this.holidayList = holidayList;
    }

    public ArrayList<ISvgScreenImg> getR4r5bitmaplist() {
        return R4r5bitmaplist;
    }

    public void setR4r5bitmaplist(ArrayList<ISvgScreenImg> r4r5bitmaplist) {
        R4r5bitmaplist = r4r5bitmaplist;
    }

    public ArrayList<ISvgScreenImg> getR4r3bitmaplist() {
        return R4r3bitmaplist;
    }

    public void setR4r3bitmaplist(ArrayList<ISvgScreenImg> r4r3bitmaplist) {
        R4r3bitmaplist = r4r3bitmaplist;
    }

    public ArrayList<ISvgScreenImg> getSquarebitmaplist() {
        return squarebitmaplist;
    }

    public void setSquarebitmaplist(ArrayList<ISvgScreenImg> squarebitmaplist) {
        this.squarebitmaplist = squarebitmaplist;
    }

    public void addMagazineHolidayToHashmap(String name,SvgEntity svgEntity){
        this.magazineHolidayHashmap.put(name,svgEntity);
    }
    public void addMagazineNormalToHashmap(String name,SvgEntity svgEntity){
        this.magazineNormalHashmap.put(name,svgEntity);
    }
    /**
     * A null name returns null before the lookup, so an entry stored under a null key is never
     * returned by this method.
     */
    public SvgEntity getMagazineNormalFromHashmap(String name){
        if(name==null){
            return null;
        }
        return this.magazineNormalHashmap.get(name);
    }
    /**
     * Returns the live map, so entries added later through addMagazineNormalToHashmap show up to
     * anyone holding this reference.
     */
    public HashMap<String,SvgEntity> getMagazineNormalFromHashmap(){
        return this.magazineNormalHashmap;
    }

    /**
     * Same null guard as the normal lookup, applied to the holiday map.
     */
    public SvgEntity getMagazineHolidayFromHashmap(String name){
        if(name==null){
            return null;
        }
        return this.magazineHolidayHashmap.get(name);
    }

    public ArrayList<ISvgTemplateIndexHolder> getMagazineNormalIndexHolderList() {
        return magazineNormalIndexHolderList;
    }

    public void setMagazineNormalIndexHolderList(ArrayList<ISvgTemplateIndexHolder> magazineNormalIndexHolderList) {
        this.magazineNormalIndexHolderList = magazineNormalIndexHolderList;
    }

    public HashMap<String, Integer> getStickerdetailCountMap() {
        return stickerdetailCountMap;
    }

    public void setStickerdetailCountMap(HashMap<String, Integer> stickerdetailCountMap) {
        this.stickerdetailCountMap = stickerdetailCountMap;
    }

    /**
     * Starts as an empty list, but the setter accepts null, which later getters will then return.
     */
    public List<IGPFilterPkg> getFilterPkgList() {
        return filterPkgList;
    }

    public void setFilterPkgList(List<IGPFilterPkg> filterPkgList) {
        this.filterPkgList = filterPkgList;
    }

    public ArrayList<HashMap<String, Object>> getFilterDataList() {
        return filterDataList;
    }

    public void setFilterDataList(ArrayList<HashMap<String, Object>> filterDataList) {
        this.filterDataList = filterDataList;
    }

    public ArrayList<HashMap<String, Object>> getPkgDataList() {
        return pkgDataList;
    }

    public void setPkgDataList(ArrayList<HashMap<String, Object>> pkgDataList) {
        this.pkgDataList = pkgDataList;
    }

    /**
     * One inner list per entry; the outer list starts empty and is shared by reference through
     * this getter.
     */
    public ArrayList<ArrayList<SvgPathWrapper>> getSvgPathWrapperList() {
        return svgPathWrapperList;
    }

    public void setSvgPathWrapperList(ArrayList<ArrayList<SvgPathWrapper>> svgPathWrapperList) {
        this.svgPathWrapperList = svgPathWrapperList;
    }

    /**
     * Returns the live list, which starts empty until a caller fills it or replaces it with the
     * setter.
     */
    public ArrayList<SvgEntity> getSvgEntityArrayList(){return svgEntityArrayList;}
    public void setSvgEntityArrayList(ArrayList<SvgEntity> svgEntityArrayListInstance){
        this.svgEntityArrayList=svgEntityArrayListInstance;
    }
}
