/*
 * Opens the profile screen for the bound author by user id, using the holder's item view context.
 */
package subject.adapter

import android.view.View
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean
import cn.sylatec.idxyer.user.biz.person.ProfileActivity

internal class ProfileClickListener(
  private val specialUser: SpecialUserBean,
  private val holder: AuthorViewHolder
) : View.OnClickListener {
  override fun onClick(v: View) {
    ProfileActivity.startById(holder.itemView.context, specialUser.userId)
  }
}
