/*
 * Four mutable strings (url, avatar, label and hint), each empty by default.
 */
package cn.sylatec.idxyer.model

class TopLabel {
    var url= ""
    var avatar = ""
    var label= ""
    var hint = ""
}
