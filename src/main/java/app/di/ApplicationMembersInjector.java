/*
 * Declares one void entry point per application-level type, each taking an already constructed
 * instance rather than returning one, the shape Dagger uses for members-injection methods.
 */
package app.di;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.startup.biz.InitialService;

import app.data.DataRepository;

import app.data2.SearchManager;

import subject.di.SubjectRepositoryHolder;

import app.data.repository.LabelManager;
import app.data.repository.UtdManager;
import app.data.repository.UserManager;

public interface ApplicationMembersInjector {
    void injectApplicationLike(IDxyerApplicationLike IDxyerApplicationLike);

    void injectInitialService(InitialService initialService);

    /**
     * The six inject overloads are picked at compile time by the argument's static type, so a
     * subclass reference passed as its parent type resolves to the parent's method.
     */
    void inject(DataRepository dataRepository);

    void inject(SearchManager searchManager);

    void inject(SubjectRepositoryHolder subjectRepositoryHolder);

    void inject(LabelManager labelManager);

    void inject(UtdManager utdManager);

    void inject(UserManager userManager);
}
