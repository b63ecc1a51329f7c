/*
 * Lets the user pick a crop shape in the editor from a horizontal list. The first entry is an
 * image-only item and each later entry draws one SVG shape parsed from the assets folder. Shape
 * paths are parsed once, scaled to finalWidth by finalHeight pixels and stored on the
 * PhotoCollageApp singleton, so later instances reuse them. Tapping an entry tells the host
 * activity the shape index and rebinds the list to highlight the tapped entry. Confirm calls
 * cropBitmap and cancel calls showMainToolBar. onAttach must run first, because initView uses the
 * stored activity for the layout manager and the asset manager.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.SvgCropView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CropFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "CropToolFragment";
    private SvgMainEditorActivity activity;
    private View contentview;
    private ImageView confirmImage, cancelImage;
    private RecyclerView svgCropRecyclerView;
    private CropSvgAdapter cropSvgAdapter;
    private ArrayList<SvgEntity> svgEntityArrayList = new ArrayList<>();
    private SvgEntity svgEntity;
    /**
     * Each shape is scaled to fit this box, and the thumbnail view is sized to it. The total
     * fields size the outer layout around each thumbnail.
     */
    private int finalWidth = 100;
    private int finalHeight = 100;
    private int totalWidth = 200;
    private int totalHeight = 200;
    /**
     * An adapter position, not a shape index. -1 means nothing has been tapped yet, and binding
     * then leaves the highlight state alone.
     */
    private int onClickPostion = -1;
    private ArrayList<ArrayList<SvgPathWrapper>> svgPathWrapperList;
    /**
     * Each suffix becomes cropsvg/shape_<suffix>.svg. The order of this array sets the shape
     * indices that are reported to the activity.
     */
    private String[] svgStrings = new String[]{"01", "04", "05", "06", "08", "09", "10", "11", "12"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == contentview) {
            contentview = inflater.inflate(R.layout.crop_photo,
                    container, false);
        } else {
            if (contentview.getParent() != null) {
                ((ViewGroup) contentview.getParent()).removeView(contentview);
            }
        }

        return contentview;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SvgMainEditorActivity) activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        confirmImage = (ImageView) contentview.findViewById(R.id.confirm_image);
        cancelImage = (ImageView) contentview.findViewById(R.id.cancel_image);
        confirmImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        svgCropRecyclerView = (RecyclerView) contentview.findViewById(R.id.svg_crop_recyclerView);
        svgPathWrapperList = PhotoCollageApp.getInstance().getSvgPathWrapperList();
        cropSvgAdapter = new CropSvgAdapter(svgPathWrapperList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        svgCropRecyclerView.setHasFixedSize(true);
        svgCropRecyclerView.setLayoutManager(linearLayoutManager);
        svgCropRecyclerView.setAdapter(cropSvgAdapter);
        // Parsing happens only while the shared cache is empty. Otherwise the cached paths are
        // shown as they are, since they were scaled in place the first time.
        if (svgPathWrapperList == null || svgPathWrapperList.size() <= 0) {
            InputStream inputStream = null;
            for (int i = 0; i < svgStrings.length; i++) {
                try {
                    // A fresh entity for each file, because every parsed entity is kept in
                    // svgEntityArrayList.
                    svgEntity = new SvgEntity();
                    inputStream = activity.getAssets().open("cropsvg/shape_" + svgStrings[i] + ".svg");
                    SvgParseUtil.parseSvgNormal(inputStream, svgEntity);
                    // Maps the shape's own width onto finalWidth. For example, a width of 50 gives
                    // a scale of 2.
                    float scaleX = finalWidth / svgEntity.getWidth();
                    float scaleY = finalHeight / svgEntity.getHeight();
                    Matrix matrix = new Matrix();
                    // postTranslate then postScale applies the shift first, so the shape's start
                    // corner moves to the origin before scaling. With startX 10 and width 50, x=10
                    // maps to 0 and x=60 maps to 50 and then to 100.
                    matrix.postTranslate(-svgEntity.getStartX(), -svgEntity.getStartY());
                    matrix.postScale(scaleX, scaleY);
                    for (int j = 0; j < svgEntity.getSvgPathWrapperList().size(); j++) {
                        // The paths are transformed in place, so the lists stored below already
                        // hold scaled paths.
                        svgEntity.getSvgPathWrapperList().get(j).getPath().transform(matrix);
                    }
                    // Both lists are appended only after a successful parse. A file that fails to
                    // open or throws IOException is therefore skipped in both, which keeps the
                    // lists aligned but moves every later shape up one index.
                    svgPathWrapperList.add(svgEntity.getSvgPathWrapperList());
                    svgEntityArrayList.add(svgEntity);
                } catch (IOException e) {
                    // unreadable shapes are skipped
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            // Nulling the stream keeps the next iteration's finally block from
                            // closing it again when the next open throws.
                            inputStream = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Publishing both lists on the application object lets later fragment instances skip
            // parsing.
            PhotoCollageApp.getInstance().setSvgPathWrapperList(svgPathWrapperList);
            PhotoCollageApp.getInstance().setSvgEntityArrayList(svgEntityArrayList);
            // The adapter was built from this same list reference before parsing, so a refresh is
            // enough to show the added shapes.
            cropSvgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id are ignored.
        switch (view.getId()) {
            case R.id.confirm_image:
                activity.cropBitmap();
                break;
            case R.id.cancel_image:
                activity.showMainToolBar();
                break;
        }
    }



    /**
     * Shows count + 1 items: position 0 is the image-only entry, and position p shows shape list p
     * - 1.
     */
    class CropSvgAdapter extends RecyclerView.Adapter<CropSvgAdapter.CropSvgViewHolder> {
        private ArrayList<ArrayList<SvgPathWrapper>> svgPathWrapperList;

        public CropSvgAdapter(ArrayList<ArrayList<SvgPathWrapper>> svgPathWrapperList) {
            this.svgPathWrapperList = svgPathWrapperList;
        }

        @NonNull
        @Override
        public CropSvgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.svg_crop, parent, false);
            return new CropSvgViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CropSvgViewHolder holder, final int position) {
            // Highlighting starts only after a tap. The image item swaps its drawable, while shape
            // items recolor their paint, with 0xffffffff being opaque white.
            if (onClickPostion != -1) {
                if (getItemViewType(position) == 0) {
                    if (onClickPostion == position) {
                        holder.svgCropView.setImageResource(R.mipmap.free_4);
                    } else {
                        holder.svgCropView.setImageResource(R.mipmap.free_15);
                    }
                } else {
                    if (onClickPostion == position) {
                        holder.svgCropView.getSvgPaint().setColor(getResources().getColor(R.color.color_c6));
                    } else {
                        holder.svgCropView.getSvgPaint().setColor(0xffffffff);
                    }

                }
            }
            // The sizes are set on every bind because recycled holders may come from any position.
            holder.svgCropView.getLayoutParams().width = finalWidth;
            holder.svgCropView.getLayoutParams().height = finalHeight;
            holder.svgTotalLayout.getLayoutParams().width = totalWidth;
            holder.svgTotalLayout.getLayoutParams().height = totalHeight;
            if (getItemViewType(position) == 0) {
                holder.svgCropView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.svgCropView.setBackgroundResource(R.mipmap.free_4);
            } else {
                // The offset of one skips the image-only entry in position 0.
                holder.svgCropView.setSvgPathWrapperList(svgPathWrapperList.get(position - 1));
                holder.svgCropView.invalidate();
            }
            holder.svgCropView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity gets position - 1, so the image item reports -1 and position 3
                    // reports shape index 2.
                    activity.changeSvgThumnail(position - 1);
                    onClickPostion = position;
                    // A full rebind lets the previously highlighted item fall back to its plain
                    // look.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // first item is the image-only entry, followed by one item per shape
            return svgPathWrapperList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        class CropSvgViewHolder extends RecyclerView.ViewHolder {
            private SvgCropView svgCropView;
            private LinearLayout svgTotalLayout;

            public CropSvgViewHolder(View itemView) {
                super(itemView);
                svgCropView = itemView.findViewById(R.id.svg_thumnail_view);
                svgTotalLayout = itemView.findViewById(R.id.svg_total_layout);
            }
        }
    }

    /**
     * Returns an adapter position, which includes the one-item offset, or -1 when nothing is
     * selected.
     */
    public int getOnClickPostion() {
        return onClickPostion;
    }

    /**
     * The list is not refreshed here, so the new value shows only at the next bind.
     */
    public void setOnClickPostion(int onClickPostion) {
        this.onClickPostion = onClickPostion;
    }
}
