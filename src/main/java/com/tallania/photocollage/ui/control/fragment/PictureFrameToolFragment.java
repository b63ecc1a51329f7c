/*
 * Runs the frame and border tool panel of the SVG editor, showing one of two layouts chosen by the
 * "svg_free_style" argument read in onCreate. When the flag is set, the panel shows a border
 * colour strip and a border width seekbar. Otherwise it shows a horizontal strip of frame
 * thumbnails plus a button that removes the frame. Choices go back to SvgMainEditorActivity
 * through changeStickerItemBorderColor, changeBorderWidth, changeBorder and doPictureFrameEffect.
 * The two selection indexes are shared by the click listeners, the message handler and the
 * adapter, which redraws the chosen thumbnail with a short slide animation. onCreate must run
 * before onCreateView, because initView reads isPhoto and parentActivity.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IMiscColor;
import com.tallania.photocollage.manager.CustomLayoutManager;
import com.tallania.photocollage.manager.FrameRecyclerManager;
import com.tallania.photocollage.tools.FrameResLoadUtils;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.adapter.CopyMiscColorAdaptor;
import com.tallania.photocollage.ui.view.adapter.GalleryAdapter;
import com.tallania.photocollage.ui.view.recyclerView.CustomRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every editor callback casts parentActivity to SvgMainEditorActivity, so the host activity must
 * be that class or those casts throw ClassCastException.
 */
public class PictureFrameToolFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "PictureFrameToolFragment";
    private View contentView;
    private RecyclerView listView;
    private LinearLayout frameDefaultLL;
    private SeekBar borderSeekbar;
    private SeekBar shadowSeekbar;
    private BaseActivity parentActivity;
    private CustomRecyclerView colorlistview;
    private CopyMiscColorAdaptor colorListAdater;
    private FrameRecyclerManager colorRecyclerManager;
    private LinearLayout borderTextview;
    private LinearLayout backgroundLayout;
    private LinearLayout frameTextveiw;
    private ImageView borderImageview;
    /**
     * Index into colorListData; it starts at 0, the first loaded colour.
     */
    private int borderColorSelectedIndex = 0;
    private Handler colorListHandler;
    /**
     * Holds the colours returned by FrameResLoadUtils.loadNormalColor(13), followed by six
     * EMPTY-typed entries built in initView.
     */
    private ArrayList<IMiscColor> colorListData = new ArrayList<IMiscColor>();

    private boolean isPhoto;

    /**
     * Index into listData; entry 0 is the no-frame item. The default button sets it to -1 so that
     * no thumbnail counts as selected.
     */
    private int frameSelectedIndex = 0;
    /**
     * Each map holds "Key_Frame_PreView", the thumbnail resource, and "Key_Frame", the resource
     * passed to the editor; both are ints stored boxed by getFrameMap.
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    private BackgroundAdapter listAdapter;
    private int categorySelectedColor, categoryNormalColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (BaseActivity) this.getActivity();
        // The Handler has no explicit Looper, so it binds to the thread running onCreate.
        // colorRecyclerManager receives it through setCallerHandler, and buildRecycleView(205)
        // gives the manager the same code handled in case 205.
        colorListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj must be a boxed Integer index into colorListData; an index outside
                    // the list makes get throw IndexOutOfBoundsException.
                    case 205: {
                        borderColorSelectedIndex = (int) msg.obj;
                        IMiscColor miscColor = colorListData.get(borderColorSelectedIndex);
                        ((SvgMainEditorActivity) parentActivity).changeStickerItemBorderColor(miscColor.getMisSourceColorResId());
                    }
                    break;
                    // Unlike frameItemClickListener, this path forwards Key_Frame even when it is
                    // 0, so index 0 reaches doPictureFrameEffect(0).
                    case 206: {
                        frameSelectedIndex = (int) msg.obj;
                        HashMap<String, Object> filterItem = listData.get(frameSelectedIndex);
                        // The value was stored as an Integer, so toString followed by parseInt
                        // yields the same int, for example a resource id stays unchanged.
                        int frame = Integer.parseInt(filterItem.get("Key_Frame").toString());
                        ((SvgMainEditorActivity) parentActivity).doPictureFrameEffect(frame);
                    }
                    break;
                }
            }
        };
        Resources res = getResources();
        categoryNormalColor = res.getColor(R.color.color_c9);
        categorySelectedColor = res.getColor(R.color.color_c2);
        // The arguments bundle is read with no null check, so the fragment must be given arguments
        // before onCreate; a missing key defaults to false.
        Bundle args = getArguments();
        isPhoto=args.getBoolean("svg_free_style", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and its widgets are cached for the fragment's lifetime, so initView
        // and the listData additions run only once. A View can have only one parent, so a cached
        // view still attached to an old container is removed before being returned; otherwise
        // attaching it again would throw IllegalStateException.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.tools_list, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    private void initView() {
        // view and backgroundLayout refer to the same widget; it is hidden here and shown again at
        // the end only in photo mode.
        View view=contentView.findViewById(R.id.tools_list_background_tool);
        view.setVisibility(View.GONE);
        backgroundLayout=(LinearLayout)contentView.findViewById(R.id.tools_list_background_tool);
        colorListData.clear();
        colorListData.addAll(FrameResLoadUtils.loadNormalColor(13));
        for (int i=0;i<6;i++)
        {
            // Six EMPTY-typed entries that use font_color_0 are appended after the loaded colours.
            IMiscColor color=FrameResLoadUtils.buildIMiscColorObj(R.color.font_color_0, R.color.font_color_0, IMiscColor.ColorType.EMPTY);
            colorListData.add(color);
        }



        // Position 0 holds a zero entry in both modes. A thumbnail tap with Key_Frame 0 is not
        // forwarded to the editor, and the frame tab moves index 0 up to 1.
        listData.add(getFrameMap(0, 0));
        // Photo mode uses the same drawable for preview and frame; the other mode pairs a small
        // thumbnail mipmap with its full-size mipmap.
        if(isPhoto)
        {
        listData.add(getFrameMap(R.drawable.isframe11,R.drawable.isframe11));
        listData.add(getFrameMap(R.drawable.isframe12,R.drawable.isframe12));
        listData.add(getFrameMap(R.drawable.isframe21,R.drawable.isframe21));
            listData.add(getFrameMap(R.drawable.is_frame,R.drawable.is_frame));
        listData.add(getFrameMap(R.drawable.isframe29,R.drawable.isframe29));
            listData.add(getFrameMap(R.drawable.isframe31,R.drawable.isframe31));
            listData.add(getFrameMap(R.drawable.isframe32,R.drawable.isframe32));
            listData.add(getFrameMap(R.drawable.isframe33,R.drawable.isframe33));
        }
        else
        {
            listData.add(getFrameMap(R.mipmap.f_1_thumb, R.mipmap.f_1));
            listData.add(getFrameMap(R.mipmap.f_2_thumb, R.mipmap.f_2));
            listData.add(getFrameMap(R.mipmap.f_3_thumb, R.mipmap.f_3));
            listData.add(getFrameMap(R.mipmap.f_4_thumb, R.mipmap.f_4));
            listData.add(getFrameMap(R.mipmap.f_5_thumb, R.mipmap.f_5));
            listData.add(getFrameMap(R.mipmap.f_6_thumb, R.mipmap.f_6));
            listData.add(getFrameMap(R.mipmap.f_7_thumb, R.mipmap.f_7));
            listData.add(getFrameMap(R.mipmap.f_8_thumb, R.mipmap.f_8));
            listData.add(getFrameMap(R.mipmap.f_9_thumb, R.mipmap.f_9));
            listData.add(getFrameMap(R.mipmap.f_10_thumb, R.mipmap.f_10));
            listData.add(getFrameMap(R.mipmap.f_11_thumb, R.mipmap.f_11));
            listData.add(getFrameMap(R.mipmap.f_12_thumb, R.mipmap.f_12));
            listData.add(getFrameMap(R.mipmap.f_13_thumb, R.mipmap.f_13));
            listData.add(getFrameMap(R.mipmap.f_14_thumb, R.mipmap.f_14));
            listData.add(getFrameMap(R.mipmap.f_15_thumb, R.mipmap.f_15));

        }
        listView = (RecyclerView) contentView.findViewById(R.id.horizontal_listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(mLayoutManager);
        contentView.findViewById(R.id.filter_seekbar).setVisibility(View.GONE);
        listAdapter = new BackgroundAdapter(parentActivity, listData, R.layout.item_picture_frame,
                new String[]{"Key_Frame_PreView"}, new int[]{R.id.frame_view, R.id.selected_frame});
        listView.setAdapter(listAdapter);
        contentView.findViewById(R.id.hide_view).setOnClickListener(this);
        frameDefaultLL = (LinearLayout) contentView.findViewById(R.id.tools_filter_default_ll);

        frameDefaultLL.setOnClickListener(this);

        borderImageview = (ImageView) contentView.findViewById(R.id.borderimage_Id);
        borderSeekbar = (SeekBar) contentView.findViewById(R.id.border_width_seekbar);
        shadowSeekbar = (SeekBar) contentView.findViewById(R.id.shadow_width_seekbar);
        borderSeekbar.setVisibility(View.VISIBLE);
        borderImageview.setVisibility(View.VISIBLE);
        shadowSeekbar.setVisibility(View.GONE);
        // Every progress change, from the user or set in code, forwards the current value to
        // changeBorderWidth; getProgress here equals the progress argument.
        borderSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int borderwidthProgress = seekBar.getProgress();
                ((SvgMainEditorActivity) parentActivity).changeBorderWidth(borderwidthProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The shadow seekbar is hidden above, and its listener does nothing.
        shadowSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        borderTextview = (LinearLayout) contentView.findViewById(R.id.borderId);
        frameTextveiw = (LinearLayout) contentView.findViewById(R.id.frameId);
        borderTextview.setOnClickListener(this);
        frameTextveiw.setOnClickListener(this);
        /**
         * color listview
         */
        colorlistview = (CustomRecyclerView) contentView.findViewById(R.id.color_horizontal_listview);
        colorRecyclerManager = new FrameRecyclerManager(getContext());
        colorRecyclerManager.setRecycleView(colorlistview);
        CustomLayoutManager layoutManager = new CustomLayoutManager(parentActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerManager.setLayoutManager(layoutManager);
        colorRecyclerManager.setDataList(colorListData);
        // itemSize is the screen width divided by 13 using integer division; for a 1080 px wide
        // screen that is 1080 / 13 = 83 px. This matches the 13 items per page set below.
        DisplayMetrics metrics = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int itemSize = width / 13;
        colorListAdater = new CopyMiscColorAdaptor(parentActivity, borderColorItemClickListener, colorListData, itemSize);
        colorRecyclerManager.setAdapter(colorListAdater);
        colorRecyclerManager.setItemCntEachPage(13);
        colorRecyclerManager.setCallerHandler(colorListHandler);
        colorRecyclerManager.buildRecycleView(205);


        // Photo mode shows the colour strip and the border controls. The other mode shows the
        // thumbnail strip and the default button, and hides the border and frame tabs along with
        // the border width controls.
        if(isPhoto)
        {
            backgroundLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            colorlistview.setVisibility(View.VISIBLE);
            frameDefaultLL.setVisibility(View.GONE);
        }
        else {
            backgroundLayout.setVisibility(View.GONE);
            frameDefaultLL.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            colorlistview.setVisibility(View.GONE);
            borderImageview.setVisibility(View.GONE);
            borderSeekbar.setVisibility(View.GONE);
            borderTextview.setVisibility(View.GONE);
            frameTextveiw.setVisibility(View.GONE);
        }
    }

    private HashMap<String, Object> getFrameMap(int preview, int frame) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Key_Frame_PreView", preview);
        map.put("Key_Frame", frame);
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_view:

                ((SvgMainEditorActivity) parentActivity).showMainToolBar();

                break;
            // Highlights the border tab, shows the width controls and re-applies the selected
            // colour through changeBorder(false, ...); a null entry sends 0 instead of a colour
            // resource.
            case R.id.borderId:
                borderTextview.setBackgroundColor(categorySelectedColor);
                frameTextveiw.setBackgroundColor(categoryNormalColor);

                borderImageview.setVisibility(View.VISIBLE);
                borderSeekbar.setVisibility(View.VISIBLE);

                IMiscColor color = colorListData.get(borderColorSelectedIndex);
                if (color != null)
                    ((SvgMainEditorActivity) parentActivity).changeBorder(false, color.getMisSourceColorResId());
                else
                    ((SvgMainEditorActivity) parentActivity).changeBorder(false, 0);
                colorlistview.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                break;

            case R.id.frameId:
                borderTextview.setBackgroundColor(categoryNormalColor);
                frameTextveiw.setBackgroundColor(categorySelectedColor);
                // Index 0 is the no-frame entry, so the frame tab applies the first real frame at
                // index 1 instead.
                if (frameSelectedIndex == 0) {
                    frameSelectedIndex = 1;
                }
                HashMap<String, Object> filterItem = listData.get(frameSelectedIndex);
                int frame = Integer.parseInt(filterItem.get("Key_Frame").toString());
                ((SvgMainEditorActivity) parentActivity).changeBorder(true, frame);
                colorlistview.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                borderImageview.setVisibility(View.GONE);
                borderSeekbar.setVisibility(View.GONE);

                break;
            // Removes the frame by passing 0, then sets the index to -1 so no row matches. The
            // refresh lets the previously raised thumbnail play its lowering animation.
            case R.id.tools_filter_default_ll: {
                ((SvgMainEditorActivity) parentActivity).doPictureFrameEffect(0);
                frameSelectedIndex = -1;
                if(listAdapter!=null)
                listAdapter.notifyDataSetChanged();
            }
            break;
        }
    }


    /**
     * The tag is parsed as the colour index. Only a change of index refreshes the strip and
     * scrolls it. This listener never calls the editor; the colour is applied in the handler's
     * case 205.
     */
    View.OnClickListener borderColorItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                int currentIdx = Integer.parseInt(obj.toString());
                if (borderColorSelectedIndex != currentIdx) {
                    borderColorSelectedIndex = currentIdx;
                    colorListAdater.notifyDataSetChanged();
                    if (colorRecyclerManager != null) {
                        colorRecyclerManager.scrollAfterItemClicked(borderColorSelectedIndex);
                    }
                }
            }
        }
    };

    /**
     * These fields are overwritten by every bind, so they hold the animators of the most recently
     * bound item.
     */
    ObjectAnimator animator,animator2;
    // 点击的item背景框上移20px并可以停留
    HashMap<Integer, Boolean> booleanHashMap = new HashMap<Integer, Boolean>();
    // 记录item是否已上移,取消选中时用于回落动画
    HashMap<Integer, Boolean> booleanHashMap2 = new HashMap<Integer, Boolean>();
    /**
     * Binds frame thumbnails and keeps booleanHashMap and booleanHashMap2 per position to decide
     * when to play the raise and lower animations.
     */
    class BackgroundAdapter extends GalleryAdapter {
        Context mContext = null;

        public BackgroundAdapter(Context context, ArrayList<HashMap<String, Object>> data,
                                 int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            mContext = context;
            // Both maps are seeded with false for every position present at construction, so get
            // never returns null for those positions when unboxed in onBindViewHolder.
            for (int j = 0; j < data.size(); j++) {
                booleanHashMap.put(j, false);
            }
            for (int j = 0; j < data.size(); j++) {
                booleanHashMap2.put(j, false);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            // Turning off recycling keeps a holder from being reused for another position, so
            // padding and translation set on one thumbnail do not carry over to a different item.
            holder.setIsRecyclable(false);
            HashMap<String, Object> filterItem = mData.get(position);

            frameView = (View) holder.getChildView().get(R.id.frame_view);
            frameView.setTag(new Object[]{position, filterItem});
            frameView.setOnClickListener(frameItemClickListener);
            // animator moves translationY from getY() to getY() + 20, and animator2 reverses it,
            // each over 300 ms; positive translationY moves the view down on screen.
            animator = ObjectAnimator.ofFloat(
                    frameView, "translationY",
                    new float[]{frameView.getY(), frameView.getY()
                            + 20});
            //设置动画效果持续时间为300ms
            animator.setDuration(300);
            animator2 = ObjectAnimator.ofFloat(
                    frameView, "translationY",
                    new float[]{frameView.getY()
                            + 20, frameView.getY()});
            //设置动画效果持续时间为300ms
            animator2.setDuration(300);
            if (frameView != null) {
                // The selected row animates only on its first bind after selection and is marked
                // in both maps. Later binds just set a top padding of 20. For example, selecting
                // item 3 after item 5 plays animator on item 3; item 5 sees its booleanHashMap2
                // flag, plays animator2 once and clears the flag.
                if(position==frameSelectedIndex)
                {
                    if(booleanHashMap.get(position)) {
                        frameView.setPadding(0, 20, 0, 0);
                    }
                    else {
                        animator.start();
                        booleanHashMap.put(position, true);
                        booleanHashMap2.put(position, true);
                    }
                }
                else {
                    if (booleanHashMap2.get(position)) {
                        animator2.start();
                        booleanHashMap2.put(position, false);
                    }
                    booleanHashMap.put(position,false);
                }
            }
        }

        public ArrayList<HashMap<String, Object>> getData() {
            return mData;
        }
    }

    /**
     * Reassigned on each bind, so after a refresh it refers to the last bound thumbnail view.
     */
    private View frameView;
    /**
     * The tag is {position, item map} set in onBindViewHolder. Only a new position refreshes the
     * strip. A Key_Frame of 0, from the first entry, updates the selection without calling
     * doPictureFrameEffect.
     */
    View.OnClickListener frameItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object[] objs = (Object[]) v.getTag();
            if (objs != null) {
                int position = Integer.parseInt(objs[0].toString());
                if (frameSelectedIndex != position) {
                    frameSelectedIndex = position;
                    listAdapter.notifyDataSetChanged();
                    HashMap<String, Object> filterItem = (HashMap<String, Object>) objs[1];
                    int frame = Integer.parseInt(filterItem.get("Key_Frame").toString());
                    if (frame != 0)
                        ((SvgMainEditorActivity) parentActivity).doPictureFrameEffect(frame);
                }
            }
        }
    };

}
