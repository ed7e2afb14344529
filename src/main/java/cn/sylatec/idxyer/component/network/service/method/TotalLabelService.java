/*
 * This Retrofit interface fetches the full label list from the shared forum path, and the s query
 * value selects the operation.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.StatusItems;
import cn.sylatec.idxyer.model.TotalLabel;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TotalLabelService {

  @GET("bbs/bbsapi/mobile")
  Observable<StatusItems<TotalLabel>> getTotalLabelList(@Query("s") String s);
}
