/*
 * Wraps an ijkplayer-backed IjkVideoView in a FrameLayout that draws its own portrait and
 * fullscreen control bars, drives them from taps, drags, volume keys and device rotation, and
 * reports playback events to one PlayerListener. The host builds it with an AppCompatActivity,
 * sets a listener (setPlayerListener also runs initPlayer, setPlayerEventListener needs initPlayer
 * afterwards), then calls playVideo or play and startPlayback, and finally release or onDestroy to
 * unregister the two broadcast receivers added in the constructor. A main-thread Handler refreshes
 * both seek bars and time labels about once a second while playing, and pauses that loop during
 * seeks. Watched time is tracked as spans of media position (recordStart, playbackTotal) and of
 * wall-clock time (lastTimestamp, durationSeconds), closed at each seek, pause, source change or
 * release. Screenshot, note and speed popups, bottom and top tips, and a skip prompt sit on top of
 * the video and share the same hide timer and lock state.
 */
package cn.sylatec.library.video.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.transition.AutoTransition;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import analytics.PageEvent;
import gk.R;
import app.helper.BitmapUtils;
import app.util2.ScreenUtils;
import app.util2.TimeFormatter;
import gl.ViewAnimUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Also acts as the checked-change listener of the speed menu's radio group, so onCheckedChanged
 * below applies a chosen rate.
 */
public class IjkPlayerView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    /**
     * What values for the main-thread handler: the first drives the once-a-second progress loop,
     * the second re-enables the orientation listener after resetOrientationListener's delay.
     */
    private static final int MSG_UPDATE_PLAYER = 10086;
    private static final int MSG_ENABLE_ORIENTATION = 10087;

    /**
     * Kinds of overlay for updateSeekIndicator; IDLE and SEEK share one branch and only differ by
     * whether the previewed target is ahead of or not ahead of the start position.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_SEEK = 1;
    private static final int STATUS_VOLUME = 2;
    private static final int STATUS_BRIGHTNESS = 3;

    /**
     * Milliseconds the control bars stay up before hideControlsRunnable hides them; resetHideTimer
     * and showControls both post with it.
     */
    private static final long DEFAULT_TIMEOUT = 5000L;
    /**
     * Milliseconds a bottom tip shown without an action button stays up before startTipsTimer
     * slides it away.
     */
    private static final long DEFAULT_TIMEOUT_MILLS = 3000L;

    private AppCompatActivity activity;

    /**
     * Callbacks for the host; every method but onOrientationChange and onPlayError has an empty
     * default, so a subclass overrides only what it needs. Positions handed out are in seconds
     * unless the parameter is a long in milliseconds.
     */
    public abstract static class PlayerListener {

        /**
         * Called by startPlayback when playback restarts on a source already started, with the
         * current position in seconds.
         */
        public void onPlayStateChanged(int seconds) {

        }

        /**
         * Called by toggleLock with the new lock state.
         */
        public void onBottomBarChanged(boolean isLock) {

        }

        /**
         * Called by onPause and pausePlayback with the current second and the whole seconds
         * elapsed since the last span clock reset.
         */
        public void onTimeSpan(int seconds, int duration) {

        }

        /**
         * Called every three minutes by the record timer while it runs, with the current second
         * and the seconds since the previous report.
         */
        public void onTimeRecorded(int seconds, int duration) {

        }

        /**
         * Called by release, by resetForNewSource and by pausePlayback after info code 336, always
         * with the seconds since the last span clock reset (release passes 0 when nothing was
         * playing).
         */
        public abstract void onOrientationChange(boolean isPause, int duration);

        /**
         * Called by recordPosition when a forward span of playback closes, with its start and end
         * in seconds.
         */
        public void onSeekProgress(long origin, long current) {

        }

        /**
         * Receives every info code the media player sends, after handleMediaInfo has acted on it.
         */
        public void onSeekEvent(int what) {

        }

        /**
         * Called when a seek bar drag ends with a target, with the target and the position at drag
         * start, both in milliseconds.
         */
        public void onSeekFinished(long progress, long origin) {

        }

        /**
         * true comes from the progress loop when under a second remains, or when a seek lands
         * exactly on the duration; false comes when a drag lands within tipsShowTime of the end.
         */
        public void onCompletion(boolean isForceCompleted) {

        }

        /**
         * Called first thing in setFullscreen, before the fullscreen flag and the layout change.
         */
        public void onFullscreenToggle(boolean isFullscreen) {

        }

        /**
         * Called by setSpeed with the current second and the new rate.
         */
        public void onSpeedChanged(int seconds, float speed) {

        }

        /**
         * Called each time showSpeedMenu opens the rate popup.
         */
        public void onSpeedMenuOpened() {

        }

        /**
         * Called whenever the bars are shown or hidden, with the mode they were drawn for.
         */
        public void onControlsVisibility(boolean isVisible, boolean isFullScreen) {

        }

        /**
         * Called when the fullscreen top bar's back button is pressed, before the view exits or
         * turns to portrait.
         */
        public void onDestroy() {

        }

        /**
         * Called after the fullscreen forward button skips ahead.
         */
        public void onPlayPaused() {

        }

        /**
         * Called after the fullscreen backward button skips back.
         */
        public void onPlayResumed() {

        }

        /**
         * Called by startPlayback on the first start of a source (notStarted or sourceChanged);
         * the adapters below treat it as the play-start event.
         */
        public abstract void onPlayError();


    }

    /**
     * The wrapped player; almost every position, duration and state query in this class goes to
     * it.
     */
    private IjkVideoView videoView;
    private FrameLayout videoBoxLayout;
    private ProgressBar loadingBar;

    /**
     * Optional bar owned by the host and set through setPortraitTopBar; it may stay null, so each
     * use checks it.
     */
    private View portraitTopBar;

    private TextView fastForwardText;

    /**
     * Overlays shown during vertical drags and volume keys; their bars take a 0 to 100 value
     * parsed from text by updateSeekIndicator.
     */
    private ProgressBar brightnessBar;
    private ProgressBar volumeBar;
    private LinearLayout brightnessLayout;
    private LinearLayout volumeLayout;

    /**
     * Portrait and fullscreen controls come in pairs, and updateProgress, updateSeekIndicator and
     * the speed handlers write both of each pair so switching modes shows current values.
     */
    private TextView currentDurationText;
    private TextView totalDurationText;
    private TextView fullCurrentDurationText;
    private TextView fullTotalDurationText;
    /**
     * Both seek bars run from 0 to 1000 (set in initPlayer) and share seekBarListener, so progress
     * is per mille of the duration.
     */
    private SeekBar seekBar;
    private SeekBar fullSeekBar;
    private ImageView playButton;
    private ImageView fullPlayButton;
    private ImageView fullscreenButton;
    private TextView playSpeedText;
    private TextView speedRateText;
    private ImageView backButton;
    private TextView titleText;
    private ConstraintLayout portraitBottomBar;
    private ConstraintLayout fullBottomBar;
    private View portraitControl;
    private View fullControl;
    private View portraitTipsContainer;
    private View fullTipsContainer;
    private TextView portraitTipsText;
    private TextView fullTipsText;
    private ImageView portraitTipsClose;
    private ImageView fullTipsClose;
    private TextView portraitTipsOperate;
    private TextView fullTipsOperate;
    private ConstraintLayout fullscreenTopBar;
    private FrameLayout guideLayout;
    private ImageView forwardButton;
    private ImageView backwardButton;
    private View skipLayout;
    private ImageView cancelSkipButton;
    private TextView skipTimeText;
    private TextView doSkipButton;
    private LinearLayout nextTipsLayout;
    private TextView nextTitleText;
    private ImageView guideImage;
    private ImageView lockButton;
    private ImageView screenShotButton;
    private ImageView notesGuideButton;
    private ImageView collectButton;
    private ImageView screenShotShade;
    private TextView topTipsText;
    private FrameLayout relatedCourseLayout;
    private TextView chapterText;
    private TextView noteListText;
    private ImageView noteListGuide;

    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private OrientationEventListener orientationListener;

    /**
     * Music stream maximum, read in initPlayer; the volume math divides by it, so initPlayer must
     * run before any volume gesture or key.
     */
    private int maxVolume;

    /**
     * Feature switches; applyConfig fills the last five from the host's config. playTipsEnabled
     * turns on the near-end controls and the next-play tip in updateProgress and the handler.
     */
    private Boolean playTipsEnabled = false;
    /**
     * Set by playVideo; the first progress tick that finds the video playing with controls hidden
     * shows them once and clears it.
     */
    private Boolean continueLastPlay = false;
    private Boolean screenShotEnabled = false;
    private Boolean collectEnabled = false;
    private Boolean chapterEnabled = false;
    private Boolean noteListEnabled = false;
    private Boolean relatedCourseEnabled = false;
    /**
     * backClickListener is invoked by the collect button, not the back button.
     */
    private OnClickListener backClickListener = null;
    private OnSaveNoteListener noteSaveListener = null;
    /**
     * Run once by setFullscreen when fullscreen opens with screenshots enabled; setControlsVisible
     * reads it to show the notes guide and then clears it.
     */
    private Runnable nextPlayAction = null;
    private OnClickListener relatedCourseListener = null;
    private OnClickListener chapterListener = null;
    private OnClickListener noteListListener = null;

    /**
     * Milliseconds left to the end, recomputed on each tick while playing; the single-tap handler
     * reads it to switch play tips off near the end.
     */
    private int tipsState = 0;

    /**
     * Requested state of the control bars, flipped by toggleControls; the animations follow it but
     * may finish later.
     */
    private boolean controlsVisible = true;
    private boolean locked;
    private boolean fullscreen;
    /**
     * True during a seek bar drag or a horizontal swipe; updateProgress returns early and the
     * progress loop stops while it is set.
     */
    private boolean seeking;
    /**
     * Marks that a new source was put in place, so the next startPlayback reports a first start
     * through onPlayError.
     */
    private boolean sourceChanged;

    /**
     * Captured once at first layout; setHeight switches the view between them, and landscapeHeight
     * (the display width then) is also the slide-in distance of the skip prompt.
     */
    private int portraitHeight;
    private int landscapeHeight;
    /**
     * Seconds between lastTimestamp and the moment it was last computed; each report that uses it
     * resets lastTimestamp right after.
     */
    private int durationSeconds;
    /**
     * Milliseconds before the end where near-end behaviour starts; setShowTipsLastTime takes
     * seconds and multiplies by 1000.
     */
    private int tipsShowTime = 5000;
    /**
     * Pending seek target in milliseconds from a drag or swipe; -1 means none, and onTouchUp and
     * onStopTrackingTouch only seek when it is 0 or more.
     */
    private long seekTarget = -1;
    //记录播放位置
    private int savedPosition = -1;
    /**
     * recordStart is the media position where the open watched span began (-1 for none);
     * savedPosition above is the position onPause keeps for resume and playUri, -1 when none.
     */
    private long recordStart = -1;
    /**
     * Sum of closed forward spans in milliseconds, cleared when recordPosition gets -1.
     */
    private long playbackTotal = 0;
    /**
     * Level at the start of the current vertical drag, -1 until the first move reads it; onTouchUp
     * resets it so each drag starts from the live volume.
     */
    private int startVolume = -1;
    /**
     * Position in milliseconds for the skip prompt, -1 when none; showSkipLayout only shows with a
     * value set, and hideSkipLayout puts it back to -1.
     */
    private int skipPosition = -1;
    //初始化亮度
    private float startBrightness = -1;
    /**
     * Wall-clock time in milliseconds when the current timing span began; startPlayback and every
     * report reset it. startBrightness above follows the same -1 rule as startVolume.
     */
    private long lastTimestamp;

    /**
     * Three-minute reporting timer; startRecordTimer only makes a new one when none is live.
     */
    private Disposable recordDisposable;

    /**
     * One-shot timer that hides a bottom tip; cancelTipsTimer disposes it and scheduleTipsHide
     * treats a live one as a tip still counting down.
     */
    private Disposable tipsDisposable;
    private Disposable topTipsDisposable;
    private PlayerListener playerListener;

    private SendNotesDialog notesDialog;
    private PopupWindowHelper notesPopup;
    private PopupWindowHelper speedMenuPopup;
    private PopupWindowHelper screenShotPopup;

    /**
     * True until the first startPlayback; swipes, double taps, orientation changes and the
     * buffering spinner are ignored meanwhile, and resetState sets it again.
     */
    private boolean notStarted = true;
    /**
     * While true, resume, toggleLock and resetOrientationListener never enable the orientation
     * listener, and initPlayer creates it disabled.
     */
    private boolean autoRotateDisabled = true;
    /**
     * Set by enterFullscreenOnly: back presses go to onBackExit, setHeight is skipped and sensor
     * rotation back to portrait is ignored.
     */
    private boolean fullscreenOnly = false;
    private long lastBackPressTime = 0;
    /**
     * Set when info code 336 arrives; while set pausePlayback reports onOrientationChange and
     * clears the span, and resumeIfBuffering pauses again after seeks. startPlayback clears it.
     */
    private boolean videoRotated = false;
    /**
     * Created with the constructing thread's looper, which is the UI thread for a view, so all
     * messages and posted runnables run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == MSG_UPDATE_PLAYER) {
                // Refreshes the bars and returns the position, which also times the next tick:
                // 1000 - position % 1000 lands on the next whole second, e.g. 12345 ms waits 655
                // ms so the next tick reads about 13000.
                int position = updateProgress();
                // The loop only reschedules itself while playing and not seeking; once it stops,
                // startPlayback, toggleControls, showControlsWithAction or the buffering-end info
                // code sends the message again.
                if (!seeking && videoView.isPlaying()) {
                    if (continueLastPlay && !controlsVisible) {
                        toggleControls();
                        continueLastPlay = false;
                    }
                    int duration = videoView.getDuration();
                    // Example with duration 600000 and position 597000: 3000 ms left lies between
                    // 1000 and the default 5000, so with play tips on the hidden controls come up;
                    // under 1000 ms onCompletion(true) is sent on every tick until playback stops.
                    tipsState = duration - position;
                    if (1000 < tipsState && tipsState < tipsShowTime) {
                        if (playTipsEnabled && !controlsVisible) {
                            controlsVisible = true;
                            showControls(controlsVisible);
                        }
                    } else if (tipsState < 1000) {
                        if (playerListener != null) {
                            playerListener.onCompletion(true);
                        }
                    }
                    // 对齐到下一个整秒刷新
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_PLAYER), 1000 - position % 1000);
                }
            } else if (message.what == MSG_ENABLE_ORIENTATION) {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
            }
        }
    };
    /**
     * Shared by the portrait and fullscreen bars, so both drags feed the same seekTarget and
     * seeking flag.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Position when the drag began; the preview compares against it to pick ahead or behind,
        // and onSeekFinished reports it.
        private long startPosition;

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            seeking = true;
            // Stops the tick so the loop does not move the thumb back while the user drags.
            handler.removeMessages(MSG_UPDATE_PLAYER);
            startPosition = videoView.getCurrentPosition();
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
            // Progress set by updateProgress also lands here; ignoring it keeps programmatic
            // updates from creating a seek target.
            if (!fromuser) {
                return;
            }
            long duration = videoView.getDuration();
            // Maps per mille to milliseconds, e.g. duration 200000 and progress 250 give 50000;
            // the multiply happens in long before dividing.
            seekTarget = duration * progress / 1000L;
            showSeekPreview(seekTarget, startPosition);
            // Keeps the controls up and restarts their hide timer on each move while the bar is on
            // screen.
            if (seekbar.getVisibility() == View.VISIBLE) {
                showControlsWithAction(null);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            hideSeekIndicators();
            seeking = false;
            // Seeks first, so the position checks below see the new position rather than the old
            // one.
            if (seekTarget >= 0) {
                seekTo((int) seekTarget);
            }
            if (playerListener != null && seekTarget >= 0) {
                playerListener.onSeekFinished(seekTarget, startPosition);
                // With a 600000 ms duration and the default 5000 ms window, landing at 596000
                // counts as reaching the end and sends onCompletion(false).
                if (videoView.getCurrentPosition() >= videoView.getDuration() - tipsShowTime) {
                    playerListener.onCompletion(false);
                }
                if (videoView.getCurrentPosition() == videoView.getDuration()) {
                    playerListener.onCompletion(true);
                }
            }
            // Cleared so a later onTouchUp on the video box does not seek again to the same
            // target.
            seekTarget = -1;
            updateProgress();
            resumeIfBuffering();
        }
    };
    /**
     * Posted with a delay by resetHideTimer and showControls; removing it keeps the controls up.
     */
    private Runnable hideControlsRunnable = this::hideControlsDelayed;
    /**
     * 监听
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Per-gesture state: isDownTouch marks that the next scroll is the first of a new press,
        // and the other two hold the direction and side chosen then.
        private boolean isDownTouch;
        private boolean isVolume;
        private boolean isHorizontal;

        @Override
        public boolean onDown(MotionEvent e) {
            isDownTouch = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Swipes do nothing while locked or before the first start.
            if (!locked && !notStarted) {
                float oldX = e1.getX();
                float deltaY = e1.getY() - e2.getY();
                float deltaX = oldX - e2.getX();
                // 每次按下后只在第一次滑动时决定手势方向
                if (isDownTouch) {
                    // Chosen once per press from the first scroll step: horizontal when |dx| >=
                    // |dy|, and volume when the press began on the right half of the screen width,
                    // brightness on the left.
                    isHorizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                    isVolume = oldX > getResources().getDisplayMetrics().widthPixels * 0.5f;
                    isDownTouch = false;
                }
                if (isHorizontal) {
                    // The offset is measured from the press point, so each call replaces the
                    // target rather than adding to it; dragging right by a third of the view width
                    // (360 px of 1080) gives a distance of 1.0.
                    onSeekScroll(-deltaX * 3.0f / videoView.getWidth());
                } else {
                    // Positive when the finger moved up, so moving up raises volume or brightness;
                    // the value is the total move since the press, which is why the handlers keep
                    // a start level.
                    float percent = deltaY / videoView.getHeight();
                    if (isVolume) {
                        onVolumeScroll(percent);
                    } else {
                        onBrightnessScroll(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are swallowed until the player is in a playback state, so controls cannot be
            // toggled during loading.
            if (!videoView.isInPlaybackState()) {
                return true;
            }
            // A tap while the near-end controls are showing turns play tips off, so they do not
            // pop up again for this video.
            if (playTipsEnabled && tipsState > 0 && tipsState < tipsShowTime && controlsVisible) {
                setPlayTipsEnable(false);
            }
            toggleControls();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap toggles pause and play and restarts the hide timer, except before the
            // first start or while locked.
            if (notStarted) {
                return true;
            }
            if (!locked) {
                resetHideTimer();
                togglePlayPause();
            }
            return true;
        }
    };
    /**
     * Clears the seek, brightness and volume overlays; adjustVolumeKey posts it one second after
     * each key.
     */
    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            hideSeekIndicators();
        }
    };
    /**
     * Attached to the clickable video box; on each press it cancels the pending hide so controls
     * stay up while touching, and passes events to the gesture detector.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int gestureState = 1;

        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                gestureState = 1;
                handler.removeCallbacks(hideControlsRunnable);
            }
            if (gestureState == 1) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // An UP the detector did not consume ends a swipe; onTouchUp applies its pending
                // seek and resets the drag baselines.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                    //手势结束时的收尾工作
                    onTouchUp();
                }
            }
            // Returning false lets the box's own click handling see the event too.
            return false;
        }
    };
    /**
     * Forwards each player info code to onInfo.
     */
    private IMediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> onInfo(mp, what, extra);
    /**
     * The receivers only set these flags; resume reads them to switch the render back to the one
     * useSurfaceRender selects.
     */
    private ScreenOffReceiver screenOffReceiver;
    private OpenActivityReceiver openActivityReceiver;
    private boolean screenOffFlag = false;
    private boolean openActivityFlag = false;
    /**
     * Turns whole-number percentages into text such as "57"; updateSeekIndicator parses that text
     * back with Integer.valueOf, so inputs must stay whole numbers.
     */
    private DecimalFormat format = new DecimalFormat("##.##");
    /**
     * Auto-hide for the skip prompt, posted 15 seconds after it appears and removed when a button
     * closes it.
     */
    private Runnable skipRunnable = this::hideSkipLayout;

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Throws IllegalArgumentException unless the context is an AppCompatActivity, since the view
     * needs its window, action bar and fragment manager. It inflates the layout, looks up all
     * views and registers two receivers, so release must run later to unregister them.
     */
    private void initViews(Context context) {
        if (!(context instanceof AppCompatActivity)) {
            throw new IllegalArgumentException("Context must be AppCompatActivity");
        }
        activity = (AppCompatActivity) context;

        inflate(context, R.layout.layout_player_view, this);
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        fastForwardText = (TextView) findViewById(R.id.tv_fast_forward);
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness_setting);
        brightnessBar = (ProgressBar) findViewById(R.id.pb_brightness_setting);
        volumeLayout = (LinearLayout) findViewById(R.id.ll_volume_setting);
        volumeBar = (ProgressBar) findViewById(R.id.pb_volume_setting);
        guideLayout = (FrameLayout) findViewById(R.id.guide_function_fl);
        guideImage = (ImageView) findViewById(R.id.iv_guide_intro);

        nextTipsLayout = (LinearLayout) findViewById(R.id.ll_play_next_tips);
        nextTitleText = (TextView) findViewById(R.id.tv_next_play_title);
        videoBoxLayout = (FrameLayout) findViewById(R.id.fl_video_box);

        lockButton = (ImageView) findViewById(R.id.iv_player_lock);
        screenShotButton = (ImageView) findViewById(R.id.iv_player_screen_shot);
        notesGuideButton = (ImageView) findViewById(R.id.iv_notes_guide);
        collectButton = (ImageView) findViewById(R.id.iv_player_collect);
        screenShotShade = (ImageView) findViewById(R.id.iv_screenshot_shade);
        topTipsText = (TextView) findViewById(R.id.tv_top_tips);

        initPortraitBar();
        initTopBar();
        initFullBottomBar();
        initSkipLayout();

        registerScreenOffReceiver();
        registerOpenActivityReceiver();

        // Lock toggles only restart the hide timer; toggleLock decides what stays visible.
        lockButton.setOnClickListener((v) -> {
            resetHideTimer();
            toggleLock();
        });
        // Each tap asks for storage permission; when granted it takes the screenshot, and when the
        // permission is denied for good it shows a dialog that can open the app settings. The
        // notes guide is hidden either way.
        screenShotButton.setOnClickListener((v) -> {
            AndPermission.with(activity)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(permissions -> {
                        takeScreenshot();
                    })
                    .onDenied(permissions -> {
                        //如果用户拒绝了权限，就弹出dialog，里面增加取消和设置按钮
                        if (AndPermission.hasAlwaysDeniedPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            showPermissionDialog();
                        }
                    })
                    .start();
            notesGuideButton.setVisibility(GONE);
        });
        notesGuideButton.setOnClickListener((view) -> {
            notesGuideButton.setVisibility(GONE);
        });
        // The collect button calls the listener stored as backClickListener
        // (config.button1Listener).
        collectButton.setOnClickListener((v) -> {
            resetHideTimer();
            if (backClickListener != null) {
                backClickListener.onClick(v);
            }
        });

        // Two-step guide: the first tap swaps in the second picture, the next tap hides the
        // overlay; the flag lives in this listener, so it does not reset if the overlay is shown
        // again.
        guideLayout.setOnClickListener(new OnClickListener() {
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag == true) {
                    guideImage.setImageResource(R.mipmap.ic_function_guide2);
                    flag = false;
                } else {
                    guideLayout.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // Loads the native libraries once per process and sets up audio, seek bars, gestures and
        // the orientation listener; setPlayerListener calls it, and it must run before playback
        // and before any gesture or volume key.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        //手动设置seekbar thumb的颜色
        seekBar.setMax(1000);
        Drawable thumb_seek = seekBar.getThumb();
        thumb_seek.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Both bars get a 0 to 1000 range and white thumbs and share one listener, so every
        // progress conversion in this class uses per mille.
        fullSeekBar.setMax(1000);
        Drawable fullThumb_seek = fullSeekBar.getThumb();
        fullThumb_seek.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        fullSeekBar.setOnSeekBarChangeListener(seekBarListener);

        videoView.setOnInfoListener(infoListener);
        videoView.setAspectRatio(0);

        gestureDetector = new GestureDetector(activity, gestureListener);

        // The box is made clickable so it takes the DOWN event and keeps receiving the rest of
        // each gesture.
        videoBoxLayout.setClickable(true);
        videoBoxLayout.setOnTouchListener(touchListener);

        // Device angle updates go to handleOrientationChange; the listener is enabled or disabled
        // elsewhere according to lock and autoRotateDisabled.
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                IjkPlayerView.this.handleOrientationChange(orientation);
            }
        };

        if (autoRotateDisabled) {
            orientationListener.disable();
        }
    }

    private void initPortraitBar() {
        portraitBottomBar = (ConstraintLayout) findViewById(R.id.cl_bottom_bar);
        playButton = (ImageView) findViewById(R.id.iv_play);
        fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
        currentDurationText = (TextView) findViewById(R.id.tv_current_duration);
        totalDurationText = (TextView) findViewById(R.id.tv_total_duration);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        playSpeedText = (TextView) findViewById(R.id.play_speed);

        portraitTipsText = (TextView) findViewById(R.id.tv_bottom_tips_portrait);
        portraitControl = findViewById(R.id.cl_control_portrait);

        portraitTipsClose = (ImageView) findViewById(R.id.iv_bottom_tips_close_portrait);
        portraitTipsOperate = (TextView) findViewById(R.id.iv_bottom_tips_operate_portrait);
        portraitTipsContainer = findViewById(R.id.ll_tips_container_portrait);

        // Portrait play, speed and fullscreen buttons each restart the hide timer before acting.
        playButton.setOnClickListener((v) -> {
            resetHideTimer();
            togglePlayPause();
        });
        playSpeedText.setOnClickListener((v) -> {
            resetHideTimer();
            switchSpeed();
        });
        fullscreenButton.setOnClickListener((v) -> {
            resetHideTimer();
            toggleOrientation();
        });
        // Closing the tip slides the tip area away via animateBottomBar(false).
        portraitTipsClose.setOnClickListener((v) -> {
            animateBottomBar(false);
        });
    }

    private void initTopBar() {
        fullscreenTopBar = (ConstraintLayout) findViewById(R.id.fullscreen_top_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        speedRateText = (TextView) findViewById(R.id.tv_speed_rate);
        relatedCourseLayout = (FrameLayout) findViewById(R.id.fl_related_course);
        chapterText = (TextView) findViewById(R.id.tv_chapter);
        noteListText = (TextView) findViewById(R.id.tv_note_list);
        noteListGuide = (ImageView) findViewById(R.id.iv_note_list_guide);

        // Back in fullscreen-only mode goes through the double-press exit; otherwise it asks for
        // portrait, and onScreenConfigurationChanged then leaves fullscreen.
        backButton.setOnClickListener((v) -> {
            if (playerListener != null) {
                playerListener.onDestroy();
            }
            resetHideTimer();
            if (fullscreenOnly) {
                onBackExit();
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // resetTipsAndToggle closes any tip and hides the bars before the menu or host action
        // opens.
        speedRateText.setOnClickListener((v) -> {
            resetTipsAndToggle();
            showSpeedMenu();
        });
        relatedCourseLayout.setOnClickListener((v) -> {
            resetTipsAndToggle();
            if (relatedCourseListener != null) {
                relatedCourseListener.onClick(v);
            }
        });
        chapterText.setOnClickListener((v) -> {
            resetTipsAndToggle();
            if (chapterListener != null) {
                chapterListener.onClick(v);
            }
        });
        noteListText.setOnClickListener((v) -> {
            resetTipsAndToggle();
            if (noteListListener != null) {
                noteListListener.onClick(v);
            }
        });
        noteListGuide.setOnClickListener((v) -> {
            resetTipsAndToggle();
            if (noteListListener != null) {
                noteListListener.onClick(v);
            }
        });
    }

    private void initFullBottomBar() {
        fullBottomBar = (ConstraintLayout) findViewById(R.id.cl_bottom_bar_full);
        fullPlayButton = (ImageView) findViewById(R.id.iv_play_full);
        fullCurrentDurationText = (TextView) findViewById(R.id.tv_current_duration_full);
        fullTotalDurationText = (TextView) findViewById(R.id.tv_total_duration_full);
        fullSeekBar = (SeekBar) findViewById(R.id.player_seek_full);
        forwardButton = (ImageView) findViewById(R.id.iv_forward_fifty_sec);
        backwardButton = (ImageView) findViewById(R.id.iv_backward_fifty_sec);
        fullControl = findViewById(R.id.cl_control_full);

        fullTipsText = (TextView) findViewById(R.id.tv_bottom_tips_full);
        fullTipsClose = (ImageView) findViewById(R.id.iv_bottom_tips_close_full);
        fullTipsOperate = (TextView) findViewById(R.id.iv_bottom_tips_operate_full);
        fullTipsContainer = findViewById(R.id.ll_tips_container_full);

        fullPlayButton.setOnClickListener((v) -> {
            resetHideTimer();
            togglePlayPause();
        });
        // Skips 15 seconds with a rotation animation on the button, then notifies the listener.
        forwardButton.setOnClickListener((v) -> {
            resetHideTimer();
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.anim_clockwise_rotate);
            forwardButton.startAnimation(rotate);
            fastForward();
            if (playerListener != null) {
                playerListener.onPlayPaused();
            }
        });
        backwardButton.setOnClickListener((v) -> {
            resetHideTimer();
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.anim_counter_clockwise_rotate);
            backwardButton.startAnimation(rotate);
            rewind();
            if (playerListener != null) {
                playerListener.onPlayResumed();
            }
        });
        fullTipsClose.setOnClickListener((v) -> {
            animateBottomBar(false);
        });
    }

    /**
     * 音量按键 回调
     */
    public boolean handleVolumeKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            adjustVolumeKey(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adjustVolumeKey(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // portraitHeight 0 means not yet measured, so only the first layout sets both heights.
        if (portraitHeight == 0) {
            portraitHeight = getHeight();
            landscapeHeight = getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Call from the host's resume: switches render after the screen went off or another activity
     * opened, resumes the player, turns the sensor back on when allowed, and seeks to the position
     * onPause saved.
     */
    public void resume() {
        if (screenOffFlag || openActivityFlag) {
            videoView.setRender(2);
            screenOffFlag = false;
        }
        videoView.resume();
        if (!locked && !autoRotateDisabled) {
            orientationListener.enable();
        }
        // Each resume uses the saved position once, then clears it.
        if (savedPosition != -1) {
            seekTo(savedPosition);
            savedPosition = -1;
        }
    }

    /**
     * Copies the host's feature switches and callbacks; button1 drives collect, button2 chapter,
     * button3 related course, button4 note list, and dismissCallback becomes nextPlayAction.
     */
    public void applyConfig(IjkPlayerHelper config) {
        screenShotEnabled = config.hasSaveAction;
        collectEnabled = config.hasButton1;
        chapterEnabled = config.hasButton2;
        noteListEnabled = config.hasButton4;
        relatedCourseEnabled = config.hasButton3;
        backClickListener = config.button1Listener;
        noteSaveListener = config.saveCallback;
        nextPlayAction = config.dismissCallback;
        relatedCourseListener = config.button3Listener;
        chapterListener = config.button2Listener;
        noteListListener = config.button4Listener;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public LinearLayout getNextTipsView() {
        return nextTipsLayout;
    }

    public TextView getTvNextTitle() {
        return nextTitleText;
    }

    public FrameLayout getGuideBg() {
        return guideLayout;
    }

    public void setIsContinueLastPlay(Boolean isContinueLastPlay) {
        this.continueLastPlay = isContinueLastPlay;
    }

    public void setPlayTipsEnable(Boolean isEnable) {
        this.playTipsEnabled = isEnable;
    }

    public boolean getPlayTipsEnable() {
        return playTipsEnabled;
    }

    public void setCollectState(Boolean isCollect) {
        collectButton.setSelected(isCollect);
    }

    /**
     * Seconds in, milliseconds stored; e.g. 8 gives 8000, while 0 or below keeps the current
     * value.
     */
    public void setShowTipsLastTime(int showTime) {
        if (showTime > 0) {
            tipsShowTime = showTime * 1000;
        }
    }

    public void useSurfaceRender() {
        videoView.setRender(2);
    }

    public void useTextureRender() {
        videoView.setRender(0);
    }

    /**
     * Every three minutes on the main thread reports seconds since the last report; for example
     * with the last reset 180500 ms ago durationSeconds is 180 and lastTimestamp moves to now.
     */
    private void startRecordTimer() {
        if (recordDisposable == null || recordDisposable.isDisposed()) {
            recordDisposable = Observable.interval(3, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((aLong) -> {
                        durationSeconds = (int) (System.currentTimeMillis() - lastTimestamp) / 1000;
                        lastTimestamp = System.currentTimeMillis();
                        if (playerListener != null) {
                            int currentSeconds = videoView.getCurrentPosition() / 1000;
                            playerListener.onTimeRecorded(currentSeconds, durationSeconds);
                        }
                    });
        }
    }

    /**
     * Disposing ends the interval; startRecordTimer sees it disposed and makes a new one.
     */
    private void stopRecordTimer() {
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
    }

    public IjkPlayerView play(String url) {
        playVideo(url);
        return this;
    }

    /**
     * Call from the host's pause: reports and stops the timer only when playing with a listener,
     * always keeps the position for resume and pauses without clearing the keep-screen-on flag.
     */
    public void onPause() {
        if (isPlaying()) {
            if (playerListener != null) {
                durationSeconds = (int) (System.currentTimeMillis() - lastTimestamp) / 1000;
                lastTimestamp = System.currentTimeMillis();
                int currentPosition = videoView.getCurrentPosition() / 1000;
                playerListener.onTimeSpan(currentPosition, durationSeconds);
                stopRecordTimer();
            }
        }
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        playButton.setSelected(false);
        fullPlayButton.setSelected(false);
        orientationListener.disable();
    }

    /**
     * Returns the position read before the player is destroyed. It unregisters both receivers, so
     * it must run exactly once per view; onDestroy below calls it too.
     */
    public int release() {
        int currentPosition = videoView.getCurrentPosition();
        boolean wasPlaying = isPlaying();
        // Closes the open span and zeroes the total before the player is gone.
        recordPosition(-1);
        videoView.destroy();
        IjkMediaPlayer.native_profileEnd();
        activity.unregisterReceiver(screenOffReceiver);
        activity.unregisterReceiver(openActivityReceiver);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopRecordTimer();
        cancelTipsTimer();
        cancelTopTipsTimer();
        if (playerListener != null) {
            if (wasPlaying) {
                durationSeconds = (int) (System.currentTimeMillis() - lastTimestamp) / 1000;
            } else {
                durationSeconds = 0;
            }
            lastTimestamp = System.currentTimeMillis();
            playerListener.onOrientationChange(true, durationSeconds);
        }
        return currentPosition;
    }

    /**
     * Returns true when it handled back: in fullscreen an open speed or screenshot popup is closed
     * first, otherwise the view turns to portrait and unlocks; in portrait it returns false so the
     * host handles it.
     */
    public boolean onBackPressed() {
        if (fullscreenOnly) {
            onBackExit();
            return true;
        }
        if (fullscreen) {
            if (speedMenuPopup != null && speedMenuPopup.isShowing()) {
                speedMenuPopup.dismiss();
            } else if (screenShotPopup != null && screenShotPopup.isShowing()) {
                screenShotPopup.dismiss();
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (locked) {
                    locked = false;
                    lockButton.setSelected(false);
                    showControls(controlsVisible);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the listener, then runs initPlayer, so this is the setup entry point.
     */
    public IjkPlayerView setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
        initPlayer();
        return this;
    }

    /**
     * Resets the tip and speed labels, hides the bars and asks the first playing tick to show
     * them, then loads the source; it does not start playback.
     */
    public IjkPlayerView playVideo(String videoPath) {
        nextTipsLayout.setVisibility(GONE);
        controlsVisible = false;
        fullTipsContainer.setVisibility(GONE);
        portraitTipsContainer.setVisibility(GONE);
        playSpeedText.setText(R.string.text_play_speed_rate);
        speedRateText.setText(R.string.text_play_speed_rate);
        showControls(false);
        continueLastPlay = true;
        return playUri(Uri.parse(videoPath));
    }

    /**
     * Starts from savedPosition when one is kept, else from 0; seekTo also opens a new watched
     * span there.
     */
    public IjkPlayerView playUri(Uri videoUri) {
        videoView.setVideoURI(videoUri);
        if (savedPosition != -1) {
            seekTo(savedPosition);
            savedPosition = -1;
        } else {
            seekTo(0);
        }

        return this;
    }

    public IjkPlayerView setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public void setPlaySpeedMenu(Boolean isHasSpeed) {
        if (!isHasSpeed) {
            playSpeedText.setVisibility(GONE);
            speedRateText.setVisibility(GONE);
        } else {
            playSpeedText.setVisibility(VISIBLE);
            speedRateText.setVisibility(VISIBLE);
        }
    }

    public void setPortraitTopBar(View portraitTopBar) {
        this.portraitTopBar = portraitTopBar;
    }

    /**
     * Fills both orientations so the tip survives a rotation. With a listener the tip shows close
     * and action buttons and stays until closed; without one it hides itself after
     * DEFAULT_TIMEOUT_MILLS.
     */
    public void showBottomTips(CharSequence text, OnClickListener clickListener) {
        fullTipsText.setText(text);
        fullTipsText.setVisibility(VISIBLE);
        if (clickListener != null) {
            fullTipsClose.setVisibility(VISIBLE);
            fullTipsOperate.setVisibility(VISIBLE);
            // The action first slides the tip away, then runs the host's listener.
            fullTipsOperate.setOnClickListener((v) -> {
                animateBottomBar(false);
                clickListener.onClick(v);
            });
        } else {
            fullTipsClose.setVisibility(GONE);
            fullTipsOperate.setVisibility(GONE);
        }
        portraitTipsText.setText(text);
        portraitTipsText.setVisibility(VISIBLE);
        if (clickListener != null) {
            portraitTipsClose.setVisibility(VISIBLE);
            portraitTipsOperate.setVisibility(VISIBLE);
            portraitTipsOperate.setOnClickListener((v) -> {
                animateBottomBar(false);
                clickListener.onClick(v);
            });
        } else {
            portraitTipsClose.setVisibility(GONE);
            portraitTipsOperate.setVisibility(GONE);
        }
        cancelTipsTimer();
        if (clickListener == null) {
            startTipsTimer();
        }
        animateBottomBar(true);
    }


    /**
     * Resets the span clock, reports a first start (onPlayError) or a restart
     * (onPlayStateChanged), starts the three-minute timer, then starts the video and the progress
     * loop if not already playing.
     */
    public void startPlayback() {
        durationSeconds = 0;
        lastTimestamp = System.currentTimeMillis();
        // sourceChanged is used up here, so only the first start after resetForNewSource or
        // resetVideoUrl is reported as a first start.
        if (notStarted || sourceChanged) {
            sourceChanged = false;
            if (playerListener != null) {
                playerListener.onPlayError();
            }
        } else {
            if (playerListener != null) {
                int currentSeconds = videoView.getCurrentPosition() / 1000;
                playerListener.onPlayStateChanged(currentSeconds);
            }
        }
        startRecordTimer();
        if (videoRotated) {
            videoRotated = false;
        }

        if (!videoView.isPlaying()) {
            playButton.setSelected(true);
            fullPlayButton.setSelected(true);
            videoView.start();
            handler.sendEmptyMessage(MSG_UPDATE_PLAYER);
        }
        // On the first start the spinner shows until the first frame arrives and the bars stay
        // hidden.
        if (notStarted) {
            notStarted = false;
            loadingBar.setVisibility(View.VISIBLE);
            controlsVisible = false;
        }
        // Keeps the screen on during playback; pausePlayback and release clear it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isCompleted() {
        return videoView.isInPlaybackState();
    }

    /**
     * Clears keep-screen-on and, with a listener, reports the span: after info code 336 as
     * onOrientationChange with the span closed, otherwise as onTimeSpan with a new span opened at
     * the current position.
     */
    public void pausePlayback() {
        if (videoView.isPlaying()) {
            playButton.setSelected(false);
            fullPlayButton.setSelected(false);
            videoView.pause();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (playerListener != null) {
            durationSeconds = (int) (System.currentTimeMillis() - lastTimestamp) / 1000;
            lastTimestamp = System.currentTimeMillis();
            stopRecordTimer();
            if (videoRotated) {
                playerListener.onOrientationChange(false, durationSeconds);
                recordPosition(-1);
            } else {
                int currentSeconds = videoView.getCurrentPosition() / 1000;
                playerListener.onTimeSpan(currentSeconds, durationSeconds);
                recordPosition(videoView.getCurrentPosition());
            }
        }
    }

    /**
     * Closes the watched span up to the current position and opens a new one at the target before
     * the player moves.
     */
    public void seekTo(int position) {
        recordPosition(position);
        videoView.seekTo(position);
    }

    private void fastForward() {
        //视频播放快进
        int forwardPosition = videoView.getCurrentPosition() + 15 * 1000;// 视频快进15秒
        // Example: at 590000 of 600000 the 15-second target 605000 is past the end, so it seeks to
        // 600000 unless already there.
        if (forwardPosition < videoView.getDuration()) {
            seekTo(forwardPosition);
        } else {
            if (videoView.getCurrentPosition() != videoView.getDuration()) {
                seekTo(videoView.getDuration());
            }
        }
        if (playerListener != null) {
            // A skip that ends exactly on the duration reports a forced completion.
            if (videoView.getCurrentPosition() == videoView.getDuration()) {
                playerListener.onCompletion(true);
            }
        }
    }

    private void rewind() {
        //视频播放快退
        int forwardPosition = videoView.getCurrentPosition() - 15 * 1000;// 视频快退15秒
        // Within the first 15 seconds it seeks to 0, unless already at 0.
        if (forwardPosition > 0) {
            seekTo(forwardPosition);
        } else {
            if (videoView.getCurrentPosition() != 0) {
                seekTo(0);
            }
        }
        resumeIfBuffering();
    }

    private float getSpeed() {
        return videoView.getSpeed();
    }

    /**
     * Applies the rate and reports it with the current second.
     */
    private void setSpeed(float speed) {
        videoView.setSpeed(speed);
        if (playerListener != null) {
            int currentSeconds = videoView.getCurrentPosition() / 1000;
            playerListener.onSpeedChanged(currentSeconds, speed);
        }
    }

    /**
     * Closes the span and zeroes the total first, then pauses and stops the player.
     */
    public void stopPlayback() {
        recordPosition(-1);
        pausePlayback();
        videoView.stopPlayback();
    }

    /**
     * Closes the open span and opens one at position; e.g. start 10000 and current 70000 report
     * (10, 70) and add 60000 to the total. A span is only counted when playback moved forward past
     * its start, and -1 also zeroes the total.
     */
    public void recordPosition(int position) {
        int currentPosition = videoView.getCurrentPosition();
        if (recordStart != -1 && recordStart < currentPosition && playerListener != null) {
            playerListener.onSeekProgress(recordStart / 1000, currentPosition / 1000);
            playbackTotal += currentPosition - recordStart;
        }
        recordStart = (long) position;
        if (recordStart == -1) {
            playbackTotal = 0;
        }
    }

    /**
     * Watched milliseconds so far: the closed total plus the open span when it has moved forward.
     */
    public long getPlaybackTimestamps() {
        int currentPosition = videoView.getCurrentPosition();
        if (recordStart != -1 && recordStart < currentPosition) {
            return playbackTotal + currentPosition - recordStart;
        } else {
            return playbackTotal;
        }
    }

    /**
     * 隐藏播放界面
     */
    private void hideControlsDelayed() {
        hideAllControls(false);
    }

    /**
     * With true (locking) the lock button, controlsVisible and the hide timer are left alone; with
     * false the listener is told, so playerListener must be set. The other mode's bars are hidden
     * outright and the current mode's bars animate out.
     */
    private void hideAllControls(boolean isHideLock) {
        fastForwardText.setVisibility(GONE);
        brightnessLayout.setVisibility(GONE);
        volumeLayout.setVisibility(GONE);
        nextTipsLayout.setVisibility(GONE);
        screenShotButton.setVisibility(GONE);
        collectButton.setVisibility(GONE);
        notesGuideButton.setVisibility(GONE);
        noteListGuide.setVisibility(GONE);
        if (!isHideLock) {
            lockButton.setVisibility(GONE);//不是锁定时 lockButton隐藏
            controlsVisible = false;
            playerListener.onControlsVisibility(controlsVisible, fullscreen);
            handler.removeCallbacks(hideControlsRunnable);
        }
        if (fullscreen) {
            if (portraitTopBar != null) {
                portraitTopBar.setVisibility(INVISIBLE);
            }
            portraitBottomBar.setVisibility(INVISIBLE);
        } else {
            fullscreenTopBar.setVisibility(INVISIBLE);
            fullBottomBar.setVisibility(INVISIBLE);
        }
        animateTopAndBottom(false, null);
    }

    /**
     * The argument is the visibility: true shows the bars and schedules the hide after
     * DEFAULT_TIMEOUT, false hides them and leaves no hide pending.
     */
    private void showControls(boolean animated) {
        setControlsVisible(animated, null);
        handler.removeCallbacks(hideControlsRunnable);
        if (animated) {
            handler.postDelayed(hideControlsRunnable, DEFAULT_TIMEOUT);
        }
    }

    /**
     * While locked only the lock button follows isVisible. Otherwise the fullscreen buttons follow
     * their feature switches, the other mode's bars are hidden, and both bars animate with
     * endAction run after the top bar arrives.
     */
    private void setControlsVisible(boolean isVisible, Runnable endAction) {
        //如果锁定按钮被激活
        if (locked) {
            lockButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            if (!playTipsEnabled || !isVisible) {
                nextTipsLayout.setVisibility(GONE);
            }
            if (fullscreen) {
                lockButton.setVisibility(isVisible ? VISIBLE : GONE);
                screenShotButton.setVisibility(isVisible && screenShotEnabled ? VISIBLE : GONE);
                // The notes guide appears only while nextPlayAction is set, and clearing it means
                // later shows leave the guide hidden.
                notesGuideButton.setVisibility(isVisible && screenShotEnabled && nextPlayAction != null ? VISIBLE : GONE);
                nextPlayAction = null;
                noteListGuide.setVisibility(GONE);
                collectButton.setVisibility(isVisible && collectEnabled ? VISIBLE : GONE);
                chapterText.setVisibility(isVisible && chapterEnabled ? VISIBLE : GONE);
                noteListText.setVisibility(isVisible && noteListEnabled ? VISIBLE : GONE);
                relatedCourseLayout.setVisibility(isVisible && relatedCourseEnabled ? VISIBLE : GONE);

                portraitBottomBar.setVisibility(INVISIBLE);
                if (portraitTopBar != null) {
                    portraitTopBar.setVisibility(INVISIBLE);
                }
            } else {
                lockButton.setVisibility(GONE);
                screenShotButton.setVisibility(GONE);
                notesGuideButton.setVisibility(GONE);
                collectButton.setVisibility(GONE);
                fullscreenTopBar.setVisibility(INVISIBLE);
                fullBottomBar.setVisibility(INVISIBLE);
            }
            animateTopAndBottom(isVisible, endAction);
            playerListener.onControlsVisibility(isVisible, fullscreen);
        }
    }

    /**
     * With info code 336 seen, pauses again 100 ms after a seek or skip.
     */
    private void resumeIfBuffering() {
        if (videoRotated) {
            videoView.postDelayed(this::pausePlayback, 100);
        }
    }

    /**
     * When no tip timer is live and the current mode's tip area is visible, posts
     * animateBottomBar(true) so the tip is laid out again after a mode change.
     */
    private void scheduleTipsHide() {
        if (tipsDisposable == null || tipsDisposable.isDisposed()) {
            if ((fullscreen ? fullTipsContainer : portraitTipsContainer).getVisibility() == VISIBLE) {
                handler.post(this::afterTipsHide);
            }
        }
    }

    private void afterTipsHide() {
        animateBottomBar(true);
    }

    /**
     * 通过 translationY 和约束动画切换底部提示条
     */
    private void animateBottomBar(boolean visible) {
        // Tags on the bars and containers record the last requested state, since the visibility
        // changes lag behind the 150 ms animations; the checks below read those tags.
        if (visible) {
            if (fullscreen) {
                // The bar slides up only when it is hidden or not tagged as shown; the later
                // translationY call wins, so it animates from its height down to 0.
                if (fullBottomBar.getVisibility() != VISIBLE || Integer.valueOf(VISIBLE) != fullBottomBar.getTag()) {
                    fullBottomBar.setTranslationY(fullBottomBar.getHeight());
                    fullBottomBar.animate()
                            .translationY(fullBottomBar.getHeight())
                            .translationY(0)
                            .setDuration(150)
                            .start();
                    fullControl.setVisibility(GONE);
                    fullTipsContainer.setVisibility(GONE);
                    fullBottomBar.setTag(VISIBLE);
                    fullBottomBar.setVisibility(VISIBLE);
                }
                // Cross-fades the tip area in within the bar through a constraint change.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(fullBottomBar);
                constraintSet.setVisibility(R.id.ll_tips_container_full, VISIBLE);
                TransitionSet set = new TransitionSet();
                set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                set.addTransition(new Fade(Fade.OUT))
                        .addTransition(new Slide())
                        .addTransition(new Fade(Fade.IN));
                set.setDuration(150);
                TransitionManager.beginDelayedTransition(fullBottomBar, set);
                constraintSet.applyTo(fullBottomBar);
                fullTipsContainer.setTag(VISIBLE);
                portraitTipsContainer.setVisibility(VISIBLE);
            } else {
                if (portraitBottomBar.getVisibility() != VISIBLE || Integer.valueOf(VISIBLE) != portraitBottomBar.getTag()) {
                    portraitBottomBar.setTranslationY(portraitBottomBar.getHeight());
                    portraitBottomBar.animate()
                            .translationY(portraitBottomBar.getHeight())
                            .translationY(0)
                            .setDuration(150)
                            .start();
                    portraitControl.setVisibility(GONE);
                    portraitTipsContainer.setVisibility(GONE);
                    portraitBottomBar.setTag(VISIBLE);
                    portraitBottomBar.setVisibility(VISIBLE);

                }
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(portraitBottomBar);
                constraintSet.setVisibility(R.id.ll_tips_container_portrait, VISIBLE);
                TransitionSet set = new TransitionSet();
                set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                set.addTransition(new Fade(Fade.OUT))
                        .addTransition(new Slide())
                        .addTransition(new Fade(Fade.IN));
                set.setDuration(150);
                TransitionManager.beginDelayedTransition(portraitBottomBar, set);
                constraintSet.applyTo(portraitBottomBar);
                portraitTipsContainer.setTag(VISIBLE);
                fullTipsContainer.setVisibility(VISIBLE);
            }
        } else {
            if (fullscreen) {
                // Hiding: if the control row is not tagged as showing, the whole bar slides down
                // and goes GONE at the end; otherwise only the tip area collapses and the controls
                // stay.
                if (fullControl.getVisibility() != VISIBLE || Integer.valueOf(VISIBLE) != fullControl.getTag()) {
                    fullBottomBar.animate()
                            .translationY(0)
                            .translationY(fullBottomBar.getHeight())
                            .withEndAction(this::hideFullControl)
                            .setDuration(150)
                            .start();
                    fullBottomBar.setTag(GONE);
                }
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(fullBottomBar);
                constraintSet.setVisibility(R.id.ll_tips_container_full, GONE);
                TransitionSet set = new TransitionSet();
                set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                set.addTransition(new Fade(Fade.OUT))
                        .addTransition(new Slide())
                        .addTransition(new Fade(Fade.IN));
                set.setDuration(150);
                TransitionManager.beginDelayedTransition(fullBottomBar, set);
                constraintSet.applyTo(fullBottomBar);
                fullTipsContainer.setTag(GONE);
                portraitTipsContainer.setVisibility(GONE);
            } else {
                if (portraitControl.getVisibility() != VISIBLE || Integer.valueOf(VISIBLE) != portraitControl.getTag()) {
                    portraitBottomBar.animate()
                            .translationY(0)
                            .translationY(portraitBottomBar.getHeight())
                            .withEndAction(this::hidePortraitBar)
                            .setDuration(150)
                            .start();
                    portraitBottomBar.setTag(GONE);
                }
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(portraitBottomBar);
                constraintSet.setVisibility(R.id.ll_tips_container_portrait, GONE);
                TransitionSet set = new TransitionSet();
                set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                set.addTransition(new Fade(Fade.OUT))
                        .addTransition(new Slide())
                        .addTransition(new Fade(Fade.IN));
                set.setDuration(150);
                TransitionManager.beginDelayedTransition(portraitBottomBar, set);
                constraintSet.applyTo(portraitBottomBar);
                portraitTipsContainer.setTag(GONE);
                fullTipsContainer.setVisibility(GONE);
            }
        }
    }

    private void hideFullControl() {
        fullBottomBar.setVisibility(GONE);
    }

    private void hidePortraitBar() {
        portraitBottomBar.setVisibility(GONE);
    }


    /**
     * 以平移动画显示或隐藏顶部栏和底部控制栏
     */
    private void animateTopAndBottom(boolean animated, Runnable endAction) {
        // Picks the bar, control row, tip area and ids for the current mode so both modes share
        // the code below; topBar may be null in portrait.
        View topBar = fullscreen ? fullscreenTopBar : portraitTopBar;
        ConstraintLayout bottomBar = fullscreen ? fullBottomBar : portraitBottomBar;
        View control =  fullscreen ? fullControl : portraitControl;
        View tipsContainer = fullscreen ? fullTipsContainer : portraitTipsContainer;
        int controlID =  fullscreen ? R.id.cl_control_full : R.id.cl_control_portrait;
        int tipsID = fullscreen ? R.id.ll_tips_container_full : R.id.ll_tips_container_portrait;
        if (animated) {
            if (topBar != null) {
                // A hidden top bar slides down from above and becomes visible at the start;
                // endAction runs when the slide ends, or at once if the bar was already shown.
                if (topBar.getVisibility() != VISIBLE) {
                    topBar.setTranslationY(-topBar.getHeight());
                    topBar.animate()
                            .translationY(-topBar.getHeight())
                            .translationY(0)
                            .setDuration(150)
                            .withStartAction(() -> topBar.setVisibility(VISIBLE))
                            .withEndAction(() -> {
                                if (endAction != null) {
                                    endAction.run();
                                }
                            })
                            .start();
                } else {
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            }
            // Same rule as the tip path: slide up only if the bar is hidden or not tagged as
            // shown.
            if (bottomBar.getVisibility() != VISIBLE || Integer.valueOf(VISIBLE) != bottomBar.getTag()) {
                bottomBar.setTranslationY(bottomBar.getHeight());
                bottomBar.animate()
                        .translationY(bottomBar.getHeight())
                        .translationY(0)
                        .setDuration(150)
                        .start();
                bottomBar.setTag(VISIBLE);
                bottomBar.setVisibility(VISIBLE);
            }
            // Shows the control row and drops the tip area's constraints so it no longer lays out
            // beside the controls.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(bottomBar);
            constraintSet.setVisibility(controlID, VISIBLE);
            constraintSet.clear(tipsID);
            AutoTransition transition = new AutoTransition();
            transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
            transition.addTransition(new Slide());
            transition.setDuration(150);
            TransitionManager.beginDelayedTransition(bottomBar, transition);
            constraintSet.applyTo(bottomBar);

            // Tags read by animateBottomBar to decide whether closing a tip may hide the whole
            // bar.
            control.setTag(VISIBLE);
        } else {
            if (topBar != null) {
                if (topBar.getVisibility() == VISIBLE) {
                    topBar.animate()
                            .translationY(0).translationY(-topBar.getHeight())
                            .setDuration(150)
                            .withEndAction(() -> topBar.setVisibility(GONE))
                            .start();
                }
            }
            if (bottomBar.getVisibility() == VISIBLE) {
                // When a tip is on screen, the bar stays and only the control row collapses.
                if (tipsContainer.getVisibility() != VISIBLE || Integer.valueOf(VISIBLE) != tipsContainer.getTag()) {
                    bottomBar.animate()
                            .translationY(0).translationY(bottomBar.getHeight())
                            .setDuration(150)
                            .withEndAction(() -> bottomBar.setVisibility(GONE))
                            .start();
                    bottomBar.setTag(GONE);
                }
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(bottomBar);
                constraintSet.setVisibility(controlID, GONE);
                constraintSet.clear(tipsID);
                AutoTransition transition = new AutoTransition();
                transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
                transition.setDuration(150);
                transition.addTransition(new Slide());

                TransitionManager.beginDelayedTransition(bottomBar, transition);
                constraintSet.applyTo(bottomBar);

                control.setTag(GONE);
            }
        }
    }

    /**
     * Flips the requested state; showing also restarts the progress loop so the bars open with
     * fresh values.
     */
    private void toggleControls() {
        controlsVisible = !controlsVisible;
        showControls(controlsVisible);
        if (controlsVisible) {
            handler.sendEmptyMessage(MSG_UPDATE_PLAYER);
        }
    }

    /**
     * Shows the bars, refreshing progress first when they were hidden, runs endAction once the top
     * bar arrives, restarts the loop and the hide timer.
     */
    private void showControlsWithAction(Runnable endAction) {
        if (!controlsVisible) {
            updateProgress();
            controlsVisible = true;
        }
        setControlsVisible(true, endAction);
        handler.sendEmptyMessage(MSG_UPDATE_PLAYER);
        resetHideTimer();
    }

    /**
     * Chooses by the player's live state, not by the play buttons' selected state.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Replaces any pending hide with a fresh one, so controls stay DEFAULT_TIMEOUT after the last
     * action.
     */
    private void resetHideTimer() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, DEFAULT_TIMEOUT);
    }

    /**
     * Cycles 1.0, 1.2, 1.5, 2.0 and back to 1.0; a rate outside those four is left as is. Exact
     * float compare works since rates are only set from these literals.
     */
    private void switchSpeed() {
        if (getSpeed() == 1.0f) {
            setSpeed(1.2f);
            playSpeedText.setText(R.string.play_speed_quick);
            speedRateText.setText(R.string.play_speed_quick);
        } else if (getSpeed() == 1.2f) {
            setSpeed(1.5f);
            playSpeedText.setText(R.string.play_speed_hight);
            speedRateText.setText(R.string.play_speed_hight);
        } else if (getSpeed() == 1.5f) {
            setSpeed(2.0f);
            playSpeedText.setText(R.string.play_speed_fastest);
            speedRateText.setText(R.string.play_speed_fastest);
        } else if (getSpeed() == 2.0f) {
            setSpeed(1.0f);
            playSpeedText.setText(R.string.play_speed_default);
            speedRateText.setText(R.string.play_speed_default);
        }
    }

    private void showSpeedMenu() {
        //加载视图
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_menu, null);
        // A new popup is built on each open; the current rate is checked before the listener is
        // attached, so that check does not fire onCheckedChanged.
        RadioGroup rgSpeed = (RadioGroup) contentView.findViewById(R.id.rg_speed_rate);
        //初始化选中状态
        if (getSpeed() == 1.0f) {
            rgSpeed.check(R.id.rb_rate_1);
        } else if (getSpeed() == 1.2f) {
            rgSpeed.check(R.id.rb_rate_1_2);
        } else if (getSpeed() == 1.5f) {
            rgSpeed.check(R.id.rb_rate_1_5);
        } else if (getSpeed() == 2.0f) {
            rgSpeed.check(R.id.rb_rate_2);
        }
        rgSpeed.setOnCheckedChangeListener(this);
        rgSpeed.setVisibility(VISIBLE);

        // Right-side panel as tall as the video, not focusable so key events stay with the
        // activity.
        speedMenuPopup = new PopupWindowHelper.Builder(getContext())
                .setContentView(contentView)
                .setSize(getResources().getDimensionPixelSize(R.dimen.dp_240), videoView.getHeight())
                .setAnimationStyle(R.style.RightMenuPopWindowStyle)
                .setFocusable(false)
                .create();

        speedMenuPopup.showAtLocation(videoView, Gravity.TOP | Gravity.END, 0, 0);
        if (playerListener != null) {
            playerListener.onSpeedMenuOpened();
        }
    }

    /**
     * Bolds the characters from start to end of the message and shows it as a self-hiding bottom
     * tip.
     */
    private void showSpeedTip(float speed) {
        String text = "已为你开启 " + speed + "倍速 播放";
        int start = 5;
        int end = 11;
        if (speed == 1.0f) {
            text = "已恢复 正常速度 播放";
            start = 4;
            end = 9;
        }
        SpannableString spannableString = new SpannableString(text);
        StyleSpan speedSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(speedSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        showBottomTips(spannableString, null);
    }

    /**
     * One-shot on the main thread; it slides the tip away DEFAULT_TIMEOUT_MILLS after being shown.
     */
    private void startTipsTimer() {
        tipsDisposable = Observable.timer(DEFAULT_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aLong) -> animateBottomBar(false));
    }

    private void cancelTipsTimer() {
        if (tipsDisposable != null) {
            tipsDisposable.dispose();
        }
    }

    /**
     * Applies the chosen rate, shows the rate tip, updates both labels and closes the menu;
     * speedMenuPopup is set by showSpeedMenu before this can fire.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_rate_1) {
            setSpeed(1.0f);
            showSpeedTip(1.0f);
            playSpeedText.setText(R.string.play_speed_default);
            speedRateText.setText(R.string.play_speed_default);
        } else if (i == R.id.rb_rate_1_2) {
            setSpeed(1.2f);
            showSpeedTip(1.2f);
            playSpeedText.setText(R.string.play_speed_quick);
            speedRateText.setText(R.string.play_speed_quick);
        } else if (i == R.id.rb_rate_1_5) {
            setSpeed(1.5f);
            showSpeedTip(1.5f);
            playSpeedText.setText(R.string.play_speed_hight);
            speedRateText.setText(R.string.play_speed_hight);
        } else if (i == R.id.rb_rate_2) {
            setSpeed(2.0f);
            showSpeedTip(2.0f);
            playSpeedText.setText(R.string.play_speed_fastest);
            speedRateText.setText(R.string.play_speed_fastest);
        }
        speedMenuPopup.dismiss();
    }

    /**
     * Locking disables the sensor and hides all but the lock button; unlocking re-enables the
     * sensor when allowed, restores the allowed buttons and slides the bars back in.
     */
    private void toggleLock() {
        locked = !locked;
        lockButton.setSelected(locked);
        if (locked) {
            orientationListener.disable();
            hideAllControls(true);
        } else {
            if (!autoRotateDisabled) {
                orientationListener.enable();
            }
            if (screenShotEnabled) {
                screenShotButton.setVisibility(VISIBLE);
            }
            if (collectEnabled) {
                collectButton.setVisibility(VISIBLE);
            }
            animateTopAndBottom(true, null);
        }
        if (playerListener != null) {
            playerListener.onBottomBarChanged(locked);
        }
    }

    /**
     * Reads the frame and position first, returns quietly when there is no frame, then builds a
     * save popup and a notes popup; a flash animation runs and the popups appear when it ends.
     */
    private void takeScreenshot() {
        Bitmap screenshot = videoView.getScreenshot();
        long lastTime = videoView.getCurrentPosition();
        if (screenshot == null) {
            return;
        }
        resetTipsAndToggle();
        View screenShotPop = LayoutInflater.from(getContext()).inflate(R.layout.layout_save_shot, null);
        if (screenShotPopup != null && screenShotPopup.isShowing()) {
            screenShotPopup.dismiss();
        }
        // Dismissing the save popup also dismisses the notes popup.
        screenShotPopup = new PopupWindowHelper.Builder(getContext())
                .setContentView(screenShotPop)
                .setFocusable(false)
                .setAnimationStyle(R.style.ScreenShotPopWindowStyle)
                .setOnDismissListener(() -> hideScreenShotPopupNotes())
                .create();
        View saveImage = screenShotPop.findViewById(R.id.tv_save_screenshot);
        // Writes to the album on the io scheduler and shows the outcome on the main thread, then
        // reports the analytics event.
        saveImage.setOnClickListener((v) -> {
            Observable.create((ObservableEmitter<Object> e) -> {
                try {
                    //保存到系统相册
                    BitmapUtils.saveToAlbum(activity, screenshot);
                    e.onNext("");
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe((result) -> {
                        showToast("已保存至系统相册");
                    }, (errorMsg) -> {
                        showToast("截图保存失败");
                    });
            //埋点
            HashMap<String, String> params = new HashMap<>();
            params.put("object_type", "保存图片");
            PageEvent.newBuilder("app_e_openclass_notes_tag", "app_p_openclass_learn").setParams(params).report();
        });
        ConstraintLayout notesPop = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_screenshot_notes, null);
        ImageView imageView = (ImageView) notesPop.findViewById(R.id.iv_screen_shot);
        imageView.setImageBitmap(screenshot);
        notesPopup = new PopupWindowHelper.Builder(getContext())
                .setContentView(notesPop)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.ScreenShotPopWindowStyle)
                .create();
        //关闭
        notesPop.findViewById(R.id.iv_close_dialog).setOnClickListener(this::onCloseScreenShot);
        notesPop.findViewById(R.id.cb_not_understand).setOnClickListener(v ->
                onNotUnderstandClick(screenshot, lastTime, v));
        notesPop.findViewById(R.id.cb_is_import).setOnClickListener(v ->
                onImportantClick(screenshot, lastTime, v));
        // Reuses one dialog and replaces its save listener on each tap so it saves this
        // screenshot. Playback pauses while it is open and resumes on dismiss only if it was
        // playing, and system bars are hidden again.
        notesPop.findViewById(R.id.tv_write_notes).setOnClickListener(new OnClickListener() {
            boolean wasPlaying = false;

            @Override
            public void onClick(View v) {
                if (notesDialog == null) {
                    notesDialog = new SendNotesDialog();
                }
                notesDialog.setSaveNoteListener((content, timestamp, isNotUnderstand, isImportant, secondChapterId, typeName) ->
                        saveNote(screenshot, lastTime, isNotUnderstand, isImportant, secondChapterId, typeName));
                wasPlaying = isPlaying();
                if (wasPlaying) {
                    pausePlayback();
                }
                notesDialog.setDismissListener((d) -> {
                    if (wasPlaying) {
                        startPlayback();
                    }
                    hideSystemUi();
                });
                // The isAdded guard stops a second add; commitAllowingStateLoss lets it commit
                // even after the activity saved its state.
                if (!notesDialog.isAdded()) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(notesDialog, "note_dialog")
                            .commitAllowingStateLoss();
                }
                if (screenShotPopup != null) {
                    screenShotPopup.dismiss();
                }

                //写笔记 埋点
                HashMap<String, String> params = new HashMap<>();
                params.put("object_type", "写笔记");
                PageEvent.newBuilder("app_e_openclass_notes_tag", "app_p_openclass_learn").setParams(params).report();
            }
        });
        // Shade goes 0.2, 1.0, 0.2 alpha over 500 ms; the save popup shows at its end, and the
        // notes popup 300 ms later.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(screenShotShade, "alpha", 0.2f, 1.0f, 0.2f);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                screenShotShade.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                screenShotShade.setVisibility(View.GONE);
                screenShotPopup.showAtLocation(videoView, Gravity.TOP | Gravity.END, 0, getResources().getDimensionPixelSize(R.dimen.dp_42));

                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((aLong) -> {
                            // Places the notes popup dp_44 from the right edge, at (video height -
                            // dp_187) / 2 from the top.
                            notesPopup.showAtLocation(videoView, Gravity.TOP | Gravity.END, getResources().getDimensionPixelSize(R.dimen.dp_44), (videoView.getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_187)) / 2);
                        });
            }
        });
        objectAnimator.start();
    }

    private void hideScreenShotPopupNotes() {
        if (notesPopup != null && notesPopup.isShowing()) {
            notesPopup.dismiss();
        }
    }

    private void onCloseScreenShot(View v) {
        if (screenShotPopup != null) {
            screenShotPopup.dismiss();
        }
    }

    private void onNotUnderstandClick(Bitmap screenshot, long lastTime, View v) {
        //没听懂
        ((CheckBox) v).setChecked(true);
        // Checks the box, saves a note marked not understood, and closes the popups 200 ms later
        // so the check is seen.
        saveNote(screenshot, lastTime, true, false, 1, "");
        v.postDelayed(() -> hideNotePopup(), 200);

        //埋点
        HashMap<String, String> params = new HashMap<>();
        params.put("object_type", "没听懂");
        PageEvent.newBuilder("app_e_openclass_notes_tag", "app_p_openclass_learn").setParams(params).report();
    }

    private void hideNotePopup() {
        if (screenShotPopup != null) {
            screenShotPopup.dismiss();
        }
    }

    private void onImportantClick(Bitmap screenshot, long lastTime, View v) {
        //重点
        ((CheckBox) v).setChecked(true);
        // Same flow as onNotUnderstandClick but saves a note marked important.
        saveNote(screenshot, lastTime, false, true, 1, "");
        v.postDelayed(() -> hideScreenShotPopup(), 200);

        //埋点
        HashMap<String, String> params = new HashMap<>();
        params.put("object_type", "重点");
        PageEvent.newBuilder("app_e_openclass_notes_tag", "app_p_openclass_learn").setParams(params).report();
    }

    private void hideScreenShotPopup() {
        if (screenShotPopup != null) {
            screenShotPopup.dismiss();
        }
    }

    /**
     * Shows a top tip that stays, writes the bitmap to a file on the io scheduler, then passes the
     * path and flags to noteSaveListener on the main thread; on failure a toast replaces the tip.
     */
    private void saveNote(Bitmap bitmap, long timestamp, boolean isNotUnderstand, boolean isImportant, int secondChapterId, String typeName) {
        Drawable drawable = getResources().getDrawable(R.mipmap.foot_write);
        showTopTips(getResources().getString(R.string.message_save_noting), drawable, true);
        Observable.create((ObservableEmitter<Object> e) -> {
            try {
                //保存到磁盘
                e.onNext(BitmapUtils.saveToFile(activity, bitmap));
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((path) -> {
                    if (noteSaveListener != null) {
                        noteSaveListener.onSaveNoteClick(path.toString(), timestamp, isNotUnderstand, isImportant, secondChapterId, typeName);
                    }
                }, (error) -> {
                    showToast(getResources().getString(R.string.message_save_note_failed));
                });
    }

    /**
     * A top tip with no icon that fades out after two seconds.
     */
    public synchronized void showToast(String message) {
        showTopTips(message, null, false);
    }

    /**
     * 顶部提示，已显示时先淡出再重新显示
     */
    public synchronized void showTopTips(String text, Drawable drawable, boolean hasTopButton) {
        // Cancels a pending fade-out so a new tip is not cut short by the old timer.
        cancelTopTipsTimer();
        if (topTipsText.getVisibility() != VISIBLE) {
            // Hidden: fades in over 500 ms, setting text, icon and padding at the start; without a
            // top button it schedules a fade-out after two seconds. The later alpha call wins, so
            // it animates toward 1.
            topTipsText.animate()
                    .alpha(0)
                    .alpha(1)
                    .setDuration(500)
                    .withStartAction(() -> {
                        topTipsText.setText(text);
                        topTipsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        if (drawable != null) {
                            topTipsText.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_8), 0, getResources().getDimensionPixelSize(R.dimen.dp_12), 0);
                        } else {
                            topTipsText.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12), 0, getResources().getDimensionPixelSize(R.dimen.dp_12), 0);
                        }
                        topTipsText.setVisibility(VISIBLE);
                        if (!hasTopButton) {
                            topTipsDisposable = Observable.timer(2, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((a) -> {
                                        topTipsText.animate()
                                                .alpha(1)
                                                .alpha(0)
                                                .setDuration(500)
                                                .withEndAction(() -> hideTopTips())
                                                .start();
                                    });
                        }
                    })
                    .start();
        } else {
            // Already showing: fades out, hides, then calls itself so the new tip fades in.
            topTipsText.animate()
                    .alpha(1)
                    .alpha(0)
                    .setDuration(500)
                    .withEndAction(() -> {
                        topTipsText.setVisibility(GONE);
                        showTopTips(text, drawable, hasTopButton);
                    })
                    .start();
        }
    }

    private void hideTopTips() {
        topTipsText.setVisibility(GONE);
    }

    private void cancelTopTipsTimer() {
        if (topTipsDisposable != null && !topTipsDisposable.isDisposed()) {
            topTipsDisposable.dispose();
        }
    }

    /**
     * In unlocked fullscreen shows the controls and, once the top bar has arrived, the note-list
     * guide.
     */
    public void showPlayTipsOnFullscreen() {
        if (fullscreen && !locked) {
            showControlsWithAction(this::showNoteGuide);
        }
    }

    private void showNoteGuide() {
        noteListGuide.setVisibility(VISIBLE);
    }


    /**
     * Call from the host's onConfigurationChanged: pauses sensor rotation for three seconds, then
     * switches mode and system bars by the new orientation.
     */
    public void onScreenConfigurationChanged(Configuration newConfig) {
        resetOrientationListener();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreen(true);
            hideSystemUi();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showSystemUi();
        }
    }

    /**
     * 权限申请
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("在设置-应用-示例应用-权限中开启存储空间权限，以正常使用截屏功能")
                .setPositiveButton("去设置", this::onGotoSettingsClick)
                .setNegativeButton("取消", IjkPlayerView::onDialogCancel)
                .setCancelable(false)
                .show();

    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
    }

    private void onGotoSettingsClick(DialogInterface dialog, int which) {
        AndPermission.with(activity).runtime().setting().execute(0);
    }

    /**
     * When the helper returns 0 asks for portrait, otherwise landscape; the change then arrives
     * through onScreenConfigurationChanged.
     */
    private void toggleOrientation() {
        if (ScreenUtils.getScreenOrientation(activity) == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The listener is told first and must be set; then the flag, action bar, height and button
     * change, all bars are hidden, and the seek text and next-play tip take the mode's size and
     * margins.
     */
    private void setFullscreen(boolean on) {
        playerListener.onFullscreenToggle(on);
        fullscreen = on;
        updateActionBar(on);
        setHeight(on);
        fullscreenButton.setSelected(on);
        hideAllControls(false);
        fullscreenButton.setImageResource(on ? R.mipmap.ic_fullscreen_exit : R.mipmap.ic_fullscreen);
        if(fastForwardText.getLayoutParams()!=null) {
            FrameLayout.LayoutParams fastForwardTextLayout = (FrameLayout.LayoutParams) fastForwardText.getLayoutParams();
            if(on) {
                fastForwardTextLayout.width = getResources().getDimensionPixelSize(R.dimen.dp_237);
                fastForwardTextLayout.height = getResources().getDimensionPixelSize(R.dimen.dp_70);
                fastForwardText.setBackground(getResources().getDrawable(R.drawable.shape_video_rate_full_bg));
                fastForwardText.setTextSize(24);
            }else {
                fastForwardTextLayout.width = getResources().getDimensionPixelSize(R.dimen.dp_117);
                fastForwardTextLayout.height = getResources().getDimensionPixelSize(R.dimen.dp_37);
                fastForwardText.setBackground(getResources().getDrawable(R.drawable.shape_video_rate_bg));
                fastForwardText.setTextSize(14);
            }
        }
        if(nextTipsLayout.getLayoutParams()!=null) {
            FrameLayout.LayoutParams nextTipsTextLayout = (FrameLayout.LayoutParams) nextTipsLayout.getLayoutParams();
            if(on) {
                nextTipsTextLayout.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
                nextTipsTextLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_90);
            }else {
                nextTipsTextLayout.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
                nextTipsTextLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_38);
            }
        }
        scheduleTipsHide();
        // Entering fullscreen with screenshots enabled runs nextPlayAction once, then shows the
        // controls 500 ms later so the notes guide can appear.
        if (fullscreen && screenShotEnabled) {
            if (nextPlayAction != null) {
                nextPlayAction.run();
                handler.postDelayed(this::hideControlsAfterFullscreen, 500);
            }
        }
    }

    private void hideControlsAfterFullscreen() {
        showControlsWithAction(null);
    }

    /**
     * 只允许横屏播放
     */
    public IjkPlayerView enterFullscreenOnly() {
        // Sets the flag before setFullscreen so setHeight leaves the size alone, hides the
        // fullscreen toggle, and locks the activity to landscape.
        fullscreenOnly = true;
        setFullscreen(true);
        fullscreenButton.setVisibility(INVISIBLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return this;
    }

    /**
     * Angles are degrees from the orientation listener. In fullscreen (not fullscreen-only) 0 to
     * 30 or 330 and up turn to portrait; otherwise 60 to 120 turn to reverse landscape and 240 to
     * 300 to landscape, e.g. 90 gives reverse landscape.
     */
    private void handleOrientationChange(int orientation) {
        if (notStarted) {
            return;
        }
        if (fullscreen && !fullscreenOnly) {
            if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation >= 60 && orientation <= 120) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation >= 240 && orientation <= 300) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void updateActionBar(boolean fullScreen) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            if (fullScreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    /**
     * Needs onLayout to have captured both heights and the view to have layout params.
     */
    private void setHeight(boolean fullScreen) {
        if (fullscreenOnly) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (fullScreen) {
            layoutParams.height = landscapeHeight;
        } else {
            layoutParams.height = portraitHeight;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Clears the immersive flags and the window fullscreen and no-limits flags to bring the status
     * and navigation bars back.
     */
    private void showSystemUi() {
        int uiOptions = getSystemUiVisibility();
        uiOptions &= ~SYSTEM_UI_FLAG_LOW_PROFILE;
        uiOptions &= ~SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions &= ~SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        uiOptions &= ~SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        setSystemUiVisibility(uiOptions);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Sticky immersive mode plus window flags so the video covers the whole screen in landscape.
     */
    private void hideSystemUi() {
        int uiOptions = getSystemUiVisibility();
        uiOptions |= SYSTEM_UI_FLAG_LOW_PROFILE;
        uiOptions |= SYSTEM_UI_FLAG_FULLSCREEN;//隐藏状态栏
        uiOptions |= SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        uiOptions |= SYSTEM_UI_FLAG_HIDE_NAVIGATION;//隐藏 虚拟导航栏
        setSystemUiVisibility(uiOptions);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * First press shows a hint and stamps the time; a second within two seconds finishes the
     * activity.
     */
    private void onBackExit() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }

    /**
     * Returns 0 without touching the views while seeking. Example: position 30000 of 120000 sets
     * both bars to 250.
     */
    private int updateProgress() {
        if (videoView == null || seeking) {
            return 0;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
            fullSeekBar.setProgress((int) pos);
        }
        int percent = videoView.getBufferPercentage();
        // Buffer above 70 percent is shown as full; the percent times 10 fits the 0 to 1000 range.
        percent = percent > 70 ? 100 : percent;
        seekBar.setSecondaryProgress(percent * 10);
        fullSeekBar.setSecondaryProgress(percent * 10);

        currentDurationText.setText(String.format("%s", TimeFormatter.format((long) position)));
        fullCurrentDurationText.setText(String.format("%s", TimeFormatter.format((long) position)));

        totalDurationText.setText(String.format("%s", TimeFormatter.format((long) duration)));
        fullTotalDurationText.setText(String.format("%s", TimeFormatter.format((long) duration)));

        if (!playTipsEnabled) {
            return position;
        }
        // With play tips on and the controls up, the last tipsShowTime of the video keeps them up
        // and shows the next-play tip; outside that window the tip is hidden.
        int lastTime = duration - position;
        if (controlsVisible && lastTime < tipsShowTime && lastTime >= 0) {
            resetHideTimer();
            handler.postDelayed(hideControlsRunnable, tipsShowTime * 1000);
            nextTipsLayout.setVisibility(controlsVisible ? VISIBLE : GONE);
        } else {
            nextTipsLayout.setVisibility(GONE);
        }

        return position;
    }

    /**
     * 滑动 时 弹窗隐藏
     */
    private void hideSeekIndicators() {
        fastForwardText.setVisibility(GONE);
        brightnessLayout.setVisibility(GONE);
        volumeLayout.setVisibility(GONE);
    }

    /**
     * 滑动屏幕的事件 进度进行调整
     */
    private void onSeekScroll(float distance) {
        // Target is the current position plus the swipe share of at most 100 seconds or half the
        // duration, kept within 0 and the duration. Example: duration 600000 and distance 0.5 add
        // 50000.
        int position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        long delta = (long) (Math.min(100 * 1000L, duration / 2L) * distance);
        seekTarget = delta + (long) position;
        if (seekTarget > duration) {
            seekTarget = duration;
        } else if (seekTarget <= 0L) {
            seekTarget = 0L;
        }

        // Freezes progress updates until onTouchUp applies the seek.
        seeking = true;
        handler.removeMessages(MSG_UPDATE_PLAYER);
        showSeekPreview(seekTarget, position);
    }

    /**
     * Shows "target / duration" and moves both thumbs to the target without seeking.
     */
    private void showSeekPreview(long seekPosition, long lastPosition) {
        long duration = videoView.getDuration();
        StringBuilder builder = new StringBuilder();
        builder.append(TimeFormatter.format(seekPosition))
                .append(" / ")
                .append(TimeFormatter.format(duration));
        if (seekPosition > lastPosition) {
            updateSeekIndicator(STATUS_IDLE, builder.toString(), TimeFormatter.format(seekPosition));
        } else {
            updateSeekIndicator(STATUS_SEEK, builder.toString(), TimeFormatter.format(seekPosition));
        }
    }

    /**
     * 滑动事件 提示弹窗显示
     */
    private void updateSeekIndicator(int status, String progress, String text) {
        switch (status) {
            case STATUS_IDLE:
            case STATUS_SEEK:
                if (fastForwardText.getVisibility() == GONE) {
                    fastForwardText.setVisibility(VISIBLE);
                }
                fastForwardText.setText(progress);
                currentDurationText.setText(text);
                fullCurrentDurationText.setText(text);
                // Thumbs move only for a real target away from the current position.
                if (seekTarget >= 0 && seekTarget != videoView.getCurrentPosition()) {
                    seekBar.setProgress((int) (1000L * seekTarget / videoView.getDuration()));
                    fullSeekBar.setProgress((int) (1000L * seekTarget / videoView.getDuration()));
                }
                break;
            case STATUS_VOLUME:
                if (volumeLayout.getVisibility() == GONE) {
                    volumeLayout.setVisibility(VISIBLE);
                }
                volumeBar.setProgress(Integer.valueOf(progress));
                break;
            case STATUS_BRIGHTNESS:
                if (brightnessLayout.getVisibility() == GONE) {
                    brightnessLayout.setVisibility(VISIBLE);
                }
                brightnessBar.setProgress(Integer.valueOf(progress));
                break;
        }
    }

    /**
     * 滑动后赋值 音量值
     */
    private void onVolumeScroll(float percent) {
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
        }
        int index = (int) (percent * maxVolume) + startVolume;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        int volume = index * 100 / maxVolume;
        String result = format.format(volume);
        updateSeekIndicator(STATUS_VOLUME, result, "");
    }

    /**
     * Steps by maxVolume / 15 in integer math, e.g. 1 for a maximum of 15; below 15 the step is 0
     * and the level stays. The result is clamped to 0 and the maximum, shown, and hidden one
     * second after the last key.
     */
    private void adjustVolumeKey(boolean up) {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (up) {
            currentVolume += maxVolume / 15;
            if (currentVolume <= maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                currentVolume = maxVolume;
            }
        } else {
            currentVolume -= maxVolume / 15;
            if (currentVolume < 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                currentVolume = 0;
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        }
        int percent = currentVolume * 100 / maxVolume;
        String result = format.format(percent);
        updateSeekIndicator(STATUS_VOLUME, result, "");
        handler.removeCallbacks(hideVolumeRunnable);
        handler.postDelayed(hideVolumeRunnable, 1000);
    }

    /**
     * Turns the sensor off and on again three seconds later, replacing any earlier pending enable,
     * so a rotation just made is not undone at once.
     */
    private void resetOrientationListener() {
        if (!autoRotateDisabled) {
            orientationListener.disable();
            handler.removeMessages(MSG_ENABLE_ORIENTATION);
            handler.sendEmptyMessageDelayed(MSG_ENABLE_ORIENTATION, 3000);
        }
    }

    /**
     * 滑动后赋值 亮度值
     */
    private void onBrightnessScroll(float percent) {
        if (startBrightness < 0) {
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (startBrightness < 0) {
                startBrightness = 0.5f;
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = startBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        String brightnessStr = format.format(Math.ceil(lpa.screenBrightness * 100.0f));

        updateSeekIndicator(STATUS_BRIGHTNESS, brightnessStr, "");
        activity.getWindow().setAttributes(lpa);
    }

    //手势结束后对播放时间 的重置
    private void onTouchUp() {
        // Only a target away from the current position seeks; after it the thumbs are set from the
        // target, the target is cleared and reaching the end reports a forced completion.
        if (seekTarget >= 0 && seekTarget != videoView.getCurrentPosition()) {
            seeking = false;
            seekTo((int) seekTarget);
            seekBar.setProgress((int) (1000L * seekTarget / videoView.getDuration()));
            fullSeekBar.setProgress((int) (1000L * seekTarget / videoView.getDuration()));
            seekTarget = -1;
            resumeIfBuffering();

            if (playerListener != null) {
                if (videoView.getCurrentPosition() == videoView.getDuration()) {
                    playerListener.onCompletion(true);
                }
            }
        }
        // Runs on every release: hides the overlays, restarts the hide timer and clears the drag
        // baselines.
        hideSeekIndicators();
        resetHideTimer();
        startVolume = -1;
        startBrightness = -1;
    }

    /**
     * Returns true to mark each info code handled after acting on it and forwarding it.
     */
    private boolean onInfo(IMediaPlayer mp, int what, int extra) {
        this.handleMediaInfo(what);
        if (playerListener != null) {
            playerListener.onSeekEvent(what);
        }

        return true;
    }

    private void handleMediaInfo(int what) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START://701
                // Before the first start the spinner is left to startPlayback.
                if (!notStarted) {
                    loadingBar.setVisibility(View.VISIBLE);
                }

                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END://702
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://3
                loadingBar.setVisibility(GONE);
                // Restarts the progress loop, which stops whenever playback stalls, and offers the
                // skip prompt if a position is set.
                handler.sendEmptyMessage(MSG_UPDATE_PLAYER);
                if (skipPosition != -1) {
                    showSkipLayout();
                }
                break;
            case 336:
                // Marks the flag read by pausePlayback, resumeIfBuffering and startPlayback, then
                // pauses.
                videoRotated = true;
                pausePlayback();
                break;
        }
    }

    /**
     * Closes the reports of the running source, marks the change so the next start reports a first
     * start, releases the player if it is playing, switches render, loads the new source and
     * starts it at once.
     */
    public void resetForNewSource(String url) {
        if (playerListener != null && !notStarted) {
            durationSeconds = (int) (System.currentTimeMillis() - lastTimestamp) / 1000;
            lastTimestamp = System.currentTimeMillis();
            playerListener.onOrientationChange(true, durationSeconds);
            recordPosition(-1);
        }
        sourceChanged = true;

        if (videoView.isPlaying()) {
            savedPosition = -1;
            videoView.release(false);
        }
        videoView.setRender(2);
        playVideo(url);
        loadingBar.setVisibility(View.VISIBLE);
        startPlayback();

    }

    /**
     * Both buttons cancel the auto-hide before hiding; the skip button also shows the spinner,
     * seeks and refreshes the bars.
     */
    private void initSkipLayout() {
        skipLayout = findViewById(R.id.ll_skip_layout);
        cancelSkipButton = (ImageView) findViewById(R.id.iv_cancel_skip);
        skipTimeText = (TextView) findViewById(R.id.tv_skip_time);
        doSkipButton = (TextView) findViewById(R.id.tv_do_skip);
        cancelSkipButton.setOnClickListener((v) -> {
            resetHideTimer();
            handler.removeCallbacks(skipRunnable);
            hideSkipLayout();
        });
        doSkipButton.setOnClickListener((v) -> {
            resetHideTimer();
            loadingBar.setVisibility(VISIBLE);
            seekTo(skipPosition);
            handler.removeCallbacks(skipRunnable);
            hideSkipLayout();
            updateProgress();
        });
    }

    /**
     * Slides in from landscapeHeight pixels right over 800 ms and hides itself after 15 seconds;
     * it does nothing while already shown.
     */
    private void showSkipLayout() {
        if (skipPosition != -1 && skipLayout.getVisibility() == GONE) {
            skipLayout.setVisibility(VISIBLE);
            skipTimeText.setText(TimeFormatter.format(skipPosition));
            ViewAnimUtils.translateX(skipLayout, landscapeHeight, 0, 800);
            handler.postDelayed(skipRunnable, 15000);
        }
    }

    /**
     * Slides left by its width and fades over 500 ms, going GONE at the end; skipPosition is
     * cleared at once, not after the animation.
     */
    private void hideSkipLayout() {
        if (skipLayout.getVisibility() == GONE) {
            return;
        }

        ViewCompat.animate(skipLayout).translationX((float) (-skipLayout.getWidth())).alpha(0f).setDuration(500L).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                skipLayout.setVisibility(GONE);
            }
        }).start();

        skipPosition = -1;
    }

    public int getCurPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Forcing the state to visible before toggling makes toggleControls hide the bars whatever
     * they were, after the tip is closed.
     */
    public void resetTipsAndToggle() {
        controlsVisible = true;
        animateBottomBar(false);
        toggleControls();
    }

    /**
     * Listens for the app's own "OpenNewActivity" action; release unregisters it.
     */
    private void registerOpenActivityReceiver() {
        openActivityReceiver = new OpenActivityReceiver();
        IntentFilter intentFilter = new IntentFilter("OpenNewActivity");
        activity.registerReceiver(openActivityReceiver, intentFilter);
    }

    /**
     * Any intent with an action sets the flag that resume reads.
     */
    private class OpenActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                openActivityFlag = true;
            }
        }
    }

    /**
     * Registered against the activity; release unregisters it.
     */
    private void registerScreenOffReceiver() {
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        activity.registerReceiver(screenOffReceiver, intentFilter);
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOffFlag = true;
            }
        }
    }

    /**
     * What a screen that only plays a video (PostVideoActivity) hears of the player, in seconds
     * unless named otherwise. It is handed on from the player's PlayerListener.
     */
    public interface OnPlayStateListener {
        void onPlay();

        void onClickOtt(int time, int duration);

        void onReplay(int time);

        void onPause(int currentPro, int totalPro);

        void onPlayFinish(boolean isPlayfinish, int duration);

        void onSeekTo(int time, float progress);

        void onClickFullScreen(boolean isFullScreen);

        void bindTime(long bindPro, long time);

        void changeRotate(boolean isVertical, boolean isFullScreen);
    }

    /**
     * Sets up the player (as setPlayerListener does) with a listener that hands its events on.
     */
    public void setOnPlayStateListener(final OnPlayStateListener listener) {
        // Both the first start and a restart map to onPlay; a finished seek maps to onSeekTo with
        // seconds and fraction, e.g. 30000 of 120000 gives (30, 0.25), and a zero duration gives
        // fraction 0.
        setPlayerListener(new PlayerListener() {
            @Override
            public void onOrientationChange(boolean isPause, int duration) {
            }

            @Override
            public void onPlayError() {
                listener.onPlay();
            }

            @Override
            public void onPlayStateChanged(int seconds) {
                listener.onPlay();
            }

            @Override
            public void onPlayPaused() {
                listener.onPause(videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000);
            }

            @Override
            public void onCompletion(boolean isForceCompleted) {
                listener.onPlayFinish(isForceCompleted, videoView.getDuration() / 1000);
            }

            @Override
            public void onSeekFinished(long progress, long origin) {
                int duration = videoView.getDuration();
                listener.onSeekTo((int) (progress / 1000), duration > 0 ? (float) progress / duration : 0f);
            }

            @Override
            public void onFullscreenToggle(boolean isFullscreen) {
                listener.onClickFullScreen(isFullscreen);
                // The second flag is the inverse of the first, so portrait is reported as
                // vertical.
                listener.changeRotate(!isFullscreen, isFullscreen);
            }
        });
    }

    /**
     * What the offline player (the cache screen's LocalPlayActivity) hears: starts, pauses, speed, lock, full
     * screen, seeks and the spans watched.
     */
    public interface PlayerEventListener {
        void onPlayEnd(boolean isCloseDot, int duration);

        void onRateSwitched(int currentTime, float rate);

        void onPlayStart();

        void onOttClick(int currentTime, int flag);

        void onRestart(int currentTime);

        void onPauseClick(int currentTime, int duration);

        void onFullScreenClick(boolean fullScreen);

        void onSpeedClick();

        void onToggleChanged(boolean checked);

        void onLockClick(boolean locked);

        void onFastForwardClick();

        void onFastBackwardClick();

        void onBackClick();

        void onPlayTime(long videoBegin, long videoEnd);
    }

    /**
     * Hands the player's events on to the listener. Unlike setPlayerListener it does not set the player up:
     * initPlayer() is called after it, before playback.
     */
    public void setPlayerEventListener(final PlayerEventListener listener) {
        // Assigns the field directly, so initPlayer is not run here.
        this.playerListener = new PlayerListener() {
            @Override
            public void onOrientationChange(boolean isPause, int duration) {
            }

            @Override
            public void onPlayError() {
                // the first start of a source
                listener.onPlayStart();
            }

            @Override
            public void onPlayStateChanged(int seconds) {
                listener.onRestart(seconds);
            }

            @Override
            public void onPlayPaused() {
                listener.onPauseClick(videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000);
            }

            @Override
            public void onCompletion(boolean isForceCompleted) {
                listener.onPlayEnd(isForceCompleted, videoView.getDuration() / 1000);
            }

            @Override
            public void onSpeedChanged(int seconds, float speed) {
                listener.onRateSwitched(seconds, speed);
            }

            @Override
            public void onSpeedMenuOpened() {
                listener.onSpeedClick();
            }

            @Override
            public void onBottomBarChanged(boolean isLock) {
                listener.onLockClick(isLock);
            }

            @Override
            public void onFullscreenToggle(boolean isFullscreen) {
                listener.onFullScreenClick(isFullscreen);
            }

            @Override
            public void onSeekFinished(long progress, long origin) {
                // Target past the start counts as forward; equal or earlier counts as backward.
                if (progress > origin) {
                    listener.onFastForwardClick();
                } else {
                    listener.onFastBackwardClick();
                }
            }

            @Override
            public void onSeekProgress(long origin, long current) {
                listener.onPlayTime(origin, current);
            }
        };
    }

    /**
     * setVideoUrl, start, onResume and onDestroy are thin aliases of playVideo, startPlayback,
     * resume and release.
     */
    public void setVideoUrl(String url) {
        playVideo(url);
    }

    public void start() {
        startPlayback();
    }

    /** Puts the next source in place without starting it. */
    public void resetVideoUrl(String url) {
        sourceChanged = true;
        savedPosition = -1;
        playVideo(url);
    }

    /**
     * Pauses with the usual reporting and drops the saved position so the next load starts from 0.
     */
    public void resetPlayer() {
        pausePlayback();
        savedPosition = -1;
    }

    public void hideController() {
        hideAllControls(false);
    }

    public void hideLoading() {
        loadingBar.setVisibility(GONE);
    }

    public void configurationChanged(Configuration newConfig) {
        onScreenConfigurationChanged(newConfig);
    }

    public boolean isFullScreen() {
        return isFullscreen();
    }

    /**
     * Asks for portrait; the configuration change then leaves fullscreen.
     */
    public void exitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public void onResume() {
        resume();
    }

    /**
     * Calls release, so a host using this must not also call release.
     */
    public void onDestroy() {
        release();
    }

    /** Shows the controls at once. */
    public void showController() {
        showControls(false);
    }

    /** Whether initPlayer has run (it sets up the gestures). */
    public boolean isInitialized() {
        return gestureDetector != null;
    }

    /** Plays another source in the set-up player, closing the reports of the current one. */
    public void switchVideoPath(String url) {
        resetForNewSource(url);
    }

    /** Puts a source in place; start() plays it. */
    public void setVideoPath(String url) {
        playVideo(url);
    }

    /** Brings the play buttons and the progress bars in line with the player. */
    public void refreshView() {
        boolean playing = isPlaying();
        playButton.setSelected(playing);
        fullPlayButton.setSelected(playing);
        updateProgress();
    }

    /** After a stop: the next start is a first start again, from the beginning. */
    public void resetState() {
        notStarted = true;
        savedPosition = -1;
    }

    /** After a resume: a playing source keeps the screen on again. */
    public void restoreState() {
        if (isPlaying()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
