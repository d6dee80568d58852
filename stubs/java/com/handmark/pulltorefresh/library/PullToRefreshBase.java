// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which can't be had here: a vertical LinearLayout that turns pull gestures at the ends of its view into refresh callbacks.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the refreshable view T and a small "loading" indicator. A finger that moves more than
 * PULL_THRESHOLD_PX down while T is at its start calls onPullDownToRefresh; one that moves up by
 * as much while T is at its end calls onPullUpToRefresh. The indicator then
 * shows until onRefreshComplete(); no new pull is taken while it shows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are taken: the app sets BOTH, pulls at either end. */
    public enum Mode {
        BOTH
    }

    /** Receives a pull down (from the start) and a pull up (from the end). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far, in pixels, the finger must travel for a pull to count. */
    static final float PULL_THRESHOLD_PX = 60f;

    private final T refreshableView;
    private final TextView indicator;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    private float downY;
    private boolean startReadyAtDown;
    private boolean endReadyAtDown;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setText("正在加载…");
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(0, 12, 0, 12);
        indicator.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    T refreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        // BOTH, the only mode, is what this view does
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh in progress: hides the indicator and lets the next pull through. */
    public final void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startReadyAtDown = isReadyForPullStart();
                endReadyAtDown = isReadyForPullEnd();
                pulling = false;
                super.dispatchTouchEvent(ev);
                return true; // keep receiving the gesture even if no child took the DOWN
            case MotionEvent.ACTION_MOVE:
                if (!pulling && pullDirection(ev.getY()) != 0) {
                    // From here on the gesture is ours: take it away from the children.
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!pulling) {
                    super.dispatchTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pullDirection(ev.getY());
                if (!pulling) {
                    super.dispatchTouchEvent(ev);
                }
                pulling = false;
                if (direction != 0) {
                    startRefresh(direction > 0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                pulling = false;
                if (!wasPulling) {
                    super.dispatchTouchEvent(ev);
                }
                return true;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load more, else 0. */
    private int pullDirection(float y) {
        if (refreshing || listener == null) {
            return 0;
        }
        float dy = y - downY;
        if (dy > PULL_THRESHOLD_PX && (startReadyAtDown || isReadyForPullStart())) {
            return 1;
        }
        if (-dy > PULL_THRESHOLD_PX && (endReadyAtDown || isReadyForPullEnd())) {
            return -1;
        }
        return 0;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        // The indicator sits at the end that was pulled.
        removeView(indicator);
        addView(indicator, fromStart ? 0 : getChildCount(),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator.setVisibility(VISIBLE);
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }
}
