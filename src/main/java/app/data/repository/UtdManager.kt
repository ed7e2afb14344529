/*
 * Holds an eagerly built private instance whose init injects utdDataManager from the application
 * component.
 */
package app.data.repository

import cn.sylatec.idxyer.IDxyerApplicationLike

class UtdManager private constructor() {
    init {
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    companion object {
        private val instance = UtdManager()
    }

    lateinit var utdDataManager: UtdDataManager
}
