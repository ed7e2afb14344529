/*
 * Holds server-provided feature switches and limits together with the request's success flag and
 * error message. Each field keeps its default until set, for example three videos per post and a
 * 300 duration limit.
 */
package cn.sylatec.idxyer.model

class CommonStatus {
    /**
     * 帖子编辑开关状态1为开启编辑， 0为关闭
     */
    var editorSwitch = 0
    var consultation = false
    var serverStatus: String = ""
    var isDuibaOpened = false
    /**
     * 完善个人信息开关状态
     */
    var improveUserInfo = false
    /**
     * 当前网络是否成功
     */
    var success = false

    /**
     * 后台错误信息
     */
    var message: String = ""

    /**
     * 考试类活动开关状态
     */
    var examActivitySwitch = false

    /**
     * 用一个帖子可以上传的视频数量
     */
    var postVideoNumber = 3

    /**
     * 视频最大时长
     */
    var postVideoDuration = 300

    /**
     * 答题活动开关1（开启） 0（关闭）
     */
    var isOpenAnswerActivity = 0
}
