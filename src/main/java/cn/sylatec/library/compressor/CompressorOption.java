/*
 * Holds a set of media capture and compression settings and carries them between Android
 * components through a Parcel. The settings cover mime type, camera and sound flags, theme color,
 * start and current indices, quality, thread count, thumbnail size, display toggles, video bit
 * rate and frame rate, crop limits, already selected media and an output directory. Field
 * initializers supply every default, and the no-argument constructor keeps them. writeToParcel and
 * the Parcel constructor must handle the fields in the same order and with the same types, and
 * both encode each boolean as one byte.
 */
package cn.sylatec.library.compressor;

import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import cn.sylatec.library.compressor.model.MediaEntity;
import cn.sylatec.library.compressor.model.MimeType;

import java.util.ArrayList;
import java.util.List;

public class CompressorOption implements Parcelable {

    /**
     * mime type
     */
    private int mimeType = MimeType.ofImage();

    /**
     * 是否显示相机拍摄
     */
    private boolean useCamera = false;

    /**
     * theme color
     */
    private int themeColor = DEFAULT_COLOR;

    /**
     * START INDEX
     */
    private int startIndex = 0;

    /**
     * current index
     */
    private int currentIndex = 0;

    /**
     * 压缩图片质量
     */
    private int quality = 10;

    /**
     * 压缩线程
     */
    private int maxThreads = 4;

    /**
     * 缩略图宽度
     */
    private int thumbWidth = 160;

    /**
     * Pairs with thumbWidth, and both default to 160.
     */
    private int thumbHeight = 160;

    /**
     * 是否显示GridView
     */
    private boolean showGrid = true;

    /**
     * 是否显示预览页面
     */
    private boolean showPreview = true;

    /**
     * 显示时间
     */
    private boolean showTime = true;

    /**
     * 拍照声音
     */
    private boolean enableSound = true;

    /**
     * 拍摄的视频比特率
     */
    private int bitRate;

    /**
     * 拍摄的视频帧率
     */
    private int frameRate;

    /**
     * 是否剪切
     */
    private boolean enableCrop;

    /**
     * 是否允许GIF需要选择
     */
    private boolean allowGif;

    /**
     * 默认使用前置摄像头
     */
    private boolean useFrontCamera;

    /**
     * 剪切的最大宽度
     */
    private int maxWidth = 2048;

    /**
     * 剪切的最大高度
     */
    private int maxHeight = 1024;

    /**
     * 已经选择的图片或视频
     */
    private List<MediaEntity> selectedMedia = new ArrayList();

    /**
     * 输出的位置
     */
    private String outputDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * Leaves every initializer default in place: quality 10, 4 threads, 160 by 160 thumbnails, a
     * 2048 by 1024 crop limit and the public DCIM path as output. bitRate, frameRate, enableCrop,
     * allowGif and useFrontCamera start at 0 or false.
     */
    public CompressorOption() {


    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, with bitRate and frameRate
     * before quality, not in declaration order. A field added at a different position in either
     * method shifts every later read.
     */
    protected CompressorOption(Parcel in) {
        mimeType = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 written for each boolean.
        useCamera = in.readByte() != 0;
        themeColor = in.readInt();
        startIndex = in.readInt();
        currentIndex = in.readInt();
        bitRate = in.readInt();
        frameRate = in.readInt();
        quality = in.readInt();
        maxThreads = in.readInt();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        showGrid = in.readByte() != 0;
        enableCrop = in.readByte() != 0;
        showPreview = in.readByte() != 0;
        allowGif = in.readByte() != 0;
        showTime = in.readByte() != 0;
        enableSound = in.readByte() != 0;
        useFrontCamera = in.readByte() != 0;
        maxWidth = in.readInt();
        maxHeight = in.readInt();
        // Rebuilds the list through MediaEntity.CREATOR, which pairs with writeTypedList on the
        // write side.
        selectedMedia = in.createTypedArrayList(MediaEntity.CREATOR);
        outputDirectory = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; createFromParcel hands the
     * work to the protected constructor.
     */
    public static final Creator<CompressorOption> CREATOR = new Creator<CompressorOption>() {

        @Override
        public CompressorOption createFromParcel(Parcel in) {
            return new CompressorOption(in);
        }

        @Override
        public CompressorOption[] newArray(int size) {
            return new CompressorOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; the field order here is the wire format the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mimeType);
        dest.writeByte((byte) (useCamera ? 1 : 0));
        dest.writeInt(themeColor);
        dest.writeInt(startIndex);
        dest.writeInt(currentIndex);
        dest.writeInt(bitRate);
        dest.writeInt(frameRate);
        dest.writeInt(quality);
        dest.writeInt(maxThreads);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeByte((byte) (showGrid ? 1 : 0));
        dest.writeByte((byte) (enableCrop ? 1 : 0));
        dest.writeByte((byte) (showPreview ? 1 : 0));
        dest.writeByte((byte) (allowGif ? 1 : 0));
        dest.writeByte((byte) (showTime ? 1 : 0));
        dest.writeByte((byte) (enableSound ? 1 : 0));
        dest.writeByte((byte) (useFrontCamera ? 1 : 0));
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeTypedList(selectedMedia);
        dest.writeString(outputDirectory);
    }

    /**
     * 默认颜色
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#333333");
    /**
     * These are static, so they are set when the class loads, before any instance initializer such
     * as themeColor reads DEFAULT_COLOR. parseColor on a six-digit hex string gives a fully opaque
     * ARGB int.
     */
    public static final int COLOR_RED = Color.parseColor("#FF4040");
    public static final int COLOR_ORANGE = Color.parseColor("#FF571A");
    public static final int COLOR_BLUE = Color.parseColor("#538EEB");

}
