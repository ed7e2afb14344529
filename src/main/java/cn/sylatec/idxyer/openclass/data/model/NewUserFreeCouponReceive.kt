/*
 * Carries the result of a new-user free coupon lookup between Android components as a Parcelable,
 * with a nested Coupon parcelled the same way. Each class writes its fields in a fixed order in
 * writeToParcel and reads them back in that exact order in its Parcel constructor, which CREATOR
 * calls. Before each nullable nested object comes an int flag, 1 when it is present and 0 when it
 * is null, so the reader knows whether to call that object's CREATOR.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

data class NewUserFreeCouponReceive(
        val activityName: String?,
        val amountCount: Int,
        val amountCountYuan: String?,
        val coupon: Coupon?,
        val existsActivity: Boolean,
        val isReceive: Boolean,
        val record: UserCouponBean?,
        val type: Int
) : Parcelable {
    /**
     * Reads must follow writeToParcel field for field. Swapping any two reads shifts every later
     * value; for example, the coupon flag int would end up in existsActivity.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() != 0) Coupon.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) UserCouponBean.CREATOR.createFromParcel(parcel) as UserCouponBean else null,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityName)
        parcel.writeInt(amountCount)
        parcel.writeString(amountCountYuan)
        // Writes 1 and then the coupon's own fields, or only 0 when coupon is null. The
        // constructor compares this int with 0.
        if (coupon != null) {
            parcel.writeInt(1)
            coupon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Booleans are written as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (existsActivity) 1 else 0)
        parcel.writeInt(if (isReceive) 1 else 0)
        if (record != null) {
            parcel.writeInt(1)
            record.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewUserFreeCouponReceive> {
            override fun createFromParcel(parcel: Parcel): NewUserFreeCouponReceive {
                return NewUserFreeCouponReceive(parcel)
            }

            override fun newArray(size: Int): Array<NewUserFreeCouponReceive?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Coupon(
            val amount: String?,
            val amountYuan: String?,
            val applyScope: ApplyScope?,
            val applyTimeDuration: Int,
            val applyTimeType: Int,
            val applyType: Int,
            val endTime: Long,
            val name: String?,
            val startTime: Long
    ) : Parcelable {
        /**
         * The same ordering rule applies here: applyScope's flag sits between amountYuan and
         * applyTimeDuration.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) ApplyScope.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(amountYuan)
            if (applyScope != null) {
                parcel.writeInt(1)
                applyScope.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeInt(applyTimeDuration)
            parcel.writeInt(applyTimeType)
            parcel.writeInt(applyType)
            // Times are written as longs, with endTime before name and startTime, matching the
            // read order.
            parcel.writeLong(endTime)
            parcel.writeString(name)
            parcel.writeLong(startTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Coupon> {
                override fun createFromParcel(parcel: Parcel): Coupon {
                    return Coupon(parcel)
                }

                override fun newArray(size: Int): Array<Coupon?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
