package app.util2

/**
 * 全局常量与启动时下发的配置。The switches and limits are filled by InitialService from the
 * server's common status; until then they keep the defaults of CommonStatus.
 */
object AppConstants {

    /** WeChat app id, set by the environment's UrlConfig. */
    @JvmField
    var wechatAppId: String = ""

    /** Hosts of the mall site, whose links open the native shop. */
    const val mallNetHost = "mall.medsite.net.example"
    const val mallCnHost = "mall.medsite.cn.example"

    /** Grade right and identity type codes, as the server sends them. */
    const val typeCode3 = 3
    const val typeCode4 = 4
    const val typeCode5 = 5
    const val typeCode6 = 6
    const val typeCode7 = 7
    const val typeCode8 = 8
    const val typeCode9 = 9
    const val typeCode10 = 10
    const val TYPE_CODE10 = typeCode10
    const val typeCode16 = 16
    const val typeCode18 = 18
    const val typeCode22 = 22

    /** The talent right, shown locked until the user unlocks it. */
    const val restrictedRightType = typeCode22

    const val codeOne = 1

    /** Longest video offered by the picker, in seconds. */
    const val codeSixHundred = 600L

    /** The board the posting task opens. */
    const val postBoardId = 1

    @JvmField
    var consultation = false
    @JvmField
    var isDuibaOpened = false
    @JvmField
    var improveUserInfo = false
    @JvmField
    var examActivitySwitch = false

    /** Videos one post may carry. */
    @JvmField
    var postVideoNumber = 3

    /** Longest video of a post, in seconds. */
    @JvmField
    var postVideoDuration = 300

    /** 1 when the answer activity is open. */
    @JvmField
    var isOpenAnswerActivity = 0

    @JvmStatic
    val MAX_VIDEO_COUNT: Int
        get() = postVideoNumber

    @JvmStatic
    val maxVideoDurationSeconds: Int
        get() = postVideoDuration

    @JvmStatic
    val answerSwitch: Int
        get() = isOpenAnswerActivity

    /** Hint texts by tip type from the server: search box, post title and content hints. */
    @JvmField
    val topicLabels = HashMap<Int, String>()

    @JvmField
    val editHints: Map<Int, String> = topicLabels

    /** Unread messages, kept for the screens that show a badge. */
    @JvmField
    var unreadMessageCount = 0
}
