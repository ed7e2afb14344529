/*
 * Callbacks for the invite screen: list ready, invitation succeeded, invitation failed.
 */
package cn.sylatec.idxyer.search.main

import view.AppView

interface SearchUserView : AppView {

    fun showNextDialog()

    fun onInviteSucceeded()

    fun onInviteFailed()
}
