package app.db;

import android.support.v4.app.Fragment;

import app.data.repository.UserRepository;
import cn.sylatec.idxyer.user.biz.documents.AttachmentsFragment;
import cn.sylatec.idxyer.user.biz.documents.AttachmentsFragment_MembersInjector;
import cn.sylatec.idxyer.user.biz.documents.AttachmentsPresenterFactory;
import cn.sylatec.idxyer.user.biz.documents.DocumentFragment;
import cn.sylatec.idxyer.user.biz.documents.DocumentFragment_MembersInjector;
import cn.sylatec.idxyer.user.biz.documents.DocumentsActivity;
import cn.sylatec.idxyer.user.biz.documents.DocumentsActivity_MembersInjector;
import cn.sylatec.idxyer.user.biz.documents.DocumentsPresenterFactory;
import cn.sylatec.idxyer.user.biz.documents.DocumentsPresenter_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;

/**
 * The subcomponents of the user's own lists, written by hand in the shape Dagger 2.11 generates (no
 * annotation processor): the application component builds one with its providers and puts
 * {@link #documentsActivity()} into its activity map and {@link #attachmentsFragment()} and
 * {@link #documentFragment()} into its fragment map.
 */
public final class UserListSubcomponents {
  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public UserListSubcomponents(javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<DocumentsActivityInjectorModule.DocumentsActivitySubcomponent.Builder> documentsActivity() {
    return () -> new DocumentsActivityInjectorModule.DocumentsActivitySubcomponent.Builder() {
      @Override
      public DocumentsActivityInjectorModule.DocumentsActivitySubcomponent build() {
        return instance -> DocumentsActivity_MembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(DocumentsActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<AttachmentsFragmentModule.AttachmentsFragmentSubcomponent.Builder> attachmentsFragment() {
    return () -> new AttachmentsFragmentModule.AttachmentsFragmentSubcomponent.Builder() {
      @Override
      public AttachmentsFragmentModule.AttachmentsFragmentSubcomponent build() {
        return instance -> AttachmentsFragment_MembersInjector.create(fragmentInjectorProvider,
            AttachmentsPresenterFactory.create(MembersInjectors.noOp())).injectMembers(instance);
      }

      @Override
      public void seedInstance(AttachmentsFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<DocumentFragmentModule.DocumentFragmentSubcomponent.Builder> documentFragment() {
    return () -> new DocumentFragmentModule.DocumentFragmentSubcomponent.Builder() {
      @Override
      public DocumentFragmentModule.DocumentFragmentSubcomponent build() {
        return instance -> DocumentFragment_MembersInjector.create(fragmentInjectorProvider,
            DocumentsPresenterFactory.create(DocumentsPresenter_MembersInjector.create(userRepositoryProvider)))
            .injectMembers(instance);
      }

      @Override
      public void seedInstance(DocumentFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
