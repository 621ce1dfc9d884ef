package com.meldavel.android.cookbook.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * This is the container class.  This class uses the RelativeLayout and controls the sliding menu animation.
 */
public class FlyOutContainer extends RelativeLayout {

    /**
     * Animation length in milliseconds, used for both opening and closing.
     */
    private static final int menuAnimationDuration = 500;
    /**
     * Delay between animation steps in milliseconds. 16 ms is about 60 steps per second, so a 500
     * ms slide takes roughly 31 steps.
     */
    private static final int menuAnimationPollingInterval = 16;

    private View menu;
    private View content;

    /**
     * Pixels of this container left uncovered by the menu. The menu width is the container width
     * minus this, e.g. 1080 - 800 = 280.
     */
    protected int menuMargin = 800;
    /**
     * How far the content has slid, in pixels; 0 means closed. onLayout places the content at left
     * minus this value, so it must stay in step with every offsetLeftAndRight call.
     */
    protected int currentContentOffset = 0;

    protected MenuState menuCurrentState = MenuState.CLOSED;
    /**
     * The state requested through ShowCorrectMenuState. It is reapplied on every layout.
     */
    private boolean mbMenuIsClosed = true;

    protected Scroller menuAnimationScroller = new Scroller(getContext(), new SmoothInterpolator());
    protected Runnable menuAnimationRunnable = new AnimationRunnable();
    /**
     * Bound to the thread that creates the view, so each animation step runs on that thread.
     */
    protected Handler menuAnimationHandler = new Handler();

    public FlyOutContainer(Context context) {
        super(context);
    }

    public FlyOutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyOutContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The menu's position uses the new margin on the next layout, but its width is recomputed only
     * when the container's size changes.
     */
    public void SetFlyOutContainerMenuMargin(int iMenuMargin) {
        this.menuMargin = iMenuMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Expects the menu as the first child and the content as the second.
        this.menu = getChildAt(0);
        this.content = getChildAt(1);

        // Reconciles the saved state with the current offset when the view is attached again.
        switch (this.menuCurrentState) {
            case CLOSED: {
                // If the content offset is greater than 0 the menu is still shown although
                // its state is closed, so close the menu.
                if (this.currentContentOffset > 0) {
                    this.closeMenu();
                } else {
                    this.menu.setVisibility(View.GONE);
                }
                break;
            }
            case OPEN: {
                // If the content offset is 0 the menu is not shown although its state is
                // open, so open the menu.
                if (this.currentContentOffset == 0) {
                    this.openMenu();
                } else {
                    this.menu.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Force the menu to the correct state
     *
     * @param bMenuClosed - True to close the menu.
     *                    - False to open the menu
     */
    public void ShowCorrectMenuState(boolean bMenuClosed) {
        // The flag is set first because DoCorrectMenuState reads it.
        this.mbMenuIsClosed = bMenuClosed;
        this.DoCorrectMenuState();
    }

    /**
     * Manually close the menu without any animation
     */
    private void ManualCloseMenu() {
        if (this.menu != null) {
            // The offset is undone before it is zeroed, because the shift uses the old value.
            this.content.offsetLeftAndRight(this.currentContentOffset);
            this.currentContentOffset = 0;
            this.menuCurrentState = MenuState.CLOSED;
            this.menu.setVisibility(View.GONE);

            this.invalidate();
        }
    }

    /**
     * Manually open the menu without any animation
     */
    private void ManualOpenMenu() {
        if (this.menu != null) {
            this.menu.setVisibility(View.VISIBLE);
            this.currentContentOffset = getMenuWidth();
            this.content.offsetLeftAndRight(-this.currentContentOffset);
            this.menuCurrentState = MenuState.OPEN;

            this.invalidate();
        }
    }

    /**
     * Make sure that the menu is in the correct state for the required value passed into the
     * class
     */
    private void DoCorrectMenuState() {
        // Acts only from the settled OPEN or CLOSED states, so a running animation is never
        // interrupted.
        if (this.mbMenuIsClosed) {
            if (this.menuCurrentState == MenuState.OPEN) {
                // The menu should be closed but is still open, so close it.
                if (this.currentContentOffset > 0) {
                    this.ManualCloseMenu();
                }
            }
        } else {
            if (this.menuCurrentState == MenuState.CLOSED) {
                // The menu should be open but is still closed, so open it.
                if (this.currentContentOffset == 0) {
                    this.ManualOpenMenu();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child sizes are recomputed only when this container's bounds change.
        if (changed) {
            this.calculateChildDimensions();
        }
        // The menu fills the right part, from menuMargin to the right edge. Children are placed in
        // this container's own coordinates.
        this.menu.layout(menuMargin, 0, right - left, bottom - top);
        this.content.layout(-this.currentContentOffset, 0, right - left - this.currentContentOffset, bottom - top);

        // Runs on every layout, so a state requested while detached or before sizing is applied
        // once the view is laid out.
        this.DoCorrectMenuState();
    }

    private void openMenu() {
        if (this.menu != null) {
            this.menuCurrentState = MenuState.OPENING;
            this.menu.setVisibility(View.VISIBLE);

            // Moves the offset from 0 to the menu width, e.g. 0 to 280 over 500 ms.
            this.menuAnimationScroller.startScroll(0, 0, this.getMenuWidth(), 0, menuAnimationDuration);
        }
    }

    private void closeMenu() {
        if (this.menu != null) {
            this.menuCurrentState = MenuState.CLOSING;

            this.menuAnimationScroller.startScroll(this.currentContentOffset, 0, -this.currentContentOffset, 0, menuAnimationDuration);
        }
    }

    public void toggleMenu() {
        // Toggles during OPENING or CLOSING are ignored. This also keeps a second polling loop
        // from being posted.
        switch (this.menuCurrentState) {
            case CLOSED:
                this.openMenu();
                break;
            case OPEN:
                this.closeMenu();
                break;
            default:
                return;
        }

        // Starts the polling loop. Each step reposts itself until the scroller finishes.
        this.menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
        this.invalidate();
    }

    private int getMenuWidth() {
        // Uses the layout parameter set in calculateChildDimensions, not the measured width.
        return this.menu.getLayoutParams().width;
    }

    private void calculateChildDimensions() {
        this.content.getLayoutParams().height = this.getHeight();
        this.content.getLayoutParams().width = this.getWidth();

        this.menu.getLayoutParams().width = this.getWidth() - menuMargin;
        this.menu.getLayoutParams().height = this.getHeight();
    }

    private void adjustContentPosition(boolean isAnimationOngoing) {
        int scrollerOffset = menuAnimationScroller.getCurrX();

        // Moves the content only by the change since the last step. For example, an offset of 100
        // and a scroller value of 150 shift it 50 pixels left.
        this.content.offsetLeftAndRight((scrollerOffset - this.currentContentOffset) * -1);
        this.currentContentOffset = scrollerOffset;
        this.invalidate();

        if (isAnimationOngoing)
            this.menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
        else
            onMenuTransitionComplete();
    }

    /**
     * The menu is hidden only after the closing slide ends, so it stays visible while sliding.
     */
    private void onMenuTransitionComplete() {
        switch (this.menuCurrentState) {
            case OPENING:
                this.menuCurrentState = MenuState.OPEN;
                break;
            case CLOSING:
                this.menuCurrentState = MenuState.CLOSED;
                this.menu.setVisibility(View.GONE);
                break;
        }
    }

    protected class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            // computeScrollOffset advances the scroller and returns false once it reaches its end,
            // which stops the loop.
            adjustContentPosition(menuAnimationScroller.computeScrollOffset());
        }
    }

    protected class SmoothInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Ease-out curve: 0 at t=0, 1 at t=1 and about 0.97 at t=0.5, so most of the motion
            // happens early.
            return (float) Math.pow(t - 1, 5) + 1;
        }
    }

    public static enum MenuState {
        CLOSED, OPEN, CLOSING, OPENING
    }
}
