/*
 * Hosts a post editor with a title field, a content field, an image picker panel, an emotion panel
 * and an optional quoted reply, all driven by the integer edit type passed in the fragment
 * arguments. The two panels live inside an ElasticLayout; its callbacks keep keyboardShown in
 * step, and most handlers close the open panel before acting. Images chosen in the picker are
 * uploaded in the background, and each result is stored at the same index as its local path in
 * uploadedImages for the host to read. Edit types 1 and 2 restore a draft from the SQLite table
 * publish_post on start and write it back in onDestroy. The host activity must be a
 * PublishActivity, because text changes, upload completion and the posted flag all go through a
 * cast to it.
 */
package cn.sylatec.idxyer.biz.post.publish;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.EventTracker;

import cn.sylatec.idxyer.utils.AppConfig;
import app.util2.AppConstants;
import util.DisplayUtil;
import cn.sylatec.library.dxycore.utils.JsonUtil;
import app.util2.KeyboardUtil;

import helper.EmotionUtil;
import helper.PhotoHelper;

import upload.ImageUploader;
import upload.UploadCallback;

import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.core.base.ui.fragment.BaseFragment;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.image.PreviewImageAdapter;
import cn.sylatec.idxyer.component.HtmlImageGetter;
import cn.sylatec.idxyer.model.CustomGallery;
import cn.sylatec.idxyer.model.Emotion;
import cn.sylatec.idxyer.model.UploadImage;
import cn.sylatec.idxyer.user.biz.message.chat.EmotionGridAdapter;
import cn.sylatec.idxyer.user.biz.message.chat.EmotionPagerAdapter;
import cn.sylatec.idxyer.widget.CirclePageIndicator;
import cn.sylatec.idxyer.widget.ElasticLayout;
import cn.sylatec.idxyer.widget.HorizontalListView;
import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides being a fragment, it receives open, close and toggle events from the ElasticLayout found
 * in onViewCreated.
 */
public class PublicEditFragment extends BaseFragment implements
        ElasticLayout.OnElasticListener {

    private ElasticLayout elasticLayout;
    private EditText titleInput;
    private EditText contentInput;
    private ImageView imageButton;
    private ImageView emotionButton;
    private RelativeLayout quoteLayout;
    private TextView quoteUserName;
    private TextView quoteContent;

    private RelativeLayout imagePanel;
    private TextView imagesOkButton;
    /**
     * Grid adapter for the gallery panel; its selected-path list is what the preview strip, the
     * uploads and the saved draft all read.
     */
    private SelectImageAdapter selectedImageAdapter;// 添加图片
    private PreviewImageAdapter picsAdapter;// 查看图片
    private HorizontalListView picsView;
    /**
     * Every gallery image found by queryGalleryImages, newest first; the grid adapter is built on
     * it.
     */
    private List<CustomGallery> selectedImages = new ArrayList<CustomGallery>();

    private RelativeLayout emotionPanel;

    /**
     * Upload results indexed like the selected paths. It stays null until the first upload, and a
     * slot stays null until its image reports back.
     */
    private String[] uploadedImages;
    private PhotoHelper photoHelper;

    /**
     * Read from the "edit_type" argument in setupEditMode; -1 when the argument is absent, which
     * matches no branch.
     */
    private int editType;// 编辑类型

    /**
     * 标题和内容不能少于4个字
     */
    private TextView titleTip, contentTip;

    /**
     * 键盘或面板是否打开
     */
    private boolean keyboardShown;

    /**
     * 当前正在编辑的字段，1=标题，2=内容
     */
    private int focusedField = 1;

    /**
     * Kept so either button inside the custom restore layout can dismiss the dialog that contains
     * it.
     */
    private AlertDialog restoreDialog;
    // 是否有草稿
    private boolean hasDraft;

    // 图片
    private ImageUploader imageUploader;

    /**
     * Mirrors of the two fields' text, updated by the watchers, so the focus listener can check
     * lengths without reading the views.
     */
    private String titleText;
    private String contentText;

    /**
     * Shared by both inputs. Any focus change first closes an open panel, so the keyboard and a
     * panel are never shown together.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (keyboardShown) {
                elasticLayout.close();
            }

            // The tips apply only to edit types 1 to 3. At most one tip is shown at a time,
            // because the content tip is shown only while the title tip is hidden.
            switch (v.getId()) {
                case R.id.public_edit_title:
                    focusedField = 1;

                    if (editType == 1
                            || editType == 2
                            || editType == 3) {
                        // When the title loses focus with fewer than 4 characters, the title tip
                        // replaces the content tip. For example, "abc" shows the title tip and
                        // hides the content tip.
                        if (!hasFocus) {
                            if (TextUtils.isEmpty(titleText)
                                    || titleText.length() < 4) {
                                titleTip.setVisibility(View.VISIBLE);
                                contentTip.setVisibility(View.GONE);
                            }
                        } else {
                            // When the title gains focus while the content is non-empty but
                            // shorter than 4 characters, the content tip is shown, unless the
                            // title tip is already visible.
                            if (!TextUtils.isEmpty(contentText)
                                    && contentText.length() < 4
                                    && titleTip.getVisibility() == View.GONE) {
                                contentTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case R.id.public_edit_content:
                    focusedField = 2;

                    // The emotion button is only visible while the content field has focus, since
                    // emotions are inserted into contentInput.
                    if (hasFocus) {
                        emotionButton.setVisibility(View.VISIBLE);
                    } else {
                        emotionButton.setVisibility(View.GONE);

                        if (editType == 1
                                || editType == 2
                                || editType == 3) {
                            if (TextUtils.isEmpty(contentText)
                                    || contentText.length() < 4) {
                                if (titleTip.getVisibility() == View.GONE) {
                                    contentTip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Click handler for the preview strip of selected images.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // A position equal to the number of selected paths is one past the last image, so it
            // opens the picker instead of asking to delete. With 2 images, position 2 opens the
            // panel and positions 0 and 1 prompt for deletion.
            if (position == selectedImageAdapter.getSelectedPaths()
                    .size()) {
                EventTracker.event("app_e_write_new_post_morepic",
                        PublishActivity.analyticsPage).send();

                showImagePanel();
            } else {
                // prompt to delete
                new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog)
                        .setMessage(R.string.delete_pic_confirm)
                        .setPositiveButton(getString(R.string.delete),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // delete
                                        selectedImageAdapter
                                                .removeSelected(position);

                                        // remove uploaded photo
                                        removeImage(uploadedImages, position);

                                        selectedImageAdapter.refreshSelection();
                                        picsAdapter.notifyDataSetChanged();

                                        // Shows or hides the strip by what remains: 120dp of
                                        // bottom margin leaves room for the strip, and 44dp is the
                                        // margin without it.
                                        if (!selectedImageAdapter.getSelectedPaths()
                                                .isEmpty()) {
                                            picsView
                                                    .setVisibility(View.VISIBLE);
                                            // add marginBottom for photo list
                                            setEditBottomMargin(DisplayUtil.dpToPx(
                                                    getContext(), 120));

                                        } else {
                                            picsView.setVisibility(View.GONE);
                                            // reset marginBottom
                                            setEditBottomMargin(DisplayUtil.dpToPx(
                                                    getContext(), 44));
                                        }

                                        EventTracker.event(
                                                "app_e_write_new_post_deletepic",
                                                PublishActivity.analyticsPage)
                                                .send();

                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();

            }
        }

    };

    /**
     * Every click first hides the soft keyboard and closes any open panel. The emotion panel's
     * back button has no case of its own, so this shared first step is all it does.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KeyboardUtil.hideSoftInput(getActivity());
            if (keyboardShown) {
                elasticLayout.close();
            }

            switch (v.getId()) {
                case R.id.public_edit_image:
                    showImagePanel();
                    EventTracker.event("app_e_write_new_post_takepic",
                            PublishActivity.analyticsPage).send();
                    break;

                case R.id.public_edit_emotion:
                    showEmotionPanel();
                    EventTracker.event("app_e_write_new_post_expression",
                            PublishActivity.analyticsPage).send();
                    break;

                // The picker's OK button. With no selection, the strip is hidden and the margin
                // reset. Otherwise the strip is shown, the panel closed, and every selected path
                // is uploaded again.
                case R.id.item_public_edit_images_ok:
                    List<String> selectedImagesPath = selectedImageAdapter
                            .getSelectedPaths();

                    if (selectedImagesPath.isEmpty()) {
                        picsView.setVisibility(View.GONE);

                        // reset marginBottom
                        setEditBottomMargin(DisplayUtil.dpToPx(getContext(), 44));
                    } else {
                        picsView.setVisibility(View.VISIBLE);

                        // add marginBottom for photo list
                        setEditBottomMargin(DisplayUtil.dpToPx(getContext(), 120));

                        picsAdapter.notifyDataSetChanged();

                        elasticLayout.close();

                        uploadImages(selectedImagesPath);
                    }
                    break;
            }

        }
    };

    /**
     * Tracks the title text for the focus listener and forwards each change to the host activity.
     */
    private SimpleTextWatcher titleWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            titleText = String.valueOf(s);

            if (editType == 1
                    || editType == 2
                    || editType == 3) {
                // A title of 4 or more characters hides the tip. Shorter text never re-shows it
                // here; only the focus listener does that.
                if (titleText.length() > 3) {
                    titleTip.setVisibility(View.GONE);
                }
            }

            ((PublishActivity) getActivity()).onTitleChanged(String
                    .valueOf(s));
        }
    };

    /**
     * Same pattern as the title watcher, for the content field.
     */
    private SimpleTextWatcher contentWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            contentText = content;

            if (editType == 1
                    || editType == 2
                    || editType == 3) {
                if (contentText.length() > 3) {
                    contentTip.setVisibility(View.GONE);
                }
            }
            ((PublishActivity) getActivity()).onContentChanged(content);
        }
    };

    /**
     * Emotion grid callbacks. Both insertion and deletion act on contentInput, whichever field
     * currently has focus.
     */
    private EmotionGridAdapter.OnEmotionClickListener emotionCallback = new EmotionGridAdapter.OnEmotionClickListener() {

        @Override
        public void onEmotionClick(Emotion emotion) {
            EmotionUtil.insertEmotion(getActivity(), emotion.getDrawableId(),
                    emotion.getDrawableText(), contentInput);
        }

        @Override
        public void onDeleteClick() {
            EmotionUtil.deleteEmotion(contentInput);
        }
    };

    /**
     * The PhotoHelper is created here, before onViewCreated, because initImagePanel hands it to
     * the grid adapter.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        photoHelper = new PhotoHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment subscribes to the elastic layout so that onContentOpened and
        // onContentStateChanged can maintain keyboardShown.
        elasticLayout = (ElasticLayout) view
                .findViewById(R.id.public_edit_elastic);
        elasticLayout.setOnElasticListener(this);

        titleInput = (EditText) view
                .findViewById(R.id.public_edit_title);
        titleInput.setOnFocusChangeListener(focusListener);
        titleInput.addTextChangedListener(titleWatcher);

        contentInput = (EditText) view
                .findViewById(R.id.public_edit_content);
        contentInput.setOnFocusChangeListener(focusListener);
        contentInput.addTextChangedListener(contentWatcher);

        imageButton = (ImageView) view
                .findViewById(R.id.public_edit_image);
        imageButton.setOnClickListener(clickListener);

        emotionButton = (ImageView) view
                .findViewById(R.id.public_edit_emotion);
        emotionButton.setOnClickListener(clickListener);

        quoteLayout = (RelativeLayout) view
                .findViewById(R.id.public_edit_post_quote_layout);
        quoteUserName = (TextView) view
                .findViewById(R.id.public_edit_quote_user_name_tv);
        quoteContent = (TextView) view
                .findViewById(R.id.public_edit_quote_content_tv);

        titleTip = (TextView) view.findViewById(R.id.tv_title_tip);
        contentTip = (TextView) view.findViewById(R.id.tv_content_tip);

        // Must run before the preview adapter below is built, since that adapter takes the grid
        // adapter's path list and selectedImageAdapter is null until this call.
        initImagePanel(view);

        picsView = (HorizontalListView) view
                .findViewById(R.id.public_edit_pics);
        picsView.setOnItemClickListener(itemClickListener);
        picsAdapter = new PreviewImageAdapter(getContext(),
                selectedImageAdapter.getSelectedPaths());
        picsView.setAdapter(picsAdapter);

        initEmotionPanel(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist, because the edit modes set hints, focus and layout params on
        // them.
        setupEditMode();
    }

    /**
     * 根据 edit_type 设置编辑模式
     */
    private void setupEditMode() {
        // getArguments() must be non-null here. An unknown type, or a missing one giving -1,
        // leaves the default layout unchanged.
        editType = getArguments().getInt("edit_type", -1);
        switch (editType) {
            case 1:
                // Types 1 and 2 are the only types that look for a draft, matching the types saved
                // in onDestroy.
                checkDraft();

                titleInput.setHint(AppConstants.editHints.get(3));
                contentInput.setHint(AppConstants.editHints
                        .get(4));
                break;
            case 2:
                checkDraft();

                titleInput.setHint(AppConstants.editHints.get(1));
                contentInput.setHint(AppConstants.editHints.get(2));

                // Type 2 keeps the keyboard hidden, then opens the image picker 300ms later
                // through a Handler on the current thread.
                titleInput.clearFocus();

                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                // show the image panel
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showImagePanel();
                    }
                }, 300);
                break;
            case 4:
                // Types 4 and 5 hide the title entirely, move the content field up to 15dp from
                // the top, and focus it directly.
                RelativeLayout.LayoutParams contentlayoutParams = (RelativeLayout.LayoutParams) contentInput
                        .getLayoutParams();
                contentlayoutParams.topMargin = DisplayUtil.dpToPx(getContext(),
                        15);
                contentInput.setLayoutParams(contentlayoutParams);

                titleInput.setVisibility(View.GONE);
                contentInput.setHint(AppConstants.editHints
                        .get(5));

                contentInput.requestFocus();
                break;
            case 5:
                // Type 5 applies the margin to the quote block instead and fills it from the
                // "quote_user" and "quote_content" arguments. showQuote then also sets the content
                // field's top margin.
                RelativeLayout.LayoutParams contentlayoutParams2 = (RelativeLayout.LayoutParams) quoteLayout
                        .getLayoutParams();
                contentlayoutParams2.topMargin = DisplayUtil.dpToPx(getContext(),
                        15);
                quoteLayout.setLayoutParams(contentlayoutParams2);

                showQuote(getArguments().getString("quote_user"),
                        getArguments().getString("quote_content"));

                titleInput.setVisibility(View.GONE);
                contentInput.setHint(AppConstants.editHints
                        .get(5));

                contentInput.requestFocus();
                break;
        }
    }

    /**
     * Looks for a saved row whose publish_id equals editType. If one exists, a restore-or-discard
     * dialog is shown.
     */
    private void checkDraft() {
        final SQLiteDatabase database = DatabaseOpenHelper
                .newInstance(getContext()).getWritableDatabase();
        // The cursor and database stay open while the dialog is up; whichever button is tapped
        // closes both.
        final Cursor cursor = database.rawQuery("SELECT * FROM publish_post"
                + " WHERE publish_id = " + editType, new String[]{});
        if (cursor.getCount() > 0) {
            hasDraft = true;

            AlertDialog.Builder restoreBuilder = new AlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.alert_dialog, null);

            restoreBuilder.setView(view);

            view.findViewById(R.id.alert_title).setVisibility(View.GONE);
            TextView alertMessage = (TextView) view
                    .findViewById(R.id.alert_message);
            // The custom dialog layout is restyled here: its title is hidden and the message is
            // shown bold, in black, at size 17.
            alertMessage.setText("是否恢复上次内容");
            alertMessage.setTextColor(getResources().getColor(
                    R.color.color_000000));
            alertMessage.setTypeface(null, Typeface.BOLD);
            alertMessage.setTextSize(17);

            TextView positiveButton = (TextView) view
                    .findViewById(R.id.alert_positive);
            positiveButton.setText("恢复");
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the first matching row is restored.
                    cursor.moveToFirst();

                    String title = cursor.getString(cursor
                            .getColumnIndex("subject"));
                    String content = cursor.getString(cursor
                            .getColumnIndex("content"));
                    String imagePaths = cursor.getString(cursor
                            .getColumnIndex("image_paths"));

                    // Every needed column is read into locals before the cursor and database are
                    // closed.
                    cursor.close();
                    database.close();

                    titleInput.setText(title);

                    ((PublishActivity) getActivity())
                            .onTitleChanged(title);

                    // Rebuilds the content by splitting it at emotion tokens and interleaving the
                    // text pieces with the emotions, so each token comes back as an inserted
                    // emotion, not literal text. Any failure here is printed and skipped, and the
                    // image restore below still runs.
                    try {
                        if (!TextUtils.isEmpty(content)) {
                            ArrayList<String> resultList = new ArrayList<String>();
                            Pattern p = Pattern.compile(
                                    "\\[dxmm_[0-9][0-9]\\]");
                            Matcher matcher = p.matcher(content);

                            while (matcher.find()) {
                                // The token is trimmed of its brackets: substring(1, 8) of
                                // "[dxmm_07]" is "dxmm_07", the key looked up in the emotion map.
                                resultList.add(matcher.group().substring(1, 8));
                            }

                            // String.split drops trailing empty strings, so content made only of
                            // tokens, such as "[dxmm_01][dxmm_02]", yields an empty array, and
                            // then every emotion is inserted with no text between them.
                            String[] str = content.split("\\[dxmm_[0-9][0-9]\\]");
                            if (str.length == 0) {
                                for (String s : resultList) {
                                    Emotion emotion = (Emotion) EmotionUtil.getEmotionMap().get(
                                            s);
                                    EmotionUtil.insertEmotion(getActivity(),
                                            emotion.getDrawableId(),
                                            emotion.getDrawableText(),
                                            contentInput);
                                }
                            } else {
                                // Text piece i is followed by emotion i. For "hi[dxmm_01]there",
                                // str is ["hi","there"]: "hi" is appended, emotion 0 is inserted,
                                // then "there" is appended.
                                for (int i = 0; i < str.length; i++) {
                                    contentInput.append(str[i]);
                                    if (i < resultList.size()) {
                                        Emotion emotion = (Emotion) EmotionUtil.getEmotionMap()
                                                .get(resultList.get(i));
                                        EmotionUtil.insertEmotion(getActivity(),
                                                emotion.getDrawableId(),
                                                emotion.getDrawableText(),
                                                contentInput);
                                    }
                                    // The trailing empty pieces dropped by split leave extra
                                    // tokens at the end. For "a[dxmm_01][dxmm_02]", str is ["a"],
                                    // so after emotion 0 this loop inserts emotion 1, starting
                                    // from k = 1.
                                    if (i == str.length - 1) {
                                        for (int k = i + 1; k < resultList
                                                .size(); k++) {
                                            Emotion emotion = (Emotion) EmotionUtil
                                                    .getEmotionMap().get(
                                                            resultList.get(k));
                                            EmotionUtil.insertEmotion(
                                                    getActivity(),
                                                    emotion.getDrawableId(),
                                                    emotion.getDrawableText(),
                                                    contentInput);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(imagePaths)) {
                        // Draft image paths are stored joined by "::", the format written by
                        // saveDraft. Restored paths are added to the selection and uploaded again.
                        String[] images = imagePaths.split("::");
                        selectedImageAdapter.getSelectedPaths().addAll(
                                Arrays.asList(images));
                        selectedImageAdapter.refreshSelection();
                        picsAdapter.notifyDataSetChanged();

                        uploadImages(Arrays.asList(images));
                    }

                    if (restoreDialog != null) {
                        restoreDialog.dismiss();
                    }
                }
            });

            TextView negativeButton = (TextView) view
                    .findViewById(R.id.alert_negative);
            negativeButton.setText("放弃");
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Discarding deletes the draft row right away, so the prompt is not shown
                    // again.
                    database.delete(
                            "publish_post",
                            "publish_id=?",
                            new String[]{String.valueOf(editType)});

                    cursor.close();
                    database.close();

                    if (restoreDialog != null) {
                        restoreDialog.dismiss();
                    }
                }
            });

            restoreDialog = restoreBuilder.create();
            restoreDialog.show();
        } else {
            cursor.close();
            database.close();
        }
    }

    /**
     * Only request code 1 with RESULT_OK is handled. The helper saves the photo and reports its
     * path. If either step throws, photoPath stays null and nothing is added to the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String photoPath = null;
                    try {
                        photoHelper.savePhoto();
                        photoPath = photoHelper.getPhotoPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(photoPath)) {
                        selectedImageAdapter.addPhoto(photoPath);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the picker: a three-column grid over every gallery image, whose adapter updates the
     * OK button as the selection changes.
     */
    private void initImagePanel(View view) {
        imagePanel = (RelativeLayout) view
                .findViewById(R.id.public_edit_elastic_images);
        imagesOkButton = (TextView) imagePanel
                .findViewById(R.id.item_public_edit_images_ok);
        imagesOkButton.setOnClickListener(clickListener);

        RecyclerView imageView = (RecyclerView) imagePanel
                .findViewById(R.id.item_public_edit_images_grid);
        imageView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The list is cleared before it is refilled, so a second call on the same fragment does
        // not duplicate entries.
        selectedImages.clear();
        selectedImages.addAll(queryGalleryImages());
        selectedImageAdapter = new SelectImageAdapter(
                getContext(), photoHelper, selectedImages, imagesOkButton);
        imageView.setAdapter(selectedImageAdapter);
    }

    private void initEmotionPanel(View view) {
        emotionPanel = (RelativeLayout) view
                .findViewById(R.id.public_edit_elastic_emotion);
        emotionPanel.findViewById(R.id.item_public_emotion_back)
                .setOnClickListener(clickListener);

        // The emotion pager shows pages of the emotion grid, each click going to emotionCallback,
        // with a dot indicator tied to the pager.
        ViewPager dxmmViewPager = (ViewPager) emotionPanel
                .findViewById(R.id.emotion_dxmm_vp);
        CirclePageIndicator dxmmIndicator = (CirclePageIndicator) emotionPanel
                .findViewById(R.id.emotion_dxmm_indicator);

        EmotionPagerAdapter adapterDxmm = new EmotionPagerAdapter(
                getActivity(), emotionCallback);
        dxmmViewPager.setAdapter(adapterDxmm);
        dxmmIndicator.setViewPager(dxmmViewPager);
    }

    /**
     * 显示图片显示面板
     */
    private void showImagePanel() {
        // Opens the layout in margin mode at its default height, and hides the emotion panel so
        // only one panel is showing.
        imagePanel.setVisibility(View.VISIBLE);
        elasticLayout.setMarginMode(true);
        elasticLayout.open();

        emotionPanel.setVisibility(View.GONE);
    }

    /**
     * 取出图片
     */
    private ArrayList<CustomGallery> queryGalleryImages() {
        // Reads the file path of every image in external MediaStore storage.
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = getActivity()
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Images.Media._ID);

        try {
            // A null cursor, or a failure while reading, yields whatever was collected so far, and
            // the cursor is always closed.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        CustomGallery item = new CustomGallery();

                        String path = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                        item.sdcardPath = path;

                        galleryList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Collections.reverse(galleryList);

        return galleryList;
    }

    /**
     * 显示表情显示面板
     */
    private void showEmotionPanel() {
        // Unlike the image panel, the emotion panel opens with margin mode off at a fixed height
        // of 300dp.
        emotionPanel.setVisibility(View.VISIBLE);
        elasticLayout.setMarginMode(false);
        elasticLayout.open(DisplayUtil.dpToPx(getContext(), 300));

        imagePanel.setVisibility(View.GONE);
    }

    /**
     * 删除图片
     */
    private void removeImage(String[] uploadedImages, int position) {
        // Builds a copy one slot shorter that skips the given position, and stores it in the
        // field. For example, ["a","b","c"] with position 1 becomes ["a","c"]. A null array or an
        // out-of-range position leaves the field unchanged.
        if (uploadedImages != null
                && (position < uploadedImages.length && position >= 0)) {
            String[] newImages = new String[uploadedImages.length - 1];
            for (int index = 0; index < uploadedImages.length; index++) {
                if (index < position) {
                    newImages[index] = uploadedImages[index];
                } else if (index > position) {
                    newImages[index - 1] = uploadedImages[index];
                }
            }
            this.uploadedImages = newImages;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(List<String> imagePaths) {
        // A fresh result array the size of the path list, so callbacks can write by index. Earlier
        // results are replaced, which is why every selected path is uploaded again each time.
        uploadedImages = new String[imagePaths.size()];
        imageUploader = new ImageUploader(
                imagePaths.toArray(new String[imagePaths.size()]),
                161);
        imageUploader.upload(new UploadCallback() {

            @Override
            public void onUploadFailed(String trace) {

            }

            @Override
            public void onImageUploaded(int index, String result) {
                // Each response is parsed as JSON. If parsing yields null, that slot stays null
                // while the other uploads go on.
                UploadImage image = JsonUtil.fromJson(result,
                        UploadImage.class);
                if (image != null) {
                    uploadedImages[index] = image
                            .getImageString();
                }
            }

            @Override
            public void onAllUploaded() {

                // The host is told only if the fragment is still attached; after detachment
                // getActivity() returns null.
                if (getActivity() != null) {
                    ((PublishActivity) getActivity()).onImagesReady();
                }
            }
        });

    }

    /**
     * 设置contentLayout下边距
     */
    private void setEditBottomMargin(int marginBottom) {
        // Changes the content field's layout params in place and sets them back on the view so
        // that the layout is redone.
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) contentInput
                .getLayoutParams();
        editParams.bottomMargin = marginBottom;
        contentInput.setLayoutParams(editParams);
    }

    /**
     * 获取文章标题
     */
    public String getTitle() {
        // String.valueOf guards against a null Editable, turning it into "null" instead of
        // throwing.
        return String.valueOf(titleInput.getText());
    }

    /**
     * 获取文章内容
     */
    public Editable getContent() {

        // Returns the live Editable, so any emotion spans in the content come with it.
        return contentInput.getText();
    }

    /**
     * 设置标题
     *
     * @param title         标题
     * @param shouldFocused 是否接收焦点
     */
    public void setTitle(String title, boolean shouldFocused) {
        // The title is drawn fake-bold and the cursor placed at its end. A null title skips the
        // cursor step.
        titleInput.setText(title);
        titleInput.getPaint().setFakeBoldText(true);

        if (title != null) {
            titleInput.setSelection(title.length());
        }

        // Disabling the title also keeps it from taking focus. In that case the keyboard is raised
        // on the content field instead.
        titleInput.setEnabled(shouldFocused);

        if (!shouldFocused) {
            // 如果标题不可获得焦点，直接弹键盘并使内容获得焦点
            KeyboardUtil.showSoftInput(getContext(), contentInput);
            contentInput.requestFocus();
        }
    }

    /**
     * 设置文章内容
     *
     * @param content           文章内容
     * @param shouldFocusAtTail 焦点是否跳至最后
     */
    public void setContent(String content, boolean shouldFocusAtTail) {
        // In HTML format, leading "<br>" is handled by removing every "<br>" in the text whenever
        // it starts with one. The rest is rendered with an image getter that loads images into
        // contentInput.
        if ("HTML".equals(AppConfig.getContentFormat())) {
            Spannable spannable = null;
            if (content.startsWith("<br>")) {
                content = content.replace("<br>", "");
            }
            spannable = (Spannable) Html.fromHtml(content,
                    new HtmlImageGetter(contentInput,
                            getActivity()), null);

            contentInput.setText(spannable);

            if (shouldFocusAtTail) {
                // The cursor goes to the end of the rendered text, whose length differs from the
                // HTML source's length.
                contentInput.setSelection(spannable.length());
            }
        } else {
            contentInput.setText(content);

            if (shouldFocusAtTail) {
                contentInput.setSelection(content.length());
            }
        }
    }

    /**
     * 显示回复
     */
    public void showQuote(String userName, String content) {
        quoteLayout.setVisibility(View.VISIBLE);
        // The content field is moved down 15dp to sit below the quote block.
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) contentInput
                .getLayoutParams();
        editParams.topMargin = DisplayUtil.dpToPx(getContext(), 15);
        contentInput.setLayoutParams(editParams);

        this.quoteUserName.setText(userName);
        // A null user name is replaced with the "anonymous" string resource.
        if (userName == null) {
            quoteUserName.setText(getString(R.string.anonymous));
        }

        if (!TextUtils.isEmpty(content)) {
            // Image tags become a "[图片]" placeholder before the rest of the quote is rendered as
            // HTML, so the quote shows as text only.
            content = content.replaceAll("<img[^>]+>", "[图片]");

            if (!TextUtils.isEmpty(content)) {
                quoteContent.setText(Html.fromHtml(content));
            }
        }
    }

    /**
     * 获取上传后的图片
     */
    public List<String> getUploadedImages() {

        // Null until an upload has started. Arrays.asList gives a fixed-size list backed by the
        // array, and some entries may still be null while uploads are in progress.
        return uploadedImages != null ? Arrays.asList(uploadedImages) : null;
    }

    /**
     * 获取图片Helper
     */
    public PhotoHelper getPhotoHelper() {

        return photoHelper;
    }

    /**
     * 接收BackPressed事件
     */
    public boolean handleBackPressed() {
        // Returns true only when a panel was open and has now been closed, so the host can skip
        // its own back handling then. Focus returns to the last edited field either way.
        boolean handled = false;

        focusCurrentInput();

        if (keyboardShown) {
            elasticLayout.close();
            handled = true;
        }

        return handled;
    }

    /**
     * focusedField is set by the focus listener: 1 for the title, 2 for the content.
     */
    private void focusCurrentInput() {
        if (focusedField == 1) {
            titleInput.requestFocus();
        } else if (focusedField == 2) {
            contentInput.requestFocus();
        }
    }

    /**
     * Toggling open focuses the title and shows the keyboard. Toggling closed clears focus from
     * both fields, closes any panel and hides the keyboard.
     */
    @Override
    public void onInputToggled(boolean createInputView) {
        if (createInputView) {
            titleInput.requestFocus();

            KeyboardUtil.showSoftInput(getContext(), titleInput);
        } else {
            titleInput.clearFocus();
            contentInput.clearFocus();

            if (keyboardShown) {
                elasticLayout.close();
            }

            KeyboardUtil.hideSoftInput(getActivity());
        }
    }

    /**
     * The layout reports an opened panel here, which sets the flag that the focus, click and back
     * handlers check before closing.
     */
    @Override
    public void onContentOpened(int contentHeight) {
        keyboardShown = true;
    }

    /**
     * Only a reported height of 4 is handled. It hides whichever panel is showing and clears
     * keyboardShown; any other height leaves all state as it is.
     */
    @Override
    public void onContentStateChanged(int contentHeight) {
        switch (contentHeight) {
            case 4:
                if (imagePanel.getVisibility() == View.VISIBLE) {
                    imagePanel.setVisibility(View.GONE);
                }
                if (emotionPanel.getVisibility() == View.VISIBLE) {
                    emotionPanel.setVisibility(View.GONE);
                }

                keyboardShown = false;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only types 1 and 2 save a draft, the same types that look for one in checkDraft.
        if (editType == 1
                || editType == 2) {
            saveDraft();
        }

        // A running upload is cancelled so its callbacks stop after the fragment is gone.
        if (imageUploader != null) {
            imageUploader.cancel();
            imageUploader = null;
        }
    }

    /**
     * Uses the host's posted flag. If the post was sent and there was no draft, there is nothing
     * to do. If it was sent and a draft existed, the row is deleted. Otherwise the current text
     * and images are saved.
     */
    private void saveDraft() {
        if (((PublishActivity) getActivity()).posted
                && !hasDraft) {
            return;
        }

        SQLiteDatabase database = DatabaseOpenHelper.newInstance(getContext())
                .getWritableDatabase();

        try {
            if (((PublishActivity) getActivity()).posted) {
                database.delete("publish_post",
                        "publish_id=?", new String[]{String.valueOf(editType)});
            } else {
                ContentValues values = new ContentValues();
                values.put("publish_id",
                        editType);
                if (!TextUtils.isEmpty(titleInput.getText())) {
                    values.put("subject",
                            String.valueOf(titleInput.getText()));
                }
                if (!TextUtils.isEmpty(contentInput.getText())) {
                    values.put("content",
                            String.valueOf(contentInput.getText()));
                }
                if (selectedImageAdapter.getSelectedPaths().size() > 0) {
                	// Paths are joined with "::" and the trailing separator cut off.
                	// ["/a.jpg","/b.jpg"] becomes "/a.jpg::/b.jpg::", then "/a.jpg::/b.jpg", which
                	// checkDraft splits again on "::".
                	StringBuilder builder = new StringBuilder();

                    for (String path : selectedImageAdapter.getSelectedPaths()) {
                        builder.append(path).append("::");
                    }

                    String imagePaths = builder.toString();
                    values.put(
                            "image_paths",
                            imagePaths.substring(0, imagePaths.length() - 2));
                }

                // If publish_id is the only value, the title, content and images are all empty, so
                // nothing is written. With CONFLICT_REPLACE, a row that violates a uniqueness
                // constraint is replaced rather than failing the insert.
                if (values.size() > 1) { // 1是publish_id
                    database.insertWithOnConflict(
                            "publish_post", null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } finally {
            // The database is closed even if the delete or insert throws.
            database.close();
        }
    }

}
