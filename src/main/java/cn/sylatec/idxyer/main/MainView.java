/*
 * Declares the callbacks MainPresenter uses on the main screen: showing the user, the boot guide,
 * level upgrades and advert images, and reporting membership changes and binding success.
 */
package cn.sylatec.idxyer.main;

import cn.sylatec.core.model.User;
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean;

import view.AppView;

public abstract interface MainView
  extends AppView
{
  public abstract void onBindSuccess();
  
  public abstract void onMemberStatusChanged();
  
  public abstract void showAdverImage(String localPath);
  
  public abstract void showBootGuide();
  
  public abstract void showLevelUpgrade(UserLevelUpgradeBean levelUpgrade);
  
  public abstract void showUser(User user);
}
