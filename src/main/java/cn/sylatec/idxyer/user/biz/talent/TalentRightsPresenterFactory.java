/*
 * Builds TalentIdentifyPresenter instances that need no repository. Each get constructs a fresh
 * presenter with no arguments. It then runs the stored members injector on that presenter and
 * returns it.
 */
package cn.sylatec.idxyer.user.biz.talent;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class TalentRightsPresenterFactory implements Factory<TalentIdentifyPresenter> {
    private final MembersInjector<TalentIdentifyPresenter> membersInjector;

    public TalentRightsPresenterFactory(MembersInjector<TalentIdentifyPresenter> membersInjector) {
        // Checked only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public TalentIdentifyPresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new TalentIdentifyPresenter());
    }

    public static Factory<TalentIdentifyPresenter> create(MembersInjector<TalentIdentifyPresenter> membersInjector) {
        return new TalentRightsPresenterFactory(membersInjector);
    }

}
