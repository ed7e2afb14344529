/*
 * Wraps the server timestamp; results is nullable, so check it before reading item.
 */
package cn.sylatec.library.dxycore.model

/**
 * 服务器时间
 */
data class ServerTimeBean(
    var results: ItemBean?
){
    data class ItemBean(
        val item: Long  //时间戳
    )
}
