package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.StatusItems;
import cn.sylatec.idxyer.model.TotalLabel;

import jd.f_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TotalLabelService {

  @GET("bbs/bbsapi/mobile")
  f_2<StatusItems<TotalLabel>> getTotalLabelList(@Query("s") String s);
}
