/*
 * A LinearLayout that inflates a PullToRefreshListView and labels its pull-up end for loading
 * more. Adapter, mode and listeners are forwarded to the held list view. executeOnLoadFinish ends
 * the refreshing state after a load. onPullUpToRefreshText swaps the held list view for another
 * one and labels that one the same way.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带有加载更多功能的ListView
 *
 */
public class MyListView extends LinearLayout {
    Context context;
    /**
     * Kept alongside the copy handed to the list view.
     */
    MBaseAdapter<?> adapter;
    PullToRefreshListView pullToRefreshListView;
    private OnItemClickListener onItemClickListener;
    private OnRefreshListener onRefreshListener;

    public MyListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public PullToRefreshListView getMyListView() {
        return pullToRefreshListView;
    }

    public void setAdapter(MBaseAdapter<?> adapter) {
        pullToRefreshListView.setAdapter(adapter);
        this.adapter = adapter;
    }

    private void init() {
        // With this layout as root, inflate attaches the content and returns this view itself, so
        // the lookup searches this view.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.my_listview_layout, this);
        pullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.myPullToRefreshListView);
        // The arguments (false, true) select only the end loading layout, so the labels apply to
        // pull-up and leave pull-down at the library defaults.
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("上拉加载...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开加载...");
    }

    /**
     * OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
     */
    public void setRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        pullToRefreshListView.setOnRefreshListener(onRefreshListener);
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        pullToRefreshListView.setMode(mode);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        pullToRefreshListView.setOnItemClickListener(listener);
    }

    /**
     * 结束刷新/加载状态
     */
    public void executeOnLoadFinish() {
        // Call after each load finishes so the list leaves its refreshing state.
        pullToRefreshListView.onRefreshComplete();
    }

    public void onPullUpToRefreshText(PullToRefreshListView mPullToRefreshListView) {
        // After this, setAdapter, setMode, the listener setters and executeOnLoadFinish act on the
        // passed list view, not on the inflated one.
        pullToRefreshListView = mPullToRefreshListView;
        ILoadingLayout label = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        label.setPullLabel("上拉加载...");
        label.setRefreshingLabel("正在载入...");
        label.setReleaseLabel("放开加载...");
    }

    /**
     * Adds no methods; it narrows the listener types that the setters accept.
     */
    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
    }

    public interface OnRefreshListener extends PullToRefreshBase.OnRefreshListener2<ListView> {
    }

}
