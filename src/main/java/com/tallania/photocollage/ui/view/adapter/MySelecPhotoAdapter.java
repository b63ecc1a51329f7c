/*
 * Supplies list rows from a list of Album objects. getView inflates item_album only when it gets
 * no row to reuse, keeps that row's three child views in a ViewHolder stored as the row's tag, and
 * then fills name, count and cover on every call, for new and reused rows alike. getCount treats a
 * null list as empty. getItem and getView index the list directly, so they need positions below
 * that count. The list is kept by reference, not copied.
 */
package com.tallania.photocollage.ui.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.view.Album;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the photo picker's album pop-up: each photo folder with its cover photo, name and photo
 * count.
 */
public class MySelecPhotoAdapter extends BaseAdapter {

    private ArrayList<Album> albumList;

    /**
     * The caller's list is stored as it is, so later changes to it show up in the rows once the
     * view is refreshed.
     */
    public MySelecPhotoAdapter(ArrayList<Album> albumList) {
        this.albumList = albumList;
    }

    @Override
    public int getCount() {
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it stays with the slot, not with an album, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row layout params that fit
            // that parent; the list view attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.album_cover);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.album_count);
            // With the holder on the tag, a reused row skips the three findViewById lookups; the
            // cast below needs every convertView to come from this method.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Album album = albumList.get(position);
        viewHolder.nameView.setText(album.getFolderName());
        // The count is turned into a String first, because setText(int) would read it as a string
        // resource id.
        viewHolder.countView.setText(String.valueOf(album.getCount()));
        // The cover is the folder's first photo seen in the scan, loaded from its file path.
        Glide.with(parent.getContext()).load(new File(album.getImage_Path())).centerCrop()
                .error(R.drawable.default_image).into(viewHolder.coverView);
        return convertView;
    }

    static class ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
    }
}
