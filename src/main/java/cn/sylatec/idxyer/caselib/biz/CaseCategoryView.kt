/*
 * View contract the category presenter drives: show the categories or an empty state.
 */
package cn.sylatec.idxyer.caselib.biz

import cn.sylatec.idxyer.caselib.data.model.CaseCategory
import view.AppView

interface CaseCategoryView : AppView {
    fun showCategories(categories: List<CaseCategory>?)
    fun showEmpty()
}
