package app.download;

/**
 * How a file download goes: its progress in percent, then done or failed. A listener takes the
 * events it wants.
 */
public interface DownloadCallback {
    default void onProgress(int progress) {
    }

    default void onComplete() {
    }

    default void onFailure() {
    }
}
