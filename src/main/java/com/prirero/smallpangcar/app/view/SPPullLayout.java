/*
 * The whole layout moves with scrollTo rather than moving the content. A negative scrollY reveals
 * the header laid out above the top edge, and a positive one reveals the footer below the content.
 * onInterceptTouchEvent records the press, and once a move passes the touch slop in a direction
 * the content can no longer scroll, it takes over the gesture. onTouchEvent then follows the
 * finger at half speed. On release it either holds the bar open and calls the listener, or springs
 * back. The state field ties these steps together: only IDLE can start a pull, and REFRESHING or
 * LOADING lasts until stopRefresh or stopLoadMore.
 */
package com.prirero.smallpangcar.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;

/**
 * Pull-to-refresh and pull-up-to-load-more container around one content child (a list, a
 * RecyclerView, …). Pulling down past the header while the content is at its top calls
 * onRefresh; pulling up past the footer while it is at its bottom calls onLoadMore. The header
 * or footer stays open until stopRefresh / stopLoadMore.
 */
public class SPPullLayout extends ViewGroup {

    /**
     * Each callback runs on the UI thread during release handling, once for each pull that gets
     * past its bar's full height. onLoadMore never fires while pull-up is disabled.
     */
    public interface onRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A pull can begin only from IDLE. PULL_DOWN and PULL_UP mean the finger is still down.
     * REFRESHING and LOADING hold a bar open and ignore moves.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /**
     * The first child from XML, set in onFinishInflate. Measure, layout and startPull all check it
     * for null.
     */
    private View content;
    private LinearLayout header, footer;
    private TextView headerText, footerText;
    private ProgressBar headerProgress, footerProgress;
    private onRefreshListener onRefreshListener;
    private boolean enabledPullUp = true;
    private int state = STATE_IDLE;
    /**
     * downY is where the press started and is used for the slop test. lastY is the previous move's
     * y and is used for the per-event delta.
     */
    private float downY, lastY;
    /**
     * How far in pixels the finger must travel before a move counts as a drag, taken from the
     * platform's scaled value.
     */
    private int touchSlop;
    /**
     * Animates scrollY after a release or a stop call; computeScroll applies each step.
     */
    private Scroller scroller;

    public SPPullLayout(Context context) {
        this(context, null);
    }

    public SPPullLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SPPullLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        header = makeBar(context);
        // The children are read by position, so makeBar must keep the progress bar as child 0 and
        // the text as child 1.
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        headerText.setText("下拉刷新");
        footer = makeBar(context);
        footerProgress = (ProgressBar) footer.getChildAt(0);
        footerText = (TextView) footer.getChildAt(1);
        footerText.setText("上拉加载更多");
    }

    /**
     * A 50dp row with a small spinner (hidden until refreshing/loading) and a hint text.
     */
    private LinearLayout makeBar(Context context) {
        // 50dp in pixels: at density 3 this is 150, and the text's left padding below is a fifth
        // of it, 30.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        // This fixed height is what measureChildren later gives the bar, so it does not follow the
        // content.
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        bar.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.colorTextContent2));
        textView.setTextSize(14);
        textView.setPadding(height / 5, 0, 0, 0);
        bar.addView(textView);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after XML inflation, so the layout must come from XML. The first inflated
        // child becomes the content, and the bars are appended after it, so content keeps index 0.
        content = getChildAt(0);
        addView(header);
        addView(footer);
    }

    public void setOnRefreshListener(onRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * false turns off pull-up-to-load-more; pull-down refresh stays.
     */
    public void setEnabledPullUp(boolean enabledPullUp) {
        this.enabledPullUp = enabledPullUp;
    }

    /**
     * Closes the header after a refresh.
     */
    public void stopRefresh() {
        // The bar's text and spinner are reset whatever the state. The scroll back to 0 happens
        // only while REFRESHING, so calling this at any other time leaves the position alone.
        headerProgress.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            smoothScrollTo(0);
        }
    }

    /**
     * Closes the footer after loading more.
     */
    public void stopLoadMore() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText("上拉加载更多");
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's size comes from the content alone. Header and footer are measured too, so
        // their heights are known in onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = getPaddingLeft() + getPaddingRight() + (content != null ? content.getMeasuredWidth() : 0);
        int height = getPaddingTop() + getPaddingBottom() + (content != null ? content.getMeasuredHeight() : 0);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // With no content, bottom equals top and the footer starts at the top padding.
        int bottom = top;
        if (content != null) {
            bottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), bottom);
        }
        // Header just above the top edge and footer just below the content: both are out of
        // sight until the layout is scrolled.
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }

    /**
     * Takes over a vertical drag that the content cannot follow: down at its top, up at its
     * bottom.
     */
    private boolean startPull(float y) {
        // Any state other than IDLE, including an open header or footer, blocks a new pull.
        if (content == null || state != STATE_IDLE) {
            return false;
        }
        // dy is measured from the press, not from the last move, so a slow drag still adds up past
        // the slop. Example: with touchSlop 24, a finger 30 px below downY while the content is at
        // its top starts PULL_DOWN.
        float dy = y - downY;
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            state = STATE_PULL_DOWN;
        } else if (dy < -touchSlop && enabledPullUp && !content.canScrollVertically(1)) {
            state = STATE_PULL_UP;
        } else {
            return false;
        }
        // lastY restarts here, so the first scroll step counts only travel after the pull began,
        // not the slop already covered.
        lastY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The press is only recorded. Returning false leaves the event with the content,
                // so taps and normal scrolling still reach it.
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the content, and later
                // events arrive in onTouchEvent.
                return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the press. Returning true keeps the moves that follow
                // coming here.
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Still idle means the content did not take the gesture, so the slop test runs
                // here instead. It may switch the state for the next move.
                if (state == STATE_IDLE) {
                    startPull(ev.getY());
                    return true;
                }
                // While refreshing or loading, moves are swallowed and the bar stays where it is.
                if (state != STATE_PULL_DOWN && state != STATE_PULL_UP) {
                    return true;
                }
                // The delta from the previous event; lastY then moves on for the next one.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Half the finger's travel, so the pull feels stiff.
                int scrollY = getScrollY() - (int) (dy / 2);
                // A pull-down clamps scrollY to at most 0 and a pull-up to at least 0, so
                // reversing the finger stops at rest instead of revealing the other bar. Example:
                // a 40 px downward move from -100 gives -120.
                if (state == STATE_PULL_DOWN) {
                    scrollTo(0, Math.min(scrollY, 0));
                    // The hint changes once the whole header is in view. With a 150 px header that
                    // needs -scrollY of at least 150, which is 300 px of finger travel.
                    headerText.setText(-getScrollY() >= header.getHeight() ? "释放立即刷新" : "下拉刷新");
                } else {
                    scrollTo(0, Math.max(scrollY, 0));
                    footerText.setText(getScrollY() >= footer.getHeight() ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like a release, so an interrupted gesture still settles into a
            // resting state.
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULL_DOWN) {
                    // When released past the full header, the header is held open at exactly its
                    // height; otherwise it springs back to 0 and the state returns to IDLE.
                    if (-getScrollY() >= header.getHeight()) {
                        state = STATE_REFRESHING;
                        headerProgress.setVisibility(View.VISIBLE);
                        headerText.setText("正在刷新...");
                        smoothScrollTo(-header.getHeight());
                        // The state is already REFRESHING before the listener runs, so a
                        // stopRefresh called inside onRefresh still closes the header.
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        state = STATE_IDLE;
                        smoothScrollTo(0);
                    }
                } else if (state == STATE_PULL_UP) {
                    // Mirrors the header case: a footer shown in full is held open at its height,
                    // and anything less springs back.
                    if (getScrollY() >= footer.getHeight()) {
                        state = STATE_LOADING;
                        footerProgress.setVisibility(View.VISIBLE);
                        footerText.setText("正在加载...");
                        smoothScrollTo(footer.getHeight());
                        // The state is already LOADING here, so a stopLoadMore called inside
                        // onLoadMore still closes the footer.
                        if (onRefreshListener != null) {
                            onRefreshListener.onLoadMore();
                        }
                    } else {
                        state = STATE_IDLE;
                        smoothScrollTo(0);
                    }
                }
                return true;
        }
        return true;
    }

    private void smoothScrollTo(int y) {
        // Any running animation is stopped first, so a stop call during the opening animation
        // restarts from the current position rather than competing with it.
        scroller.forceFinished(true);
        // Example: from scrollY -150 to 0 the delta is +150, run over 300 ms.
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while drawing. Each step scrolls and posts another invalidate until the scroller
        // reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
