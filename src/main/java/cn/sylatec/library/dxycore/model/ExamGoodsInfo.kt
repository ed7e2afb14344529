/*
 * Parcelable record of an exam goods item. The fields are written in declaration order and read
 * back in the same order by Creator.
 */
package cn.sylatec.library.dxycore.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 考试商品实体
 *
 * @param coverUrl  商品图标
 * @param goodsId   商品 id
 * @param goodsName 商品 name
 */
public data class ExamGoodsInfo(val coverUrl: String?,
                                val goodsId: String,
                                val goodsName: String): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverUrl)
        parcel.writeString(goodsId)
        parcel.writeString(goodsName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExamGoodsInfo> = Creator()
    }

    class Creator: Parcelable.Creator<ExamGoodsInfo> {
        override fun createFromParcel(source: Parcel): ExamGoodsInfo {
            // The !! calls throw if goodsId or goodsName comes back null. The Kotlin types keep
            // them non-null on write.
            return ExamGoodsInfo(source.readString(), source.readString()!!,
                    source.readString()!!)
        }

        override fun newArray(size: Int): Array<ExamGoodsInfo?> = arrayOfNulls(size)
    }
}
