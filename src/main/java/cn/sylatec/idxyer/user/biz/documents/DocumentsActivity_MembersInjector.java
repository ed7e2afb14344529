/*
 * Injects a DocumentsActivity by passing it to ActivityMembersInjector.injectActivity, together
 * with the child-fragment injector provider kept from construction; no other member of the
 * activity is set here.
 */
package cn.sylatec.idxyer.user.biz.documents;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class DocumentsActivity_MembersInjector
    implements MembersInjector<DocumentsActivity> {

  private final Provider<DispatchingAndroidInjector<Fragment>> childInjector;

  public DocumentsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector) {
    // The assert is checked only when assertions are enabled at run time; otherwise a null
    // provider is stored as given.
    assert childInjector != null;
    this.childInjector = childInjector;
  }

  public static MembersInjector<DocumentsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childInjector) {
    return new DocumentsActivity_MembersInjector(childInjector);
  }

  @Override
  public void injectMembers(DocumentsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, childInjector);
  }
}
