/*
 * Carries a user's coupon data between Android components through a Parcel. writeToParcel writes
 * the fourteen fields in declaration order, and CREATOR.createFromParcel reads them back in
 * exactly that order. Any field that is added, removed or moved must therefore change both sides
 * together. The nullable applyScope is written as an int flag, followed by its own data only when
 * present.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户优惠券
 */
data class UserCouponBean(
    val name: String,
    val startTime: Long,
    val endTime: Long,
    val useStatus: Int,
    val writeOffCode: String,
    val applyType: Int,
    val applyScope: ApplyScope?,  //可使用的课程说明
    val amount: Int, //优惠券的抵扣金额
    val amountYuan: String, //优惠券的抵扣金额（元）
    val applyStatus: String,
    val applyTimeType: Int,
    val couponId: Int, //优惠券id
    val amountLimit: Int, //优惠券的订单抵扣金额下限
    val amountLimitYuan: String //优惠券的订单抵扣金额下限（元）
) : Parcelable {
    companion object {
        /**
         * The platform finds the creator through a static CREATOR field, and JvmField exposes it
         * as a field instead of through a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserCouponBean> = object : Parcelable.Creator<UserCouponBean> {
            // readString is typed nullable, so each string read is turned into an empty string
            // when null, to fit the non-null constructor parameters.
            override fun createFromParcel(source: Parcel): UserCouponBean = UserCouponBean(
                source.readString().orEmpty() ,
                source.readLong() ,
                source.readLong(),
                source.readInt(),
                source.readString().orEmpty(),
                source.readInt(),
                if(source.readInt()!=0){
                    // Reached only for a nonzero flag; ApplyScope then reads its own fields from
                    // the current parcel position.
                    ApplyScope.CREATOR.createFromParcel(source)
                } else  null,
                source.readInt(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString().orEmpty()
            )

            override fun newArray(size: Int): Array<UserCouponBean?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            this.writeString(this@UserCouponBean.name)
            this.writeLong(this@UserCouponBean.startTime)
            this.writeLong(this@UserCouponBean.endTime)
            this.writeInt(this@UserCouponBean.useStatus)
            this.writeString(this@UserCouponBean.writeOffCode)
            this.writeInt(this@UserCouponBean.applyType)
            // Writes 1 followed by the scope's data, or 0 alone, matching the flag that
            // createFromParcel checks before reading ApplyScope.
            if(this@UserCouponBean.applyScope!=null){
                this.writeInt(1)
                this@UserCouponBean.applyScope.writeToParcel(dest,0)
            }else{
                this.writeInt(0)
            }
            this.writeInt(this@UserCouponBean.amount)
            this.writeString(this@UserCouponBean.amountYuan)
            this.writeString(this@UserCouponBean.applyStatus)
            this.writeInt(this@UserCouponBean.applyTimeType)
            this.writeInt(this@UserCouponBean.couponId)
            this.writeInt(this@UserCouponBean.amountLimit)
            this.writeString(this@UserCouponBean.amountLimitYuan)
        }
    }
}
