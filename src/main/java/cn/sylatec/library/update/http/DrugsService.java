/*
 * Declares a Retrofit form-encoded POST to v2/check-version that sends every map entry as a form
 * field and parses the reply directly into DXYUpdateBean.
 */
package cn.sylatec.library.update.http;

import cn.sylatec.library.update.model.DXYUpdateBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DrugsService {

    @FormUrlEncoded
    @POST("v2/check-version")
    Call<DXYUpdateBean> checkVersion(@FieldMap Map<String, String> params);

}
