/*
 * Carries exchangeAmount and remainingAmount as a Parcelable, so both integers can be passed
 * through a Parcel and rebuilt by CREATOR.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @param exchangeAmount 兑换开通无效
 * @param remainingAmount 总额度-兑换开通无效
 */
data class ExchangedAmount(
        val exchangeAmount: Int, //exchangeAmount	兑换开通无效
        val remainingAmount: Int //remainingAmount	总额度-兑换开通无效
) : Parcelable {
    /**
     * Writes exchangeAmount and then remainingAmount; createFromParcel reads them back by position
     * only.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(exchangeAmount)
        parcel.writeInt(remainingAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExchangedAmount> {
        override fun createFromParcel(parcel: Parcel): ExchangedAmount {
            // Both fields are Int, so if the read order differed from the write order the two
            // values would swap without any error.
            return ExchangedAmount(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ExchangedAmount?> {
            return arrayOfNulls(size)
        }
    }
}
