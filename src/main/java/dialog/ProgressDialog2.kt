package dialog

import android.app.AlertDialog
import android.content.Context
import android.support.annotation.ArrayRes
import android.widget.AdapterView

/**
 * A dialog listing choices (the message list's long-press menu): Builder(context).setItems(array)
 * .setOnItemClickListener(listener).show(); tapping a choice closes it and tells the listener which.
 */
class ProgressDialog2 private constructor(private val dialog: AlertDialog) {

    val isShowing: Boolean
        get() = dialog.isShowing

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    class Builder(private val context: Context) {
        @ArrayRes
        private var items = 0
        private var listener: AdapterView.OnItemClickListener? = null

        fun setItems(@ArrayRes items: Int): Builder {
            this.items = items
            return this
        }

        fun setOnItemClickListener(listener: AdapterView.OnItemClickListener): Builder {
            this.listener = listener
            return this
        }

        fun show(): ProgressDialog2 {
            lateinit var dialog: AlertDialog
            dialog = AlertDialog.Builder(context)
                    .setItems(items) { _, which -> listener?.onItemClick(dialog.listView, null, which, which.toLong()) }
                    .create()
            dialog.show()
            return ProgressDialog2(dialog)
        }
    }
}
