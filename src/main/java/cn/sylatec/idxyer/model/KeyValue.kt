package cn.sylatec.idxyer.model

/**
 * 可修改的键值对，如（序号，图片路径）。
 */
data class KeyValue<K, V>(var key: K, var value: V)
