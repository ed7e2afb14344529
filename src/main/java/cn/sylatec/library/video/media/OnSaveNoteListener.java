package cn.sylatec.library.video.media;

/**
 * A note the learner writes on the video (SendNotesDialog) or saves from a screenshot
 * (IjkPlayerView): the screenshot file (or ""), the position in ms, the two marks, the chapter or
 * visibility number and the text or type name.
 */
public interface OnSaveNoteListener {
    void onSaveNoteClick(String path, long timestamp, boolean isNotUnderstand, boolean isImportant,
                         int secondChapterId, String typeName);
}
