package listener

/**
 * The host of a pay sheet (BookPayDialogFragment) starts the payment when the pay button is tapped.
 */
interface OnPayListener {

    fun onPay()
}
