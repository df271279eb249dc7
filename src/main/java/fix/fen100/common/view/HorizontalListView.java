/*
 * Data changes reach the view through mObserver, which flags mDataChanged and asks for a layout.
 * onMeasure then rebuilds the children from the adapter, and onLayout lines them up left to right
 * from the padding. Scrolling moves the view's own scroll offset, not the children.
 * onInterceptTouchEvent takes the gesture from a child once the finger passes the touch slop, and
 * onTouchEvent scrolls by each move's distance and treats an up without a drag as a tap.
 * clampScroll keeps the offset between 0 and the content width less the view width.
 */
package fix.fen100.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list that scrolls sideways. It holds a view for every adapter item, side by side, and
 * builds them again when the adapter changes. A tap on an item calls the item click listener with
 * the adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Distance in pixels a finger must move from mDownX before the gesture counts as a drag.
     */
    private final int mTouchSlop;
    private ListAdapter mAdapter;
    /**
     * Set by mObserver and consumed by the next onMeasure, so the children are rebuilt at most
     * once per measure pass however many changes arrive.
     */
    private boolean mDataChanged;
    /**
     * Where the current gesture went down; drag detection compares against it.
     */
    private float mDownX;
    /**
     * X of the last handled move, so each move scrolls by its own step only.
     */
    private float mLastX;
    /**
     * True from the moment a gesture passes the slop until up or cancel. It decides both
     * interception and whether an up counts as a tap.
     */
    private boolean mDragging;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled like a change, so the next measure rebuilds from whatever
            // count the adapter then reports, possibly zero.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Runs after registering so the first measure builds the new adapter's views, or clears
        // them all when adapter is null.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            // The old children are kept so getView can reuse them by position: item i gets the
            // view that stood at index i, or null past the old count.
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            // Removing in layout avoids yet another layout request while measuring.
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams lp = child.getLayoutParams();
                // Children without params get wrap width and match height. Index -1 appends, and
                // the true flag keeps addViewInLayout from requesting layout again.
                addViewInLayout(child, -1, lp != null ? lp
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained so each child takes its natural width; height follows this
            // view's spec less the vertical padding.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                            child.getLayoutParams().height));
            // Total width is the sum of the child widths and height is the tallest child, so
            // children 100, 120 and 80 wide give 300 plus padding.
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize caps the content size under an AT_MOST spec or takes an EXACTLY spec
        // outright, so the view can be narrower than its content, which is what makes scrolling
        // possible.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child starts at the top padding, so shorter children sit at the top.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Clamping again after layout keeps the offset valid when the content shrank: scrollX 500,
        // with the content now only 300 wider than the view, becomes 300.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each down resets the drag state. True is returned only once a move passes the slop,
        // after which the rest of the gesture comes to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            // mLastX is not moved here, so the first scroll in onTouchEvent includes the distance
            // travelled before interception.
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; reusing the intercept sets the start point
                // and clears the drag flag.
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    if (getParent() != null) {
                        // Stops parents, such as a vertical scroller, from taking the gesture once
                        // this view is dragging.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Moving the finger left makes mLastX - x positive and scrolls toward the end
                    // of the content: a 30-pixel swipe left from scrollX 0 gives scrollX 30, then
                    // clamped.
                    scrollTo(clampScroll(getScrollX() + (int) (mLastX - x)), 0);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Adding scrollX turns the touch point into child coordinates, since the
                    // children keep their laid-out positions while the view scrolls.
                    performClickAt((int) x + getScrollX(), (int) ev.getY());
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the whole gesture here, including the down that
        // starts it.
        return true;
    }

    /**
     * Finds the first child whose bounds hold the point and reports it with its index as the
     * adapter position. A point in the padding or past the last child does nothing.
     */
    private void performClickAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    private int clampScroll(int x) {
        // Content width is the right edge of the last child plus the right padding. The outer max
        // returns 0 when the content is narrower than the view: content 250 in a 300-wide view
        // gives min(x, -50), then 0.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }
}
