/*
 * Fills bookmark list rows with the section name, the add time and the remark with its spaces
 * removed. Each row's views are looked up once when it is inflated and kept in a holder in the
 * view's tag, so recycled rows skip the lookups. Under the "defaultDark" color profile the three
 * texts are recolored on every bind. Under any other profile, the layout's own colors are left as
 * they are.
 */
package app.book.adapter2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.book.adapter.BaseListAdapter
import app.book.R
import cn.sylatec.idxyer.util.DateFormatter
import cn.sylatec.idxyer.book.dao.BookMarks
import java.util.Date

public class BookMarksAdapter(context: Context,
                              private val mColorProfile: String,
                              list: List<BookMarks>): BaseListAdapter<BookMarks>(context, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: BookMarksViewHolder
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_book_marks, parent, false)
            holder = BookMarksViewHolder()
            holder.chapterNameView = convertView!!.findViewById<TextView>(R.id.bookmark_item_chapterName)
            holder.addTimeView = convertView!!.findViewById<TextView>(R.id.bookmark_item_addTime)
            holder.contentView = convertView!!.findViewById<TextView>(R.id.bookmark_item_content)
            // The holder is stored here so that the recycled branch below can read it back; a
            // convertView that does not come from this adapter would have no holder in its tag.
            convertView!!.tag = holder
        }else{
            holder = convertView!!.tag as BookMarksViewHolder
        }

        if (mColorProfile.equals("defaultDark")){
            holder.chapterNameView.setTextColor(ContextCompat.getColor(context, R.color.color_aaaaaa))
            holder.addTimeView.setTextColor(ContextCompat.getColor(context, R.color.color_e95b5a))
            holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.color_909090))
        }

        val item = getItem(position)
        holder.chapterNameView.setText(item.sectionName)
        // The pattern has no year, so an add time of 7 March at 14:05:09 shows as "03-07
        // 14:05:09".
        holder.addTimeView.setText(DateFormatter.format(Date(item.getAddTime()), "MM-dd HH:mm:ss"))
        val remark = item.remark
        // Only the plain space character is removed, while tabs and line breaks stay, so "a b  c"
        // becomes "abc".
        val text = Regex(" ").replace(remark, "")
        holder.contentView.setText(text)
        return convertView
    }

    private class BookMarksViewHolder(){
        internal lateinit var chapterNameView: TextView
        internal lateinit var addTimeView: TextView
        internal lateinit var contentView: TextView
    }
}
