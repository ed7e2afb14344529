/*
 * Binds the author card of a subject detail list from the presenter's special user. When that user
 * exists, it shows the author group with the avatar, the name, an optional badge and two formatted
 * counts, and makes the whole item open the user's profile through ProfileClickListener. When
 * there is no user, it hides the group. create inflates the row without attaching it, and
 * RecyclerView attaches it later.
 */
package subject.adapter

import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatter
import app.image.UserBadges
import app.util.clearDrawables
import app.util.gone
import app.util.loadCircle
import app.util.setRightDrawable
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean

class AuthorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  companion object {
    fun create(viewGroup: ViewGroup): AuthorViewHolder {
      val inflater = LayoutInflater.from(viewGroup.context)
      val view = inflater.inflate(R.layout.layout_personal_column_author_intro, viewGroup, false)
      return AuthorViewHolder(view)
    }
  }

  /**
   * Holders are recycled, so every view is set again on each bind: the else branch hides the
   * group, and the badge step clears old drawables rather than leaving an earlier user's badge on
   * the name.
   */
  fun bindAuthor(presenter: SubjectDetailPresenter) {
    val specialUser = presenter.specialUser
    if (specialUser != null) {
      itemView.findViewById<Group>(ViewIds.group_column_author).visible()
      // Both counts go through NumberFormatter.formatWanZh before display; the raw numbers are not
      // shown.
      val premiseCount = NumberFormatter.formatWanZh(specialUser.bbsVotes)
      val fansCount = NumberFormatter.formatWanZh(specialUser.followers)
      val authorAvatar = itemView.findViewById<CircleImageView>(ViewIds.civ_author_cover)
      authorAvatar.loadCircle(specialUser.avatar)
      // The nickname is used when it is non-null; otherwise the name view falls back to the
      // username, or to an empty text when both are null.
      specialUser.nickname?.let {
        itemView.findViewById<TextView>(ViewIds.tv_author_nickname).setTextOrEmpty(it)
      } ?: let {
        itemView.findViewById<TextView>(ViewIds.tv_author_nickname).setTextOrEmpty(specialUser.username.orEmpty())
      }
      // A null badge icon from iconForFlags leads to clearDrawables, so a reused view never keeps
      // the previous user's badge.
      UserBadges.iconForFlags(specialUser.talentStatus, specialUser.professional, specialUser.level)?.run {
        itemView.findViewById<TextView>(ViewIds.tv_author_nickname).setRightDrawable(this)
      } ?: run {
        itemView.findViewById<TextView>(ViewIds.tv_author_nickname).clearDrawables()
      }

      itemView.findViewById<TextView>(ViewIds.tv_author_support_and_fans_count).setTextOrEmpty(
        "$premiseCount$fansCount"
      )
      itemView.setOnClickListener(ProfileClickListener(specialUser, this))
    } else {
      itemView.findViewById<Group>(ViewIds.group_column_author).gone()
    }
  }

}
