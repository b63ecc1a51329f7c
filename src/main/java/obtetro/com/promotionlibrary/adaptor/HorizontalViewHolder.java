package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.activity.ProductTypeActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;

import java.io.Serializable;

/**
 * One row of the outer list: a category title plus a nested horizontal list of that category's
 * apps. It keeps the nested list's horizontal offset across a detach and reattach.
 */
public class HorizontalViewHolder extends BaseHolder<AppStoreBean> {
    private RecyclerView recyclerview;
    private TextView appFrature;
    private LinearLayout appFeatureItem;
    private int HORIZONTAL_VIEW_X = 0;
    private boolean isLoadLastState = false;
    private int scrollX;
    private String boundCategory;

    public HorizontalViewHolder(int resLayout, ViewGroup parent, int viewType) {
        super(resLayout, parent, viewType);
        recyclerview = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
        appFrature = (TextView) itemView.findViewById(R.id.product_feature_one);
        appFeatureItem=(LinearLayout)itemView.findViewById(R.id.product_feature_item);
        // Registered once, in the constructor, so rebinding the row never stacks scroll listeners.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //滑动距离会叠加
                if (!isLoadLastState) {//关键的状态
                    // The flag is set before scrollBy because scrollBy itself fires onScrolled.
                    // Without this ordering the restore would run again from inside itself.
                    isLoadLastState = true;
                    // 恢复上次保存的水平滑动距离
                    recyclerview.scrollBy(HORIZONTAL_VIEW_X, 0);
                }
                // This counts every dx, including the restoring scroll. For example, a restore of
                // 300 followed by a user scroll of 50 leaves 350, the full offset from the start.
                scrollX += dx;
            }
        });
    }

    @Override
    public void refreshData(final AppStoreBean appStoreBean, final int position,final Context context) {
        super.refreshData(appStoreBean, position, context);
        // Each bind creates a new layout manager and adapter, which puts the nested list back at
        // offset 0. The saved offset is reapplied by the first onScrolled after the bind, and
        // only when the holder is bound to the same category again.
        HORIZONTAL_VIEW_X = TextUtils.equals(boundCategory, appStoreBean.getCategoryName()) ? scrollX : 0;
        boundCategory = appStoreBean.getCategoryName();
        isLoadLastState = false;
        scrollX = 0;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        appFrature.setText(appStoreBean.getCategoryName());
        appFeatureItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ProductTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appStoreBean", (Serializable) appStoreBean.getApps());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
           });
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(context, appStoreBean);
        recyclerview.setAdapter(recyclerViewAdapter);
    }

    /**
     * Call this on detach. It stores the offset; the one-time restore is re-armed and the
     * counter zeroed by the next bind, so a reattach without a rebind keeps counting as is.
     */
    public void saveStateWhenDestory() {
        HORIZONTAL_VIEW_X = scrollX;//存储水平滑动距离
    }

}
