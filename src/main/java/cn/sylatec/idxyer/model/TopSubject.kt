/*
 * Describes one subject with its follow and post counts, status, category and update time, plus
 * its posts as PostData, with every field read-only and non-null.
 */
package cn.sylatec.idxyer.model

data class TopSubject(val id:Long,
                 val name:String,
                 val followCount:Int,
                 val postCount:Int,
                 val type:Int,
                 val status:Int,
                 val followStatus:Boolean,
                 val content:String,
                 val categoryId:Int,
                 val data:List<PostData>,
                 val updateTime:Long){


    /**
     * Nested but not inner, so it holds no reference to a TopSubject.
     */
    class PostData (val entityId:Long,
                    val reads:Int,
                    val title:String,
                    val mediaUrl:String,
                    val mediaVideoUrl:String,
                    val type:Int){

    }
}
