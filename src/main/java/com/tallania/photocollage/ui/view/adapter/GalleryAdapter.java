package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.tools.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter that works like SimpleAdapter: each item map's value under from[i] is bound
 * to the view with id to[i] of the inflated item layout.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    protected ArrayList<HashMap<String, Object>> mData;
    private LayoutInflater mInflater;
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    // Size that file paths are decoded for; 0 until setItemWidthHeight is called.
    private int mItemWidth;
    private int mItemHeight;
    // Bitmaps decoded from file paths, so that a rebind does not decode the same file again.
    private HashMap<String, SoftReference<Bitmap>> bitmapMap = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * to may name more ids than from has keys; the extra views are only looked up, so that
     * subclasses can reach them through getChildView().
     */
    public GalleryAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mFrom = from;
        mTo = to;
    }

    public void setItemWidthHeight(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(mResource, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, Object> dataSet = mData.get(position);
        int count = Math.min(mFrom.length, mTo.length);
        for (int i = 0; i < count; i++) {
            View v = holder.getChildView().get(mTo[i]);
            if (v == null) {
                continue;
            }
            Object data = dataSet.get(mFrom[i]);
            if (v instanceof TextView) {
                setViewText((TextView) v, data == null ? "" : data.toString());
            } else if (v instanceof ImageView) {
                setViewImage((ImageView) v, data);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private void setViewText(TextView v, String text) {
        v.setText(text);
    }

    /**
     * An Integer is a resource id and a Bitmap is shown as it is. A String is a resource id when
     * it is a number, otherwise a file path decoded at the item size.
     */
    private void setViewImage(ImageView v, Object data) {
        if (data instanceof Integer) {
            v.setImageResource((Integer) data);
        } else if (data instanceof Bitmap) {
            v.setImageBitmap((Bitmap) data);
        } else if (data != null) {
            String value = data.toString();
            try {
                v.setImageResource(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                v.setImageBitmap(getFileBitmap(value));
            }
        } else {
            v.setImageDrawable(null);
        }
    }

    private Bitmap getFileBitmap(String path) {
        SoftReference<Bitmap> sr = bitmapMap.get(path);
        Bitmap bitmap = sr == null ? null : sr.get();
        if (bitmap == null) {
            bitmap = BitmapCache.decodeFile(path, mItemWidth, mItemHeight);
            if (bitmap != null) {
                bitmapMap.put(path, new SoftReference<Bitmap>(bitmap));
            }
        }
        return bitmap;
    }

    /**
     * Holds the item's views that the adapter's to ids name, looked up once when the holder is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> childView = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
            for (int id : mTo) {
                childView.put(id, itemView.findViewById(id));
            }
        }

        public SparseArray<View> getChildView() {
            return childView;
        }
    }
}
