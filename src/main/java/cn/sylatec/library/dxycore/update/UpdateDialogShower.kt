/*
 * A contract with one method that takes a DxyUpdateBean and returns nothing.
 */
package cn.sylatec.library.dxycore.update

import cn.sylatec.library.dxycore.model.DxyUpdateBean

interface UpdateDialogShower {

    fun showUpdateDialog(bean: DxyUpdateBean)

}
