/*
 * Immutable record of one course order, with its price given both as an Int and as a yuan string.
 */
package cn.sylatec.library.dxycore.model

data class CourseOrderInfo(
        val courseId:Int,
        val courseType:Int,
        val groupInfo:Any?,
        val orderPrice:Int,
        val orderPriceYuan:String,
        val orderStatus:Int)
