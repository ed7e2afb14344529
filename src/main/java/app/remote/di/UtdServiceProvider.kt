/*
 * Creates the UTDService implementation from whatever Retrofit instance the caller supplies.
 */
package app.remote.di

import cn.sylatec.idxyer.user.data.remote.UTDService

import retrofit2.Retrofit

class UtdServiceProvider {
    fun provideUtdService(retrofit: Retrofit): UTDService =
        retrofit.create(UTDService::class.java)
}
