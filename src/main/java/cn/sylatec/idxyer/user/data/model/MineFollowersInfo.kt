package cn.sylatec.idxyer.user.data.model

data class MineFollowersInfo(var followers: Int = 0, var newFollowers: Int = 0)
