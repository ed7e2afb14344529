/*
 * Shows a swipeable full-screen preview of a list of images, with a checkbox that adds or removes
 * the visible image's path from the selection. onCreate reads the extras packed by start(), builds
 * the pager and sets the checkbox for the first page; the page listener keeps currentPosition in
 * step, and the checkbox listener uses it to edit selectedImages. Each selection change and the
 * commit tap go out as local broadcasts, so other screens can update themselves. Whenever code
 * rather than the user sets the checkbox it goes through setCheckedSilently, so no broadcast is
 * sent.
 */
package cn.sylatec.library.picturetool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ImagePagerAdapter;

import cn.sylatec.library.picturetool.bean.Image;
import cn.sylatec.library.picturetool.widget.HackyViewPager;

import java.util.ArrayList;

import picturetool.R;

public class PreViewActivity extends BaseActivity {
    private ArrayList<Image> images;
    private ArrayList<String> selectedImages;
    private HackyViewPager viewPager;
    private CheckBox selectCheckBox;
    private TextView pageText;
    private Button commitButton;

    private ImagePagerAdapter imageAdapter;

    /**
     * Index of the page on screen; the checkbox listener edits the image at this index.
     */
    private int currentPosition;
    /**
     * Upper bound on the size of selectedImages when checking; unchecking is never limited.
     */
    private int maxSelectable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity_preview);

        Bundle bundle = getIntent().getExtras();
        currentPosition = bundle.getInt("position", 0);
        images = bundle.getParcelableArrayList("image_list");
        maxSelectable = bundle.getInt("total");
        selectedImages = bundle.getStringArrayList("selected_image_list");

        final int pageCount = images.size();
        pageText = (TextView) findViewById(R.id.pt_view_pictures_current_page);
        selectCheckBox = (CheckBox) findViewById(R.id.pt_cb_pre_selected);
        viewPager = (HackyViewPager) findViewById(R.id.pt_viewpager);

        // Page text and checkbox start out showing the first image; when position is not 0,
        // setCurrentItem below fires onPageSelected and replaces both.
        pageText.setText("(1/" + pageCount + ")");
        Image image = images.get(0);
        setCheckedSilently(selectCheckBox, image.selected);

        imageAdapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(imageAdapter);
        // Keeps up to three pages on each side of the current one built, so nearby images are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Image img = images.get(position);
                pageText.setText("(" + (position + 1) + "/" + pageCount + ")");
                // With a non-empty selection list the checkbox follows whether the path is in it;
                // otherwise it falls back to the image's own selected flag.
                if (selectedImages != null && selectedImages.size() > 0) {
                    boolean isChecked = selectedImages.contains(img.path);
                    setCheckedSilently(selectCheckBox, isChecked);
                } else {
                    if (img.selected) {
                        setCheckedSilently(selectCheckBox, true);
                    } else {
                        setCheckedSilently(selectCheckBox, false);
                    }
                }
            }
        });
        viewPager.setCurrentItem(currentPosition);

        findViewById(R.id.btn_back).setOnClickListener(clickListener);

        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText(R.string.preview);

        commitButton = (Button) findViewById(R.id.commit);
        // Relies on selected_image_list having been passed; with 2 paths selected out of 9 the
        // format receives 2 and 9.
        commitButton.setText(String.format(getString(R.string.format_selected_count_str), selectedImages.size(),
                maxSelectable));
        commitButton.setOnClickListener(clickListener);

        selectCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    // Changes the checked state without triggering the selection listener
    private void setCheckedSilently(CompoundButton checkBox, boolean checked) {
        // The listener is detached around setChecked so programmatic changes neither edit the list
        // nor send a broadcast.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Opens the preview; the bundle keys written here must match the ones read in onCreate.
     */
    public static void start(Context context, int selectedPosition, int maxSelectable,
            ArrayList<Image> images, ArrayList<String> selectedImages) {
        Intent intent = new Intent(context, PreViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", selectedPosition);
        bundle.putInt("total", maxSelectable);
        bundle.putParcelableArrayList("image_list", images);
        bundle.putStringArrayList("selected_image_list", selectedImages);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            Image item = images.get(currentPosition);
            if (checked) {
                // Example: with maxSelectable 9 and 9 paths held, checking another shows the
                // toast, unticks the box silently and returns before the list or any broadcast
                // changes.
                if (selectedImages.size() >= maxSelectable) {
                    Toast.makeText(PreViewActivity.this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
                    setCheckedSilently(compoundButton, false);
                    return;
                }
            }

            // Follows the checked value, so a checkbox out of step with the list neither doubles
            // an entry nor disagrees with the broadcast below.
            if (!checked) {
                selectedImages.remove(item.path);
            } else if (!selectedImages.contains(item.path)) {
                selectedImages.add(item.path);
            }

            // With no paths left the button falls back to the plain OK text and is disabled, so an
            // empty selection can't be committed.
            commitButton.setVisibility(View.VISIBLE);
            if (selectedImages.size() > 0) {
                commitButton.setText(String.format(getString(R.string.format_selected_count_str),
                        selectedImages.size(), maxSelectable));
                commitButton.setEnabled(true);
            } else {
                commitButton.setText(R.string.tip_menu_ok);
                commitButton.setEnabled(false);
            }

            Intent intent = new Intent();
            // Other screens listen for "add"/"del" with the image's path in "url" to keep their
            // own selection in step.
            intent.setAction(checked ? "add" : "del");
            intent.putExtra("url", item.path);
            LocalBroadcastManager.getInstance(PreViewActivity.this).sendBroadcast(intent);
        }
    };

    /**
     * Shared by the back and commit buttons, told apart by view id; commit broadcasts "complete"
     * before closing, while back just closes.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_back) {
                finish();
            } else if (viewId == R.id.commit) {
                Intent intent = new Intent();
                intent.setAction("complete");
                LocalBroadcastManager.getInstance(PreViewActivity.this).sendBroadcast(intent);
                finish();
            }
        }
    };
}
