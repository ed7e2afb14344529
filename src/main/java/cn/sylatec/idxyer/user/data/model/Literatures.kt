package cn.sylatec.idxyer.user.data.model

data class Literatures(val aid: Int = 0,
                            val title: String = "",
                            val author: String = "",
                            val journal: String = "",
                            val pmid: Int = 0,
                            val createtime: Long = 0,
                            var state: Int = 0,
                            val favor: String = "",
                            val favortime: Long = 0,
                            var filesize:String = "",
				            val fileformat: String = "",
                            val download: String = "",
                            var downloadStatus:Int = 0,
                            var progress:Int = 0)
