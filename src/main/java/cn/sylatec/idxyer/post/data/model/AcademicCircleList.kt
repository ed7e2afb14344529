package cn.sylatec.idxyer.post.data.model

/**
 * 学术圈列表分页数据
 */
data class AcademicCircleList<out T>(
        val lastPage: Boolean? = null,
        val result: List<T>? = null
)
