/*
 * Builds the app's DatabaseOpenHelper for an Application by delegating to
 * DatabaseOpenHelper.newInstance.
 */
package app.db

import android.app.Application
import cn.sylatec.core.base.data.db.DatabaseOpenHelper

class DatabaseHelperProvider {
    fun createDatabaseHelper(app: Application): DatabaseOpenHelper = DatabaseOpenHelper.newInstance(app)
}
