/*
 * Declares an injector interface for GroupOrderDetailActivity and an empty builder for it, both
 * based on AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity;

import dagger.android.AndroidInjector;

public abstract class GroupOrderDetailActivityModule {
    public interface GroupOrderDetailActivitySubcomponent extends AndroidInjector<GroupOrderDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<GroupOrderDetailActivity> {
        }
    }
}
