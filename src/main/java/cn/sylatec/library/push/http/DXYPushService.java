package cn.sylatec.library.push.http;

import cn.sylatec.library.push.model.SSOUploadStatus;

import retrofit2.Call;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints taking a JSON body of string pairs; each call returns an Call that does
 * not run until executed.
 */
public interface DXYPushService {

  /**
   * 修改regId 和  mi clientID 绑定关系
   */
  @POST("japi/platform/118020010") Call<SSOUploadStatus> updatePushRegId(
      @Body Map<String, String> parameters);

  /**
   * 遥测:推送点击
   */
  @POST("japi/platform/118020011") Call<SSOUploadStatus> staticsPushClick(
      @Body Map<String, String> parameters);
}
