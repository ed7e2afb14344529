/*
 * This Retrofit interface declares the paged discovery lists: banners, special topics and editor
 * picks. Each takes a page index and size.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.model.NewContents;
import cn.sylatec.idxyer.model.SpecialTopic;
import cn.sylatec.idxyer.model.StatusItems;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiscoveryService {
    /**
     * Only this call is wrapped in Response, which exposes the HTTP status and headers along with
     * the body.
     */
    @GET("snsapi/event/count/list/all")
    Observable<Response<NewContents>> getBanners(@Query("page") int pageIndex,
            @Query("size") int size);

    @GET("snsapi/operateSpecialTopic")
    Observable<StatusItems<SpecialTopic>> getOperateSpecialTopic(@Query("page") int pageIndex,
            @Query("size") int size);

    @GET("snsapi/editorRecommend")
    Observable<StatusItems<AcademicItemBean>> getEditorRecommendList(@Query("page") int pageIndex,
            @Query("size") int size);
}
