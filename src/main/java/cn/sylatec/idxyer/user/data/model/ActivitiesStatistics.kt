/*
 * Wraps nullable counts of topics, favorites and followings, each defaulting to zero.
 */
package cn.sylatec.idxyer.user.data.model

data class ActivitiesStatistics(val item: BaseInfo?) {
    data class BaseInfo(var topics: Int = 0,
                        var favorites: Int = 0,
                        var followings: Int = 0)
}
