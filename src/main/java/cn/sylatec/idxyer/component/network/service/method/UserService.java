/*
 * This Retrofit interface fetches a user's posts by userId, passing root and sortValue as query
 * parameters, and resolves its path from the host root.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.AcademicList;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserService {

  @GET("/japi/platform/110420007")
  Observable<AcademicList> getUserPost(@Query("userId") long userId, @Query("root") int root,
      @Query("sortValue") int sortValue);
}
