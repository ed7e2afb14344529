/*
 * Declares an injector type for MineOpenClassActivity and an empty builder, each having only the
 * methods inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity;

import dagger.android.AndroidInjector;

public abstract class MineOpenClassActivityModule {
    public interface MineOpenClassActivitySubcomponent extends AndroidInjector<MineOpenClassActivity> {
        abstract class Builder extends AndroidInjector.Builder<MineOpenClassActivity> {
        }
    }
}
