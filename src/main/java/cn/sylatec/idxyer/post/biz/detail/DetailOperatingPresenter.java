package cn.sylatec.idxyer.post.biz.detail;

import java.util.List;

import cn.sylatec.idxyer.model.DetailOperating;
import errorcallback.DataCallback;

/**
 * A post detail presenter's base: the "more" menu's items and choices (asked for by the menu
 * dialog through DetailOperateListener) and its data subscriptions.
 */
public abstract class DetailOperatingPresenter<T extends BaseMvpView> extends DetailOperateListener<T> {

    public abstract List<DetailOperating> getOperatingList(int operatingType, long id);

    public abstract void onOperatingSelected(DetailOperating operating, long id);

    @Override
    public List<DetailOperating> createOperatingItems(int type, long data) {
        return getOperatingList(type, data);
    }

    @Override
    public void onOperatingClick(DetailOperating operating, long data) {
        onOperatingSelected(operating, data);
    }

    protected <R> void subscribeData(io.reactivex.Observable<R> observable, DataCallback<R> callback) {
        subscribe(observable, callback);
    }

    protected <R> void subscribeData(rx.Observable<R> observable, DataCallback<R> callback) {
        subscribe(observable, callback);
    }
}
