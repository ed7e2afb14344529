/*
 * Holds one shared instance whose SubjectRepository is filled in by the app component during
 * construction.
 */
package subject.di

import cn.sylatec.idxyer.IDxyerApplicationLike

import javax.inject.Inject

/**
 * 创建时通过 AppComponent 注入 [SubjectRepository]
 */
class SubjectRepositoryHolder private constructor() {

    companion object {
        private val instance = SubjectRepositoryHolder()
    }

    @Inject
    lateinit var repository: SubjectRepository

    init {
        // Injection runs inside init, so repository is set once construction finishes.
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }
}
