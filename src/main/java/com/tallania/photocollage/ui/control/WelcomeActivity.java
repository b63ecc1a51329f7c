/*
 * Runs the start-up screen: a worker thread loads collage templates, the device's photo list and
 * filter packages, then FirstActivity opens. The worker parses the template plist and stores the
 * square, 4:3 and 4:5 lists and their cached preview bitmaps on PhotoCollageApp. For any ratio
 * whose previews are missing, it starts a generating service. It also scans MediaStore into album
 * and photo collections and loads filters, then posts LOAD_TEMPLATE_FINISHED to a main-thread
 * handler. That handler starts FirstActivity once isPermissionDone is also set, and onCreate sets
 * that flag itself.
 */
package com.tallania.photocollage.ui.control;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.andexert.library.RippleView;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.factory.ObteTroFilterFactory;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.ISvgScreenImg;
import com.tallania.photocollage.service.LoadSVGR3r4;
import com.tallania.photocollage.service.LoadSVGR4r5;
import com.tallania.photocollage.service.LoadSVGSquareService;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.Album;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    static String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Assigned from the filter factory in loadFilter and read by its load callback.
     */
    private List<IGPFilterPkg> filterPkgList = new ArrayList<IGPFilterPkg>();
    /**
     * Flat list handed to PhotoCollageApp: an empty map first, then one map per filter.
     */
    private ArrayList<HashMap<String, Object>> filterDataList = new ArrayList<HashMap<String, Object>>();
    /**
     * One map per filter package that has both filter names and filters.
     */
    private ArrayList<HashMap<String, Object>> pkgDataList = new ArrayList<HashMap<String, Object>>();

    //SD读写权限
    private boolean isPermissionDone = false;
    /**
     * Request code for the permission prompt. The two values after it are the message codes
     * handled by handler.
     */
    private final int CODE_FOR_WRITE_READ_PERMISSION = 1;
    private final int LOAD_TEMPLATE_FINISHED = 2;
    private final int  PERMISSION_CHECK_DONE = 3;
    /**
     * Set by handler when LOAD_TEMPLATE_FINISHED arrives. Once it is true, doDataLoading starts no
     * further thread.
     */
    private boolean isTemplateInit = false;
    private ArrayList<SvgEntity> svgSquareList = null;
    private ArrayList<SvgEntity> svgR4r3List = null;
    private ArrayList<SvgEntity> svgR4r5List = null;

    /**
     * Prompts for storage, location, mount and camera permissions unless the stored preference
     * says they were handled before. Otherwise it starts loading at once and marks permission as
     * done.
     */
    protected void requestPerssion() {

        if (!PhotoCollageSPF.getInstance().isAccessPermissionDeniedOrAccessed()) {
            ///请求SD写入和读取的权限
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                            Manifest.permission.CAMERA
                    },
                    CODE_FOR_WRITE_READ_PERMISSION);
        } else {
            doDataLoading(true);
            isPermissionDone = true;
        }

    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.welcome);

        // Resets three stored preference flags on every launch, before loading begins.
        PhotoCollageSPF.getInstance().setPayStoreItemLocked(false);
        PhotoCollageSPF.getInstance().setPayItemLocked(false);
        PhotoCollageSPF.getInstance().setShowBackGiftview(true);
        // Loading starts without any permission prompt. Because isPermissionDone is set here, the
        // LOAD_TEMPLATE_FINISHED message alone opens FirstActivity.
        doDataLoading(true);
        isPermissionDone = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Record the answer only for our own permission request
        if (requestCode == CODE_FOR_WRITE_READ_PERMISSION && permissions != null && permissions.length > 0) {
            List<String> permissionList = Arrays.asList(permissions);
            // The stored flag becomes true only when the returned names include all four of these
            // permissions; location is not among them.
            if ((permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && permissionList.contains(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)
                    && permissionList.contains(Manifest.permission.CAMERA) )) {
                PhotoCollageSPF.getInstance().setAccessPermissionDeniedOrAccessed(true);
            } else {
                PhotoCollageSPF.getInstance().setAccessPermissionDeniedOrAccessed(false);
            }
        }
        // These run for any request code, so every permission callback triggers loading and a
        // PERMISSION_CHECK_DONE message.
        doDataLoading(true);
        isPermissionDone = true;
        handler.sendEmptyMessage(PERMISSION_CHECK_DONE);
    }

    /**
     * The button labelled OK opens this app's system details page, where permissions can be
     * changed. The one labelled Cancel closes this screen.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(WelcomeActivity.this)
                .setMessage("You Should Allow The APP'S Permission")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(),
                                null);
                        intent.setData(uri);
                        startActivity(intent); //此处可跳转到权限控制页面，引导用户手动授权
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();

    }

    /**
     * Fills the app's photo and album collections from MediaStore. It first asks for JPEG, PNG,
     * JPG and BMP images, newest modification first. If that gives no cursor or no row, it queries
     * the thumbnails table with no filter instead. Both tables name their columns _id and _data,
     * so getColumnData finds the same columns in either. Any exception is dropped, and the
     * collections stay as far as they got.
     */
    private void getPhoto() {

        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        String[] mediaType = { "image/jpeg", "image/png", "image/jpg", "image/bmp" };
        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            cursor = cr.query(externalContentUri, projection, MediaStore.Images.Media.MIME_TYPE
                    + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?", mediaType, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                getColumnData(cursor);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                projection = new String[]{ MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA };
                cursor = cr.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    getColumnData(cursor);
                }
            }
        } catch (Exception ex) {

        } finally {
            // getColumnData closes the cursor itself, so this only closes a cursor that was never
            // handed on or that an exception left open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


    }

    /**
     * The cursor must already be on its first row, because the do-while reads a row before moving
     * on. The four album collections and the photo list are cleared first, so running this again
     * rebuilds them rather than adding duplicates.
     */
    private void getColumnData(Cursor cur) {
        PhotoCollageApp.getInstance().getAlbumHashMap().clear();                // 相册列表<相册名，相册>
        PhotoCollageApp.getInstance().getPhotoCount().clear();
        PhotoCollageApp.getInstance().getAlbumArrayList().clear();                //相册封面列表
        PhotoCollageApp.getInstance().getPhotoFolderNameList().clear();        // 相册名称列表
        PhotoCollageApp.getInstance().getPhotoListData().clear();

        // Stays -1, or keeps the previous row's id, when the cursor has no _id column.
        int image_id = -1;
        String image_path;
        int ID_index = cur.getColumnIndex(MediaStore.Images.Media._ID);
        if (-1 == ID_index) {
            ID_index = cur.getColumnIndex(MediaStore.Images.Media._ID);
        }
        int image_path_Index = cur.getColumnIndex(MediaStore.Images.Media.DATA);

        // 图片列表
        ArrayList<HashMap<String, Object>> photoList = new ArrayList<HashMap<String, Object>>();
        ArrayList<Album> tmpFolderList = new ArrayList<Album>();

        do {
            image_path = cur.getString(image_path_Index);

            // Rows whose file cannot be decoded are skipped and counted in no album.
            if (isImageFile(image_path)) {
                if (ID_index != -1) {
                    image_id = cur.getInt(ID_index);
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Key_Id", String.valueOf(image_id));
                map.put("Key_Image", image_path);
                map.put("Key_Image_default", R.drawable.default_image);
                photoList.add(map);

                // get albums and cover, 通过获取相册中的某一个图片是否已经将此相册添加到相册列表中
                // 相册列表中已经添加此相册不再进行操作
                // 相册列表未添加此相册则添加记录
                String folderName = Utils.getFolderName(Utils.getFolderPath(image_path));
                // The first image seen in a folder becomes its album cover with a count of 1;
                // later images only raise the count. Example: images in folders A, A and B give
                // the names [A, B], album A counted 2 with the first A image as cover, B counted
                // 1, and a total count of 3.
                if (!PhotoCollageApp.getInstance().getPhotoFolderNameList().contains(folderName)) {
                    PhotoCollageApp.getInstance().getPhotoFolderNameList().add(folderName);

                    Album folder = new Album();
                    folder.setImage_Path(image_path);
                    folder.setFolderName(folderName);
                    folder.setCount(1);
                    PhotoCollageApp.getInstance().getAlbumArrayList().add(folder);
                    PhotoCollageApp.getInstance().getAlbumHashMap().put(folderName, folder);
                } else { // 相册已经添加，更新图片数量
                    if (PhotoCollageApp.getInstance().getAlbumHashMap().get(folderName) != null) {
                        if ((PhotoCollageApp.getInstance() != null & PhotoCollageApp.getInstance().getAlbumHashMap() != null)
                                && PhotoCollageApp.getInstance().getAlbumHashMap().size() > 0) {
                            int photocount = PhotoCollageApp.getInstance().getAlbumHashMap().get(folderName)
                                    .getCount();
                            PhotoCollageApp.getInstance().getAlbumHashMap().get(folderName).setCount(photocount + 1);
                        }
                    }
                }
            }
        } while (cur.moveToNext());
        tmpFolderList.clear();

        // Only decodable images reach the photo list, so the total can be lower than the cursor's
        // row count.
        PhotoCollageApp.getInstance().getPhotoListData().addAll(photoList);
        PhotoCollageApp.getInstance().setTotalCount(photoList.size());

        cur.close();
    }

    /**
     * Decodes only the image bounds, so no pixel memory is allocated. A file that cannot be read
     * or decoded leaves outWidth non-positive and yields false.
     */
    public static boolean isImageFile(String imagePath) {
        boolean flag = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.outWidth > 0) {
                flag = true;
            }
        } catch (Exception e) {
            return flag;
        }
        return flag;
    }

    /**
     * Runs on the loading thread. It parses SVGTemplate.plist from assets, takes the "regular"
     * dictionary and its "square", "4:3" and "4:5" arrays, and stores each parsed list on
     * PhotoCollageApp. For each ratio whose preview bitmaps the app does not yet hold, it reads
     * cached previews. If any preview is missing, it starts that ratio's service to generate them;
     * otherwise it stores the list when it is non-empty. Any failure here is only logged.
     */
    private void loadTemplate(){
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        try {

            InputStream plistStream = getAssets().open("SVGTemplate.plist");
            try {
                parser.parse(plistStream);
            } finally {
                plistStream.close();
            }
            // The handler read back from the parser is the one set above and holds the parsed
            // plist.
            Dict root = (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
            Dict template = (Dict) root.getConfigurationObject("regular");
            svgSquareList = SvgParseUtil.parseSvgNormalConfigArray(template.getConfigurationArray("square"));
            PhotoCollageApp.getInstance().setSquareSvgTemplate(svgSquareList);

            svgR4r3List = SvgParseUtil.parseSvgNormalConfigArray(template.getConfigurationArray("4:3"));
            PhotoCollageApp.getInstance().setR4r3SvgTemplate(svgR4r3List);
            svgR4r5List = SvgParseUtil.parseSvgNormalConfigArray(template.getConfigurationArray("4:5"));
            PhotoCollageApp.getInstance().setR4r5SvgTemplate(svgR4r5List);

            if(PhotoCollageApp.getInstance().getSquarebitmaplist() == null ) {
                if (svgSquareList != null ) {
                    ArrayList<ISvgScreenImg> squarebitmaplist = new ArrayList<>();
                    // On a false result the partly filled list is discarded and the service is
                    // started instead.
                    if (!readSvgScreenshot(svgSquareList, squarebitmaplist)) {//gen it
                        Intent intent = new Intent(this, LoadSVGSquareService.class);
                        startService(intent);
                    } else {//read it
                        if (squarebitmaplist.size()>0)
                            PhotoCollageApp.getInstance().setSquarebitmaplist(squarebitmaplist);
                    }
                }
            }
            if(PhotoCollageApp.getInstance().getR4r3bitmaplist()  == null) {
                if (svgR4r3List != null ) {
                    ArrayList<ISvgScreenImg> R4r3bitmaplist = new ArrayList<>();
                    if (!readSvgScreenshot(svgR4r3List, R4r3bitmaplist)) {//gen it
                        Intent intent = new Intent(this, LoadSVGR3r4.class);
                        startService(intent);
                    } else {//read it
                        if (R4r3bitmaplist.size()>0)
                            PhotoCollageApp.getInstance().setR4r3bitmaplist(R4r3bitmaplist);
                    }
                }
            }
            if(PhotoCollageApp.getInstance().getR4r5bitmaplist() == null) {
                if (svgR4r5List != null ) {
                    ArrayList<ISvgScreenImg> R4r5bitmaplist = new ArrayList<>();
                    if (!readSvgScreenshot(svgR4r5List, R4r5bitmaplist)) {//gen it
                        Intent intent = new Intent(this, LoadSVGR4r5.class);
                        startService(intent);
                    } else {//read it
                        if (R4r5bitmaplist.size()>0)
                            PhotoCollageApp.getInstance().setR4r5bitmaplist(R4r5bitmaplist);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the catch, so the photo scan runs even when template loading fails.
        getPhoto();

    }
    /**
     * Reads "<templateName>.jpeg" from app-private storage for each template. It returns false at
     * the first file that cannot be opened or decoded, leaving a partial list that the caller discards. An
     * empty template list returns true with nothing added.
     */
    private boolean readSvgScreenshot(List<SvgEntity> svgentitylist,List<ISvgScreenImg> bitmaplist){
        FileInputStream fis = null;
        try {
            for(SvgEntity item :svgentitylist){
                fis = openFileInput(item.getTemplateName() +".jpeg");
                SoftReference<Bitmap> bitstreams =new SoftReference<>(BitmapTool.decodeStream(fis));
                if(bitstreams.get()!= null)
                    bitmaplist.add(new ISvgScreenImg(item.getTemplateName(),bitstreams.get()));
                else{
                    // A null first decode is retried once on a freshly opened stream; only a
                    // second null returns false.
                    fis.close();
                    fis = openFileInput(item.getTemplateName() +".jpeg");
                    SoftReference<Bitmap> bitstreams2 = new SoftReference<>(BitmapTool.decodeStream(fis));
                    if (bitstreams2.get() == null)
                        return false;
                    bitmaplist.add(new ISvgScreenImg(item.getTemplateName(),bitstreams2.get()));
                }
                if(fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // A missing preview file makes openFileInput throw, which lands here and returns
            // false.
            e.printStackTrace();
            return false;
        }finally {
            if(fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return true;
    }
    /**
     * Opens FirstActivity. It copies the two promotion extras from the launching intent only when
     * both are present.
     */
    private void startMainActivity() {

        Intent intent = new Intent(this, FirstActivity.class);

        //promotion pass
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String promotionBannerUrl = bundle.getString("promotion_banner_url");
            String promotionTargetUrl = bundle.getString("promotion_target_url");
            if(promotionBannerUrl != null && promotionTargetUrl != null){
                intent.putExtra("promotion_banner_url", promotionBannerUrl);
                intent.putExtra("promotion_target_url", promotionTargetUrl);
            }
        }

        startActivity(intent);
        PhotoCollageApp.saveActivity(this);

    }

    /**
     * Created on the main thread together with the activity, so its messages run there. Each of
     * the two events sets its flag and starts FirstActivity if the other flag is already set, so
     * whichever event arrives second opens the next screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LOAD_TEMPLATE_FINISHED:
                    isTemplateInit = true;
                    if (isPermissionDone) {
                        startMainActivity();
                    }
                    break;
                case PERMISSION_CHECK_DONE:
                    isPermissionDone=true;
                    if(isTemplateInit)
                            startMainActivity();

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A plain finish() is routed to finish(true), while the back key below uses finish(false).
        super.finish(true);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from this screen, including the settings page, uses the fade-in and fade-out
        // animation.
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        // Back ends this screen with finish(false), bypassing the finish() override above.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onComplete(final RippleView rippleView) {

    }

    /**
     * Starts the loading thread unless templates have already been reported as loaded.
     */
    private void doDataLoading(final boolean bLoadTemplate) {
        if (!isTemplateInit) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Looper.prepare gives this worker thread a message queue, so anything
                        // that creates a Handler on it during loading has a looper to bind to.
                        // Looper.loop then processes that queue and does not return unless the
                        // looper is quit, which nothing here does.
                        Looper.prepare();
                        loadTemplate();

                        loadFilter();

                        // Goes to the main-thread handler, which marks templates as loaded and may
                        // open FirstActivity.
                        Message msg = new Message();
                        msg.what = LOAD_TEMPLATE_FINISHED;
                        handler.sendMessage(msg);
                        Looper.loop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the filter factory for its packages only when the app holds no filter data yet. The
     * listener flattens them: filterDataList starts with an empty map, then gets one map per
     * filter holding package name, description, filter name, thumbnail resource id and filter
     * object. pkgDataList gets one map per package. Example: one package with two filters plus one
     * with no names gives [{}, filter1, filter2] and a single package entry.
     */
    private void loadFilter() {
        if (PhotoCollageApp.getInstance().getFilterDataList() == null
                || PhotoCollageApp.getInstance().getFilterDataList().size() <= 0) {
            filterPkgList = ObteTroFilterFactory.getInstance().getFilterPkgList(WelcomeActivity.this,
                    new ObteTroFilterFactory.OnFilterLoadListener() {

                        @Override
                        public void onFilterLoaded() {
                            ArrayList<HashMap<String, Object>> childDataList = new ArrayList<HashMap<String, Object>>();
                            filterDataList.add(new HashMap<String, Object>());
                            for (int i = 0; i < filterPkgList.size(); i++) {
                                //pkg Map
                                HashMap<String, Object> pkgMap = new HashMap<String, Object>();
                                String pkgName = filterPkgList.get(i).getPackageName();
                                String pkgDescription = filterPkgList.get(i).getPackageDescription();
                                List<String> filterNames = filterPkgList.get(i).getFilterNames();
                                List<?> filterList = filterPkgList.get(i).getFilterList();
                                // A package lacking names or filters is skipped entirely and gets
                                // neither child entries nor a package entry.
                                if (filterNames == null || filterNames.size() == 0 || filterList == null
                                        || filterList.size() == 0) {
                                    continue;
                                }
                                //滤镜名列表
                                for (int j = 0; j < filterNames.size(); j++) {
                                    //Filter Map
                                    HashMap<String, Object> childMap = new HashMap<String, Object>();
                                    childMap.put("pkgName", pkgName);
                                    childMap.put("pkgDescription", pkgDescription);
                                    childMap.put("filterName", filterNames.get(j));
                                    int filterThumbResId = ObteTroFilterFactory.getInstance()
                                            .getFilterThumbnailResId(WelcomeActivity.this, pkgName,
                                                    filterNames.get(j));
                                    childMap.put("filterThumbnail", filterThumbResId);
                                    // filterNames and filterList are read by the same index, so
                                    // filterList needs at least as many entries as filterNames.
                                    Object gpuFilter = filterList.get(j);
                                    childMap.put("filter", gpuFilter);
                                    childDataList.add(childMap);
                                }

                                //pkg Data
                                pkgMap.put("pkgName", pkgName);
                                pkgMap.put("pkgDescription", pkgDescription);
                                pkgMap.put("filterNames", filterNames);
                                pkgMap.put("filterList", filterList);
                                pkgDataList.add(pkgMap);
                            }
                            filterDataList.addAll(childDataList);
                            // The lists are published only when at least one filter was found.
                            // Otherwise the app keeps no filter data, and the next loadFilter call
                            // asks the factory again.
                            if (childDataList.size() > 0) {

                                PhotoCollageApp.getInstance().setFilterDataList(filterDataList);
                                PhotoCollageApp.getInstance().setPkgDataList(pkgDataList);

                                childDataList.clear();
                            }
                        }

                    });
        }
    }
}
