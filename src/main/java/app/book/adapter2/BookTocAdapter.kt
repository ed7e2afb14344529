/*
 * Presents a book's table of contents to an expandable list in two levels: groups are the root's
 * direct subtrees and children are each group's subtrees, and anything deeper is not shown. The
 * six text colors are resolved once at construction, and bindItem picks one for every group and
 * child row. The exact selected item gets the highlight color. Entries whose reference is at or
 * past the current paragraph get the "passed" color, and the rest get the default color. The
 * "defaultLight" profile selects the light set, and every other profile selects the dark set.
 */
package app.book.adapter2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import app.book.R
import org.geometerplus.fbreader.bookmodel.TOCTree

public class BookTocAdapter(
        context: Context,
        root: TOCTree,
        mColorProfile: String,
        currentParagraphIndex: Int,
        mySelectedItem: TOCTree): BaseExpandableListAdapter() {
    private val root: TOCTree
    private val currentParagraphIndex: Int
    private val colorProfile: String
    private val selectedItem: TOCTree
    private val selectedLightColor: Int
    private val passedLightColor: Int
    private val defaultLightColor: Int
    private val selectedDarkColor: Int
    private val passedDarkColor: Int
    private val defaultDarkColor: Int

    private val inflater: LayoutInflater

    init{
        this.root = root
        this.colorProfile = mColorProfile
        this.currentParagraphIndex = currentParagraphIndex
        this.selectedItem = mySelectedItem

        // Colors are resolved here once, so binding a row does no resource lookups; the Context
        // itself is not kept, only the inflater built from it.
        selectedLightColor = ContextCompat.getColor(context, R.color.color_7c5dc7)
        passedLightColor = ContextCompat.getColor(context, R.color.color_acacac)
        defaultLightColor = ContextCompat.getColor(context, R.color.color_333333)
        selectedDarkColor = ContextCompat.getColor(context, R.color.color_8a64cb)
        passedDarkColor = ContextCompat.getColor(context, R.color.color_606060)
        defaultDarkColor = ContextCompat.getColor(context, R.color.color_aaaaaa)

        inflater = LayoutInflater.from(context)
    }

    /**
     * Child rows set only textView, so iconView stays uninitialized in their holders, and reading
     * it there throws.
     */
    private class BookTocViewHolder{
        internal lateinit var textView: TextView
        internal lateinit var iconView: ImageView
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return getChildItem(groupPosition, childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // surviving data changes.
        return childPosition.toLong()
    }

    /**
     * Both positions must be in range, because they index straight into the subtree lists with no
     * check.
     */
    public fun getChildItem(groupPosition: Int, childPosition: Int): TOCTree{
        return getGroupItem(groupPosition).subtrees().get(childPosition)
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: BookTocViewHolder
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_book_toc, parent, false)
            holder = BookTocViewHolder()
            holder.textView = convertView!!.findViewById<TextView>(R.id.toc_tree_item_text)
            convertView!!.tag = holder
        }else{
            holder = convertView!!.tag as BookTocViewHolder
        }

        val childItem = getChildItem(groupPosition, childPosition)
        bindItem(holder.textView, childItem)
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return getGroupItem(groupPosition).subtrees().size
    }

    override fun getGroup(groupPosition: Int): Any {
        return getGroupItem(groupPosition)
    }

    override fun getGroupCount(): Int {
        return root.subtrees().size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Like child ids, group ids are positions and change if the root's subtrees are reordered.
        return groupPosition.toLong()
    }


    public fun getGroupItem(groupPosition: Int): TOCTree{
        return root.subtrees().get(groupPosition)
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
        var convertView =convertView
        val holder: BookTocViewHolder
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_book_toc_group, parent, false)
            holder = BookTocViewHolder()
            holder.textView = convertView!!.findViewById<TextView>(R.id.toc_tree_item_text)
            holder.iconView = convertView!!.findViewById<ImageView>(R.id.book_toc_icon)
            convertView!!.tag = holder
        }else{
            holder = convertView!!.tag as BookTocViewHolder
        }

        val group = getGroupItem(groupPosition)
        bindItem(holder.textView, group)
       return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    private fun bindItem(textView: TextView, item: TOCTree){
        val reference = item.reference
        // For example, with currentParagraphIndex 120, an entry pointing at paragraph 150 or 120
        // counts as beyond, one at 80 does not, and an entry with no reference never does.
        val isBeyond = reference != null && reference.ParagraphIndex >= currentParagraphIndex
        // Any profile string other than "defaultLight", including unknown ones, falls through to
        // the dark colors.
        if (colorProfile.equals("defaultLight")){
            textView.setTextColor(
                    when{
                        // Identity is used, so only the very instance passed as mySelectedItem is
                        // highlighted, and that check wins over the paragraph test.
                        item === selectedItem -> selectedLightColor
                        isBeyond -> passedLightColor
                        else -> defaultLightColor
                    })
        }else{
            textView.setTextColor(
                    when{
                        item === selectedItem -> selectedDarkColor
                        isBeyond -> passedDarkColor
                        else -> defaultDarkColor
                    })
        }

        textView.text = item.getText()
    }

}
