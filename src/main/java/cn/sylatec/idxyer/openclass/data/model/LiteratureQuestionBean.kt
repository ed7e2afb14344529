/*
 * Read-only record of one question with its date, mineAnswer and standardAnswer strings.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LiteratureQuestionBean(
    val date:Long,
    val question:String,
    val mineAnswer:String,
    val standardAnswer:String
)
