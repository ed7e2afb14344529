/*
 * Declares a Retrofit GET to version/check that sends every map entry as a query parameter and
 * parses the reply into DXYDoctorResponse.
 */
package cn.sylatec.library.update.http;

import cn.sylatec.library.update.model.DXYDoctorResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface DoctorService {

    @GET("version/check")
    Call<DXYDoctorResponse> checkVersion(@QueryMap Map<String, String> params);

}
