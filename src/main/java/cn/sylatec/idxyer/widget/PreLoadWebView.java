/*
 * Stacks up to three web pages in one FrameLayout so the user can drag vertically to the next or
 * previous page. Each PageSlot pairs a holder with a state: free, top (above the view, offset by
 * one height), main, or bottom (behind main at child index 0). Scroll callbacks call
 * checkScrollPosition, which sets atTop or atBottom for the main page and attaches the drag
 * listener. Dragging past 250 px commits a turn. switchPage then rotates the slot states and calls
 * the turn listener. The slots can't hold more than one top, main or bottom page, since three
 * slots cover all states.
 */
package cn.sylatec.idxyer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class PreLoadWebView extends FrameLayout {

    /**
     * Fixed pool of three holders; slots point at them, so the same three web views are reused for
     * every page.
     */
    private PreLoadWebViewHolder holderA, holderB, holderC;
    // Slot states: 0 = free, 1 = top, 2 = main, 3 = bottom
    private PageSlot slotA, slotB, slotC;

    /**
     * Did the page scroll to top/bottom lately ? This variable is used to
     * prevent this {@link WebView}'s parent being flipped when user scrolls the
     * page.
     */
    boolean atTop, atBottom;

    private OnPageTurnListener turnListener;

    /**
     * Raw screen Y of the last ACTION_DOWN; both touch listeners write it and the move and up
     * handlers measure drag distance from it.
     */
    float downY;

    private void init(Context context) {
        holderA = new PreLoadWebViewHolder(context);
        holderB = new PreLoadWebViewHolder(context);
        holderC = new PreLoadWebViewHolder(context);
        holderA.setScrollListener(scrollListener);
        holderB.setScrollListener(scrollListener);
        holderC.setScrollListener(scrollListener);

        slotA = new PageSlot(this, holderA);
        slotB = new PageSlot(this, holderB);
        slotC = new PageSlot(this, holderC);
        // slot A will be at main position
        attachSlot(slotA, 2, 0);
    }

    private cn.sylatec.idxyer.widget.OnScrollChangeListener scrollListener = new cn.sylatec.idxyer.widget.OnScrollChangeListener() {

        @Override
        public void onScrollChange(WebView view, int scrollX, int scrollY,
                                   int oldScrollX, int oldScrollY) {
            // Called by every holder, not just the main one, so checkScrollPosition must tell them
            // apart.
            checkScrollPosition(view);
        }

    };

    private OnTouchListener topTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PreLoadWebView.this.downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = event.getRawY() - PreLoadWebView.this.downY;

                    // Pulling down on a page scrolled to its top slides the top page down at 90%
                    // of the finger distance. Example: deltaY 100, height 1000 gives topMargin 90
                    // − 1000 = −910 and bottomMargin 910.
                    if (deltaY > 0 && getTopSlot() != null && atTop) {
                        getTopSlot().layoutParams.topMargin = (int) (deltaY * 0.9f) - v.getHeight();
                        getTopSlot().layoutParams.bottomMargin = v.getHeight() - (int) (deltaY * 0.9f);
                        getTopSlot().holder.setLayoutParams(getTopSlot().layoutParams);
                        return true;
                    } else if (deltaY < 0 && getBottomSlot() != null && atBottom) {
                        // Pulling up at the bottom moves the touched view itself up, uncovering
                        // the bottom page behind it.
                        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                        layoutParams.topMargin = (int) (deltaY * 0.9f);
                        layoutParams.bottomMargin = (int) (Math.abs(deltaY) * 0.9f);
                        v.setLayoutParams(layoutParams);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    deltaY = event.getRawY() - PreLoadWebView.this.downY;

                    if (deltaY > 0 && getTopSlot() != null) {
                        // A drag over 250 px commits: the top page animates from its current
                        // offset to 0 and becomes main. A shorter drag snaps it back one height
                        // above.
                        if (deltaY > 250) {
                            Animation translate = new TranslateAnimation(0.0f, 0.0f, getTopSlot().layoutParams.topMargin, 0);
                            translate.setDuration(200);
                            getTopSlot().layoutParams.topMargin = 0;
                            getTopSlot().layoutParams.bottomMargin = 0;
                            getTopSlot().holder.setLayoutParams(getTopSlot().layoutParams);
                            getTopSlot().holder.startAnimation(translate);
                            switchPage(inverter.INVERT_NEXT);
                        } else {
                            getTopSlot().layoutParams.topMargin = -getHeight();
                            getTopSlot().layoutParams.bottomMargin = getHeight();
                            getTopSlot().holder.setLayoutParams(getTopSlot().layoutParams);
                        }
                    } else if (deltaY < 0 && getBottomSlot() != null) {
                        // The drag is measured by its absolute size; past 250 px the current page
                        // slides up by one parent height and becomes the top page.
                        if (Math.abs(deltaY) > 250) {
                            Animation translate = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_PARENT, -1.0f);
                            translate.setDuration(200);
                            translate.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Once the slide ends, the margins leave the view parked one
                                    // height above, where a top page sits.
                                    layoutParams.topMargin = -v.getHeight();
                                    layoutParams.bottomMargin = v.getHeight();
                                    v.setLayoutParams(layoutParams);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            v.startAnimation(translate);
                            // States change at once, while the slide-up animation is still
                            // running.
                            switchPage(inverter.INVERT_PREVIOUS);
                        } else {
                            // A short upward drag restores the page to zero margins.
                            layoutParams.topMargin = 0;
                            layoutParams.bottomMargin = 0;
                            v.setLayoutParams(layoutParams);
                        }
                    }
                    break;
            }
            // Only drag moves that resize a slot consume the event; down, up and other moves also
            // reach the web view, so it can still scroll.
            return false;
        }

    };

    private OnTouchListener otherTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PreLoadWebView.this.downY = event.getRawY();
            }
            // Only records the start point and never consumes, so pages that aren't at an edge
            // scroll normally.
            return false;
        }

    };

    /**
     * Adds the slot's view at the given index, with no margins, and gives the
     * slot the given state.
     */
    private void attachSlot(PageSlot slot, int state, int index) {
        addView(slot.holder, index);
        // The holder's params are stored on the slot so later margin changes edit the same object
        // the layout reads.
        slot.layoutParams = (LayoutParams) slot.holder.getLayoutParams();
        slot.layoutParams.topMargin = 0;
        slot.layoutParams.bottomMargin = 0;
        slot.holder.setLayoutParams(slot.layoutParams);
        slot.state = state;
    }

    public void loadUrlAtTop(String url) {
        if (null == getTopSlot())
            addTopView();

        getTopSlot().holder.loadUrl(url);
        // The top page is scrolled to a 50000 px vertical offset.
        getTopSlot().holder.scrollTo(0, 50000);
    }

    public void loadUrlInMain(String url) {
        // Assumes a main slot exists; init always creates one and switchPage keeps one.
        getMainSlot().holder.loadUrl(url);
    }

    public void loadUrlAtBottom(String url) {
        if (null == getBottomSlot())
            addBottomView();

        getBottomSlot().holder.loadUrl(url);
    }

    public void removeBottomView() {
        if (null != getBottomSlot()) {
            // State goes back to free after removal so getFreeSlot can reuse the holder.
            removeView(getBottomSlot().holder);
            getBottomSlot().state = 0;
        }
    }

    public void removeTopView() {
        if (null != getTopSlot()) {
            removeView(getTopSlot().holder);
            getTopSlot().state = 0;
        }
    }

    private void addTopView() {
        PageSlot slot = getFreeSlot();
        // Adding at the end of the child list draws the top page over the main one.
        addView(slot.holder, getChildCount());
        slot.layoutParams = (LayoutParams) slot.holder.getLayoutParams();
        // Negative top margin equal to the view height parks the page just above the visible area
        // until a drag pulls it in.
        slot.layoutParams.topMargin = -getHeight();
        slot.layoutParams.bottomMargin = getHeight();
        slot.holder.setLayoutParams(slot.layoutParams);
        slot.state = 1;
    }

    private void addBottomView() {
        PageSlot slot = getFreeSlot();
        // Index 0 draws the bottom page under the main page, so it shows only when main slides
        // away.
        addView(slot.holder, 0);
        slot.layoutParams = (LayoutParams) slot.holder.getLayoutParams();
        slot.layoutParams.topMargin = 0;
        slot.layoutParams.bottomMargin = 0;
        slot.holder.setLayoutParams(slot.layoutParams);
        slot.state = 3;
    }

    public PreLoadWebView(Context context) {
        super(context);
        init(context);
    }

    public PreLoadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreLoadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != getTopSlot()) {
            // Keeps the top page exactly one height above after a resize, because its margins are
            // absolute pixels.
            getTopSlot().layoutParams.topMargin = -h;
            getTopSlot().layoutParams.bottomMargin = h;
            getTopSlot().holder.setLayoutParams(getTopSlot().layoutParams);
        }
    }

    public void setTurnListener(OnPageTurnListener turnListener) {
        this.turnListener = turnListener;
    }

    /**
     * Turn codes passed to switchPage and reported to OnPageTurnListener.
     */
    public static final class inverter {
        public static final int INVERT_NEXT = 0x10;
        public static final int INVERT_PREVIOUS = 0x11;
    }

    public PreLoadWebViewHolder[] getHolders() {
        return new PreLoadWebViewHolder[]{holderA, holderB, holderC};
    }

    /**
     * The slot getters check A, B, then C and return the first slot with the given state, or null
     * if none has it.
     */
    final PageSlot getTopSlot() {
        PageSlot slot = null;
        if (slotA.state == 1)
            slot = slotA;
        else if (slotB.state == 1)
            slot = slotB;
        else if (slotC.state == 1)
            slot = slotC;
        return slot;
    }

    private PageSlot getMainSlot() {
        PageSlot slot = null;
        if (slotA.state == 2)
            slot = slotA;
        else if (slotB.state == 2)
            slot = slotB;
        else if (slotC.state == 2)
            slot = slotC;
        return slot;
    }

    private PageSlot getFreeSlot() {
        PageSlot slot = null;
        if (slotA.state == 0)
            slot = slotA;
        else if (slotB.state == 0)
            slot = slotB;
        else if (slotC.state == 0)
            slot = slotC;
        // Returns null when all three slots are in use.
        return slot;
    }

    final PageSlot getBottomSlot() {
        PageSlot slot = null;
        if (slotA.state == 3)
            slot = slotA;
        else if (slotB.state == 3)
            slot = slotB;
        else if (slotC.state == 3)
            slot = slotC;
        return slot;
    }

    /**
     * Callers must make sure the incoming slot exists: top for INVERT_NEXT, bottom for
     * INVERT_PREVIOUS.
     */
    private void switchPage(int invert) {
        if (invert == inverter.INVERT_NEXT) {
            // The old bottom is dropped first, so at most one slot is in state 3 after the old
            // main is demoted.
            if (null != getBottomSlot()) {
                removeView(getBottomSlot().holder);
                getBottomSlot().state = 0;
            }
            // Main is demoted before top is promoted; reversing the order would leave two slots in
            // state 2, and getMainSlot would return the one found first.
            getMainSlot().state = 3;
            getTopSlot().state = 2;
            // Runs after the state change, so it scrolls the new main page, the former top.
            getMainSlot().holder.scrollTo(0, 50000);
            atTop = false;
            atBottom = true;
        } else if (invert == inverter.INVERT_PREVIOUS) {
            // The old top is freed first so the old main can take the top state.
            if (null != getTopSlot()) {
                removeView(getTopSlot().holder);
                getTopSlot().state = 0;
            }
            getMainSlot().state = 1;
            getBottomSlot().state = 2;
            atTop = true;
            atBottom = false;
        }
        // The new main page gets the drag listener at once, without waiting for a scroll callback
        // to set it.
        getMainSlot().holder.setOnTouchListener(topTouchListener);
        if (turnListener != null)
            turnListener.turnFinish(invert);
    }

    public void checkScrollPosition(WebView view) {
        float density = getResources().getDisplayMetrics().density;
        // Content height is in CSS pixels, so it is scaled by density to compare with scroll
        // pixels. Example: content 800 at density 2 is 1600 px; scrollY 600 plus height 1000 plus
        // 10 gives 1610 ≥ 1600, so the page counts as at the bottom.
        float webViewContentBottom = view.getContentHeight() * density;
        //There is an offset of some pixels.
        if ((view.getScrollY() + view.getHeight()) + 10 >= webViewContentBottom && getMainSlot().holder.equals(view)) {
            atBottom = true;
            atTop = false;
            view.setOnTouchListener(topTouchListener);
        } else if (view.getScrollY() == 0 && getMainSlot().holder.equals(view)) {
            atTop = true;
            atBottom = false;
            view.setOnTouchListener(topTouchListener);
        } else {
            // Only the main page clears the edge flags; a non-main holder just switches to the
            // pass-through listener.
            if (getMainSlot().holder.equals(view)) {
                atTop = false;
                atBottom = false;
            }
            view.setOnTouchListener(otherTouchListener);
        }
    }
}
