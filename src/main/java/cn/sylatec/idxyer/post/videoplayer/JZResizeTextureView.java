/*
 * Sizes a TextureView to a video's dimensions so that its aspect ratio holds inside the parent's
 * measure specs, taking the view's rotation into account. setVideoSize and setRotation request a
 * new layout only when the value changes. onMeasure then combines the stored size, the parent's
 * measured size and the static JZVideoPlayer.videoImageDisplayType: value 1 reshapes the video
 * height to the parent's proportions, value 2 enlarges the fitted size to cover the parent, and
 * value 3 uses the raw video size.
 */
package cn.sylatec.idxyer.post.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class JZResizeTextureView extends TextureView {

    public int videoWidth = 0;
    public int videoHeight = 0;

    public JZResizeTextureView(Context context) {
        super(context);
    }

    public JZResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // A rotation change triggers layout because onMeasure swaps the width and height specs at
        // 90 and 270 degrees.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rotate = (int) getRotation();
        int w = videoWidth;
        int h = videoHeight;

        // wid holds the parent's height, hig the parent's width
        int wid = ((View) getParent()).getMeasuredHeight();
        int hig = ((View) getParent()).getMeasuredWidth();

        // With display type 1 the video height is replaced so the video takes the parent's
        // proportions. For a parent 1080 wide by 1920 high and a video 1280 wide, h = 1280 * 1920
        // / 1080 = 2275. At 90 or 270 degrees the parent sides are swapped first.
        if (hig != 0 && wid != 0 && w != 0 && h != 0 && JZVideoPlayer.videoImageDisplayType == 1) {
            if (rotate == 90 || rotate == 270) {
                int temp = hig;
                hig = wid;
                wid = temp;
            }
            h = w * wid / hig;
        }

        // A 90 or 270 degree rotation turns the view's own width into on-screen height, so the
        // specs are exchanged before fitting.
        if (rotate == 90 || rotate == 270) {
            int temp = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = temp;
        }


        int width = getDefaultSize(w, widthMeasureSpec);
        int height = getDefaultSize(h, heightMeasureSpec);


        if (w > 0 && h > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            // When both sides are fixed, the video is fitted inside them by comparing cross
            // products. With a 1080 by 1080 spec and a 1920 by 1080 video, 1920*1080 > 1080*1080,
            // so width stays 1080 and height becomes 1080*1080/1920 = 607.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {

                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

                if (w * heightSpecSize < widthSpecSize * h) {
                    width = heightSpecSize * w / h;
                    height = heightSpecSize;
                } else if (w * heightSpecSize > widthSpecSize * h) {
                    width = widthSpecSize;
                    height = widthSpecSize * h / w;
                } else {
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Only width is fixed: height follows the aspect ratio, unless it would exceed an
                // AT_MOST height, in which case width shrinks to fit that height instead.
                int height2 = width * h / w;
                if (heightSpecMode == MeasureSpec.AT_MOST && height2 > height) {
                    width = height * w / h;
                } else {
                    height = height2;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                int width2 = height * w / h;
                if (widthSpecMode == MeasureSpec.AT_MOST && width2 > width) {
                    height = width * h / w;
                } else {
                    width = width2;
                }
            } else {
                // Neither side is fixed: start from the video size and scale down to each AT_MOST
                // bound in turn, keeping the ratio.
                int widthSpecSize = w;
                int heightSpecSize = h;
                if (heightSpecMode == MeasureSpec.AT_MOST && h > height) {
                    heightSpecSize = height;
                    widthSpecSize = heightSpecSize * w / h;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && widthSpecSize > width) {
                    widthSpecSize = width;
                    heightSpecSize = widthSpecSize * h / w;
                }
                width = widthSpecSize;
                height = heightSpecSize;
            }
        }

        if (hig != 0 && wid != 0 && w != 0 && h != 0) {
            if (JZVideoPlayer.videoImageDisplayType == 3) {
                width = w;
                height = h;
            } else if (JZVideoPlayer.videoImageDisplayType == 2) {
                if (rotate == 90 || rotate == 270) {
                    int temp = hig;
                    hig = wid;
                    wid = temp;
                }
                // Type 2 scales the fitted size up so the view covers the parent. The side whose
                // ratio falls short is set to the parent's matching side, and the other side
                // extends past the parent.
                double jzRatio = (double) h / w;
                double windowRatio = (double) wid / hig;
                if (jzRatio > windowRatio) {
                    height = (int) ((double) hig / width * height);
                    width = hig;
                } else if (jzRatio < windowRatio) {
                    width = (int) ((double) wid / height * width);
                    height = wid;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

}
