// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which can't be had here: the pull-to-refresh wrapper around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A PullToRefreshBase whose refreshable view is a ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty or not yet laid out list cannot scroll either way.
        return !refreshableView().canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !refreshableView().canScrollList(1);
    }
}
