/*
 * Holds a department's name and id as a Parcelable, so it can travel between Android components;
 * writeToParcel and CREATOR must keep the same field order.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 多科查询所有科室返回结果
 * @param name 科室名
 * @param id 科室id
 */
data class DepartmentBean(
    var name: String,
    var id: Int
) : Parcelable {
    /**
     * Writes name first, then id; createFromParcel reads them back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepartmentBean> {
        override fun createFromParcel(parcel: Parcel): DepartmentBean {
            return DepartmentBean(parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<DepartmentBean?> {
            return arrayOfNulls(size)
        }
    }
}
