package cn.sylatec.idxyer.post.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.VideoPlayPermission;
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList;

import java.util.Locale;

/**
 * The feed's video player: a cover with a start button, the file size and the duration (the time
 * left while playing), rounded corners, and a notice in place of the start button when the item
 * may not be played.
 */
public class DxyVideoPlayer extends JZVideoPlayer {

    public final ImageView thumbImageView;
    public final ImageView startButton;
    private final TextView sizeView;
    private final TextView durationView;
    private final TextView permissionView;
    private String videoSize;
    private int videoRadius;
    private long videoDuration;
    private int videoPlayCount;
    private int positionInList = -1;
    private boolean permitted = true;
    private boolean coverVisible = true;
    public String contentId;
    public int contentType;
    public String postUrl;
    public long algorithmNo;

    public DxyVideoPlayer(Context context) {
        this(context, null);
    }

    public DxyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setOnClickListener(this);
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(R.drawable.video_play_list);
        startButton.setContentDescription("play");
        startButton.setOnClickListener(this);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        sizeView = label(context, Gravity.BOTTOM | Gravity.START);
        durationView = label(context, Gravity.BOTTOM | Gravity.END);
        permissionView = label(context, Gravity.CENTER);
        permissionView.setVisibility(View.GONE);
        onStateChanged();
    }

    private TextView label(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setTextSize(12);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public ImageView getThumbImage() {
        return thumbImageView;
    }

    public ImageView getCoverImage() {
        return thumbImageView;
    }

    public ImageView getCoverImageView() {
        return thumbImageView;
    }

    public ImageView getCoverView() {
        return thumbImageView;
    }

    public ImageView getPlayButton() {
        return startButton;
    }

    /** Same as setUp: a fresh source for a recycled row. */
    public void reset(Object url, int screen, Object... params) {
        setUp(url, screen, params);
    }

    public void resetSource(Object url, int screen, Object... params) {
        setUp(url, screen, params);
    }

    public void play(Object url, int screen, Object... params) {
        setUp(url, screen, params);
    }

    /** What the item is, for the events this player reports. */
    public void setPostInfo(String contentId, int contentType, String postUrl, long algorithmNo) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.postUrl = postUrl;
        this.algorithmNo = algorithmNo;
    }

    public void setTrackInfo(String contentId, int contentType, String postUrl, long algorithmNo) {
        setPostInfo(contentId, contentType, postUrl, algorithmNo);
    }

    public void bindVideo(String contentId, int contentType, String postUrl, long algorithmNo) {
        setPostInfo(contentId, contentType, postUrl, algorithmNo);
    }

    public void setContentInfo(String contentId, int contentType, String postUrl, long algorithmNo) {
        setPostInfo(contentId, contentType, postUrl, algorithmNo);
    }

    public void setData(String contentId, int contentType, String postUrl, long algorithmNo) {
        setPostInfo(contentId, contentType, postUrl, algorithmNo);
    }

    public void setPositionInList(int position) {
        positionInList = position;
    }

    public int getPositionInList() {
        return positionInList;
    }

    /** The file size as shown, in megabytes ("5" shows as "5M"), or already with its unit ("10MB"). */
    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        sizeView.setText(TextUtils.isEmpty(videoSize) || videoSize.endsWith("B") ? videoSize : videoSize + "M");
        sizeView.setVisibility(TextUtils.isEmpty(videoSize) ? View.GONE : View.VISIBLE);
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoRadius(int radius) {
        videoRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), videoRadius);
            }
        });
        setClipToOutline(radius > 0);
    }

    public int getVideoRadius() {
        return videoRadius;
    }

    /** The length in milliseconds, shown as m:ss. */
    public void setVideoDuration(long duration) {
        videoDuration = duration;
        durationView.setText(formatTime(duration));
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoPlayCount(int count) {
        videoPlayCount = count;
    }

    public int getVideoPlayCount() {
        return videoPlayCount;
    }

    public void setUpPermission(VideoPlayPermission permission) {
        applyPermission(permission == null || permission.getStatus(),
                permission == null ? null : permission.getMsg());
    }

    public void setUpPermission(SubjectDetailPostList.Post.PostPerm permission) {
        applyPermission(permission == null || permission.isPermit(),
                permission == null ? null : permission.getErrMsg());
    }

    private void applyPermission(boolean permit, String message) {
        permitted = permit;
        permissionView.setText(message);
        permissionView.setVisibility(permit || TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        onStateChanged();
    }

    public boolean isPermitted() {
        return permitted;
    }

    /** Shows the cover over the video (when the player is not playing). */
    public void showThumb(boolean show) {
        coverVisible = show;
        onStateChanged();
    }

    public void showCover(boolean show) {
        showThumb(show);
    }

    public void setThumbVisible(boolean show) {
        showThumb(show);
    }

    public void setCoverVisible(boolean show) {
        showThumb(show);
    }

    public boolean getCoverVisible() {
        return coverVisible;
    }

    public void refreshState(boolean showCover) {
        showThumb(showCover);
    }

    @Override
    public void startVideo() {
        if (permitted) {
            super.startVideo();
        }
    }

    @Override
    protected void onStateChanged() {
        if (startButton == null) {
            return;
        }
        boolean playing = currentState == STATE_PLAYING || currentState == STATE_PAUSE;
        thumbImageView.setVisibility(coverVisible && !playing ? View.VISIBLE : View.GONE);
        startButton.setVisibility(permitted && currentState != STATE_PLAYING ? View.VISIBLE : View.GONE);
        if (!playing) {
            durationView.setText(formatTime(videoDuration));
        }
    }

    @Override
    protected void onProgress(long position, long duration) {
        long total = duration > 0 ? duration : videoDuration;
        durationView.setText(formatTime(Math.max(0, total - position)));
    }

    @Override
    protected void sendEvent(int event, Object... exts) {
        super.sendEvent(event, contentId, contentType, postUrl, algorithmNo);
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
