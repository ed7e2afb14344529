package status

/**
 * 音频后台播放状态：是否在前台显示、封面和播放/暂停，由播放服务更新
 */
class AudioStatusManager private constructor() {

    var isShowing = false
        private set

    var coverPic: String? = null
        private set

    var isPlaying = false
        private set

    fun show() {
        isShowing = true
    }

    fun hide() {
        isShowing = false
    }

    fun updateCoverPic(coverPic: String) {
        this.coverPic = coverPic
    }

    fun updatePlayState(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    companion object {
        private val instance = AudioStatusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
