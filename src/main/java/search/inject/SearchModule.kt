/*
 * Turns a Retrofit instance into implementations of the two search service interfaces, one per
 * method, and keeps no state between calls.
 */
package search.inject

import cn.sylatec.idxyer.search.data.remote.SearchService
import cn.sylatec.idxyer.search.data.remote.SearchUTDService
import retrofit2.Retrofit

class SearchModule {

  fun createSearchUTDService(retrofit: Retrofit): SearchUTDService {
    return retrofit.create(SearchUTDService::class.java)
  }

  fun createSearchService(retrofit: Retrofit): SearchService {
    return retrofit.create(SearchService::class.java)
  }

}
