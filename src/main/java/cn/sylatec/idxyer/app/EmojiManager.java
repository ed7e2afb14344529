package cn.sylatec.idxyer.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.image.EmotionUtils;

/**
 * 表情：the app's emotions, loaded once from EmotionUtils in id order.
 */
public class EmojiManager {

    private static EmojiManager instance;
    private final List<Object> emojiList;

    private EmojiManager(Context context) {
        // Sorted by id, so the panel shows dxmm_01, dxmm_02, ... in order.
        emojiList = new ArrayList<Object>(new TreeMap<>(EmotionUtils.buildEmotionMap(context.getApplicationContext())).values());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static EmojiManager getInstance() {
        return instance;
    }

    public List<Object> getEmojiList() {
        return emojiList;
    }
}
