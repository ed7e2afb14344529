/*
 * Holds one group-course listing row: who started it, the course, prices held twice (Int in fen
 * and preformatted String in yuan), remaining seats and remaining time.
 */
package cn.sylatec.idxyer.openclass.data.model

data class GroupListBean(
        val avatar: String,                 //用户头像
        val courseName: String,
        val currentPrice: Int,               //当前价格，单位分
        val currentPriceYuan: String,           //当前价格，单位元
        val groupPrice: Int,               //拼课价格，单位分
        val groupPriceYuan: String,           //拼课价格，单位元
        val id: Int,
        val remainingPerson: Int,            //剩余人数
        val remainingTime: Long,             //剩余时间
        val username: String                    //用户名称
)
