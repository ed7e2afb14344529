/*
 * Builds the user-side network service interfaces from a Retrofit instance the caller supplies.
 * Every method is a one-line Retrofit.create call, so the base URL, converters and call adapters
 * all come from that instance, and nothing is cached here.
 */
package app.remote.di

import cn.sylatec.idxyer.user.data.remote.AuthService
import cn.sylatec.idxyer.user.data.remote.DocumentsService
import cn.sylatec.idxyer.user.data.remote.LabelService
import cn.sylatec.idxyer.user.data.remote.MessageService
import cn.sylatec.idxyer.user.data.remote.MessageServiceUpdate
import cn.sylatec.idxyer.user.data.remote.ProfileService
import cn.sylatec.idxyer.user.data.remote.ProfileServiceUpdate
import cn.sylatec.idxyer.user.data.remote.TalentService
import cn.sylatec.idxyer.user.data.remote.UserGradeService
import cn.sylatec.idxyer.component.network.service.method.UserService

import retrofit2.Retrofit

/**
 * Holds no state. Each call returns a new proxy, so calling a method twice with the same Retrofit
 * gives two separate proxies.
 */
class UserServiceProvider {

    /**
     * Retrofit.create throws IllegalArgumentException if the class passed is not an interface.
     * Otherwise the method annotations are checked on first use, unless eager validation is
     * enabled on the Retrofit.
     */
    fun provideTalentService(retrofit: Retrofit): TalentService =
        retrofit.create(TalentService::class.java)

    fun provideMessageService(retrofit: Retrofit): MessageService =
        retrofit.create(MessageService::class.java)

    fun provideMessageServiceUpdate(retrofit: Retrofit): MessageServiceUpdate =
        retrofit.create(MessageServiceUpdate::class.java)

    fun provideProfileService(retrofit: Retrofit): ProfileService =
        retrofit.create(ProfileService::class.java)

    fun provideProfileServiceUpdate(retrofit: Retrofit): ProfileServiceUpdate =
        retrofit.create(ProfileServiceUpdate::class.java)

    fun provideLabelService(retrofit: Retrofit): LabelService =
        retrofit.create(LabelService::class.java)

    fun provideDocumentsService(retrofit: Retrofit): DocumentsService =
        retrofit.create(DocumentsService::class.java)

    fun provideAuthService(retrofit: Retrofit): AuthService =
        retrofit.create(AuthService::class.java)

    fun provideUserGradeService(retrofit: Retrofit): UserGradeService =
        retrofit.create(UserGradeService::class.java)

    fun provideUserService(retrofit: Retrofit): UserService =
        retrofit.create(UserService::class.java)

}
