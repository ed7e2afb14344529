/*
 * Declares an injector interface for MineNotesListActivity and its builder, both typed through
 * dagger.android's AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.notes.MineNotesListActivity;

import dagger.android.AndroidInjector;

public abstract class MineNotesListActivityModule {
    public interface MineNotesListActivitySubcomponent extends AndroidInjector<MineNotesListActivity> {
        abstract class Builder extends AndroidInjector.Builder<MineNotesListActivity> {
        }
    }
}
