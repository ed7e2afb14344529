/*
 * Mutable, parcelable benefit tied to a user level, defaulting to zero and empty strings.
 * writeToParcel stores it, and CREATOR rebuilds it through the Parcel constructor, so instances
 * can pass between Android components.
 */
package cn.sylatec.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc : 用户等级权益配置信息
 */
class GradeRightItem() : Parcelable {

    var id: Int = 0  //等级权益id
    var level: Int = 0   //对应等级
    var name: String = "" //权益名称
    var title: String = ""
    var type: Int = 0  //类型
    var content: String = "" //权益内容
    var remark: String = "" //权益备注
    var status: Int = 0 //状态
    var button: String = "" //按钮名称
    var discount: Float = 0f //折扣率

    /**
     * A companion named CREATOR is the static field Android looks up to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GradeRightItem> {
        override fun createFromParcel(parcel: Parcel): GradeRightItem {
            return GradeRightItem(parcel)
        }

        /**
         * Returns an all-null array for the framework to fill.
         */
        override fun newArray(size: Int): Array<GradeRightItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must follow writeToParcel field for field, since any reordering shifts every later
     * value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        level = parcel.readInt()
        name = parcel.readString()
        title = parcel.readString()
        type = parcel.readInt()
        content = parcel.readString()
        remark = parcel.readString()
        status = parcel.readInt()
        button = parcel.readString()
        discount = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(level)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeString(content)
        parcel.writeString(remark)
        parcel.writeInt(status)
        parcel.writeString(button)
        parcel.writeFloat(discount)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


}
