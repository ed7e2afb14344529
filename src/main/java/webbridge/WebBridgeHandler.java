/*
 * Dispatches named actions sent from the page in a WebView to native work: two payment flows
 * through a payment helper, a course order screen started for a result, image pick, crop and
 * upload, opening another app by URI scheme, closing the activity and sending analytics events.
 * Each action stores its callback id in a shared field, and the finished result is posted back to
 * the page with JsCallbackHelper under that id. Image and order flows leave through
 * startActivityForResult on the host activity and resume in onActivityResult. The image flow also
 * shares imageConfig, uploadParams and two temp file paths across those steps.
 */
package webbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import app.core.AppCore;
import app.core.R;
import app.helper.BitmapUtils;
import app.helper.StorageHelper;
import app.upload.ImageUploader;
import app.upload.UploadCallback;
import app.urls.ServerUrls;

import analytics.PageEvent;

import hybrid.jsbridge.BaseJsBridge;
import hybrid.jsbridge.JsCallbackHelper;

import cn.sylatec.library.dxycore.alipay.AlipayPaymentHelper;
import cn.sylatec.library.dxycore.alipay.OCOrderConfirmActivity;
import cn.sylatec.library.dxycore.alipay.PayCallback;
import cn.sylatec.library.dxycore.model.JSBrgImgBean;
import cn.sylatec.library.dxycore.model.OCOrderType;
import cn.sylatec.library.dxycore.model.UploadActiveImage;
import cn.sylatec.library.dxycore.model.UploadImageBean;
import cn.sylatec.library.dxycore.takeimage.SelectPictureDialog;
import cn.sylatec.library.dxycore.takeimage.TakeImageActivity;
import cn.sylatec.library.dxycore.utils.AppStateUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.library.dxycore.utils.UriUtils;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Note:
 * 用于给jsApp调用的bridge，所有web界面的桥，在这里增加
 */

public class WebBridgeHandler extends BaseJsBridge
{
	/**
	 * Id of the latest page request. Every replying action overwrites it, and asynchronous
	 * callbacks read it only when they finish, so the reply goes to whichever request came last.
	 */
	private int callbackId;
	/**
	 * Request codes 17 to 20 tag the activities started here, and onActivityResult matches on them
	 * to pick the next step. Codes 21 to 24 appear as literals elsewhere, so these values must not
	 * collide with them.
	 */
	private final int requestCameraCapture = 17;
	private final int requestGalleryPick = 18;
	private final int requestStoragePick = 19;
	private final int requestCrop = 20;
	private ProgressDialog progressDialog;
	/**
	 * Extra form fields for the custom-URL upload type. They are replaced on every picture
	 * request.
	 */
	private Map<String, String> uploadParams = new HashMap<>();
	private SelectPictureDialog pickerDialog;
	/**
	 * Cache file the camera writes into. It is kept in a field because the capture result only
	 * comes back later in onActivityResult, which reads it to start cropping.
	 */
	private String cameraImagePath = "";
	/**
	 * Target file of the crop step. onActivityResult uploads this single path when the crop
	 * succeeds.
	 */
	private String cropImagePath = "";
	/**
	 * Parsed options of the last imgSelectUpload request: upload type, size, quality, aspect and
	 * maximum count. Later steps dereference it, so it must be set before any of them run.
	 */
	private JSBrgImgBean imageConfig;

	protected Activity activity;

	/**
	 * Builds one indeterminate progress dialog up front. uploadImages shows it and the upload
	 * callbacks dismiss it.
	 */
	public WebBridgeHandler(Activity activity, WebView view)
	{
		super(view);
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("上传图片中，请稍后");
		progressDialog.setIndeterminate(true);
	}

	/**
	 * Routes an action name from the page to its handler. Unknown names are ignored and get no
	 * reply, and closeView finishes the activity without replying.
	 */
	@Override
	protected void invoke(String action, JSONObject data, int callbackId)
	{
		if ("classVipPay".equals(action))
		{
			classVipPay(data, callbackId);
		}
		else if ("classPay".equals(action))
		{
			classPay(data, callbackId);
		}
		else if ("imgSelectUpload".equals(action))//选择图片上传
		{
			optPictures(data, callbackId);
		}
		else if ("openqq".equals(action))//打开QQ
		{
			openQQ(data, callbackId);
		}
		else if ("callAlipay".equals(action))//调起支付宝
		{
			callAlipay(data, callbackId);
		}
		else if ("closeView".equals(action))//关闭当前原生之上的h5 页面
		{
			activity.finish();
		}
		else if ("eventStatistic".equals(action))
		{
			eventStatistic(data);
		}
	}

	/**
	 * 处理会员购买
	 */
	private void classVipPay(JSONObject data, int callbackId)
	{
		// Missing data returns before the callback id is stored. An empty orderInfo also does
		// nothing, so the page gets no reply in either case.
		if (data == null)
			return;

		this.callbackId = callbackId;
		String orderInfo = data.optString("orderInfo");
		if (!TextUtils.isEmpty(orderInfo))
		{
			AlipayPaymentHelper alipayHelper = new AlipayPaymentHelper(activity, orderInfo);
			// The outcome goes back as alipay_result "1" when paid and "2" on cancel. The order
			// type passed to the helper marks this as a membership order.
			alipayHelper.bind(new PayCallback()
			{
				@Override
				public void onPayOrder(String orderNo, OCOrderType orderType)
				{
					JSONObject param = new JSONObject();
					try
					{
						param.put("alipay_result", "1");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					JsCallbackHelper.callback(mWebView, param, WebBridgeHandler.this.callbackId);
				}

				@Override
				public void onCancel()
				{
					JSONObject param = new JSONObject();
					try
					{
						param.put("alipay_result", "2");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					JsCallbackHelper.callback(mWebView, param, WebBridgeHandler.this.callbackId);
				}
			}, null, OCOrderType.ORDER_MEMBER);
			alipayHelper.startPay();
		}
	}

	/**
	 * 处理课程购买
	 */
	private void classPay(JSONObject data, int callbackId)
	{
		// The id is stored first so that the order result, which arrives under request 24 in
		// onActivityResult, can reply to this request through paySuccess.
		this.callbackId = callbackId;

		if (data == null)
			return;

		int id = data.optInt("id");
		int type = data.optInt("type");
		String title = data.optString("title");
		String discountCharge = data.optString("discountCharge");
		String uniquekey = data.optString("uniquekey");
		String listPic = data.optString("listPic");
		// The price comes from charge when that key exists, otherwise from amount. For example,
		// {amount: "9.9"} gives a charge of "9.9".
		String charge = data.has("charge") ? data.optString("charge") : data.optString("amount");
		String memberCharge = data.optString("memberCharge");

		String activityCharge = "";
		String activityName = "";
		long activityStartTime = 0;
		long activityDeadline = 0;
		// The four activity fields are read only together, keyed on activityCharge. Without that
		// key they stay as empty strings and 0.
		if (data.has("activityCharge"))
		{
			activityCharge = data.optString("activityCharge");
			activityName = data.optString("activityName");
			activityStartTime = data.optLong("activityStartTime");
			activityDeadline = data.optLong("activityDeadline");
		}

		int categoryOneId = data.optInt("categoryOneId");
		String groupJoinUrl = data.optString("groupJoinUrl");

		OCOrderConfirmActivity.Builder builder = new OCOrderConfirmActivity.Builder()
			.setGoodsId(id)
			.setType(type)
			.setTitle(title)
			.setListPic(listPic)
			.setCharge(charge)
			.setDiscountCharge(discountCharge)
			.setUniquekey(uniquekey)
			.setMemberCharge(memberCharge)
			.setActivityCharge(activityCharge)
			.setActivityName(activityName)
			.setActivityStartTime(activityStartTime)
			.setActivityDeadline(activityDeadline)
			.setCategoryOneId(categoryOneId)
			.setGroupJoinUrl(groupJoinUrl)
			.setFromH5(true)
			.setSr(data.optString("sr"))
			.setNm(data.optString("nm"))
			.setPd(data.optString("pd"))
			.setPt(data.optString("pt"))
			.setDt(data.optString("dt"))
			.setLocation(data.optInt("location", 0))
			.setPath(data.optString("path"))
			.setKeyword(data.optString("keyword"))
			.setPos(data.optInt("pos", 0))
			.setLocationH5(data.optString("location_h5"))
			.setTypeH5(data.optString("type_h5"))
			.setPosH5(data.optString("pos_h5"))
			.setTabH5(data.optString("tab_h5"));

		// The order type is chosen in this order: any groupNums or groupRecordId key makes a group
		// order; otherwise newFreeGetStatus 1 makes a free new-user order; otherwise it is a
		// normal course order. For example, {newFreeGetStatus:1, groupNums:3} is still a group
		// order.
		if (data.has("groupNums") || data.has("groupRecordId"))
		{//组团课拼团
			builder.setGroupRecordId(data.optInt("groupRecordId")).setGroupNums(data.optInt("groupNums"))
				.setOrderType(OCOrderType.ORDER_GROUP);
		}
		else
		{
			if (data.optInt("newFreeGetStatus", 0) == 1)
			{//新人免费领取
				builder.setOrderType(OCOrderType.ORDER_NEW_USER_FREE);
			}
			else
			{//一般订单
				builder.setOrderType(OCOrderType.ORDER_COURSE);
			}
		}
		// Request code 24 must match the pay-back branch of onActivityResult, where the result
		// code decides between success, the order list or a group failure.
		builder.startForResult(activity, 24);
	}

	/**
	 * 调起支付宝支付
	 */
	private void callAlipay(JSONObject data, int callbackId)
	{
		// Same flow as classVipPay, but it shows a toast on each outcome and uses the generic
		// order type. Missing data or an empty orderInfo sends no reply.
		if (data == null)
			return;

		this.callbackId = callbackId;
		String orderInfo = data.optString("orderInfo");
		if (!TextUtils.isEmpty(orderInfo))
		{
			AlipayPaymentHelper alipayHelper = new AlipayPaymentHelper(activity, orderInfo);
			alipayHelper.bind(new PayCallback()
			{
				@Override
				public void onPayOrder(String orderNo, OCOrderType orderType)
				{
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					JSONObject param = new JSONObject();
					try
					{
						param.put("alipay_result", "1");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					JsCallbackHelper.callback(mWebView, param, WebBridgeHandler.this.callbackId);
				}

				@Override
				public void onCancel()
				{
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					JSONObject param = new JSONObject();
					try
					{
						param.put("alipay_result", "2");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					JsCallbackHelper.callback(mWebView, param, WebBridgeHandler.this.callbackId);
				}
			}, null, OCOrderType.ORDER_OTHER);
			alipayHelper.startPay();
		}
	}

	private void optPictures(JSONObject data, int callbackId)
	{
		this.callbackId = callbackId;

		if (data == null)
			return;

		// The whole request object is parsed into imageConfig. If parsing fails, the flow stops
		// with no reply.
		imageConfig = JsonUtils.parseJson(data.toString(), JSBrgImgBean.class);
		if (imageConfig == null)
			return;

		boolean isCropSelect = data.optBoolean("isCrop", false);

		// Params are cleared first so that a request without a data object does not reuse fields
		// from the previous request.
		uploadParams.clear();
		if (data.has("data"))
		{
			JSONObject paramsObj = data.optJSONObject("data");
			uploadParams = JsonUtils.parseMap(paramsObj.toString());
		}
		// With isCrop, the user picks one source in a dialog and the image is cropped before
		// upload. Without it, the gallery page allows several images and uploads them uncropped.
		if (isCropSelect)
		{
			// The dialog is created once on first use and reused for later requests.
			if (pickerDialog == null)
				pickerDialog = new SelectPictureDialog(mContext, pickerClickListener);
			pickerDialog.show();
		}
		else
		{
			openImageGalleryActivity();
		}
	}

	private View.OnClickListener pickerClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Closes the dialog before starting either source, then chooses the source by the
			// tapped button's id.
			if (pickerDialog != null && pickerDialog.isShowing())
				pickerDialog.dismiss();

			if (view.getId() == R.id.btn_picture_selectfrom_camera)
				getBitmapFromCamera();
			else if (view.getId() == R.id.btn_picture_selectfrom_storage)
				getBitmapFromImageStorage();
		}
	};

	private void getBitmapFromCamera()
	{
		// Runs the capture only once CAMERA is granted. Code 22 is the one onActivityResult checks
		// to retry after the permission flow.
		AppStateUtils.requestPermission(activity, "android.permission.CAMERA", R.string.permission_message_need_camera, 22, permissions ->
		{
			// The file is named by the current millisecond time, so each capture gets a new file
			// in the cache directory.
			cameraImagePath = StorageHelper.getCacheDirectory() + File.separator + System.currentTimeMillis() + ".jpg";
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(cameraImagePath);
			// The file is shared through the FileProvider authority so that the camera app can
			// write the picture into it.
			Uri uri = FileProvider.getUriForFile(mContext, AppCore.fileProviderAuthority, file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(cameraIntent, requestCameraCapture);
		}, null);
	}

	private void getBitmapFromImageStorage()
	{
		// The storage pick uses request 21 for the permission retry and requestStoragePick for the
		// picked image.
		AppStateUtils.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", R.string.permission_message_need_sdcard,
			21, permissions ->
			{
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(pickIntent, requestStoragePick);
			}, null);
	}

	public void gotoPictureCutting(Uri fileUri, int width, int height)
	{
		// A fresh cache path is stored for the crop result before the system crop action is
		// started on fileUri.
		cropImagePath = StorageHelper.getCacheDirectory() + File.separator + System.currentTimeMillis() + ".jpg";

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(fileUri, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio comes from imageConfig only when both parts are positive; otherwise it
		// is 1:1. For example, aspectX 4 with aspectY 0 gives 1:1.
		if (imageConfig.aspectX > 0 && imageConfig.aspectY > 0)
		{
			intent.putExtra("aspectX", imageConfig.aspectX);
			intent.putExtra("aspectY", imageConfig.aspectY);
		}
		else
		{
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}

		// The output size is set per axis only when it is positive, so a zero width leaves the
		// width to the crop app.
		if (width > 0)
			intent.putExtra("outputX", width);
		if (height > 0)
			intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImagePath)));
		activity.startActivityForResult(intent, requestCrop);
	}

	private void openQQ(JSONObject data, int callbackId)
	{
		// Opens the URI in qqscheme, restricted to one package, when that package is installed;
		// otherwise it shows a toast. A missing qqscheme key makes getString throw, and the
		// exception is only logged. No reply is sent to the page in any case.
		this.callbackId = callbackId;

		if (data == null)
			return;
		try
		{
			if (isQQClientInstalled(mContext))
			{
				String qq = data.getString("qqscheme");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
				intent.setPackage("com.tencent.mobileqq");
				mContext.startActivity(intent);
			}
			else
			{
				Toast.makeText(activity, "未安装QQ，无法打开", Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	private static boolean isQQClientInstalled(Context context)
	{
		// Scans all installed packages and compares each name, lower-cased in the English locale,
		// with the fixed package id. A null list or no match gives false.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo != null)
		{
			for (int i = 0; i < pinfo.size(); i++)
			{
				String pn = pinfo.get(i).packageName;
				if (pn.toLowerCase(Locale.ENGLISH).equals("com.tencent.mobileqq"))
				{
					return true;
				}
			}
		}
		return false;
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results arrive at the host activity, so it has to pass them here. The image branches
		// need RESULT_OK; the permission and pay-back branches check their own codes.
		if (requestCode == requestGalleryPick && resultCode == Activity.RESULT_OK)
		{
			// The gallery returns its chosen paths as a string array, and they are uploaded as
			// they are, without cropping.
			String[] paths = data.getStringArrayExtra("key_image_gallery_paths");
			uploadImages(paths);
		}
		else if (requestCode == requestCameraCapture && resultCode == Activity.RESULT_OK)
		{
			try
			{
				// Both the camera and storage results go through the crop step with the configured
				// size. Any failure while building the URI shows the no-picture toast.
				File file = new File(cameraImagePath);
				Uri uri = FileProvider.getUriForFile(mContext, AppCore.fileProviderAuthority, file);
				gotoPictureCutting(uri, imageConfig.width, imageConfig.height);
			}
			catch (Exception e)
			{
				Toast.makeText(activity, R.string.transorder_act_device_error_nopic, Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == requestCrop && resultCode == Activity.RESULT_OK)
		{
			// After a crop, only the one cropped file is uploaded.
			uploadImages(new String[]{cropImagePath});
		}
		else if (requestCode == requestStoragePick && resultCode == Activity.RESULT_OK)
		{
			// The picked content URI is turned into a file path first. A null path means it could
			// not be resolved, and the same toast is shown.
			String imagePath = UriUtils.getFilePath(mContext, data.getData());
			if (imagePath != null)
			{
				try
				{
					File file = new File(imagePath);
					Uri uri = FileProvider.getUriForFile(mContext, AppCore.fileProviderAuthority, file);
					gotoPictureCutting(uri, imageConfig.width, imageConfig.height);
				}
				catch (Exception e)
				{
					Toast.makeText(activity, R.string.transorder_act_device_error_nopic, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(activity, R.string.transorder_act_device_error_nopic, Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 21)//storage
		{
			if (AndPermission.hasPermissions(this.activity, "android.permission.READ_EXTERNAL_STORAGE"))
			{
				getBitmapFromImageStorage();
			}
			else
			{
				Toast.makeText(this.activity, R.string.permission_title_need_sdcard, Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 22)//camera
		{
			if (AndPermission.hasPermissions(this.activity, "android.permission.CAMERA"))
			{
				getBitmapFromCamera();
			}
			else
			{
				Toast.makeText(this.activity, R.string.permission_title_need_camera, Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 23)//goto image gallery page
		{
			if (AndPermission.hasPermissions(this.activity, "android.permission.READ_EXTERNAL_STORAGE"))
			{
				openImageGalleryActivity();
			}
			else
			{
				Toast.makeText(this.activity, R.string.permission_title_need_sdcard, Toast.LENGTH_SHORT).show();
			}
		}
		else if (requestCode == 24)//pay back
		{
			// Result codes from the order confirm screen: 20001 reads the order extras and calls
			// paySuccess, 20002 opens the order list, and 20003 passes the returned code to
			// placeGroupOrderFailed. Any other code is ignored.
			if (resultCode == 20001)
			{
				String orderNo = data.getStringExtra("orderNo");
				// orderType defaults to 1 and badgeLevel to -1 when those extras are absent.
				int orderTypeNum = data.getIntExtra("orderType", 1);
				OCOrderType orderType = OCOrderType.valueOf(orderTypeNum);
				int badgeLevel = data.getIntExtra("badgeLevel", -1);
				int categoryOneId = data.getIntExtra("categoryOneId", 0);
				String groupJoinUrl = data.getStringExtra("groupJoinUrl");
				paySuccess(orderNo, orderType, badgeLevel, categoryOneId, groupJoinUrl);
			}
			else if (resultCode == 20002)
			{
				gotoMyOrderListPage();
			}
			else if (resultCode == 20003)
			{
				String code = data.getStringExtra("code");
				placeGroupOrderFailed(code);
			}
		}
	}

	/**
	 * 统一处理下拼团失败情况
	 */
	protected void placeGroupOrderFailed(String groupCode)
	{

	}

	/**
	 * 通知支付成功，处理相关页面操作
	 *
	 * @param orderNo          订单号
	 * @param orderType        订单类型
	 * @param badgeLevel       会员等级
	 * @param categoryOneId    课程类型
	 * @param groupChatJoinUrl 组团课加入群聊的url
	 */
	private void paySuccess(String orderNo, OCOrderType orderType, int badgeLevel, int categoryOneId, String groupChatJoinUrl)
	{
		// The page always gets the order fields first. Then member orders refresh member status,
		// and all other orders open the completion page.
		JSONObject component = new JSONObject();
		try
		{
			component.put("orderNo", orderNo);
			component.put("orderType", orderType.value());
			component.put("categoryOneId", categoryOneId);
			component.put("groupJoinUrl", groupChatJoinUrl);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		JsCallbackHelper.callback(mWebView, component, callbackId);

		if (orderType == OCOrderType.ORDER_MEMBER)
			updateMemberStatus();
		else
		{
			HashMap<String, Object> params = new HashMap<>();
			params.put("orderNo", orderNo);
			params.put("orderType", orderType.value());
			params.put("badgeLv", badgeLevel);
			params.put("categoryOneId", categoryOneId);
			// groupJoinUrl goes into the page params only when categoryOneId is 2. For example,
			// categoryOneId 1 sends only orderNo, orderType, badgeLv and categoryOneId.
			if (categoryOneId == 2)
			{
				params.put("groupJoinUrl", groupChatJoinUrl);
			}
			gotoPayCompletePage(params);
		}
	}

	/**
	 * Does nothing here; because it is protected, a subclass can override it.
	 */
	protected void gotoPayCompletePage(HashMap<String, Object> params)
	{
	}

	protected void gotoMyOrderListPage()
	{
		// Loads the order URL into the same web view instead of opening a new screen.
		mWebView.loadUrl(ServerUrls.getOrderDetailUrl());
	}

	/**
	 * Empty here; because it is protected, a subclass can override it.
	 */
	protected void updateMemberStatus()
	{

	}


	protected void gotoCustomImageGalleryPage(int requestCode, int maxNum)
	{
		// Opens the image picker activity for a result, capped at maxNum images.
		TakeImageActivity.start(activity, requestCode, maxNum);
	}

	/**
	 * js回调区
	 **/

	private void uploadImages(String[] imagePaths)
	{
		// Returns before the dialog is shown when there are no paths or no config.
		if (imagePaths == null || imageConfig == null)
			return;

		if (progressDialog != null)
			progressDialog.show();

		// Images are compressed into the cache directory only when both width and height are
		// positive. Quality is a fraction scaled to a percent, so 0.8 gives 80.
		if (imageConfig.width > 0 && imageConfig.height > 0)
			imagePaths = BitmapUtils.compressImages(imagePaths,
				StorageHelper.getCacheDirectory(), imageConfig.width, imageConfig.height, (int) (imageConfig.quality * 100));

		ImageUploader imageUploader = null;
		// The upload type picks the uploader: 1, 2 and 3 use fixed numeric arguments, with or
		// without realName, and 115020002 posts to imageConfig.url with uploadParams. Any other
		// type builds no uploader.
		switch (imageConfig.type)
		{
			case 1:
				imageUploader = new ImageUploader(imagePaths, 162, imageConfig.realName);
				break;
			case 2:
				imageUploader = new ImageUploader(imagePaths, 161, 0);
				break;
			case 3:
				imageUploader = new ImageUploader(imagePaths, 163, imageConfig.realName);
				break;
			case 115020002:
				imageUploader = new ImageUploader(imagePaths, imageConfig.url, uploadParams);
				break;
		}

		if (imageUploader != null)
		{
			// Successful results from all images are gathered in this one array, which
			// onAllComplete sends back to the page.
			final JSONArray array = new JSONArray();
			imageUploader.setListener(new UploadCallback()
			{

				@Override
				public void onProgress(int progress, int total)
				{

				}

				@Override
				public void onSuccess(int index, String imageParam)
				{
					// Each success is turned into a page object through the same type switch.
					// Empty results are skipped, and malformed JSON is only logged.
					if (imageConfig == null)
						return;

					if (!TextUtils.isEmpty(imageParam))
					{
						try
						{
							switch (imageConfig.type)
							{
								case 1:
									convertPrivateToParams(imageParam, array);
									break;
								case 2:
									convertPublicParams(imageParam, array);
									break;
								case 3:
									convertToActiveParam(imageParam, array);
									break;
								case 115020002:
									JSONObject object = new JSONObject(imageParam);
									array.put(object);
									break;
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onAllComplete()//上传所有都成功
				{
					// Once all uploads finish, replies with code 200 and the collected images.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					JSONObject component = new JSONObject();
					try
					{
						component.put("code", 200);
						component.put("images", array);
						JsCallbackHelper.callback(mWebView, component, callbackId);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

				// A failure only dismisses the dialog and shows the message, posted to the UI
				// thread; the page gets no reply.
				@Override
				public void onFailure(int failedCount, final String message)
				{
					((Activity) mContext).runOnUiThread(() ->
					{
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						showToast(message);
					});
				}

				private void showToast(String message)
				{
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	//处理一般图片上传成功回调
	private void convertPrivateToParams(String serverData, JSONArray array) throws JSONException
	{
		// Builds a download link from the image base URL and the image id, with the device model
		// and device id as query values. For example, id 42 gives
		// .../download/42?ac=<model>&token=<deviceId>. Data that cannot be parsed adds nothing.
		UploadImageBean imageBean = JsonUtils.parseJson(serverData, UploadImageBean.class);
		if (imageBean != null)
		{
			String url = ServerUrls.getImageBaseUrl() + "/download/" + imageBean.getId()
				+ "?ac=" + AppCore.getInstance().getDeviceModel() + "&token=" + AppCore.getInstance().getDeviceId();

			JSONObject component = new JSONObject();
			component.put("url", url);
			component.put("id", String.valueOf(imageBean.getId()));
			array.put(component);
		}
	}

	//处理热消息上传成功回调
	private void convertPublicParams(String serverData, JSONArray array) throws JSONException
	{
		// Returns the full URL and both ids as strings, plus progress 100. Data that cannot be
		// parsed adds nothing.
		UploadImageBean imageBean = JsonUtils.parseJson(serverData, UploadImageBean.class);
		if (imageBean != null)
		{
			JSONObject component = new JSONObject();
			component.put("url", imageBean.getFullUrl());
			component.put("finalId", String.valueOf(imageBean.getFileCenterId()));
			component.put("id", String.valueOf(imageBean.getId()));
			component.put("progress", 100);

			array.put(component);
		}
	}

	//处理active图片上传
	private void convertToActiveParam(String serverData, JSONArray array) throws JSONException
	{
		UploadActiveImage imageBean = JsonUtils.parseJson(serverData, UploadActiveImage.class);
		if (imageBean != null)
		{
			JSONObject component = new JSONObject();
			component.put("url", imageBean.getThumbnailsUrl());
			// The id joins three ids with |, so 5, 7 and 9 give "5|7|9".
			component.put("id", imageBean.getFileCenterId() + "|" + imageBean.getLocalFileId() + "|" + imageBean.getIdentifyCardId());

			array.put(component);
		}
	}

	private void openImageGalleryActivity()
	{
		// Opens the multi-select gallery only after storage permission is granted. Code 23 is the
		// retry code in onActivityResult, and maxNumber caps the number of images.
		AppStateUtils.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", R.string.permission_message_need_sdcard, 23,
			permissions -> gotoCustomImageGalleryPage(requestGalleryPick, imageConfig.maxNumber), null);
	}

	/**
	 * 上报事件
	 */
	private void eventStatistic(JSONObject jsonObject)
	{
		if (jsonObject == null)
			return;

		// Missing names default to empty strings. extDaParams is attached as a string map only
		// when it is an object, and then the event is sent.
		String eventName = jsonObject.optString("eventName", "");
		String pageName = jsonObject.optString("pageName", "");
		String objectId = jsonObject.optString("objectId", "");
		PageEvent.Builder builder = PageEvent.newBuilder(eventName, pageName).setObjId(objectId);

		JSONObject extData = jsonObject.optJSONObject("extDaParams");
		if (extData != null)
		{
			Map<String, String> map = JsonUtils.parseMap(extData.toString());
			builder.setExt(map);
		}

		builder.send();
	}

}
