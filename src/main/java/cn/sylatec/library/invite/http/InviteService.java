/*
 * Declares the invite API's two GET calls, prepare and complete; each sends the given map as query
 * parameters and parses the JSON reply with Gson.
 */
package cn.sylatec.library.invite.http;

import cn.sylatec.library.invite.model.InviteCompleteBean;
import cn.sylatec.library.invite.model.InvitePrepareBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface InviteService {
    @GET("prepare")
    Call<InvitePrepareBean> getInvitePrepared(@QueryMap Map<String, String> params);

    @GET("complete")
    Call<InviteCompleteBean> getInviteCompleted(@QueryMap Map<String, String> params);
}
