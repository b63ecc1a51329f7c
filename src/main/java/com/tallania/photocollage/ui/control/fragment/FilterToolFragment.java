package com.tallania.photocollage.ui.control.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filter tool of the editor: an "original" entry showing the sample photo, one thumbnail per
 * loaded filter, and an intensity bar. A tap applies the filter through the editor's
 * doFilterEffect, the bar through changeIntensity. The host must be an SvgMainEditorActivity.
 */
public class FilterToolFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FilterToolFragment";
    private BaseActivity parentActivity;
    private View contentView;
    private RecyclerView listView;
    private FilterAdapter listAdapter;
    private SeekBar intensitySeekbar;
    private LinearLayout filterDefaultLL;
    private ImageView filterDefaultView;
    private Bitmap sampleBitmap;
    /**
     * Position in listData of the highlighted filter; -1 highlights none.
     */
    private int filterSelectedIndex = -1;
    /**
     * The app's filter entries without its leading empty entry, so position p is entry p + 1 of
     * PhotoCollageApp.getFilterDataList(), the index the editor expects.
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    private int selectedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (BaseActivity) getActivity();
        selectedColor = getResources().getColor(R.color.color_c6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept for the fragment's lifetime and detached from its old parent before it
        // is handed back.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_filter_tool, container, false);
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
        listData.clear();
        ArrayList<HashMap<String, Object>> filterDataList = PhotoCollageApp.getInstance().getFilterDataList();
        for (int i = 1; i < filterDataList.size(); i++) {
            listData.add(filterDataList.get(i));
        }

        listView = (RecyclerView) contentView.findViewById(R.id.horizontal_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        listAdapter = new FilterAdapter();
        listView.setAdapter(listAdapter);

        filterDefaultLL = (LinearLayout) contentView.findViewById(R.id.tools_filter_default_ll);
        filterDefaultLL.setOnClickListener(this);
        filterDefaultView = (ImageView) contentView.findViewById(R.id.filter_default_view);
        filterDefaultView.setImageBitmap(sampleBitmap);
        contentView.findViewById(R.id.hide_view).setOnClickListener(this);

        intensitySeekbar = (SeekBar) contentView.findViewById(R.id.filter_seekbar);
        // The bar shows only while a filter is selected.
        intensitySeekbar.setVisibility(View.INVISIBLE);
        intensitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Every change re-renders the filter on the photos, so it is sent once, when the
                // drag ends. The progress (0-100) is the percent the editor expects.
                ((SvgMainEditorActivity) parentActivity).changeIntensity(seekBar.getProgress());
            }
        });
    }

    /**
     * Sets the photo shown on the "original" entry. A small copy is kept, so the editor may
     * recycle its bitmap.
     */
    public void setSampleBitmap(Bitmap bitmap) {
        // 56 dp, the size of a filter thumbnail. System metrics work before the fragment is
        // attached.
        int size = (int) (56 * Resources.getSystem().getDisplayMetrics().density);
        sampleBitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        if (filterDefaultView != null) {
            filterDefaultView.setImageBitmap(sampleBitmap);
        }
    }

    /**
     * Removes the highlight and hides the intensity bar. The applied filter stays.
     */
    public void clearSelectedIndex() {
        filterSelectedIndex = -1;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            intensitySeekbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_view:
                ((SvgMainEditorActivity) parentActivity).showMainToolBar();
                break;
            case R.id.tools_filter_default_ll:
                // -1 tells the editor to show the photos without a filter.
                ((SvgMainEditorActivity) parentActivity).doFilterEffect(-1);
                clearSelectedIndex();
                break;
            default:
                break;
        }
    }

    private View.OnClickListener filterItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            filterSelectedIndex = position;
            listAdapter.notifyDataSetChanged();
            intensitySeekbar.setVisibility(View.VISIBLE);
            ((SvgMainEditorActivity) parentActivity).doFilterEffect(position + 1);
        }
    };

    /**
     * One cell per filter: its thumbnail drawable and name; the selected cell gets the highlight
     * background.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_tool, parent, false);
            return new FilterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            HashMap<String, Object> filterItem = listData.get(position);
            holder.thumbView.setImageResource((Integer) filterItem.get("filterThumbnail"));
            holder.nameView.setText((String) filterItem.get("filterName"));
            holder.itemView.setBackgroundColor(position == filterSelectedIndex ? selectedColor : Color.TRANSPARENT);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(filterItemClickListener);
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbView;
            private TextView nameView;

            public FilterViewHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.filter_thumb_view);
                nameView = (TextView) itemView.findViewById(R.id.filter_name_view);
            }
        }
    }
}
