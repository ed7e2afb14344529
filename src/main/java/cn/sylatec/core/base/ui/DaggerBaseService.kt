/*
 * Base service that injects itself via InjectionHelper before super.onCreate, and makes subclasses
 * supply androidInjector.
 */
package cn.sylatec.core.base.ui

import android.app.Service
import dagger.android.HasServiceInjector
import app.injection.InjectionHelper

abstract class DaggerBaseService:Service() {
    override fun onCreate() {
        InjectionHelper.injectService(this)
        super.onCreate()
    }

    abstract fun androidInjector():HasServiceInjector
}
