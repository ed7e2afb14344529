/*
 * Guide data with a topic list and a section list, where each section holds boards in domain. The
 * nested classes are inner, so each instance keeps a reference to its outer GuideData.
 */
package cn.sylatec.idxyer.model

class GuideData {

    var topic: List<GuideTopic>? = null
    var section: List<GuideSection>? = null

    inner class GuideTopic {
        var id = 0
        var name = ""
    }

    inner class GuideSection() {
        var id = 0
        var name = ""
        var domain: List<GuideBoard>? = null
    }

    inner class GuideBoard() {
        var boardId = 0
        var name = ""
    }
}
