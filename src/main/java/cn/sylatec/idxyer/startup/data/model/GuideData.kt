/*
 * Holds the attention-data load response: sections with their boards, topics, and an action code
 * that the guide presenter reads.
 */
package cn.sylatec.idxyer.startup.data.model

class GuideData {

    var section: List<GuideSection>? = null

    var topic: List<GuideTopic>? = null

    var action: Int? = 0

    inner class GuideSection {
        var id: Int = 0
        var name: String = ""
        var domain: List<GuideBoard>? = null
    }

    inner class GuideTopic {
        var id: Int = 0
        var name: String = ""
    }

    inner class GuideBoard {
        var name: String = ""
        var followed: Boolean = false
        var boardId: Int = 0
    }
}
