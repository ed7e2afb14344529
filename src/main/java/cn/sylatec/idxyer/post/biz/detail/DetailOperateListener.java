package cn.sylatec.idxyer.post.biz.detail;

import java.util.List;

import cn.sylatec.idxyer.model.DetailOperating;
import presenter.BasePresenter;
import view.AppView;

/**
 * A detail screen's presenter that feeds the "more" menu: DetailMoreOperatingDialog asks it for the
 * items of a menu type and hands the chosen item back with the same id.
 */
public abstract class DetailOperateListener<T extends AppView> extends BasePresenter<T> {

    public boolean isAttached() {
        return isViewAttached();
    }

    /**
     * The attached view; null once it is detached, so callers check isAttached first.
     */
    public T view() {
        return getView();
    }

    public abstract List<DetailOperating> createOperatingItems(int type, long data);

    public abstract void onOperatingClick(DetailOperating operating, long data);
}
