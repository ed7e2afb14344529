package book.download

import android.app.ProgressDialog
import android.content.Context
import book.R

/**
 * 进度对话框: a spinner dialog that the caller shows and dismisses around a request or a task.
 */
object ProgressDialogs {

    /** A spinner with the loading text, not shown yet. */
    @JvmStatic
    fun create(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(context.getString(R.string.book_loading))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /** A spinner with the message, shown at once. */
    @JvmStatic
    fun showProgress(context: Context, message: String): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(message)
        dialog.show()
        return dialog
    }
}
