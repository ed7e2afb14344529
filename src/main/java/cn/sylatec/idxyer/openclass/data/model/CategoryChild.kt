/*
 * Parcelable category node with name, flags and a parent link; id and parentId default to 0.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CategoryChild(
        var name: String,
        var id: Int = 0,
        var isShowDepartment: Boolean,
        var isExcellent: Boolean,
        var parentId: Int = 0) : Parcelable
