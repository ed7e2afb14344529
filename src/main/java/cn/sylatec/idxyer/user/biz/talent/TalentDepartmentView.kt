/*
 * Callbacks for the departments screen: the loaded department list, or a load failure.
 */
package cn.sylatec.idxyer.user.biz.talent

import cn.sylatec.idxyer.user.data.model.Departments
import view.AppView

interface TalentDepartmentView: AppView {
    fun showDepartments(departments: List<Departments.Department>)

    fun showLoadError()
}
