/*
 * Mutable record of a position, title, image source and two content strings.
 */
package cn.sylatec.idxyer.model

class Ppt {
    var pos = 0
    var title = ""
    var imgsrc = ""
    var startContent = ""
    var encContent = ""
}
