package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.photocollage.tools.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GridView adapter that works like SimpleAdapter: each item map's value under from[i] is bound to
 * the view with id to[i]. File paths are decoded off the main thread at the item size and kept in
 * a cache until clearListMap.
 */
public class GridAdapter extends BaseAdapter {

    // One decoding thread shared by every grid, so that adapters never leave threads behind.
    private static final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();

    private List<? extends Map<String, ?>> mData;
    private LayoutInflater mInflater;
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    private GridView mGridView;
    private int mItemWidth;
    private int mItemHeight;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Decoded bitmaps by file path.
    private HashMap<String, SoftReference<Bitmap>> listMap = new HashMap<String, SoftReference<Bitmap>>();
    // Paths queued for decoding, so that a rebind does not queue the same file twice.
    private HashSet<String> loadingSet = new HashSet<String>();

    public GridAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, GridView gridView) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mFrom = from;
        mTo = to;
        mGridView = gridView;
    }

    public void setItemWidthAndHeight(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    /**
     * Drops the decoded bitmaps. Cells still showing one keep it; the next bind decodes it again.
     */
    public void clearListMap() {
        listMap.clear();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The cell is inflated with the grid as parent, so its layout params exist for callers that
     * resize it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SparseArray<View> childView;
        if (convertView == null) {
            view = mInflater.inflate(mResource, parent, false);
            childView = new SparseArray<View>();
            for (int id : mTo) {
                childView.put(id, view.findViewById(id));
            }
            view.setTag(childView);
        } else {
            view = convertView;
            childView = (SparseArray<View>) view.getTag();
        }
        bindView(position, childView);
        return view;
    }

    private void bindView(int position, SparseArray<View> childView) {
        Map<String, ?> dataSet = mData.get(position);
        int count = Math.min(mFrom.length, mTo.length);
        for (int i = 0; i < count; i++) {
            View v = childView.get(mTo[i]);
            if (v == null) {
                continue;
            }
            Object data = dataSet.get(mFrom[i]);
            if (v instanceof TextView) {
                ((TextView) v).setText(data == null ? "" : data.toString());
            } else if (v instanceof ImageView) {
                // A key's placeholder resource sits under the same key plus "_default", e.g.
                // "Key_Image_default" for "Key_Image".
                setViewImage((ImageView) v, data, dataSet.get(mFrom[i] + "_default"));
            }
        }
    }

    /**
     * An Integer is a resource id and a Bitmap is shown as it is. A String that is not a number is
     * a file path: a cached bitmap is shown at once, otherwise the placeholder shows until the
     * decode finishes.
     */
    private void setViewImage(ImageView v, Object data, Object placeholder) {
        v.setTag(null);
        if (data instanceof Integer) {
            v.setImageResource((Integer) data);
        } else if (data instanceof Bitmap) {
            v.setImageBitmap((Bitmap) data);
        } else if (data != null) {
            String value = data.toString();
            try {
                v.setImageResource(Integer.parseInt(value));
                return;
            } catch (NumberFormatException e) {
                // not a resource id, so a file path
            }
            // The tag lets the finished decode find the cell that still shows this path; a
            // recycled cell has been tagged with another path by then.
            v.setTag(value);
            SoftReference<Bitmap> sr = listMap.get(value);
            Bitmap bitmap = sr == null ? null : sr.get();
            if (bitmap != null) {
                v.setImageBitmap(bitmap);
            } else {
                if (placeholder instanceof Integer) {
                    v.setImageResource((Integer) placeholder);
                } else {
                    v.setImageDrawable(null);
                }
                loadBitmap(value);
            }
        } else {
            v.setImageDrawable(null);
        }
    }

    private void loadBitmap(final String path) {
        if (loadingSet.contains(path)) {
            return;
        }
        loadingSet.add(path);
        final int width = mItemWidth;
        final int height = mItemHeight;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapCache.decodeFile(path, width, height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingSet.remove(path);
                        if (bitmap == null) {
                            return;
                        }
                        listMap.put(path, new SoftReference<Bitmap>(bitmap));
                        View view = mGridView.findViewWithTag(path);
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
