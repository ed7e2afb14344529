package cn.sylatec.idxyer.post.data.model

/**
 * @param caseCateName 病例类型
 * */
data class CasePostInfo(
    val casePostFlag: Boolean,
    val caseCateId: Int,
    val caseCateName: String?
)
