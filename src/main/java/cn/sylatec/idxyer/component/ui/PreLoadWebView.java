/*
 * Stacks up to three ObservableWebView children in one FrameLayout. Dragging down past the top of
 * the shown page pulls a preloaded previous page over it. Dragging up past its bottom slides the
 * shown page away to reveal a preloaded next page. Each PageHolder carries a disabled, previous,
 * current or next state, and the lookup helpers find pages by that state, so roles change by
 * rewriting states rather than swapping views. Scrolling of any web view runs updateTouchListener,
 * which sets the edge flags and gives only the current page the dragging listener. A completed
 * drag calls setStates, which reassigns roles and notifies the PageTurnCallback.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 预读的pager
 */
public class PreLoadWebView extends FrameLayout {

    /**
     * Values of PageHolder.state. Each lookup helper returns the first holder, in pageOne to
     * pageThree order, whose state matches, or null if none does.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_PRE = 1;
    public static final int STATE_CURRENT = 2;
    public static final int STATE_NEXT = 3;

    /**
     * Created once in init and reused. getAllWebView returns them in this fixed order whatever
     * their current roles.
     */
    private ObservableWebView firstWebView;
    private ObservableWebView secondWebView;
    private ObservableWebView thirdWebView;

    /**
    *  当前WebView滚动到顶部时
    *  监听touch事件，如果directionToUp 是正，显示PreWebView
    *  当前WebView滚动到底部时
    *  监听touch事件，如果directionToUp 是负，显示NextWebView
    */

    private PageHolder pageOne;
    private PageHolder pageTwo;
    private PageHolder pageThree;

    /**
     * Shared by all three web views, so any scroll re-evaluates the edge flags and the touch
     * listener for the view that scrolled.
     */
    private ObservableWebView.ScrollChangeListener scrollListener = new ObservableWebView.ScrollChangeListener() {
        @Override
        public void onScrollChanged2(WebView view, int x, int y,
                                     int oldX, int oldY) {
            updateTouchListener(view);
        }
    };

    /**
     * True while the current page is scrolled to its top, which allows the downward drag that
     * brings the previous page in. The code sets it and bottomReached together, so at most one of
     * them is true.
     */
    private boolean topReached;

    /**
     * True while the current page's content end is within 10 px of its bottom, or straight after
     * turning back. It allows the upward drag.
     */
    private boolean bottomReached;

    /**
     * Raw screen Y of the last ACTION_DOWN. Both touch listeners write it, so a drag can be
     * measured from it even after the listener changes mid-gesture.
     */
    private float touchStartY;

    /**
     * Attached only to the current page. While moving, the page tracks the finger at 90% of the
     * drag distance. On release it turns the page if the drag exceeds 250 px, otherwise it snaps
     * back.
     */
    private OnTouchListener pageTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            final PageHolder prePage = getPrePage();
            final PageHolder nextPage = getNextPage();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger has moved down the screen. Raw coordinates keep the
                    // value stable while the view itself is being moved.
                    float directionToUpSize = event.getRawY() - touchStartY;
                    // The previous page was added as the last child, so it draws above the current
                    // page and slides down from one height above. With height 1000 and a 300 px
                    // drag, topMargin is 270 - 1000 = -730 and bottomMargin is 730.
                    if (directionToUpSize > 0 && prePage != null && topReached) {
                        prePage.layoutParams.topMargin = (int) (directionToUpSize * 0.9f) - view.getHeight();
                        prePage.layoutParams.bottomMargin = view.getHeight() - (int) (directionToUpSize * 0.9f);
                        prePage.webView.setLayoutParams(prePage.layoutParams);
                        // Consuming the move stops the web view from scrolling its own content
                        // while a page is being dragged.
                        return true;
                    } else if (directionToUpSize < 0 && nextPage != null && bottomReached) {
                        params.topMargin = (int) (directionToUpSize * 0.9f);
                        params.bottomMargin = (int) (Math.abs(directionToUpSize) * 0.9f);
                        view.setLayoutParams(params);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    directionToUpSize = event.getRawY() - touchStartY;

                    // Release is decided by the final distance, with 250 raw pixels as the
                    // threshold in either direction.
                    if (directionToUpSize > 0 && prePage != null) {
                        if (directionToUpSize > 250) {
                            // Margins jump to zero at once. The absolute Y translation, starting
                            // from the old topMargin, makes the page appear to continue from where
                            // the finger left it.
                            TranslateAnimation animation = new TranslateAnimation(0, 0, prePage.layoutParams.topMargin, 0);
                            animation.setDuration(200);
                            prePage.layoutParams.topMargin = 0;
                            prePage.layoutParams.bottomMargin = 0;
                            prePage.webView.setLayoutParams(prePage.layoutParams);
                            prePage.webView.startAnimation(animation);
                            // 16: turned back to the previous page
                            setStates(16);

                        } else {
                            // A drag that is too short parks the previous page one full height
                            // above again.
                            prePage.layoutParams.topMargin = -getHeight();
                            prePage.layoutParams.bottomMargin = getHeight();
                            prePage.webView.setLayoutParams(prePage.layoutParams);
                        }
                    } else if (directionToUpSize < 0 && nextPage != null) {
                        // A long upward drag animates the current page off the top by one parent
                        // height over 200 ms.
                        if (Math.abs(directionToUpSize) > 250) {

                            // 动画
                            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_PARENT, -1);
                            animation.setDuration(200);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation1) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation1) {
                                    // setStates has already made this page the previous one by the
                                    // time the animation ends. These margins park it one height
                                    // above, the same position addPrePage uses, so it stays hidden
                                    // once the transform ends.
                                    params.topMargin = -view.getHeight();
                                    params.bottomMargin = view.getHeight();
                                    view.setLayoutParams(params);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation1) {
                                }
                            });
                            view.startAnimation(animation);
                            // 17: turned forward to the next page
                            setStates(17);
                        } else {
                            // A short drag puts the current page back flush with the container.
                            params.topMargin = 0;
                            params.bottomMargin = 0;
                            view.setLayoutParams(params);
                        }
                    }
                    break;
            }
            // Returning false for down, up and unconsumed moves lets the web view handle them
            // normally.
            return false;
        }
    };

    /**
     * Given to pages that are not at an edge. It only records where a touch began.
     */
    private OnTouchListener disabledTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getRawY();
            }
            return false;
        }
    };

    public PreLoadWebView(Context context) {
        super(context);
        init(context);
    }

    public PreLoadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreLoadWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A parked previous page's margins were computed from the old height, so they are reset to the
     * new height to keep it exactly one view height above.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PageHolder prePage = getPrePage();
        if (prePage != null) {
            prePage.layoutParams.topMargin = -h;
            prePage.layoutParams.bottomMargin = h;
            prePage.webView.setLayoutParams(prePage.layoutParams);
        }
    }

    /**
     * Only the first page is attached at start. The other two stay disabled and detached until
     * getPreView or getNextView claims them.
     */
    private void init(Context context) {
        firstWebView = new ObservableWebView(context);
        secondWebView = new ObservableWebView(context);
        thirdWebView = new ObservableWebView(context);

        firstWebView.setOnScrollChangeListener(scrollListener);
        secondWebView.setOnScrollChangeListener(scrollListener);
        thirdWebView.setOnScrollChangeListener(scrollListener);

        pageOne = new PageHolder(firstWebView);
        pageTwo = new PageHolder(secondWebView);
        pageThree = new PageHolder(thirdWebView);

        attachPage(pageOne, STATE_CURRENT, 0);
    }

    /**
     * Adding without explicit params gives the child FrameLayout's default params. The holder
     * keeps that same object, so later drags edit it in place.
     */
    private void attachPage(PageHolder holder, int state, int index) {
        addView(holder.webView, index);
        holder.layoutParams = (FrameLayout.LayoutParams) holder.webView.getLayoutParams();
        holder.layoutParams.topMargin = 0;
        holder.layoutParams.bottomMargin = 0;
        holder.webView.setLayoutParams(holder.layoutParams);
        holder.state = state;
    }

    public ObservableWebView getPreView() {
        if (getPrePage() == null) {
            addPrePage();
        }
        return getPrePage().webView;
    }

    /**
     * Re-attaches the dragging listener on every call, so fetching the current view also enables
     * page turning on it.
     */
    public ObservableWebView getCurrentView() {
        getCurPage().webView.setOnTouchListener(pageTouchListener);
        return getCurPage().webView;
    }

    public ObservableWebView getNextView() {
        if (getNextPage() == null) {
            addNextPage();
        }
        return getNextPage().webView;
    }

    /**
     * Detaches the next page and returns its holder to the disabled pool for reuse.
     */
    public void removeNextPage() {
        if (getNextPage() != null) {
            removeView(getNextPage().webView);
            getNextPage().state = STATE_DISABLED;
        }
    }

    /**
     * Added as the last child so it draws above the current page. Its margins place it exactly one
     * container height above the visible area.
     */
    private void addPrePage() {
        PageHolder preHolder = getFreePage();
        addView(preHolder.webView, getChildCount());
        preHolder.layoutParams = (FrameLayout.LayoutParams) preHolder.webView.getLayoutParams();
        preHolder.layoutParams.topMargin = -getHeight();
        preHolder.layoutParams.bottomMargin = getHeight();
        preHolder.webView.setLayoutParams(preHolder.layoutParams);
        preHolder.state = STATE_PRE;

    }

    /**
     * Added as the first child so it lies under the current page at the same position. It becomes
     * visible only when the current page is dragged up.
     */
    private void addNextPage() {
        PageHolder preHolder = getFreePage();
        addView(preHolder.webView, 0);
        preHolder.layoutParams = (FrameLayout.LayoutParams) preHolder.webView.getLayoutParams();
        preHolder.layoutParams.topMargin = 0;
        preHolder.layoutParams.bottomMargin = 0;
        preHolder.webView.setLayoutParams(preHolder.layoutParams);
        preHolder.state = STATE_NEXT;
    }

    public void setPageTurnCallback(PageTurnCallback callback) {
        this.pageTurnCallback = callback;
    }

    public ObservableWebView[] getAllWebView() {
        return new ObservableWebView[] { firstWebView, secondWebView, thirdWebView };
    }

    private PageHolder getPrePage() {
        return (pageOne.state == STATE_PRE) ? pageOne
                : (pageTwo.state == STATE_PRE) ? pageTwo
                : (pageThree.state == STATE_PRE) ? pageThree
                : null;
    }

    private PageHolder getCurPage() {
        return (pageOne.state == STATE_CURRENT) ? pageOne
                : (pageTwo.state == STATE_CURRENT) ? pageTwo
                : (pageThree.state == STATE_CURRENT) ? pageThree
                : null;
    }

    private PageHolder getFreePage() {
        return (pageOne.state == STATE_DISABLED) ? pageOne
                : (pageTwo.state == STATE_DISABLED) ? pageTwo
                : (pageThree.state == STATE_DISABLED) ? pageThree
                : null;
    }

    private PageHolder getNextPage() {
        return (pageOne.state == STATE_NEXT) ? pageOne
                : (pageTwo.state == STATE_NEXT) ? pageTwo
                : (pageThree.state == STATE_NEXT) ? pageThree
                : null;
    }

    /**
     * Order matters here because each getter looks pages up by state. First the page on the far
     * side is detached and freed. Then the current page takes the opposite neighbour role, and
     * only after that does the incoming page become current, so two pages never hold the current
     * state at once.
     */
    private void setStates(int target) {
        if (target == 16) {
            if (getNextPage() != null) {
                removeView(getNextPage().webView);
                getNextPage().state = STATE_DISABLED;
            }
            getCurPage().state = STATE_NEXT;
            getPrePage().state = STATE_CURRENT;
            // Scrolls the newly current page by a large offset, which matches bottomReached being
            // set true below.
            getCurPage().webView.scrollTo(0, 50000);
            topReached = false;
            bottomReached = true;
        } else if (target == 17) {
            if (getPrePage() != null) {
                removeView(getPrePage().webView);
                getPrePage().state = STATE_DISABLED;
            }
            getCurPage().state = STATE_PRE;
            getNextPage().state = STATE_CURRENT;
            topReached = true;
            bottomReached = false;
        }
        // The incoming page gets the dragging listener, and the callback receives the same code
        // passed to setStates.
        getCurPage().webView.setOnTouchListener(pageTouchListener);
        if (pageTurnCallback != null) {
            pageTurnCallback.onPageTurn(target);
        }
    }

    public interface PageTurnCallback {
        void onPageTurn(int target);
    }

    private PageTurnCallback pageTurnCallback;

    /**
     * Pairs a web view with its role and the FrameLayout params that the drag code mutates.
     * layoutParams stays null until the page is first attached.
     */
    private class PageHolder {
        ObservableWebView webView;
        int state;
        LayoutParams layoutParams;

        public PageHolder(ObservableWebView webView) {
            this.webView = webView;
            this.state = STATE_DISABLED;
        }
    }

    /**
     * Content height comes in CSS pixels, so it is scaled by density before the comparison. With
     * content 800, density 2, view height 1000 and scrollY 600: 600 + 1000 + 10 = 1610 >= 1600, so
     * the page counts as at the bottom. The bottom test runs first, so a page shorter than its
     * view counts as bottom. Any view other than the current one falls to the last branch.
     */
    public void updateTouchListener(WebView view) {
        float density = getResources().getDisplayMetrics().density;

        float webContent = view.getContentHeight() * density;
        if (view.getScrollY() + view.getHeight() + 10 >= webContent && getCurPage().webView.equals(view)) {
            bottomReached = true;
            topReached = false;
            view.setOnTouchListener(pageTouchListener);
        } else if (view.getScrollY() == 0 && getCurPage().webView.equals(view)) {
            topReached = true;
            bottomReached = false;
            view.setOnTouchListener(pageTouchListener);
        } else {
            topReached = false;
            bottomReached = false;
            view.setOnTouchListener(disabledTouchListener);
        }
    }
}
