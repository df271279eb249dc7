package fix.fen100.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * The vertical wheel for layouts. It holds one child view per adapter item, stacked so that item
 * i sits i rows below the middle, and scrolls by whole rows: the row nearest the middle when a
 * drag or fling ends becomes the current item. Two lines mark the middle row.
 */
public class WheelVerticalView extends AbstractWheel {
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMaxFlingVelocity;
    private final Paint mLinePaint = new Paint();
    private VelocityTracker mVelocityTracker;
    private int mItemHeight;
    private int mFirstTop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    // True from the first move of a drag until the wheel has settled on a row.
    private boolean mScrolling;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mLinePaint.setColor(0xFF999999);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    // The rows are built at the next measure, so that views found by id before then are the
    // layout's own and not the rows' (whose item layout may reuse the wheels' ids).
    private boolean mRebuild;

    @Override
    protected void rebuildItems() {
        removeAllViews();
        mRebuild = true;
        requestLayout();
    }

    @Override
    protected void showCurrentItem() {
        mScroller.forceFinished(true);
        scrollTo(0, mCurrentItem * mItemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; mRebuild && i < getItemsCount(); i++) {
            View row = mViewAdapter.getItem(i, null, this);
            addViewInLayout(row, -1, row.getLayoutParams() != null ? row.getLayoutParams() : generateDefaultLayoutParams());
        }
        mRebuild = false;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, child.getLayoutParams().height));
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        mItemHeight = height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mFirstTop = (b - t - mItemHeight) / 2;
        int contentLeft = getPaddingLeft();
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = contentLeft + (contentWidth - child.getMeasuredWidth()) / 2;
            int top = mFirstTop + i * mItemHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (!mScrolling) {
            showCurrentItem();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float top = getScrollY() + mFirstTop;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mItemHeight > 0 && getItemsCount() > 0) {
            int index = Math.round((float) t / mItemHeight);
            changeCurrentItem(Math.max(0, Math.min(index, getItemsCount() - 1)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = y;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    if (!mScrolling) {
                        mScrolling = true;
                        notifyScrollingStarted();
                    }
                }
                if (mDragging) {
                    scrollTo(0, clampScroll(getScrollY() + (int) (mLastY - y)));
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    mScroller.fling(0, getScrollY(), 0, -(int) mVelocityTracker.getYVelocity(),
                            0, 0, 0, clampScroll(Integer.MAX_VALUE));
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    int index = (int) Math.floor((y + getScrollY() - mFirstTop) / mItemHeight);
                    if (index >= 0 && index < getItemsCount()) {
                        notifyClicked(index);
                    }
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** Runs a fling, then settles on the current item and reports the end of scrolling. */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        } else if (mScrolling && !mDragging) {
            int target = mCurrentItem * mItemHeight;
            if (getScrollY() != target) {
                mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
                invalidate();
            } else {
                mScrolling = false;
                notifyScrollingFinished();
            }
        }
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, (getItemsCount() - 1) * mItemHeight));
    }
}
