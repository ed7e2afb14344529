package cn.sylatec.idxyer.post.biz.academic

import presenter.BasePresenter
import view.AppView

/**
 * Shared base type for academic presenters, with no behavior of its own.
 */
abstract class AcademicBasePresenter<T : AppView> : BasePresenter<T>()
