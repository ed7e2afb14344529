/*
 * Declares one notification hook, onDataChanged, taking no arguments and returning nothing.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list

interface AudioListCallback {
    fun onDataChanged()
}
