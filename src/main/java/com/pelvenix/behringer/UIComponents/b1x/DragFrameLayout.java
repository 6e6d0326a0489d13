/*
 * Shows up to four device items in one row and lets the user long-press an item and drag it
 * sideways to reorder them. Each item is a FrameLayout wrapper holding one DragItemView. The
 * DragItemInfo at the same index in mDragItemInfoList describes it, so the list and the children
 * must stay in step. dispatchTouchEvent records each press, selects the item and schedules
 * LongPressRunnable. When that runnable fires it sets mIsDragging, and the DragFloatListener
 * installed by init shows a floating copy that follows the finger. While dragging, onTouchEvent
 * finds the neighbour the float has crossed past its middle, slides the items in between, reorders
 * the list, and refreshes the item contents when the animation ends.
 */
package com.pelvenix.behringer.UIComponents.b1x;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.behringer.App;
import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.DragItemInfo;
import com.pelvenix.behringer.UIComponents.DragItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DragFrameLayout extends FrameLayout{

    /**
     * Guards the extra logging and the debug toast shown when a long press fires.
     */
    public static boolean IS_DEBUG = true;
    private static final String TAG = "MT-DragFrameLayout";

    /**
     * Caps the row at four items: addItem refuses a fifth, and the item width is the screen width
     * split into four slots.
     */
    private static final int MAX_ITEM_COUNT = 4;

    /**
     * Item size is shared by every wrapper built in addItemView and by the floating copy in
     * showFloatView.
     */
    private int mItemHeight;
    private int mItemWidth;

    /**
     * Replaced in the constructor by the system long-press timeout. It is used both as the Handler
     * delay and as the threshold that the up and move handlers compare against the time since the
     * press.
     */
    private int mLongPressTime = 500;

    // 刚按下时屏幕的触控点(传入的是dispatchTouchEvent 方法中MotionEvent event的getX()，即是相对于控件左边缘的距离。)
    private int mStartX;

    // 手指刚按下的 被拖拽item 的位置序号
    private int mSelectedItemIndex;

    // 手指按下时，位于itemView左边缘多少，也即在itemView中的位置 ：这个值应该在拖拽移动过程中保持不变。
    private int mStartXInItem;

    /**
     * Index i describes child i. exchangeData reorders only this list, while removeSpeaker removes
     * from both the list and the children.
     */
    private List<DragItemInfo> mDragItemInfoList = new ArrayList<>();

    // 手指按下的 DragItemView
    private DragItemView mDownDragItemView;

    /**
     * Set by setDragShadowLayoutParent during init from the activity's drag_layout_parent view.
     */
    public ViewGroup dragShadowLayoutParent;

    private IEventListener mEventListener;

    // 按下时刻 时间，只有停留时长超过长按时长时触发长按事件
    private long mLastDownTime;

    /**
     * Becomes true when the pending long press must not start a drag: the finger moved past the
     * slop or lifted before the timeout, or a drag ended. LongPressRunnable checks it when it
     * runs.
     */
    private boolean mIsLongPressCancelled = false;

    /** 当聚焦的Item的移动在与其相邻的那个Item中间区间的时候，两个Item互动顺序 */
    private AnimatorSet mSet;
    /**
     * Milliseconds for the swap animation; handleTouchMove ignores further swaps while the set is
     * running.
     */
    private static final int ANIMATION_DURATION = 320;

    /**
     * Posts and removes the long-press runnable on the looper of the thread that built the view.
     */
    private final Handler mHandler = new MHandler(this);
    private LongPressRunnable mRunnable;

    /**
     * Scaled distance the finger must travel before it counts as a move; every check compares only
     * the X distance.
     */
    private final int mTouchSlop;

    private DragFloatListener mFloatListener;

    /** 是否处于拖拽状态 */
    private boolean mIsDragging;

    /**
     * Supplies the float_view and drag_layout_parent views that init and the float listener look
     * up by id.
     */
    private AppCompatActivity mMainActivity;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mLongPressTime = configuration.getLongPressTimeout();

        // Created here so handleTouchMove can call isRunning before the first swap replaces the
        // set.
        mSet = new AnimatorSet();

        setWillNotDraw(false);

        mItemHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_35);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Worked example: on a 1080 px wide screen, (1080 - 5) / 4 = 268 px per item, using
        // integer division.
        mItemWidth = (displayMetrics.widthPixels - 5) / MAX_ITEM_COUNT;
    }

    public void setEventHandler(IEventListener handler){
        this.mEventListener = handler;
    }


    /**
     * Places children left to right from x = 0, ignoring padding and the given bounds. Each child
     * uses its own layout params for size, and x advances by its margins plus its width. With the
     * zero-margin wrappers from addItemView and a width of 268, items sit at x = 0, 268, 536 and
     * 804. Top margins accumulate, so any nonzero top margin pushes later children lower. Only as
     * many children as the list holds are laid out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int currentL = 0;
        int currentT = 0;

        final int count = mDragItemInfoList.size();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            int cl = currentL + lp.leftMargin;
            currentT += lp.topMargin;
            int ct = currentT;
            int cr = cl + lp.width;
            int cb = ct + lp.height;

            child.layout(cl, ct, cr, cb);

            currentL += lp.leftMargin + lp.width + lp.rightMargin;
        }
    }

    /**
     * Must run after the activity's content holds drag_layout_parent and float_view, because the
     * float listener installed here looks up float_view on every call.
     */
    public void init(AppCompatActivity mainActivity) {

        mMainActivity = mainActivity;

        // In virtual-device mode, fills all four slots with placeholder items through addItemView,
        // which skips addItem's count check.
        if(App.getInstance().checkVirtualDeviceEnabled()){
            for (int i=0; i<MAX_ITEM_COUNT; i++){
                addItemView(new DragItemInfo("address"+i,"speaker "+i));
            }
        }

        ViewGroup dragLayoutParent = mMainActivity.findViewById(R.id.drag_layout_parent);
        setDragShadowLayoutParent(dragLayoutParent);

        setDragFloatListener(new DragFloatListener() {

            // Sizes the float to one item, places its left edge at startLeftX and its top at this
            // layout's top, highlights it, and shows it.
            @Override
            public void showFloatView(DragItemInfo dragItemInfo, final int startLeftX) {

                DragItemView dragItemView = mMainActivity.findViewById(R.id.float_view);

                final int itemHeight = mItemHeight;
                final int itemWidth = mItemWidth;

                dragItemView.setBackgroundColor(Color.DKGRAY);

                // 这个调用是为了显示Name初始名称
                dragItemView.updateItemInfo(dragItemInfo);

                // 注意要设置show
                dragItemView.setVisibility(VISIBLE);

                // 选中为高亮
                dragItemView.setRadioButtonChecked(true);

                // 要求 使用 MarginLayoutParams 的类型 ViewGroup.LayoutParams 不行
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dragItemView.getLayoutParams();

                // 调整lp ，同时其父布局调用requestLayout(),使得布局内的子元素重新排列
                lp.width = itemWidth;
                lp.height = itemHeight;
                lp.leftMargin = startLeftX;
                lp.topMargin = getTop(); // DragFrameLayout 在 parent 中的位置(使用了padding的情况下，就是越过padding值后 和父辈容器top边缘矩离。)

                // Margin changes only take effect once the float's parent lays out again.
                dragItemView.getParent().requestLayout();
            }

            // Only the left margin changes, so the float follows the finger horizontally but keeps
            // its top.
            @Override
            public void updateFloatView(int startLeftX){
                DragItemView dragItemView = mMainActivity.findViewById(R.id.float_view);

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dragItemView.getLayoutParams();
                lp.leftMargin = startLeftX;

                dragItemView.getParent().requestLayout();
            }

            @Override
            public void hideFloatView() {
                // GONE also removes the float from its parent's layout.
                DragItemView dragItemView = mMainActivity.findViewById(R.id.float_view);
                dragItemView.setVisibility(GONE);
            }
        });
    }


    /**
     * Returns false without adding anything when four items already exist. Note that the log line
     * prints the cap, not the current count.
     */
    public boolean addItem (String deviceAddress, String deviceNameDisplay){
        printInfos();

        // check count >= 4
        if(mDragItemInfoList.size() >= MAX_ITEM_COUNT){
            Log.e(TAG, "addItem FAIL(count="+MAX_ITEM_COUNT+") " + deviceNameDisplay );
            return false;
        } else{
            addItemView(new DragItemInfo(deviceAddress,deviceNameDisplay));

            printInfos();
            return true;
        }
    }

    /**
     * With no items, List.get(0) throws IndexOutOfBoundsException.
     */
    public String firstItemAddress (){
        return mDragItemInfoList.get(0).address;
    }


    // 只是测试调试用
    private void printInfos() {

        StringBuilder logStr = new StringBuilder("mIsDragging=" + mIsDragging +" mSelectedItemIndex=" + mSelectedItemIndex);

        logStr.append("\nmDragItemInfoList:  ");
        for (int i = 0; i < mDragItemInfoList.size(); i++) {
            logStr.append(" [" + i + "]" + "=" + mDragItemInfoList.get(i).name + " address=" + mDragItemInfoList.get(i).address);
        }
        logStr.append("\nChildView:  ");

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            // Each child is expected to be a ViewGroup wrapper containing a drag_item_view, as
            // addItemView builds them.
            ViewGroup vg =  (ViewGroup)getChildAt(i);
            DragItemView ditv = vg.findViewById(R.id.drag_item_view);
            logStr.append(" [" + i + "]" + "=" + ditv.getName() + " isChecked="+ditv.getRadioButtonChecked() );
        }

        Log.e(TAG, "printInfos() " + logStr.toString());

    }

    /**
     * Appends the data and a zero-margin wrapper of one item's size, so the new item lands in the
     * next slot on layout. The first item added is highlighted.
     */
    public void addItemView(DragItemInfo itemInfo) {

        mDragItemInfoList.add(itemInfo);

        final ViewGroup.LayoutParams layoutParams = new MarginLayoutParams(mItemWidth, mItemHeight);

        FrameLayout itemView = new FrameLayout(getContext());
        itemView.setLayoutParams(layoutParams);

        addView(itemView);

        DragItemView dragItemView = new DragItemView(getContext());
        dragItemView.updateItemInfo(itemInfo);
        // Every later lookup through a wrapper's findViewById depends on this id.
        dragItemView.setId(R.id.drag_item_view);

        // The wrapper is already added, so the first item is the only child.
        if(getChildCount()==1)
            dragItemView.setRadioButtonChecked(true);

        itemView.addView(dragItemView);
    }

    private String actionName(MotionEvent event){
        String actionName = "  ";
        int actionType = event.getActionMasked();
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                actionName= " DOWN ";
                break;

            case MotionEvent.ACTION_MOVE:
                actionName = " MOVE ";
                break;

            case MotionEvent.ACTION_UP:
                actionName= " UP ";
                break;

            case MotionEvent.ACTION_CANCEL:
                actionName= " CANCEL ";
                break;

            default:
                // For other actions, the raw getAction value is shown, which can include
                // pointer-index bits.
                actionName = " "+event.getAction()+" ";
                break;
        }

        return actionName;
    }

    /**
     * 根据坐标值，计算所在 itemView 的 index
     */
    private int getItemAtPoint(Point point) {

        // Bounds are strict, so a point exactly on an edge belongs to no item. With 268 px items,
        // x = 268 hits neither child 0 (right edge 268) nor child 1 (left edge 268), and the
        // method returns -1.
        for (int i = 0; i < getChildCount(); i++) {

            // 找到容纳point的位置
            if (point.x > getChildAt(i).getLeft()
                    && point.x < getChildAt(i).getRight()
                    && point.y > getChildAt(i).getTop()
                    && point.y < getChildAt(i).getBottom()) {

                return i;
            }
        }

        return -1;
    }

    /**
     * 根据 X 坐标，计算所在 itemView 的 index
     */
    private int getItemAtX(int x) {

        // Ignores Y, so a finger dragged above or below the row still maps to the column under it.
        for (int i = 0; i < getChildCount(); i++) {

            // 更新当前位置所在的 index
            if (x > getChildAt(i).getLeft()
                    && x < getChildAt(i).getRight()) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Does the long-press bookkeeping for every event before normal dispatch, so it runs even when
     * a child consumes the event; the event is then always passed to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        Log.e(TAG, "dispatchTouchEvent " + actionName(event) );

        int action = event.getActionMasked();

        if(action == MotionEvent.ACTION_DOWN){
            handleDispatchTouchDown(event);
        }

        if(action == MotionEvent.ACTION_MOVE){
            handleDispatchTouchMove(event);
        }

        if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
            handleDispatchTouchUp();
        }

        return super.dispatchTouchEvent(event);
    }

    private void handleDispatchTouchDown(MotionEvent event) {
        mStartX = (int) event.getX();

        int y = (int) event.getY();

        Point point = new Point(mStartX, y);

        // 找到对应的 DragItemView
        mSelectedItemIndex = getItemAtPoint(point);
        Log.e(TAG, "handleDispatchTouchDown() " + "move dragPosition = " + mSelectedItemIndex);

        // A press outside every item leaves the highlight unchanged and schedules no long press.
        // mSelectedItemIndex stays -1, which stopDrag checks.
        if (mSelectedItemIndex == -1) {
            return;
        }

        printInfos();

        // 被选中为刚好点击到的那个
        setItemFocused(mSelectedItemIndex);
        // setEventHandler must have been called before the first press on an item.
        mEventListener.onDeviceSelected(mDragItemInfoList.get(mSelectedItemIndex).address);

        View viewContainer = getChildAt(mSelectedItemIndex);

        int moveChildLeft = viewContainer.getLeft(); // 需要被move的（按下时的）Position的左位置（x）
        int moveChildTop = viewContainer.getTop(); // 需要被move的（按下时的）的顶边缘位置（y）

        Log.e(TAG, String.format("point x = %d, y = %d ,view left = %d, top = %d", mStartX, y, moveChildLeft, moveChildTop));

        // Grab offset inside the item. A press at x = 300 on the item whose left edge is 268 gives
        // 32. The float's left edge is later the finger x minus 32, so the same point stays under
        // the finger.
        mStartXInItem = mStartX - moveChildLeft;

        // A new runnable is built on the first press or after a cancelled one, capturing this
        // press's coordinates.
        if (mRunnable == null || mIsLongPressCancelled) {
            mRunnable = new LongPressRunnable(((int) event.getX()), (int) event.getY());
        }

        // 延时触发长按
        mHandler.postDelayed(mRunnable, mLongPressTime);

        // handleDispatchTouchUp and handleDispatchTouchMove measure elapsed time from here to
        // decide whether the long-press window has passed.
        mLastDownTime = System.currentTimeMillis();

        // reset 标志位
        mIsLongPressCancelled = false;
        mIsDragging = false;

        // 禁止父容器拦截事件
        this.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * A release before the timeout cancels the pending long press, so a tap only selects. For
     * example, lifting at 300 ms with a 500 ms timeout sets the flag, and the second block is
     * skipped. A release after a drag has started ends it here.
     */
    private void handleDispatchTouchUp() {

        if( (System.currentTimeMillis() - mLastDownTime) < mLongPressTime){
            mIsLongPressCancelled = true;
            mHandler.removeCallbacks(mRunnable);
        }

        if (!mIsLongPressCancelled) {
            mIsLongPressCancelled = true;

            stopDrag();

            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Horizontal movement past the slop within the timeout cancels the long press and lets the
     * parent intercept again. Movement after the timeout cancels nothing.
     */
    private void handleDispatchTouchMove(MotionEvent event){
        float curX = event.getX();

        if (Math.abs(mStartX - curX) > mTouchSlop) {

            // 移动超过圈定后，去掉长按响应，避免误触发
            long continueTime = System.currentTimeMillis() - mLastDownTime;

            if (continueTime < mLongPressTime) {
                if(IS_DEBUG) Log.e(TAG, "500ms内产生了移动，取消长按");
                mIsLongPressCancelled = true;

                mHandler.removeCallbacks(mRunnable);

                // 允许父容器拦截事件
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    /**
     * Steals MOVE events from children once the finger has moved past the slop or a drag is
     * active, and steals UP during a drag. This makes onTouchEvent receive them even over a child
     * that would handle them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(IS_DEBUG) Log.e(TAG, "onInterceptTouchEvent " + actionName(ev) );

        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_MOVE) {

            if (Math.abs(mStartX - ev.getX()) > mTouchSlop) {

                //  距离超过指定的距离，拦截移动事件
                return true;
            } else if (mIsDragging) {

                return true;
            }
        }

        if (action == MotionEvent.ACTION_UP) {

            if (mIsDragging) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setDragFloatListener(DragFloatListener dragFloatListener) {
        mFloatListener = dragFloatListener;
    }

    /**
     * Returning true on DOWN keeps the rest of the gesture coming here. UP and CANCEL cancel any
     * pending long press and end any drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(IS_DEBUG) Log.e(TAG, "onTouchEvent " + actionName(event) );

        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE ){
            if(handleTouchMove(event)) return true;
        }

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {

            if (!mIsLongPressCancelled) {
                mIsLongPressCancelled = true;

                mHandler.removeCallbacks(mRunnable);
            }

            stopDrag();
        }

        return super.onTouchEvent(event);
    }

    /**
     * @return true 表示消费了事件，后面的不用再做了
     */
    private Boolean handleTouchMove(MotionEvent event){
        // During a drag, hides the original item and moves the float. Once the finger is past the
        // slop, it decides whether the dragged item should swap with a neighbour.
        DragItemView ditv;
        Log.e(TAG, "onTouchEvent MOVE item");
        // 进入条目拖拽状态
        if (mIsDragging) {

            final int newX = (int) event.getX();
            final int newY = (int) event.getY();

            // newX 是只相对于控件左边缘的。 增加的距离需要加上
            final int rawX = (int) event.getRawX();
            final int rawY = (int) event.getRawY();

            //  startX 是相对于整个动画的起点而言，不变的
            View vg = getChildAt(mSelectedItemIndex);
            ditv = vg.findViewById(R.id.drag_item_view);
            // Only the floating copy should be visible while dragging, so the slot's own view is
            // hidden.
            ditv.setItemInvisible();

            tryDrag(newX, newY, rawX, rawY);
        }

        // 控件左边缘距离点击点
        float moveDistanceX = Math.abs(mStartX - event.getX());

        // 点的位移大于触发量才进入处理
        if (moveDistanceX > mTouchSlop) {

            // 被长按处理 被取消 了
            if (mIsLongPressCancelled) {

                // 去除干扰
                this.getParent().requestDisallowInterceptTouchEvent(false);

                // 事件不再往下传递
                return false;
            }

            if (mIsDragging) {

                // Only one swap at a time: moves during the animation are consumed without
                // swapping.
                if (mSet.isRunning()) {
                    return true;
                }

                // 当前手指下的 item 序号
                int itemIndexUnderFinger = getItemAtX((int) event.getX());

                if (itemIndexUnderFinger == -1) {
                    return true;
                }

                if (mSelectedItemIndex == itemIndexUnderFinger) {
                    // 手指仍在被拖拽的 item 上，不需要交换
                    return true;
                }

                if(IS_DEBUG) Log.e(TAG, "handleTouchMove() itemIndexUnderFinger = " + itemIndexUnderFinger);
                // The direction follows from the indices: a finger over an item left of the
                // dragged one means a leftward move.
                Boolean Leftward = (mSelectedItemIndex >  itemIndexUnderFinger )? true : false;
                // The float's centre is its left edge (finger x minus the grab offset) plus half
                // an item. For example, with finger x = 600, offset 32 and width 268, the centre
                // is 568 + 134 = 702.
                int floatViewCenterX = (int) event.getX() - mStartXInItem +  mItemWidth/2;

                // 第二个参数表示向左移动
                int targetItemIndex = computeExchangeItem(floatViewCenterX, Leftward);

                if(targetItemIndex != -1){
                    if( mSelectedItemIndex == targetItemIndex) return  true;

                    if(IS_DEBUG) Log.e(TAG, "handleTouchMove() targetItemIndex = " + targetItemIndex);

                    printInfos();

                    // 返回targetPosition 动画交换
                    exchangeAnimation(mSelectedItemIndex, targetItemIndex);

                    // 先做动画，再做交换，让顺序反映停止为准
                    exchangeData(mSelectedItemIndex, targetItemIndex);

                    printInfos();

                }
            }

            // 事件已经被消费了
            return true;
        }

        return false;
    }

    /** 结束拖拽 */
    private void stopDrag() {

        // Returns early when no drag is active, so both up paths can call it without hiding the
        // float twice.
        if(!mIsDragging)
            return;

        mIsDragging = false;

        if (mFloatListener != null){
            mFloatListener.hideFloatView();
        }

        // 没有选中的 item 时不需要恢复
        if(mSelectedItemIndex == -1)
            return;

        // Shows the item hidden during the drag again, at its possibly new index, and highlights
        // it.
        showSelectedDragItemView();

    }

    private void showSelectedDragItemView(){

        // 依赖于id属性来查找子View --> 必须在 addView时才能添加id属性
        View vg = getChildAt(mSelectedItemIndex);
        // mDownDragItemView is assigned only here.
        mDownDragItemView = vg.findViewById(R.id.drag_item_view);

        mDownDragItemView.setItemVisible();
        // 选中为高亮
        mDownDragItemView.setRadioButtonChecked(true);
    }

    // 返回targetPosition 动画交换
    private void exchangeAnimation(final int dragPosition, final int targetPosition) {

        Log.e(TAG, "exchangeAnimation() dragIndex="+dragPosition+" targetIndex="+targetPosition);

        printInfos();

        // Collects the children that slide, so the end listener can reset their translation.
        final List<View> changeViews = new ArrayList<View>(); // 孩子控件
        // A fresh set is built per swap; handleTouchMove checks whichever set is current.
        mSet = new AnimatorSet();

        ObjectAnimator translation;

        // 交换过程中涉及到的item 跳转(滑动)动画
        if (dragPosition > targetPosition) {

            // 被拖拽的 item 左移，中间的 item 向右平移一格
            for (int i = targetPosition; i < dragPosition; i++) {
                // For example, dragging from 3 to 1 slides children 1 and 2 one slot right, to the
                // left edges of children 2 and 3. The dragged slot is hidden and not animated.
                View child = getChildAt(i);

                changeViews.add(child);

                int startX = child.getLeft();
                int endX = getChildAt(i + 1).getLeft();

                translation = ObjectAnimator.ofFloat(child, "translationX", endX - startX);

                // Each call adds another animator to the set, so all slides start together.
                mSet.playTogether(translation);
            }
        } else {
            // 被拖拽的 item 右移，中间的 item 向左平移一格
            for (int i = dragPosition + 1; i <= targetPosition; i++) {
                View child = getChildAt(i);
                changeViews.add(child);

                int startX = child.getLeft();
                int endX = getChildAt(i - 1).getLeft();

                translation = ObjectAnimator.ofFloat(child, "translationX", endX - startX);
                mSet.playTogether(translation);
            }
        }

        mSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e(TAG, "onAnimationEnd()");
                printInfos();
                /*
                 * 为了保持和数据的同步，将动画执行的过程中，通过动画平移的item恢复到原位置
                 */
                for (View v : changeViews) {
                    // Layout positions never changed, so clearing the translation snaps each child
                    // back to its slot. The content refresh below then shows the reordered data,
                    // which looks like the items moved.
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                }

                // Only the slots between the two indices changed content, so only they are
                // refreshed.
                int minPosition = Math.min(targetPosition, dragPosition);
                int maxPosition = Math.max(targetPosition, dragPosition);

                DragItemView ditv;
                for (int i = minPosition; i <= maxPosition; i++) {
                    //  依赖于id属性来查找子View --> 必须在 addView时才能添加id属性
                    View vg = getChildAt(i);
                    ditv = vg.findViewById(R.id.drag_item_view);

                    // The slot now holding the dragged item stays hidden while the finger is down,
                    // but is shown if the drag ended during the animation.
                    if (mIsDragging && i == mSelectedItemIndex) {
                        ditv.setItemInvisible();
                    } else {
                        ditv.setItemVisible();
                    }

                    ditv.updateItemInfo(mDragItemInfoList.get(i));

                    // 非选中状态
                    if(mSelectedItemIndex != i)
                        ditv.setRadioButtonChecked(false);

                }
                printInfos();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mSet.setDuration(ANIMATION_DURATION).start();
    }

    /**
     * 当聚焦item移到的时候，用于正确计算能到达的item
     *
     * @param point 当居焦item的x值
     * @return 聚焦item所在目标item【距离左右边界相等的距离】的item下标
     */
    public int computeExchangeItem(int point, Boolean Leftward) {

        // Returns the child containing the point only once the point has crossed that child's
        // middle in the direction of travel, and -1 otherwise. Leftward needs the point left of
        // the middle, and rightward needs it to the right. Bounds are strict, as in getItemAtX.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {

            if (point > getChildAt(i).getLeft()
                    && point < getChildAt(i).getRight()) {

                int two_point = (getChildAt(i).getLeft() + getChildAt(i).getRight()) / 2;

                if (Leftward) {
                    if (point < two_point)
                        return i;
                } else {
                    if (point > two_point)
                        return i;
                }
            }
        }

        return -1;
    }

    /**
     * 数据中进行目标的交换操作
     *
     * @param dragPosition 当居焦item的下标
     * @param targetPosition 目标位置的下标
     */
    private void exchangeData(int dragPosition , int targetPosition){

        Log.e(TAG, "exchangeData() dragIndex="+dragPosition+" targetIndex="+targetPosition);

        // Removing and then reinserting shifts the items in between by one, matching the
        // animation. For example, [A,B,C,D] moving 3 to 1 becomes [A,B,C] and then [A,D,B,C].
        DragItemInfo item = mDragItemInfoList.remove(dragPosition);

        mDragItemInfoList.add(targetPosition, item);

        mSelectedItemIndex = targetPosition;
    }

    /**
     * Only x moves the float; y and the raw coordinates are used only for logging.
     */
    private void tryDrag(int x, int y , int rawX, int rawY) {
        if (IS_DEBUG) {

            Log.e(TAG, String.format("Drag left:%d top:%d screenX:%d screenY:%d", x, y, rawX, rawY));
        }

        if (mFloatListener == null) {
            return;
        }

        // 使得拖拽浮层跟随手指 移动动画
       mFloatListener.updateFloatView(x-mStartXInItem);
    }


    /** 孩子来自于MainActivity中的View */
    public void setDragShadowLayoutParent(ViewGroup dragShadowParent) {
        dragShadowLayoutParent = dragShadowParent;
    }

    /**
     * Inner class, so it reads the layout's flags, list and selected index when it runs, not when
     * it was posted.
     */
    public class LongPressRunnable implements Runnable {

        private final int downX;

        private final int downY;

        public LongPressRunnable(int x, int y) {
            downX = x;
            downY = y;
        }

        @Override
        public void run() {

            // Checking the flag also stops a run that was already dequeued before removeCallbacks.
            if (mIsLongPressCancelled) {
                return;
            }

            // 如果只有1个的时候，不进入拖拽状态
            if(mDragItemInfoList.size() == 1) {
                mIsDragging = false;
                return;
            }else {
                mIsDragging = true;
            }

            if(IS_DEBUG) Toast.makeText(getContext(), "deviceID =  "+ mSelectedItemIndex, Toast.LENGTH_SHORT).show();

            // Without a float listener the drag still starts, but with no vibration and no
            // floating copy.
            if (mFloatListener != null) {

                // 长按时震动

                //获取系统震动服务
                Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                //震动的最小单位是毫秒
                long [] pattern = {100,100,100,100};   // 停止 开启 停止 开启
                //-1不重复，非-1为从pattern的指定下标开始重复
                vib.vibrate(pattern,-1);

                // The float starts at the press x minus the grab offset, which is the selected
                // item's left edge at press time.
                mFloatListener.showFloatView(mDragItemInfoList.get(mSelectedItemIndex), downX - mStartXInItem);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears a pending long-press runnable so it cannot run after the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handler subclass that stores only a weak reference to the layout and handles no messages;
     * the layout uses it just to post and remove the long-press runnable.
     */
    public static class MHandler extends Handler {

        /**
         * Use WeakReference to avoid memory leak
         */
        private WeakReference<DragFrameLayout> reference;

        public MHandler(DragFrameLayout layout) {
            reference = new WeakReference<>(layout);
        }
    }

    /**
     * 按地址删除对应的 item
     * @param address 设备地址
     */
    public void removeSpeaker(String address) {

        // An unknown address does nothing. Otherwise the data and the wrapper at the same index
        // are removed together, then every remaining item's content is reloaded.
        int index = getItemIndexByAddress(address);
        Log.d(TAG, "removeSpeaker() address="+address+" index=" + index);

        if(index < 0)
            return;

        Log.d(TAG, "removeSpeaker() name=" + mDragItemInfoList.get(index).name);

        // 删除数据
        mDragItemInfoList.remove(index);

        // childView [index]个
        removeViewAt(index);

        updateAllItemsInfo();
    }

    /**
     * Returns the first match or -1. Objects.equals compares null addresses without throwing.
     */
    private int getItemIndexByAddress(String address) {
        for (int i=0; i<mDragItemInfoList.size(); i++){
           if(Objects.equals(mDragItemInfoList.get(i).address, address)){
               return i;
           }
        }

        return -1;
    }

    /**
     * Rebinds child i to list entry i, which needs the child count to equal the list size.
     */
    private void updateAllItemsInfo() {

        Log.e(TAG, "updateItemData() mMaxItemsCount=" + MAX_ITEM_COUNT);

        ViewGroup vg;
        DragItemView dragItemView;

        for (int i = 0; i < getChildCount(); i++) {
            vg = (ViewGroup) getChildAt(i);

            dragItemView = vg.findViewById(R.id.drag_item_view);
            dragItemView.updateItemInfo(mDragItemInfoList.get(i));
        }
    }

    /**
     * Public entry that highlights an item by address; an unknown address changes nothing.
     */
    public void setItemFocused(String address){
        int index = getItemIndexByAddress(address);
        Log.e("MT-", "setItemFocused() address="+address+" index=" + index);

        if(index < 0)
            return;

        setItemFocused(index);
    }

    /**
     * Leaves exactly the given index checked, and calls the setter only when an item's state
     * differs.
     */
    private void setItemFocused(int index){
        View vg;
        DragItemView dragItemView;

        for (int i = 0; i < mDragItemInfoList.size(); i++) {
            vg = getChildAt(i);

            dragItemView = vg.findViewById(R.id.drag_item_view);

            if(i == index){
                if(!dragItemView.getRadioButtonChecked()) dragItemView.setRadioButtonChecked(true);
            }else{
                if(dragItemView.getRadioButtonChecked()) dragItemView.setRadioButtonChecked(false);
            }
        }
    }

    /**
     * x is the float's left edge, computed in this layout's coordinates and applied as the float's
     * left margin.
     */
    public interface DragFloatListener {

        void showFloatView(DragItemInfo dragItemInfo , int x);

        void updateFloatView(int x);

        void hideFloatView();

    }

    /** 设备选中事件回调 */
    public interface IEventListener {
        /**
         * Receives the address of the item just pressed.
         */
        void onDeviceSelected(String deviceAdress);
    }

}
