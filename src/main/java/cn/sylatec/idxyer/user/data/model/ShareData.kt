/*
 * Mutable share payload whose five text fields all start as empty strings.
 */
package cn.sylatec.idxyer.user.data.model

class ShareData {

    var shareTitle = ""
    var shareUrl = ""
    var shareText = ""
    var shareImage = ""
    var shareBody = ""
}
