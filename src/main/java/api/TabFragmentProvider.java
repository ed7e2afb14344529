package api;

import annotation.Body2;
import annotation.Route;

import cn.sylatec.core.model.DataList;
import cn.sylatec.core.model.SearchCourseList;
import cn.sylatec.core.model.SearchVideoData;
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords;

import io.reactivex.Observable;

/**
 * 进程内路由服务（{@code router.Router.create}）：请求 "page" 组里按页面名注册的处理器
 * （app/pageprovider 的 SearchKeyWordsProvider、SearchProvider）。
 */
public interface TabFragmentProvider {

    @Route("page/searchKeyWords")
    Observable<SearchKeyWords> getSearchKeyWords();

    @Route("page/search")
    Observable<DataList<SearchCourseList>> searchCourses(@Body2("data") SearchVideoData data);
}
