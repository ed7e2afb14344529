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

/**
 * Drives the main screen's start-up loads; each callback checks the view is attached before
 * touching it.
 */
public class MainPresenter
  extends BasePresenter<MainView>
{
  private BbsCategoryStore bbsCategoryStore;
  public OpenClassAdverBean openClassAdver;
  private GuideRepository settingsStore;
  private TabFragmentProvider userRepository;
  private InitService initService;
  
  public MainPresenter(TabFragmentProvider tabFragmentProvider, InitService initService, BbsCategoryStore bbsCategoryStore, GuideRepository settingsStore) {
    this.userRepository = tabFragmentProvider;
    this.initService = initService;
    this.bbsCategoryStore = bbsCategoryStore;
    this.settingsStore = settingsStore;
  }
  
  public void loadBaseState() {
    // Errors are intercepted, so a failed session sync stays silent.
    app.data.repository.UserManager.getSharedInstance().dataManager.syncSessionId().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onStateLoaded((BaseState)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      public void onStateLoaded(BaseState paramAnonymousBaseState)
      {
        super.onNext(paramAnonymousBaseState);
      }
    });
  }
  
  public void loadUserAndMembership()
  {
    app.data.repository.UserManager.getSharedInstance().getCurrentUser().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onUserLoaded((User)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        // Unlike the other loads, errors here are not intercepted and go to the default error
        // handling.
        return false;
      }
      
      public void onUserLoaded(User paramAnonymousUser)
      {
        super.onNext(paramAnonymousUser);
        if (MainPresenter.this.isViewAttached())
        {
          // A null user leaves the view unchanged.
          if (paramAnonymousUser != null) {
            MainPresenter.this.getView().showUser(paramAnonymousUser);
          }
        }
      }
    });
    // Membership status is stored in UserManager with no view update.
    subscribe(OpenClassRepository2.getShared().getMemberInfo(), new DataCallback<MemberInfoBean>()
    {
      @Override
      public void onSuccess(MemberInfoBean paramAnonymousMemberInfoBean)
      {
        UserManager.getInstance().setMemberStatus(paramAnonymousMemberInfoBean.isMember(), paramAnonymousMemberInfoBean.isEnjoyMember());
      }
    });
  }
  
  public void loadMemberStatus()
  {
    subscribe(OpenClassRepository2.getShared().zipUserStatus(), new DataCallback<Object>()
    {
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      @Override
      public void onSuccess(Object paramAnonymousObject)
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
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      @Override
      public void onSuccess(OCUserActivityInfo paramAnonymousOCUserActivityInfo)
      {
        UserManager.getInstance().setUserActivityInfo(paramAnonymousOCUserActivityInfo);
        // The empty event tells listeners the activity info in UserManager has changed.
        EventBus.getDefault().post(new EmptyMarker());
      }
    });
  }
  
  public void loadOpenClassAdver()
  {
    subscribe(OpenClassRepository2.getShared().getOpenClassAdver(), new DataCallback<OpenClassAdverBean>()
    {
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      @Override
      public void onSuccess(OpenClassAdverBean paramAnonymousOpenClassAdverBean)
      {
        // An advert with no picture clears any earlier advert.
        if ((paramAnonymousOpenClassAdverBean == null) || (TextUtils.isEmpty(paramAnonymousOpenClassAdverBean.getPic())))
        {
          MainPresenter.this.openClassAdver = null;
          return;
        }
        MainPresenter.this.openClassAdver = paramAnonymousOpenClassAdverBean;
        String str1 = paramAnonymousOpenClassAdverBean.getPic().substring(paramAnonymousOpenClassAdverBean.getPic().lastIndexOf('/') + 1);
        String str2 = AppDirectories.getImageDirectory() + File.separator + str1;
        // Use the cached local image if present, otherwise let the view fetch it
        if (ImageFileUtils.isFileNonEmpty(str2))
        {
          // When the cached file exists the advert's picture is replaced by the local path, so
          // later readers of openClassAdver see the file.
          paramAnonymousOpenClassAdverBean.setPic(str2);
          return;
        }
        if (MainPresenter.this.isViewAttached())
        {
          MainPresenter.this.getView().showAdverImage(str2);
          return;
        }
      }
    });
  }
  
  public void loadSpecialGuide()
  {
    DataRepository.getSharedInstance().getSpecialGuide().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onGuideLoaded((SpecialGuideBean)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      public void onGuideLoaded(SpecialGuideBean paramAnonymousSpecialGuideBean)
      {
        super.onNext(paramAnonymousSpecialGuideBean);
        boolean bool1 = false;
        boolean bool2 = false;
        // Both flags are stored inverted: a guide that should be shown is saved as not finished. A
        // null bean stores false for both.
        if (paramAnonymousSpecialGuideBean != null)
        {
          bool1 = paramAnonymousSpecialGuideBean.getShouldLoadBootPage();
          bool1 ^= true;
          bool2 = paramAnonymousSpecialGuideBean.getShouldRecommendSpecial();
          bool2 ^= true;
        }
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", bool1);
        PreferencesHelper.getInstance().putBoolean("is_finish_recommend_special_guide", bool2);
        // The boot guide is shown only while it is not finished.
        if ((MainPresenter.this.isViewAttached()) && (!bool1))
        {
          MainPresenter.this.getView().showBootGuide();
          return;
        }
      }
    });
  }
  
  public void checkRecommendGuide()
  {
    DataRepository.getSharedInstance().getSwitchState().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(this) {
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onSwitchLoaded((Boolean)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      public void onSwitchLoaded(Boolean paramAnonymousBoolean)
      {
        super.onNext(paramAnonymousBoolean);
        // A null Boolean would throw here when unboxed.
        if (paramAnonymousBoolean.booleanValue()) {
          UserManager.getInstance().refreshUserInfo();
        }
      }
    });
  }
  
  public void loadUserLevelUpgrade()
  {
    // The second argument to getLevelUpgrade is always 0.
    app.data.repository.UserManager.getSharedInstance().getLevelUpgrade(UserManager.getInstance().getUserId(), 0).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(){
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onLevelUpgradeLoaded((UserLevelUpgradeBean)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
     
      public void onLevelUpgradeLoaded(UserLevelUpgradeBean paramAnonymousUserLevelUpgradeBean) {
    	  // Both a detached view and a null bean skip the upgrade prompt.
    	  if ((MainPresenter.this.getView() != null) && (paramAnonymousUserLevelUpgradeBean != null))
    	          MainPresenter.this.getView().showLevelUpgrade(paramAnonymousUserLevelUpgradeBean);
      }
      
    });
  }
  
  public void loadStateFor(String paramString)
  {
    app.data.repository.UserManager.getSharedInstance().completeTask(paramString).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber(){
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onStateLoaded((BaseState)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      // The result of completing the task is ignored.
      public void onStateLoaded(BaseState paramAnonymousBaseState)
      {
      }
    });
  }
  
  public void loadAllowedBids() {
    initService.getAllowedBidURL("view_board_id").map(earthResponse -> parseAllowBid(earthResponse)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber() {
      @Override
      public void onNext(Object paramAnonymousObject)
      {
        onAllowBidLoaded((UserAllowBid)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      public void onAllowBidLoaded(UserAllowBid paramAnonymousUserAllowBid)
      {
        if ((paramAnonymousUserAllowBid == null) || (paramAnonymousUserAllowBid.getItems() == null)) {
          return;
        }
        // The id list is stored in its "[1,2,3]" form and parsed back into integers
        String str = paramAnonymousUserAllowBid.getItems().toString().replace(" ", "");
        ConfigPreferences.setAllowedBoardIds(str);
        String ids = str.replace("[", "").replace("]", "");
        String[] arrayOfString = ids.split(",");
        Integer[] arrayOfInteger = new Integer[arrayOfString.length];
        // An empty list "[]" splits into one empty string; the parse is skipped and a one-element
        // array holding null is passed on.
        if (!TextUtils.isEmpty(ids)) {
          for (int i = 0; i < arrayOfString.length; i++) {
            // A non-numeric entry throws NumberFormatException here.
            arrayOfInteger[i] = Integer.parseInt(arrayOfString[i]);
          }
        }
        // Categories load only after the allowed ids are known, since saving them needs those ids.
        MainPresenter.this.loadBbsCategories(arrayOfInteger);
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
      public void onNext(Object paramAnonymousObject)
      {
        onCategoriesLoaded((BbsCategoryList)paramAnonymousObject);
      }
      
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        return true;
      }
      
      public void onCategoriesLoaded(BbsCategoryList paramAnonymousBbsCategoryList)
      {
        if ((paramAnonymousBbsCategoryList == null) || (paramAnonymousBbsCategoryList.getItems() == null)) {
          return;
        }
        // The stored version is one less than the server's, e.g. version 12 is saved as "11".
        ConfigPreferences.setBbsBoardVersionCode(String.valueOf(paramAnonymousBbsCategoryList.getVersion() - 1));
        // An empty list updates the version but keeps the stored categories.
        if (!paramAnonymousBbsCategoryList.getItems().isEmpty()) {
          MainPresenter.this.bbsCategoryStore.saveCategories(paramAnonymousBbsCategoryList.getItems(), categoryIds);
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
    subscribe(settingsStore.commitAttention(mobilePhone, verifyCode), new DataCallback<ResponseDataUnsure>() {
      @Override
      public boolean shouldInterceptError(ApiError paramAnonymousApiError)
      {
        // Binding errors are not intercepted, so the default handling reports them.
        return false;
      }
      
      @Override
      public void onSuccess(ResponseDataUnsure paramAnonymousResponseDataUnsure)
      {
        if (MainPresenter.this.getView() != null) {
          MainPresenter.this.getView().onBindSuccess();
        }
      }
    });
  }
}
