/*
 * Lets the user pick one or several photos from the device's image store, or take one with the
 * camera, and hands the chosen file paths either back to the caller or on to the free-style
 * editor. On resume the grid is filled by getPhoto, which queries MediaStore, rebuilds the
 * app-wide photo and album lists in getColumnData, and then copies the photo list into the grid's
 * data. A drop-down popup of albums reruns getPhoto filtered by folder name. In multi-select mode
 * each pick is appended to two parallel lists: imagePaths for the result and selectedListData for
 * the horizontal strip. setResult decides at the end whether to start the editor or return the
 * paths with RESULT_OK.
 */
package com.tallania.photocollage.ui.control;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.constants.SystemConstant;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.Album;
import com.tallania.photocollage.ui.view.DividerItemDecoration;
import com.tallania.photocollage.ui.view.MyGridView;
import com.tallania.photocollage.ui.view.adapter.GalleryAdapter;
import com.tallania.photocollage.ui.view.adapter.GridAdapter;
import com.tallania.photocollage.ui.view.adapter.MySelecPhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the click listener for the title buttons, the OK button and every close
 * icon in the selected strip, and onClick routes them all by view id.
 */
public class SelectPhotoActivity extends BaseActivity {
    private MyGridView gridView;
    private LinearLayout select_photo_layout;
    private ImageView rightBtn;
    private ImageView titleBtn;
    private RelativeLayout titleLayout;
    ListView listView;
    View view;
    /**
     * True while the album popup is open; showPopuwindow sets it and the popup's dismiss listener
     * clears it, so the title button works as a toggle.
     */
    private boolean isShowing = false;
    private PopupWindow popupWindow;
    /**
     * Activity-local album map keyed by folder name, seeded from the app-wide map; getColumnData
     * writes new Album objects into it and bumps their counts.
     */
    HashMap<String, Album> hashMap = new HashMap<>();
    /**
     * Zero when the popup is built in iniView; showPopuwindow measures the real height and applies
     * it before every show.
     */
    private int popuwindowheigth;
    private TextView photoFoldernametextView;
    /**
     * Path of the file the camera was told to write; openCamera sets it and the request 2000
     * branch of onActivityResult reads it back.
     */
    private String imageFile;
    private LayoutInflater layoutInflater;
    private AlertDialog alertDialog;
    DisplayMetrics dm;
    private MyGridAdapter gridAdapter;
    /**
     * Lets onResume skip the adapter refresh on the first resume, when the grid has only just been
     * built.
     */
    private boolean isFirst = true;
    private Handler handler;
    /**
     * Backs the photo grid; each entry holds Key_Id (the MediaStore id as a string), Key_Image
     * (the file path) and Key_Image_default (a placeholder drawable).
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
    /**
     * Kept index-aligned with imagePaths: every add and remove touches both lists at the same
     * position, so a close icon's position identifies the same photo in each.
     */
    private ArrayList<HashMap<String, Object>> selectedListData = new ArrayList<>();
    /**
     * The file paths returned to the caller or passed to the editor, in the order they were
     * picked.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Read only once in onCreate, so it still reflects the state at launch after the user grants
     * the camera in this session.
     */
    private boolean mPermission = false;
    private int gridItemWidth;
    private int gridItemHeight;
    private SelectedViewAdapter selectedViewAdapter;
    private TextView countView;
    /**
     * Upper limit on picks, chosen from the source extra in iniView; a value of 1 or less switches
     * to single mode, where a tap returns at once.
     */
    private int maxPhotoCount;
    private ImageButton okBtn;
    private String source;
    /**
     * Stays false until the first camera request that needs no rationale, so the settings dialog
     * in onClick can only appear from the second such request onward.
     */
    private boolean isFirstRequst = false;//请求权限

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the views exist and used by the title-button handler to decide whether
        // to offer the settings dialog.
        mPermission = getPackageManager().checkPermission(Manifest.permission.CAMERA,
                getPackageName()) == PackageManager.PERMISSION_GRANTED;
        handler = new Handler();
        // The screen metrics are kept because showPopuwindow takes the popup height from
        // dm.heightPixels.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        iniView();
    }

    /**
     * Splits the visible window width into four square cells with five separators, one at each
     * edge and three between columns. For example, a width of 1080 and a separator of 4 give (1080
     * - 20) / 4 = 265 pixels per side.
     */
    private void adjustViewSize() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        gridItemHeight = gridItemWidth = (rect.width() - SystemConstant.GRID_SEP * 5) / 4;
    }

    /**
     * Builds the popup, picks the title layout by source, sizes and wires the grid and the
     * selected strip, then sets the pick limit and shows or hides the multi-select controls.
     * adjustViewSize must run before the two adapters are created, because both receive the cell
     * size.
     */
    public void iniView() {
        hashMap.putAll(PhotoCollageApp.getInstance().getAlbumHashMap());
        view = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        listView = (ListView) view.findViewById(R.id.select_img_listView);
        // The popup is created with height 0 here; showPopuwindow sets the measured height later.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popuwindowheigth, false);
        popupWindow.setTouchable(true);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopupWindow可触摸补充区域
        popupWindow.setOutsideTouchable(true);
        // Dismissing the popup from any path, such as an outside touch or a grid tap, resets the
        // toggle flag and turns the arrow back to pointing down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
                rightBtn.setBackgroundResource(R.drawable.ic_arrow_drop_down_white_24dp);
            }
        });
        // The source extra controls the title images, the pick limit and where setResult sends the
        // picks.
        source = getIntent().getStringExtra("add_photo_source");

        // When the free-style screen starts this activity, paths already chosen come in as an
        // extra and are loaded into both parallel lists, so the strip shows them and they count
        // toward the limit of 9.
        if (source != null && source.equals("add_photo_source_freestyle_start")) {
            if (getIntent().getStringArrayListExtra("imagePaths") != null) {
                for (String path : getIntent().getStringArrayListExtra("imagePaths")) {
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("Key_Image", path);
                    item.put("Key_Close", R.mipmap.delete_photo);
                    imagePaths.add(path);
                    selectedListData.add(item);
                }
            }
            setContentView(R.layout.select_photo, R.drawable.take_pic, R.drawable.thumb32x, R.drawable.ic_arrow_drop_down_white_24dp);
        } else {
            setContentView(R.layout.select_photo, R.drawable.take_pic, R.drawable.title_butn42, R.drawable.ic_arrow_drop_down_white_24dp);
        }
        select_photo_layout = (LinearLayout) findViewById(R.id.select_photo_bottom_layout);
        rightBtn = (ImageView) findViewById(R.id.right_title_btn);
        titleBtn = (ImageView) findViewById(R.id.title_view);
        photoFoldernametextView = (TextView) findViewById(R.id.photoFoldername);
        photoFoldernametextView.setOnClickListener(this);
        // Must run before the adapters and the strip height below are set, since they all use
        // gridItemWidth and gridItemHeight.
        adjustViewSize();
        ArrayList<HashMap<String, Object>> tempList = PhotoCollageApp.getInstance().getPhotoListData();
        // The cached photo list is reused only when it holds at least the app's total count.
        // Otherwise listData stays empty, and onResume's empty check triggers a full getPhoto("")
        // load.
        if (tempList != null && tempList.size() != 0 && tempList.size() >= PhotoCollageApp.getInstance().getTotalCount())
            listData.addAll(tempList);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        gridAdapter = new MyGridAdapter(this, listData, R.layout.item_photo_grid, new String[]{
                "Key_Image"}, new int[]{R.id.image_view}, gridView);
        gridAdapter.setItemWidthAndHeight(gridItemWidth, gridItemHeight);
        gridView.setHorizontalSpacing(SystemConstant.GRID_SEP);
        gridView.setVerticalSpacing(SystemConstant.GRID_SEP);
        gridView.setNumColumns(4);
        // A transparent selector stops the grid from drawing its default highlight over a tapped
        // cell.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        View selectView = findViewById(R.id.select_label);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.horizon_listview);
        // The strip is exactly one grid cell high, matching the thumbnails that
        // SelectedViewAdapter sizes to the same dimensions.
        recyclerView.getLayoutParams().height = gridItemHeight;
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        selectedViewAdapter = new SelectedViewAdapter(this, selectedListData, R.layout.item_selected_photo, new String[]{"Key_Image", "Key_Close"}, new int[]{R.id.image_view, R.id.close_view, R.id.content_layout, R.id.total_layout});
        selectedViewAdapter.setItemWidthHeight(gridItemWidth, gridItemHeight);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, SystemConstant.GRID_SEP));
        recyclerView.setAdapter(selectedViewAdapter);
        // Editor callers pass their own limit, defaulting to 1. The toolbar, background and wall
        // sources allow one photo; free-style start and any other source allow nine.
        if (source != null && source.equals("add_photo_source_editor")) {
            maxPhotoCount = getIntent().getIntExtra("max_count", 1);
        } else if (source != null && source.equals("add_photo_source_toolbar")) {
            maxPhotoCount = 1;
        } else if (source != null && source.equals("add_photo_source_freestyle_start")) {
            maxPhotoCount = 9;
        } else if (source != null && source.equals("add_photo_background")) {
            maxPhotoCount = 1;

        } else if (source != null && source.equals("add_photo_wall")) {
            maxPhotoCount = 1;
        } else {
            maxPhotoCount = 9;
        }
        // In single mode the strip and bottom bar are hidden and countView and okBtn are never
        // looked up. That is safe only because addSelectedImageView and setPhotoCount are reached
        // solely when maxPhotoCount is above 1.
        if (maxPhotoCount <= 1) {
            select_photo_layout.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            select_photo_layout.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            countView = (TextView) findViewById(R.id.count_view);
            okBtn = (ImageButton) findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(this);
            setPhotoCount();
        }
        // The title bar is the anchor the album popup drops down from, and its height is
        // subtracted when the popup is sized.
        titleLayout = (RelativeLayout) findViewById(R.id.titleId);
    }

    /**
     * 初始化数据
     */
    private void getPhoto(String folderName) {
        // Loads JPEG, BMP and PNG rows from external MediaStore, newest modified first. If that
        // yields nothing, it retries ordered by _ID ascending. The non-empty cursor is handed to
        // getColumnData, which rebuilds the shared lists; an empty folderName keeps every photo,
        // and a name keeps only that folder's photos.
        ContentResolver mContentResolver = getContentResolver();
        // 只查询jpg、bmp和png的图片
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA};
        String[] whereArgs = new String[]{
                "image/jpeg",
                "image/bmp",
                "image/png"
        };
        Cursor imageCursor = null;
        try {
            imageCursor = mContentResolver.query(mImageUri, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
                            + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    whereArgs, MediaStore.Images.Media.DATE_MODIFIED
                            + " desc");
            // moveToFirst is required before getColumnData, whose do-while reads the current row
            // before it advances.
            if (imageCursor != null && imageCursor.moveToFirst()) {
                getColumnData(folderName, imageCursor);
            } else {
                // The first cursor is closed before the fallback query with the same filter and
                // ascending _ID order.
                if (imageCursor != null) imageCursor.close();
                Cursor imageCursor1 = mContentResolver
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.Media._ID,
                                        MediaStore.Images.Media.DATA},
                                MediaStore.Images.Media.MIME_TYPE
                                        + "=? or "
                                        + MediaStore.Images.Media.MIME_TYPE
                                        + "=? or "
                                        + MediaStore.Images.Media.MIME_TYPE
                                        + "=?",
                                new String[]{
                                        "image/jpeg",
                                        "image/bmp",
                                        "image/png"
                                },
                                MediaStore.Images.Media._ID
                                        + " asc");
                if (imageCursor1 != null && imageCursor1.moveToFirst()) {
                    getColumnData(folderName, imageCursor1);
                } else if (imageCursor1 != null) {
                    imageCursor1.close();
                }
            }

        } catch (SecurityException e) {
            // If the provider refuses the query, the permission dialog is shown and the grid is
            // left as it was.
            e.printStackTrace();
            showADDPermissionDialog();
            return;
        }
        // Whatever getColumnData stored replaces the grid's data; if the shared list ends up
        // empty, the grid keeps its previous contents.
        ArrayList<HashMap<String, Object>> tempList = PhotoCollageApp.getInstance().getPhotoListData();
        if (tempList != null && tempList.size() > 0) {
            listData.clear();
            listData.addAll(tempList);
            gridAdapter.notifyDataSetChanged();
            // After an album switch the grid jumps back to its first, most recent photo.
            gridView.smoothScrollToPosition(0);
        }
    }

    /**
     * 显示无SD卡权限弹框
     */
    private void showADDPermissionDialog() {
        // OK opens this app's system settings page with FLAG_ACTIVITY_NO_HISTORY so it leaves no
        // back-stack entry, and Cancel only closes the dialog. The dialog is kept in a field so
        // onDestroy can dismiss it.
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.add_permission_dialog_message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent setting = new Intent();
                                setting.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                setting.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                setting.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                startActivity(setting);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create();
        alertDialog.show();
    }

    /**
     * Decodes only the header, so no pixel memory is allocated. A positive outWidth means
     * BitmapFactory recognised the file, and any exception counts as not an image.
     */
    public static boolean isImageFile(String filename) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            int b = options.outWidth;
            // BitmapFactory leaves outWidth at -1 when the file is missing or cannot be decoded,
            // so those rows are filtered out.
            if (b > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds the app-wide photo list, folder-name list and album list from the cursor, starting
     * at its current row. Only the photo list honours folderName; folder names and album counts
     * are built from every image row, so the album popup always lists all folders.
     */
    private void getColumnData(String folderName, Cursor imageCursor) {
        try {
            // All four shared collections are emptied first so a reload does not append duplicates
            // to the previous results.
            PhotoCollageApp.getInstance().getPhotoCount().clear();
            PhotoCollageApp.getInstance().getAlbumHashMap().clear();
            PhotoCollageApp.getInstance().getAlbumArrayList().clear();
            PhotoCollageApp.getInstance().getPhotoFolderNameList().clear();
            int photoIdIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
            if (-1 == photoIdIndex) {
                photoIdIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
            }
            int photoPathIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            do {
                int photoId = -1;
                String photoPath = imageCursor.getString(photoPathIndex);
                // Inside a do-while, continue jumps to the moveToNext condition, so a file that
                // fails to decode is skipped and the loop still advances.
                if (!isImageFile(photoPath)) {
                    continue;
                }
                if (-1 != photoIdIndex) {
                    photoId = imageCursor.getInt(photoIdIndex);
                }
                HashMap<String, Object> item = new HashMap<>();
                item.put("Key_Id", String.valueOf(photoId));
                item.put("Key_Image", photoPath);
                item.put("Key_Image_default",
                        R.drawable.default_image);
                // An empty folder name means the "all photos" view; otherwise a row is kept only
                // when its parent folder's name equals the requested one.
                if (TextUtils.isEmpty(folderName)) {
                    list.add(item);
                } else {
                    if (Utils.getFolderName(Utils.getFolderPath(photoPath)).equals(folderName)) {
                        list.add(item);
                    }
                }
                String folderName1 = Utils.getFolderName(Utils.getFolderPath(photoPath));
                // The first row from a folder creates an Album with count 1, whose cover is that
                // row's path, and replaces any stale entry in hashMap. Later rows only increment
                // the count. Three photos in one folder therefore end with count 3, and the cover
                // is the first one in query order.
                if (!PhotoCollageApp.getInstance().getPhotoFolderNameList().contains(folderName1)) {
                    PhotoCollageApp.getInstance().getPhotoFolderNameList().add(
                            folderName1);
                    Album album = new Album();
                    album.setImage_Path(photoPath);
                    album.setFolderName(Utils.getFolderName(Utils
                            .getFolderPath(photoPath)));
                    album.setCount(1);
                    hashMap.put(folderName1, album);
                    PhotoCollageApp.getInstance().getAlbumArrayList().add(album);
                } else {
                    int i = hashMap.get(folderName1).getCount();
                    hashMap.get(folderName1).setCount(i + 1);
                }
            } while (imageCursor.moveToNext());
            // The filtered list is published only after the whole cursor has been read, and
            // getPhoto then copies it into the grid.
            PhotoCollageApp.getInstance()
                    .setPhotoListData(list);
            imageCursor.close();
        } catch (SecurityException e) {
            showADDPermissionDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The permission dialog is dismissed here so it does not outlive the activity's window.
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {

    }

    /**
     * Chooses the exit path for the current picks. Free-style start either opens the editor or
     * just closes. Editor and toolbar callers get RESULT_OK with the paths. Every other source
     * also gets activityname "photo". For the non-free-style sources the back button also returns
     * RESULT_OK with whatever paths were already picked.
     */
    private void setResult(boolean isLeftBack) {
        if (source != null && source.equalsIgnoreCase("add_photo_source_freestyle_start")) {
            //User click the back button or finish select to go next activity
            if (!isLeftBack) {
                // Free-style picks go straight to the editor as a square free-style collage, and
                // this screen is closed with finish(true).
                Intent intentToSvgMain = new Intent(this, SvgMainEditorActivity.class);
                intentToSvgMain.putStringArrayListExtra("imagePath", imagePaths);
                intentToSvgMain.putExtra("svg_ratio", "square");
                intentToSvgMain.putExtra("activityname", "free");
                intentToSvgMain.putExtra("svg_free_style", true);
                startActivity(intentToSvgMain);
                finish(true);
            }
            else finish(false);
        } else if (source != null && (source.equalsIgnoreCase("add_photo_source_editor") || source.equalsIgnoreCase("add_photo_source_toolbar"))) {
            // Editor and toolbar callers receive only the path list under "imagePath".
            Intent intent = new Intent();
            intent.putStringArrayListExtra("imagePath", imagePaths);
            this.setResult(Activity.RESULT_OK, intent);
            finish(false);
        } else {
            // The default caller receives the path list plus the activityname "photo" tag.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("imagePath", imagePaths);
            intent.putExtra("activityname", "photo");
            this.setResult(Activity.RESULT_OK, intent);
            finish(false);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // An empty grid, whether from the first launch without a complete cache or from a load
            // that found nothing, triggers a full reload across all folders.
            if (listData != null && listData.size() <= 0) getPhoto("");
            // One second after every resume, the static FirstActivity.isClick flag is set back to
            // true.
            handler.postDelayed(new Runnable() {
                public void run() {
                    FirstActivity.isClick = true;
                }
            }, 1000);
            // On later resumes the grid is redrawn, for example after returning from the camera or
            // from settings.
            if (!isFirst) {
                gridAdapter.notifyDataSetChanged();
            }
            isFirst = false;
        } catch (SecurityException e) {
            showADDPermissionDialog();
            return;
        }
    }

    public void onStop() {
        // The adapter's clearListMap runs half a second after the activity stops, on the same
        // handler as the resume task.
        handler.postDelayed(new Runnable() {
            public void run() {
                gridAdapter.clearListMap();
            }
        }, 500);
        super.onStop();
    }

    public void finish() {
        // Any plain finish() call goes through BaseActivity's finish(boolean) with false.
        finish(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_view:
                // Without the camera grant, camera and storage write access are requested with
                // request code 2. A settings dialog is added only when no rationale is due,
                // mPermission was false at launch and an earlier request of this kind already
                // happened. The first such tap only sets isFirstRequst, and the second one shows
                // the dialog.
                if (ContextCompat.checkSelfPermission(SelectPhotoActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SelectPhotoActivity.this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(SelectPhotoActivity.this,
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                2);
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(SelectPhotoActivity.this,
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                2);

                        int currentapiVersion = Build.VERSION.SDK_INT;
                        if (!mPermission && isFirstRequst && currentapiVersion >= 23) {
                            new AlertDialog.Builder(SelectPhotoActivity.this)
                                    .setTitle("")
                                    .setMessage(getString(R.string.camera_permission_dialog))
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("No", null)
                                    .create()
                                    .show();
                        }
                        isFirstRequst = true;
                    }
                }
                try {
                    // The camera is launched right after any permission request. If the launch
                    // throws SecurityException, the same permissions are requested again and
                    // imageFile keeps its previous value.
                    imageFile = openCamera();
                } catch (SecurityException se) {
                    ActivityCompat.requestPermissions(SelectPhotoActivity.this,
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            2);
                }
                Utils.addEventAnalytics("take photo", "take photo");
                break;
            // The arrow button and the folder-name label both toggle the album popup; only the
            // arrow also sends an analytics event.
            case R.id.right_title_btn:
                showPopuwindow();
                Utils.sendFirebaseBundle("m_changealbum", "chooseAlbum", "true");
                break;
            case R.id.photoFoldername:
                showPopuwindow();
                break;
            case R.id.left_title_btn:
                // Back and OK share setResult and differ only in the isLeftBack flag, which
                // matters for free-style start.
                setResult(true);
                break;
            case R.id.ok_btn:
                setResult(false);
                break;
            case R.id.close_view:
                // The tag is the adapter position stored in onBindViewHolder, so the same index is
                // removed from both parallel lists before the count and OK state are refreshed.
                Object obj = v.getTag();
                if (obj != null) {
                    int index = Integer.parseInt(obj.toString());
                    // A tag outside the current list range is ignored.
                    if (index > -1 && index < selectedListData.size()) {
                        imagePaths.remove(index);
                        selectedListData.remove(index);
                        selectedViewAdapter.notifyDataSetChanged();
                        setPhotoCount();
                    }
                }
        }
    }

    /**
     * A grid tap first closes any open popup, then looks the photo's id up in MediaStore again to
     * get its current path. A row that no longer exists produces a toast instead of a pick.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (position >= 0 && position < listData.size()) {
                HashMap<String, Object> photoItem = listData.get(position);
                String photoId = photoItem.get("Key_Id").toString();
                //check if file exists
                String[] filePathColumn = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                // The id comes from the list built in getColumnData, so a photo deleted since that
                // load yields no row here.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media._ID + "=" + photoId, null, null);
                if(cursor != null&&cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[1]);
                    String photoPath = cursor.getString(columnIndex);
                    cursor.close();
                    // In single mode the tapped path becomes the only result and the activity
                    // returns at once.
                    if (maxPhotoCount <= 1) {
                        imagePaths.add(photoPath);
                        setResult(false);
                    } else {
                        // In multi mode the grid's Key_Image path becomes the strip thumbnail and
                        // the freshly queried path becomes the result entry.
                        addSelectedImageView(photoItem.get("Key_Image").toString(), photoPath);
                        Utils.sendFirebaseBundle("m_select_photo", "Photo Source", "Camera Roll");
                    }
                    Utils.addEventAnalytics("select from album", "select from album");
                }else{
                    if (cursor != null) cursor.close();
                    Utils.showToast(SelectPhotoActivity.this,"Image doesn't exist!");
                }

            }

        }
    };

    /**
     * Wraps the shared grid adapter so every cell is forced to the square size computed in
     * adjustViewSize, whatever the item layout declares.
     */
    class MyGridAdapter extends GridAdapter {

        public MyGridAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to, GridView gridView) {
            super(context, data, resource, from, to, gridView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view != null) {
                // The sizes are set on each bind, so recycled cells also take the current cell
                // size.
                view.getLayoutParams().width = gridItemWidth;
                view.getLayoutParams().height = gridItemHeight;
            }
            return view;
        }

    }

    /**
     * Appends a pick to both parallel lists unless the limit is reached, then enables OK and
     * updates the counter. Callers reach it only in multi mode, where countView and okBtn are set.
     */
    private void addSelectedImageView(String imageUrl, String filePath) {
        // With a limit of 9 and nine photos already in the strip, a tenth pick only shows the
        // limit toast and changes nothing.
        if (selectedListData.size() >= maxPhotoCount) {
            String text = String.format(getString(R.string.max_image_toast), maxPhotoCount);
            Utils.showToast(this, text);
            return;
        }
        okBtn.setEnabled(true);
        imagePaths.add(filePath);
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(this);
        }
        HashMap<String, Object> item = new HashMap<>();
        item.put("Key_Image", imageUrl);
        item.put("Key_ImageSrc", filePath);
        item.put("Key_Close", R.mipmap.delete_photo);
        selectedListData.add(item);

        selectedViewAdapter.notifyDataSetChanged();

        // The counter reads "picked / limit" in color_c3 until the limit is hit, then "MAX" in
        // color_c7. For example, 3 of 9 shows the fraction, and the ninth pick switches it to MAX.
        int photoCount = selectedListData.size();
        if (photoCount == 0) {
            countView.setTextColor(getResources().getColor(R.color.color_c3));
            countView.setText(String.format("%1d / %2d", photoCount, maxPhotoCount));
        } else if (photoCount > 0 && photoCount < maxPhotoCount) {
            countView.setTextColor(getResources().getColor(R.color.color_c3));
            countView.setText(String.format("%1d / %2d", photoCount, maxPhotoCount));
        } else if (photoCount == maxPhotoCount) {
            countView.setTextColor(getResources().getColor(R.color.color_c7));
            countView.setText("MAX");
        } else {
            countView.setText(String.format("%1d / %2d", photoCount, maxPhotoCount));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2000:
                // 从相机返回的数据
                if (imageFile != null && new File(imageFile).exists()) {
                    if (maxPhotoCount <= 1) {
                        imagePaths.add(imageFile);
                        setResult(false);
                    } else {
                        addSelectedImageView(imageFile, imageFile);
                    }
                }
                break;
            case 2001:
                // 从系统图库返回的数据
                if (data == null) {
                    // A cancelled pick delivers no Intent, and the result is ignored.
                    return;
                }
                Cursor cursor = null;
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String iconFile;
                    if (cursor == null) {
                        // With no cursor, the Uri's own path is used as the file path.
                        iconFile = selectedImage.getPath();
                    } else {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        iconFile = cursor.getString(columnIndex);
                        // When the provider gives no DATA path, the image is decoded through the
                        // resolver and saved into the cache folder under a name built from
                        // "TEMP.jpg" and the Uri's last segment, so the picks still hold a file
                        // path.
                        if (iconFile == null) {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                            iconFile = BitmapTool.saveBitmap(bitmap, Utils.getCacheFolder() + "TEMP.jpg" + selectedImage.getLastPathSegment());
                        }
                        cursor.close();
                        Utils.addEventAnalytics("select from album", "select from album");
                    }

                    // An empty or missing path is dropped without any feedback.
                    if (iconFile != null && !"".equals(iconFile)) {
                        if (maxPhotoCount <= 1) {
                            imagePaths.add(iconFile);
                            setResult(false);
                        } else {
                            addSelectedImageView(iconFile, iconFile);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while resolving or saving the image closes the cursor and is
                    // only printed, so the pick is skipped.
                    if (cursor != null) cursor.close();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the selected-photo strip. Each item's content area is set to one grid cell, and the
     * outer frame to 25 pixels more in each direction, and every close icon is wired to the
     * activity's onClick with its position as tag.
     */
    class SelectedViewAdapter extends GalleryAdapter {

        public SelectedViewAdapter(Context context, ArrayList<HashMap<String, Object>> data,
                                   int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.getChildView().get(R.id.content_layout).getLayoutParams().width = gridItemWidth;
            holder.getChildView().get(R.id.content_layout).getLayoutParams().height = gridItemWidth;
            holder.getChildView().get(R.id.total_layout).getLayoutParams().width = gridItemWidth+25;
            holder.getChildView().get(R.id.total_layout).getLayoutParams().height = gridItemHeight+25;
            View closeView = (View) holder.getChildView().get(R.id.close_view);
            // The position tag is what the close_view branch of onClick uses to remove the
            // matching entry from both parallel lists.
            closeView.setTag(Integer.valueOf(position));
            closeView.setOnClickListener(SelectPhotoActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the same exit logic as the title back button before the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates an empty target path in the cache folder named from the current milliseconds, grants
     * read access to a FileProvider Uri for it, and starts the capture intent with request code
     * 2000. It returns the plain file path so onActivityResult can check the file and use it.
     */
    public String openCamera() {
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        String directory = Utils.getCacheFolder();
        String filename = directory + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(filename);
        // Any file already at that path is removed first, so the existence check in the 2000
        // branch only passes for a new capture.
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = getUriForFile(this, file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        startActivityForResult(intent,
                2000);
        return filename;
    }

    private static Uri getUriForFile(BaseActivity context, File file) {
        // FileProvider throws IllegalArgumentException unless this authority matches a provider
        // declared for the app whose paths cover the cache folder.
        return FileProvider.getUriForFile(context, "com.tallania.photocollage.fileprovider", file);
    }

    /**
     * Toggles the album popup. When it is open, it is closed. Otherwise the album list is reloaded
     * into the popup's ListView, the arrow flips up, the height is measured, and the popup drops
     * below the title bar.
     */
    public void showPopuwindow() {
        if (popupWindow != null && isShowing) {
            isShowing = false;
            popupWindow.dismiss();
            return;
        } else {
            // A fresh adapter is built on each open, so album counts from the latest getColumnData
            // run are shown.
            MySelecPhotoAdapter adapter = new MySelecPhotoAdapter(PhotoCollageApp.getInstance().getAlbumArrayList());
            listView.setAdapter(adapter);
            rightBtn.setBackgroundResource(R.drawable.ic_arrow_drop_up_white_24dp);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                        long id) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Choosing an album reloads the grid filtered to that folder and shows its
                    // name in the title.
                    getPhoto(PhotoCollageApp.getInstance().getAlbumArrayList().get(position).getFolderName());
                    photoFoldernametextView
                            .setText(PhotoCollageApp.getInstance()
                                    .getAlbumArrayList().get(position).getFolderName());

                }
            });
            int bottomHeight = select_photo_layout.getHeight();
            // The popup fills the screen below the title bar down to the bottom bar, for example
            // 1920 - 168 - 200 = 1552 pixels. In single mode the bottom bar is GONE, its height
            // reads 0, and the popup reaches the screen bottom.
            popuwindowheigth = dm.heightPixels - titleLayout.getHeight() - bottomHeight;
            popupWindow.setHeight(popuwindowheigth);
            // update applies the new height to the existing popup before it is shown.
            popupWindow.update();
            popupWindow.showAsDropDown(titleLayout);
            isShowing = true;
        }
    }

    /**
     * Refreshes the counter from the strip size, with the same text and colour rules as
     * addSelectedImageView, and also disables OK when nothing is selected. It is called only in
     * multi mode, at startup and after a close icon removes a photo.
     */
    private void setPhotoCount() {
        int photoCount = selectedListData.size();
        if (photoCount == 0) {
            okBtn.setEnabled(false);
            countView.setTextColor(getResources().getColor(R.color.color_c3));
            countView.setText(String.format("%1d / %2d", photoCount, maxPhotoCount));
        } else if (photoCount > 0 && photoCount < maxPhotoCount) {
            countView.setTextColor(getResources().getColor(R.color.color_c3));
            countView.setText(String.format("%1d / %2d", photoCount, maxPhotoCount));
        } else if (photoCount == maxPhotoCount) {
            countView.setTextColor(getResources().getColor(R.color.color_c7));
            countView.setText("MAX");
        } else {
            countView.setText(String.format("%1d / %2d", photoCount, maxPhotoCount));
        }
    }
}
