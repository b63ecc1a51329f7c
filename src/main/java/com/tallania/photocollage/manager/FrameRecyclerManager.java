/*
 * Drives a horizontal, centre-snapping picker on a CustomRecyclerView and reports the item under
 * the screen centre to a caller Handler. Callers first supply the list, view, adapter, layout
 * manager, items per screen and start position through the setters, then call buildRecycleView
 * once; the context given to the constructor must be an Activity, because buildRecycleView casts
 * it to read the display width. buildRecycleView sizes items from that width, wires the view and
 * installs a scroll listener. The listener keeps a running pixel offset in itemScrollRange, and
 * both the live update while scrolling and the snap on idle turn that offset into an index. Each
 * new index is sent as a Message whose what is the request id.
 */
package com.tallania.photocollage.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.ui.view.recyclerView.CustomRecyclerView;

import java.util.List;

public class FrameRecyclerManager {
    private Context context;
    private List<? extends Object> dataList;

    private Handler callerHandler;

    private CustomRecyclerView recycleView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;

    private boolean isFirstLaunch;

    /**
     * Items visible across the display width; it divides that width, and half of it (integer) is
     * added to the left-edge index to reach the centre item. Zero makes buildRecycleView throw
     * ArithmeticException.
     */
    private int itemCntEachPage;
    /**
     * Adapter position scrolled to at build time; it also seeds itemScrollRange so the offset
     * arithmetic starts from that item.
     */
    private int itemInitialPos;
    private int itemWidth;
    private int itemScrollRange; // 条目移动到RecycleView的距离

    public FrameRecyclerManager(Context context) {
        this.context = context;
    }

    public void buildRecycleView(final int handlerRequestId) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = ((Activity) context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Integer width per item: a 1080 px display with 7 items gives 154 px each and a remainder
        // of 2 px that no item covers.
        itemWidth = displayMetrics.widthPixels / itemCntEachPage;
        final int remainder = displayMetrics.widthPixels % itemCntEachPage;
        // Starts the offset as if the items before itemInitialPos were already scrolled past:
        // position 3 with 154 px items starts at 462.
        itemScrollRange = itemInitialPos * itemWidth;
        // The layout manager and adapter come from the setters and must be set before this call.
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);

        recycleView.setItemWith(itemWidth);

        // setOnScrollListener holds a single listener, so this one replaces any set before and
        // alone tracks the offset.
        recycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.v("testing","Manager" + dataList.size());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 代码逻辑: recycleView 滑动结束后, 让 recycleView 停留在要选择的条目和屏幕中间位置上

                    // 通过取余方式确定条目是否移动预期: recycleView 滑动结束后确定条目是否在中部
                    int range = 0;
                    // Java's % keeps the sign of itemScrollRange, so after scrolling left of the
                    // start the offset is negative and always takes the else branch.
                    int scrollOffset = itemScrollRange % recycleView.getItemWith();
                    // Past half an item the view moves on to the next boundary, otherwise back to
                    // the last one: with 216 px items and an offset of 1000, 1000 % 216 = 136 >
                    // 108, so range is 80.
                    if (scrollOffset > recycleView.getItemWith() / 2) {
                        range = recycleView.getItemWith() - scrollOffset;
                    } else {
                        range = -scrollOffset;
                    }

                    // - remainder / 2: 调整 recycleView 的点击滑动范围
                    recycleView.smoothScrollBy(range - remainder / 2, 0);
                    // The snap scroll ends in another idle state; only when a pass finds the view
                    // already aligned (|range| equal to half the remainder, 0 when the width
                    // divides exactly) is the centre item taken and reported.
                    if (Math.abs(range) - remainder / 2 == 0) {
                        // Index of the left-most whole item after adding back the half-remainder
                        // shift, e.g. an offset of 1080 with 216 px items gives 5.
                        int middleItem = (itemScrollRange + remainder / 2) / recycleView.getItemWith();
                        // Adding half a page moves from the left edge to the centre item, and
                        // wrapping by list size gives the data index: 5 + 5/2 = 7, which is 2 for
                        // a list of 5. An empty list throws ArithmeticException here.
                        int currentPosition = (middleItem + itemCntEachPage / 2) % dataList.size();
                        recycleView.setCurrentItemIndex(currentPosition);

                        callbackCurrentSelectColor(callerHandler, currentPosition, handlerRequestId);
                    }
                }

                // The view keeps the last scroll state, updated only when it changes.
                if (recycleView.getPreviousState() != newState) {
                    recycleView.setPreviousState(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx is added before anything reads the offset, so the live index below already
                // reflects this frame's movement.
                itemScrollRange += dx;
                super.onScrolled(recyclerView, dx, dy);

                updateColorWithScrolling(callerHandler, handlerRequestId);
            }
        });

        if (itemInitialPos > 0) {
            recycleView.scrollToPosition(itemInitialPos);
        }
    }

    // 单点 条目 触发 滑动

    public void scrollAfterItemClicked(int itemPos) {
        // Distance in items from the current centre index, turned into pixels: clicking 5 while 3
        // is current scrolls 2 × itemWidth to the right, after which the listener updates the
        // offset and snaps.
        int range = itemPos - recycleView.getCurrentItemIndex();
        recycleView.smoothScrollBy(range * itemWidth, 0);
    }

    /**
     * 滑动调色板颜色选择更新
     */
    private void updateColorWithScrolling(Handler callerHandler, int handlerRequestId) {
        // Rounds the offset to the nearest item before adding half a page; integer division
        // truncates toward zero, so positive offsets add half an item and negative ones subtract
        // it: with 216 px items, 120 becomes 1 and -120 becomes -1.
        int currentPosition = 0;

        // itemScrollRange判断方向
        if (itemScrollRange > 0) {
            // 根据条目在屏幕位置确定方向上选中的颜色
            // (itemScrollRange + recycleView.getItemWith() / 2) / recycleView.getItemWith(): 四舍五入确定条目移动位置
            currentPosition = (itemScrollRange + recycleView.getItemWith() / 2) / recycleView.getItemWith();
            currentPosition = (currentPosition + itemCntEachPage / 2) % dataList.size();
        } else {
            // 根据条目在屏幕位置确定方向上选中的颜色
            // (itemScrollRange - recycleView.getItemWith() / 2) / recycleView.getItemWith(): 四舍五入确定条目移动位置
            currentPosition = (itemScrollRange - recycleView.getItemWith() / 2) / recycleView.getItemWith();

            currentPosition = (currentPosition + itemCntEachPage / 2) % dataList.size();
        }
        // Only a change of index updates the view and sends a message, so scrolling within one
        // item posts nothing.
        if (recycleView.getCurrentItemIndex() != currentPosition) {
            recycleView.setCurrentItemIndex(currentPosition);

            callbackCurrentSelectColor(callerHandler, currentPosition, handlerRequestId);
        }
    }

    /**
     * Posts the index as a boxed Integer in obj, with what set to the id passed to
     * buildRecycleView so the Handler can match it; with no handler set it does nothing.
     */
    private void callbackCurrentSelectColor(Handler callerHandler, int currentPosition, int handlerRequestId) {
        if (callerHandler != null) {
            Message msg = callerHandler.obtainMessage();
            msg.what = handlerRequestId;
            msg.obj = currentPosition;

            callerHandler.sendMessage(msg);
        }
    }


    public Handler getCallerHandler() {
        return callerHandler;
    }

    public void setCallerHandler(Handler callerHandler) {
        this.callerHandler = callerHandler;
    }

    public List<? extends Object> getDataList() {
        return dataList;
    }

    /**
     * Only the list's size is read here, as the modulus that wraps indices and in the log line.
     */
    public void setDataList(List<? extends Object> dataList) {
        this.dataList = dataList;
    }

    public CustomRecyclerView getRecycleView() {
        return recycleView;
    }

    public void setRecycleView(CustomRecyclerView recycleView) {
        this.recycleView = recycleView;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getItemCntEachPage() {
        return itemCntEachPage;
    }

    public void setItemCntEachPage(int itemCntEachPage) {
        this.itemCntEachPage = itemCntEachPage;
    }

    public int getItemInitialPos() {
        return itemInitialPos;
    }

    public void setItemInitialPos(int itemInitialPos) {
        this.itemInitialPos = itemInitialPos;
    }
}
