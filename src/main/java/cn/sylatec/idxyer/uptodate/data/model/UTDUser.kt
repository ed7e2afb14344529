/*
 * Holds one user account record, nested in Item, with its cookie kept as a Gson JsonObject.
 */
package cn.sylatec.idxyer.uptodate.data.model

import com.google.gson.JsonObject

data class UTDUser(var item: Item) {
    data class Item(
        var username: String,
        var cookie: JsonObject,
        var remainDays: Int,
        var accountActiveDays: Int,
        var status: Int
    )
}
