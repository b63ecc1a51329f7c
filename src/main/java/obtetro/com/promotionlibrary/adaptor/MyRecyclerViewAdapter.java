/*
 * Builds the outer vertical list, in which every row is a HorizontalViewHolder that shows one
 * AppStoreBean and is bound through refreshData.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.api.AppStoreBean;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<BaseHolder> {
    private Context mContext;
    private List<AppStoreBean> appItemList;

    public MyRecyclerViewAdapter(Context context, List<AppStoreBean> beanList) {
        this.appItemList = beanList;
        this.mContext = context;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizontalViewHolder(R.layout.item_recyclerview, parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.refreshData(appItemList.get(position), position, mContext);
    }

    @Override
    public int getItemCount() {
        return appItemList.size();
    }

    /**
     * Every holder here is a HorizontalViewHolder, so the cast holds. Detaching stores the row's
     * horizontal offset, and the next bind reapplies it only if the row gets the same category
     * back.
     */
    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        ((HorizontalViewHolder) holder).saveStateWhenDestory();
    }
}
