/*
 * Drives the main screen's start-up data loads. Each public load method starts one asynchronous
 * request, receives its result on the Android main thread, and reacts by updating shared
 * singletons such as UserManager, PreferencesHelper and ConfigPreferences, by posting an EventBus
 * event, or by calling the MainView. Every callback that touches the view first checks
 * isViewAttached or getView. loadAllowedBids chains into loadBbsCategories and passes along the
 * parsed board ids, which are saved with the category list. openClassAdver is the only field the
 * callbacks write.
 */
package cn.sylatec.idxyer.main;

import android.text.TextUtils;

import app.data.DataRepository;
import account.UserManager;
import app.error.ApiError;
import app.openclass.OpenClassRepository2;
import app.subscriber.ErrorSubscriber;
import app.util2.ImageFileUtils;

import storage.AppDirectories;

import api.TabFragmentProvider;

import bbs.BbsCategoryStore;

import errorcallback.DataCallback;

import cn.sylatec.core.base.data.db.ConfigPreferences;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.model.BaseState;
import cn.sylatec.core.model.MemberInfoBean;
import cn.sylatec.core.model.OCUserActivityInfo;
import cn.sylatec.core.model.OpenClassAdverBean;
import cn.sylatec.core.model.User;
import cn.sylatec.idxyer.model.BbsCategoryList;
import cn.sylatec.idxyer.model.SpecialGuideBean;
import cn.sylatec.idxyer.model.UserAllowBid;
import cn.sylatec.idxyer.startup.data.remote.InitService;
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean;
import cn.sylatec.library.dxycore.model.ResponseDataUnsure;

import startup.guide.GuideRepository;

import misc.EmptyMarker;

import org.greenrobot.eventbus.EventBus;

import presenter.BasePresenter;

import retrofit2.Response;


import java.io.File;

public class MainPresenter
  extends BasePresenter<MainView>
{
  private BbsCategoryStore bbsCategoryStore;
  /**
   * Holds the last advertisement with a non-empty picture. It is reset to null when the response
   * is null or has no picture.
   */
  public OpenClassAdverBean openClassAdver;
  private GuideRepository guideRepository;
  private TabFragmentProvider tabFragmentProvider;
  private InitService initService;
  
  public MainPresenter(TabFragmentProvider tabFragmentProvider, InitService initService, BbsCategoryStore bbsCategoryStore, GuideRepository guideRepository) {
    this.tabFragmentProvider = tabFragmentProvider;
    this.initService = initService;
    this.bbsCategoryStore = bbsCategoryStore;
    this.guideRepository = guideRepository;
  }
  
  public void loadBaseState() {
    // The synced state is only handed to the base subscriber's onNext; no view method is called.
    app.data.repository.UserManager.getSharedInstance().dataManager.syncSessionId().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object result)
      {
        onStateLoaded((BaseState)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      public void onStateLoaded(BaseState state)
      {
        super.onNext(state);
      }
    });
  }
  
  /**
   * Starts two independent requests. The current user is shown on the view when non-null. The
   * member and enjoy-member flags from member info are copied into UserManager.
   */
  public void loadUserAndMembership()
  {
    app.data.repository.UserManager.getSharedInstance().getCurrentUser().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object result)
      {
        onUserLoaded((User)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        // Unlike most loaders here, this subscriber returns false, so it does not intercept
        // ApiErrors.
        return false;
      }
      
      public void onUserLoaded(User user)
      {
        super.onNext(user);
        if (MainPresenter.this.isViewAttached())
        {
          if (user != null) {
            MainPresenter.this.getView().showUser(user);
          }
        }
      }
    });
    subscribe(OpenClassRepository2.getShared().getMemberInfo(), new DataCallback<MemberInfoBean>()
    {
      @Override
      public void onSuccess(MemberInfoBean memberInfo)
      {
        UserManager.getInstance().setMemberStatus(memberInfo.isMember(), memberInfo.isEnjoyMember());
      }
    });
  }
  
  public void loadMemberStatus()
  {
    // The combined status result itself is ignored; the view is only told that membership status
    // changed.
    subscribe(OpenClassRepository2.getShared().zipUserStatus(), new DataCallback<Object>()
    {
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      @Override
      public void onSuccess(Object result)
      {
        if (MainPresenter.this.isViewAttached()) {
          MainPresenter.this.getView().onMemberStatusChanged();
        }
      }
    });
  }
  
  public void loadActivityInfo()
  {
    subscribe(OpenClassRepository2.getShared().getUserActivityInfo(), new DataCallback<OCUserActivityInfo>()
    {
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      @Override
      public void onSuccess(OCUserActivityInfo activityInfo)
      {
        UserManager.getInstance().setUserActivityInfo(activityInfo);
        // The event is posted after the activity info is stored, so any subscriber reacting to
        // EmptyMarker sees the updated UserManager state.
        EventBus.getDefault().post(new EmptyMarker());
      }
    });
  }
  
  public void loadOpenClassAdver()
  {
    subscribe(OpenClassRepository2.getShared().getOpenClassAdver(), new DataCallback<OpenClassAdverBean>()
    {
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      @Override
      public void onSuccess(OpenClassAdverBean adver)
      {
        // A null advertisement or an empty picture clears openClassAdver and stops here, so no
        // local path is built.
        if ((adver == null) || (TextUtils.isEmpty(adver.getPic())))
        {
          MainPresenter.this.openClassAdver = null;
          return;
        }
        MainPresenter.this.openClassAdver = adver;
        // The file name is the text after the last slash. For a pic of a/b/c.png it is c.png; with
        // no slash, lastIndexOf gives -1 and the whole string is used.
        String fileName = adver.getPic().substring(adver.getPic().lastIndexOf('/') + 1);
        String localPath = AppDirectories.getImageDirectory() + File.separator + fileName;
        // Use the cached local image if present, otherwise let the view fetch it
        if (ImageFileUtils.isFileNonEmpty(localPath))
        {
          // This changes the same object stored in openClassAdver, so later readers of that field
          // get the local file path.
          adver.setPic(localPath);
          return;
        }
        if (MainPresenter.this.isViewAttached())
        {
          MainPresenter.this.getView().showAdverImage(localPath);
          return;
        }
      }
    });
  }
  
  public void loadSpecialGuide()
  {
    DataRepository.getSharedInstance().getSpecialGuide().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object result)
      {
        onGuideLoaded((SpecialGuideBean)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      public void onGuideLoaded(SpecialGuideBean guide)
      {
        super.onNext(guide);
        boolean bootGuideFinished = false;
        boolean recommendGuideFinished = false;
        if (guide != null)
        {
          // XOR with true inverts each flag. If shouldLoadBootPage is true, the boot guide counts
          // as unfinished (false), and the reverse. A null guide leaves both flags false.
          bootGuideFinished = guide.getShouldLoadBootPage();
          bootGuideFinished ^= true;
          recommendGuideFinished = guide.getShouldRecommendSpecial();
          recommendGuideFinished ^= true;
        }
        // Both flags are written on every result, including a null guide, which stores false for
        // both.
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", bootGuideFinished);
        PreferencesHelper.getInstance().putBoolean("is_finish_recommend_special_guide", recommendGuideFinished);
        // Only an unfinished boot guide reaches the view; the recommend-special flag is only
        // persisted.
        if ((MainPresenter.this.isViewAttached()) && (!bootGuideFinished))
        {
          MainPresenter.this.getView().showBootGuide();
          return;
        }
      }
    });
  }
  
  public void checkRecommendGuide()
  {
    // When the switch state comes back true, user info is refreshed in UserManager; nothing is
    // shown on the view.
    DataRepository.getSharedInstance().getSwitchState().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object result)
      {
        onSwitchLoaded((Boolean)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      public void onSwitchLoaded(Boolean switchState)
      {
        super.onNext(switchState);
        if (switchState.booleanValue()) {
          UserManager.getInstance().refreshUserInfo();
        }
      }
    });
  }
  
  public void loadUserLevelUpgrade()
  {
    // Requests the level upgrade for the current user id, with a second argument of 0. Like
    // loadStateFor, loadAllowedBids and loadBbsCategories, it builds its ErrorSubscriber without
    // passing the presenter.
    app.data.repository.UserManager.getSharedInstance().getLevelUpgrade(UserManager.getInstance().getUserId(), 0).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(){
      @Override
      public void onNext(Object result)
      {
        onLevelUpgradeLoaded((UserLevelUpgradeBean)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
     
      public void onLevelUpgradeLoaded(UserLevelUpgradeBean levelUpgrade) {
    	  // Shown only when both the view and the upgrade data are non-null.
    	  if ((MainPresenter.this.getView() != null) && (levelUpgrade != null))
    	          MainPresenter.this.getView().showLevelUpgrade(levelUpgrade);
      }
      
    });
  }
  
  public void loadStateFor(String type)
  {
    // Reports the given task type to completeTask; onStateLoaded does nothing with the returned
    // state.
    app.data.repository.UserManager.getSharedInstance().completeTask(type).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(){
      @Override
      public void onNext(Object result)
      {
        onStateLoaded((BaseState)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      public void onStateLoaded(BaseState state)
      {
      }
    });
  }
  
  public void loadAllowedBids() {
    // The query key view_board_id selects the board id list. A null Response maps to null, which
    // onAllowBidLoaded ignores.
    initService.getAllowedBidURL("view_board_id").map(earthResponse -> parseAllowBid(earthResponse)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
      @Override
      public void onNext(Object result)
      {
        onAllowBidLoaded((UserAllowBid)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      public void onAllowBidLoaded(UserAllowBid allowBid)
      {
        if ((allowBid == null) || (allowBid.getItems() == null)) {
          return;
        }
        // The id list is stored in its "[1,2,3]" form and parsed back into integers
        String idList = allowBid.getItems().toString().replace(" ", "");
        ConfigPreferences.setAllowedBoardIds(idList);
        // For items [1, 2, 3], the stored string is [1,2,3], ids becomes 1,2,3, and boardIds holds
        // 1, 2 and 3.
        String ids = idList.replace("[", "").replace("]", "");
        String[] idStrings = ids.split(",");
        // For an empty list, ids is empty and split returns one empty string. boardIds is then a
        // one-element array whose single entry stays null.
        Integer[] boardIds = new Integer[idStrings.length];
        if (!TextUtils.isEmpty(ids)) {
          for (int i = 0; i < idStrings.length; i++) {
            // An entry that is not an integer makes parseInt throw a NumberFormatException inside
            // onNext, and loadBbsCategories is not reached.
            boardIds[i] = Integer.parseInt(idStrings[i]);
          }
        }
        MainPresenter.this.loadBbsCategories(boardIds);
      }
    });
  }
  
  private static UserAllowBid parseAllowBid(Response response)
  {
    if (response != null) {
      return (UserAllowBid)response.body();
    }
    return null;
  }
  
  public void loadBbsCategories(Integer[] categoryIds) {
    String version = ConfigPreferences.getBbsBoardVersionCode();
    initService.getBbsCategoryListURL("view_category", version).map(earthResponse -> parseBbsCategory(earthResponse)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber()
    {
      @Override
      public void onNext(Object result)
      {
        onCategoriesLoaded((BbsCategoryList)result);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return true;
      }
      
      public void onCategoriesLoaded(BbsCategoryList categoryList)
      {
        if ((categoryList == null) || (categoryList.getItems() == null)) {
          return;
        }
        // The stored version is one less than the server's. Version 12 is stored as 11, and that
        // is what the next call sends.
        ConfigPreferences.setBbsBoardVersionCode(String.valueOf(categoryList.getVersion() - 1));
        // An empty item list still updates the version code but saves nothing to bbsCategoryStore.
        if (!categoryList.getItems().isEmpty()) {
          MainPresenter.this.bbsCategoryStore.saveCategories(categoryList.getItems(), categoryIds);
        }
      }
    });
  }
  
  private static BbsCategoryList parseBbsCategory(Response response)
  {
    if (response != null) {
      return (BbsCategoryList)response.body();
    }
    return null;
  }
  
  public void submitBinding(String mobilePhone, String verifyCode, String verifyType) {
    // Commits the phone number and verification code through guideRepository. Returning false
    // leaves ApiErrors unintercepted, and success notifies the view if it is present.
    subscribe(guideRepository.commitAttention(mobilePhone, verifyCode), new DataCallback<ResponseDataUnsure>() {
      @Override
      public boolean shouldInterceptError(ApiError error)
      {
        return false;
      }
      
      @Override
      public void onSuccess(ResponseDataUnsure response)
      {
        if (MainPresenter.this.getView() != null) {
          MainPresenter.this.getView().onBindSuccess();
        }
      }
    });
  }
}
