/*
 * Base activity for composing a forum post or reply, holding the content box, the emoji panel and
 * image insertion. A subclass sets its layout and then calls initHelpers, which creates the API
 * client and emoji manager, finds the views and binds their listeners. Gallery and camera results
 * return through onActivityResult, which shrinks the image, saves it to the temp path and puts an
 * image placeholder span at the cursor. uploadCallback then records the uploaded image id in
 * postBody. The emoji panel hides the title bar, toolbar and bottom bar; the finish button,
 * focusing the content box, or Back closes it.
 */
package cn.sylatec.idxyer.activity.forum;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sylatec.idxyer.ImageUrls;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.ApiClient;
import cn.sylatec.idxyer.api.model.SendingBbsPostBody;
import cn.sylatec.idxyer.app.EmojiManager;
import cn.sylatec.idxyer.app.adapter.EmojiAdapter;
import cn.sylatec.idxyer.app.task.LoadCallback;
import cn.sylatec.idxyer.util.AppUtils;
import cn.sylatec.idxyer.util.BitmapUtil;
import cn.sylatec.core.base.ui.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 发帖/回复基类，里面有一些公共的方法、变量，减轻子类负担
public class BbsWriteBaseActivity extends BaseActivity {
	// 帖子请求体，用于调用API发布帖子
	protected SendingBbsPostBody postBody;

	/**
	 * Toolbar, bottom bar and title bar are hidden together while the emoji panel is open and
	 * shown again when it closes.
	 */
	protected View toolbarView;
	protected View bottomBarView;
	protected View emojiPanel;
	protected GridView emojiGrid;
	protected FrameLayout emojiContainer;
	protected TextView headerTitle;

	// 帖子内容输入框
	protected EditText contentEditText;
	protected EditText titleEditText;

	// 是否可以发帖
	protected boolean canSend = true;

    // 相册按钮
    protected ImageView galleryButton;
    // 相机按钮
    protected ImageView cameraButton;
    // 表情按钮
    protected ImageView emojiButton;

    /**
     * Created in initHelpers, so it is null before a subclass calls that method.
     */
    protected ApiClient bbsApi;

    // 动态参数，如图片发帖时，相应图片信息通过这个传到帖子中
    protected Map<String, Object> extraParams = new HashMap<String, Object>();

    // 更换板块
 	protected Spinner boardSpinner;
    
    // 表情管理
    protected EmojiManager emojiHelper;
    protected List emojiList;
    // 表情列表Adapter
    protected EmojiAdapter emojiAdapter;

    // 关于图片
    protected float uploadProgress = 0;
    /**
     * First set from BitmapUtil.saveBitmap, then replaced by the server's "imgId" when
     * uploadCallback receives one.
     */
    protected long imageId = 0;

    /**
     * Keeps three decimals, e.g. 0.12345 is formatted as "0.123".
     */
    protected DecimalFormat percentFormat = new DecimalFormat("0.000");

    protected View.OnClickListener toolbarClickListener = 
    	new View.OnClickListener() {
			// Routes by view id; a null view or any other id is ignored.
			public void onClick(View v) {
				if(v == null)
					return;

				switch(v.getId()) {
				case R.id.write_bbs_gallery_button:
					openGallery();
					break;
				case R.id.write_bbs_camera_button:
					openCamera();
					break;
				case R.id.write_bbs_emoji_button:
					showEmojiPanel();
					break;
				}
			}
		};

    final void openCamera() {
		try {
			// The camera writes into TEMP_IMAGE_PATH, and request code 2 tells onActivityResult to
			// decode that same file.
			File file = new File(ImageUrls.TEMP_IMAGE_PATH);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 2);
		} catch(Exception e) {
			AppUtils.log("post write", e.getMessage());
		}
	}

	// 打开相册
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 1 makes onActivityResult read the picked image through its content Uri.
		startActivityForResult(intent, 1);
	}

	// 显示表情选择
	final void showEmojiPanel() {
		// The top bar's finish button now closes the emoji panel instead of its usual action.
		setTopBar("选择表情", emojiToggleListener);

		// A new grid is built on every open; the closing paths call removeAllViews, so only one
		// grid is ever in the container.
		emojiGrid = new GridView(this);
		emojiGrid.setNumColumns(6);
		// 初始化表情列表
		emojiList = emojiHelper.getEmojiList();
		emojiAdapter = new EmojiAdapter(context, emojiList);
		emojiGrid.setAdapter(emojiAdapter);
        // 绑定表情选择点击事件
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 在光标处插入选中的表情
				int cursorLocation = contentEditText.getSelectionStart();
				// Each emoji is inserted as its String.valueOf text at the selection start, not in
				// place of selected text.
				contentEditText.getText().insert(cursorLocation, String.valueOf(emojiList.get(position)));
			}
		});
		titleBar.setVisibility(View.GONE);

		toolbarView.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.GONE);
		emojiContainer.addView(emojiGrid);
		emojiPanel.setVisibility(View.VISIBLE);
	}

	// 切换表情选择的监听，用于关闭表情选择面板
	View.OnClickListener emojiToggleListener = new View.OnClickListener() {
		public void onClick(View v) {
			titleBar.setVisibility(View.VISIBLE);
			toolbarView.setVisibility(View.VISIBLE);
			bottomBarView.setVisibility(View.VISIBLE);
			emojiPanel.setVisibility(View.GONE);

			emojiContainer.removeAllViews();
		}
	};

	// 设置顶栏标题和事件监听
	private void setTopBar(String title, View.OnClickListener listener) {
		// Only retitles and rebinds the top bar's finish view; all other top bar state is left
		// unchanged.
		TextView textView = (TextView) findViewById(R.id.topbar_write_bbs_title);
		textView.setText(title);
		View finishView = findViewById(R.id.topbar_write_bbs_finish);
		finishView.setOnClickListener(listener);
	}
	
	private void initViews() {
		// These lookups require the subclass to have called setContentView before initHelpers.
		contentEditText = (EditText) findViewById(R.id.write_bbs_content_input);

		toolbarView = findViewById(R.id.write_bbs_toolbar);
		bottomBarView = findViewById(R.id.write_bbs_bottom_layout);
		emojiPanel = findViewById(R.id.write_bbs_emoji_panel);
		emojiContainer = (FrameLayout) findViewById(R.id.write_bbs_emoji_container);

        galleryButton = (ImageView) findViewById(R.id.write_bbs_gallery_button);
		cameraButton = (ImageView) findViewById(R.id.write_bbs_camera_button);
        emojiButton = (ImageView) findViewById(R.id.write_bbs_emoji_button);

        headerTitle = (TextView) findViewById(R.id.write_bbs_topbar_header_title);
	}

	// 绑定直接在代码中绑定回调
	private void bindListeners() {
		// contentEditText为了获得焦点时隐藏表情面板
		contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			public void onFocusChange(View v, boolean hasFocus) {
				// Only acts when focus is gained; losing focus leaves the panel as it is.
				if(!hasFocus) return;

				titleBar.setVisibility(View.VISIBLE);

				toolbarView.setVisibility(View.VISIBLE);
				bottomBarView.setVisibility(View.VISIBLE);
				emojiPanel.setVisibility(View.GONE);

				if(emojiContainer != null)
					emojiContainer.removeAllViews();
			}
		});

        contentEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 内容为空时不能发帖
				setSendEnabled(contentEditText.getText().length() > 0);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openGallery();
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openCamera();
			}
		});
		emojiButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEmojiPanel();
			}
		});
	}

	protected void setSendEnabled(boolean enabled) {
		// Only records the flag here; subclasses may override it.
		canSend = enabled;
	}

	// 上传图片回调
	LoadCallback uploadCallback = new LoadCallback() {	
		public void onLoadFinished(Object result) {
			// A null result counts as an upload failure, and postBody is not changed.
			if(result == null) {
				AppUtils.showToast(context, "图片上传失败，帖子没有发成功");
			} else {
				Object val = null;
				if(result instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) result;
					// A string such as "123" is parsed to 123L; without "imgId", the id from
					// saveBitmap is used instead.
					if((val = map.get("imgId")) != null) {
						imageId = Long.parseLong(val.toString());
						AppUtils.log("imageId", String.valueOf(imageId));
					}
					// The contains check stops the same id being added twice when one image is
					// reported again.
					if(!postBody.getImgIds().contains(imageId)) {
						postBody.addImgId(imageId);
					}
					AppUtils.showToast(context, "图片插入成功!");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	// 初始化一系列的帮助类
	protected void initHelpers() {
		// Order matters: EmojiManager.init must run before getInstance, and initViews before
		// bindListeners, which attaches to the views it finds.
		bbsApi = new ApiClient(context);

		// 初始化表情Helper
		EmojiManager.init(context);
		emojiHelper = EmojiManager.getInstance();
		
		initViews();
		bindListeners();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK)
			return;
		
		ContentResolver resolver = getContentResolver();
		Uri originalUri = null;
		Bitmap bm = null;
		String bitmapFileName = ImageUrls.TEMP_IMAGE_PATH;
		switch(requestCode) {
		case 1:
			// A missing file leaves bm null, and request code 3 never sets it, so in both cases
			// the method returns below without changing the text.
			originalUri = data.getData();
			// 根据选择图片的Uri读取图片
			try {
				bm = BitmapUtil.decodeStream(resolver
						.openInputStream(originalUri), 800, 800);
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			bm = BitmapUtil.decodeFile(bitmapFileName, 
					800, 800);
			break;
		case 3:
			break;
		}

		if(bm == null)
			return;
		// 将图片保存到文件
		imageId = BitmapUtil.saveBitmap(bm, bitmapFileName);
		extraParams.put("imageText", "[上传图片]");
		extraParams.put("uploadImagePath", bitmapFileName);

		int pos = contentEditText.getSelectionStart();
		// Decoded again at 200 by 200 to serve as the small inline preview.
		bm = BitmapUtil.decodeFile(bitmapFileName, 200, 200);

		ImageSpan bitmapSpan = new ImageSpan(bm,
				ImageSpan.ALIGN_BASELINE);
		// 上传图片标记
		String spanText = (String) extraParams.get("imageText");

		SpannableString spannableString = null;
		// At the start the span covers "[上传图片]" at 0 to 6 in "[上传图片]\n"; elsewhere a leading
		// newline shifts it to 1 to 7 in "\n[上传图片]\n".
		if(pos <= 0) {	
			spannableString = new SpannableString(spanText + "\n");
			spannableString.setSpan(bitmapSpan, 0,
				spanText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannableString = new SpannableString("\n" + spanText + "\n");
			spannableString.setSpan(bitmapSpan, 1,
				spanText.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		contentEditText.getText().insert(pos, spannableString);
	}

	@Override
	public boolean onKeyDown(int keyId, KeyEvent keyEvent) {
		// 有表情面板显示时，点后退键时隐藏；否则提示是否放弃编辑
		if(keyId == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			if(emojiPanel.getVisibility() == View.VISIBLE) {
				titleBar.setVisibility(View.VISIBLE);
				toolbarView.setVisibility(View.VISIBLE);
				bottomBarView.setVisibility(View.VISIBLE);
				emojiPanel.setVisibility(View.GONE);
				emojiContainer.removeAllViews();
				return true;
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("注意").setMessage("尚未发布，是否放弃编辑");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						finish();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
				dialog.show();
				// super is not called on this path, so the activity closes only through the
				// dialog's confirm button, which calls finish.
				return false;
			}
		}
		
		return super.onKeyDown(keyId, keyEvent);
	}
}
