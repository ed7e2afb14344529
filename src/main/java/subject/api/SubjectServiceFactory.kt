/*
 * Builds the two Retrofit service proxies that SubjectRepository takes, SubjectService and
 * SubjectServiceUpdate, each from the Retrofit instance passed in.
 */
package subject.api

import cn.sylatec.idxyer.subject.data.remote.SubjectService
import cn.sylatec.idxyer.subject.data.remote.SubjectServiceUpdate

import retrofit2.Retrofit

class SubjectServiceFactory {

    fun createSubjectService(retrofit: Retrofit): SubjectService {
        return retrofit.create(SubjectService::class.java)
    }

    fun createSubjectServiceUpdate(retrofit: Retrofit): SubjectServiceUpdate {
        return retrofit.create(SubjectServiceUpdate::class.java)
    }

}
