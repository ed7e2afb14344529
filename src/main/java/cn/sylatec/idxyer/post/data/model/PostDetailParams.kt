/*
 * Collects the settings for loading a post's detail and turns them into a map of string
 * parameters.
 */
package cn.sylatec.idxyer.post.data.model

import java.util.HashMap

class PostDetailParams {
    var onlyHost = false
    var withGood = false
    var orderType = 0
    var postId: Long = 0
    var withRoot = false
    var page = 1
    /**
     * By default a request asks for page 1 with 16 items.
     */
    var size = 16

    //推荐算法唯一标识
    var recommAlgoModelNo = ""

    /**
     * Writes every field on each call, numbers and booleans as text, so the map always has the
     * same eight keys, and recommAlgoModelNo is passed through unchanged.
     */
    fun getParams(): Map<String, String> {
        val paramMaps = HashMap<String, String>()
        paramMaps["page"] = page.toString()
        paramMaps["size"] = size.toString()
        paramMaps["postId"] = postId.toString()
        paramMaps["orderType"] = orderType.toString()
        paramMaps["onlyHost"] = onlyHost.toString()
        paramMaps["withRoot"] = withRoot.toString()
        paramMaps["withGood"] = withGood.toString()
        paramMaps["recommAlgoModelNo"] = recommAlgoModelNo
        return paramMaps
    }
}
