package cn.sylatec.core.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The text of a note in the hour notes list (NotesAdapter): a TextView the list fills and shows or hides.
 */
class FolderTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TextView(context, attrs, defStyleAttr)
