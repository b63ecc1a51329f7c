/*
 * Adapter for a row of sticker indicator icons built from three segments: local drawable resource
 * ids in frontlocalList, remote image URLs in list, then local ids in behindlocalList. Each row
 * loads its image with Glide and shows the progress bar only while a remote image is loading. The
 * isClick list holds one selection flag per row and picks the background colour. It is filled
 * during binding and cleared on a tap, before the registered OnlineStickerInterface receives the
 * tapped position.
 */
package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tallania.photocollage.R;
import com.tallania.photocollage.appInterface.OnlineStickerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择指示器的Adapter
 */
public class OnlineStickerIndicator extends RecyclerView.Adapter<OnlineStickerIndicator.MyViewHolder> {
    /**
     * Ensures the single true entry for the first row is added to isClick only once, across all
     * bindings.
     */
    boolean flag = true;
    List<String> list;
    Context context;
    List<Integer> frontlocalList;
    List<Integer> behindlocalList;

    private OnlineStickerInterface onlineStickerInterface;//选择不同指示器，回调方法

    //记录每个指示器是否选中，决定背景颜色
    List<Boolean> isClick;

    /**
     * The three lists are stored as given; isClick starts empty and is filled in onBindViewHolder.
     */
    public OnlineStickerIndicator(Context context, List<String> list,List<Integer> frontlocalList,List<Integer> behindlocalList) {
        this.list = list;
        this.context = context;
        this.frontlocalList = frontlocalList;
        this.behindlocalList=behindlocalList;
        isClick = new ArrayList<>();
    }

    public OnlineStickerInterface getOnlineStickerInterface() {
        return onlineStickerInterface;
    }

    public void setOnlineStickerInterface(OnlineStickerInterface onlineStickerInterface) {
        this.onlineStickerInterface = onlineStickerInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_sticker_indicator, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // With no URLs, exactly two front entries are assumed: positions 0 and 1 read
        // frontlocalList, and position n reads behindlocalList at n-2.
        if (list == null || list.size() == 0) {
            if (position<2){
                holder.circularProgressBar.setVisibility(View.GONE);
                Glide.with(context).load(frontlocalList.get(position)).error(R.mipmap.icon).fitCenter().into(holder.imageView);
            }else {
                holder.circularProgressBar.setVisibility(View.GONE);
                Glide.with(context).load(behindlocalList.get(position-2)).error(R.mipmap.icon).fitCenter().into(holder.imageView);
            }

        } else {
            if (position<frontlocalList.size()){
                holder.circularProgressBar.setVisibility(View.GONE);
                Glide.with(context).load(frontlocalList.get(position)).error(R.mipmap.icon).fitCenter().into(holder.imageView);
            }else if (position>=frontlocalList.size()&&position<frontlocalList.size()+list.size()){
                // Shown until either listener callback hides it, whether the load succeeds or
                // fails.
                holder.circularProgressBar.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(position-frontlocalList.size()))
                        .error(R.mipmap.icon)
                        .fitCenter()
                        .addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed( GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.circularProgressBar.setVisibility(View.GONE);
                // Returning false lets Glide still set the error image or the loaded drawable on
                // the target.
                return false;
            }

            @Override
            public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.circularProgressBar.setVisibility(View.GONE);
                return false;
            }
        })
                        .into(holder.imageView);
            }
            else if (position>=frontlocalList.size()+list.size()){
                // With 2 front ids and 3 URLs, position 5 maps to behindlocalList.get(0).
                holder.circularProgressBar.setVisibility(View.GONE);
                Glide.with(context).load(behindlocalList.get(position-frontlocalList.size()-list.size())).error(R.mipmap.icon).fitCenter().into(holder.imageView);

            }
        }

        // The first bind appends one true and then false entries, one per row. Every later bind
        // appends another itemCount-1 false entries, so the list keeps growing, but only the first
        // itemCount indices are read.
        for (int i=0;i<list.size()+frontlocalList.size()+behindlocalList.size();i++){
            if (i==0){
                if(flag){
                    isClick.add(true);
                    flag=false;
                }

            }
            else {
                isClick.add(false);
            }
        }



        // Selected rows get color_c1 and the others get color_c9.
        if (isClick.get(position)) {
            holder.indicatorLayout.setBackgroundColor(context.getResources().getColor(R.color.color_c1));
        } else {
            holder.indicatorLayout.setBackgroundColor(context.getResources().getColor(R.color.color_c9));
        }

        //添加点击事件
        holder.indicatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (onlineStickerInterface != null) {
                        // Clears the first itemCount flags; nothing here marks the tapped row as
                        // selected.
                        for (int i = 0; i < frontlocalList.size()+behindlocalList.size()+list.size(); i++) {
                            isClick.set(i, false);
                        }
                        // Passes the position captured when this row was bound.
                        onlineStickerInterface.stickindicatoronclick(holder.imageView, position);

                    }
                } catch (Exception e) {
                    // Failures in clearing or in the callback are printed, not rethrown.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Sum of the three segments; all three lists must be non-null.
        return list.size()+frontlocalList.size()+behindlocalList.size();
    }

    /**
     * Caches the indicator layout, icon and progress bar, looked up by id once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout indicatorLayout;
        ImageView imageView;
        ProgressBar circularProgressBar;


        public MyViewHolder(View itemView) {
            super(itemView);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.sticker_indicator_layout);
            imageView = (ImageView) itemView.findViewById(R.id.sticker_indicator_imageview);
            circularProgressBar=(ProgressBar)itemView.findViewById(R.id.stickerprogressbarId);

        }
    }

    public List<Boolean> getIsClick() {
        return isClick;
    }

    /**
     * The replacement list must hold at least getItemCount() entries, because binding reads by
     * position.
     */
    public void setIsClick(List<Boolean> isClick) {
        this.isClick = isClick;
    }

}
