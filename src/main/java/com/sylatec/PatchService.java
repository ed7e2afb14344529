/*
 * Retrofit interface that GETs patch info from a full URL given on each call, adding appCode and
 * appVersion as query parameters.
 */
package com.sylatec;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

interface PatchService {
    @GET
    Observable<PatchInfoBean> getPatchInfo(@Url String url,
                                           @Query("appCode") String appCode,
                                           @Query("appVersion") String appVersion);


}
