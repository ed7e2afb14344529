/*
 * Drives the tag-picking step of post publishing. Once the hosting PublishActivity exists, it asks
 * LabelManager for labels recommended from the activity's title and content. The results come back
 * through onLabelsLoaded, which preselects one label and lists the rest as tappable chips.
 * Selected chips sit in selectedTagLayout, with their ids mirrored in selectedTagIds in the same
 * order, and getTagIds turns that list into the request value. The search entry hands control to
 * PublishActivity's search mode, which later calls addTag and showSearch back on this fragment.
 */
package cn.sylatec.idxyer.biz.post.publish;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.EventBuilder;

import listener.LabelLoadListener;

import manager.LabelManager;

import cn.sylatec.core.base.ui.fragment.BaseFragment;
import cn.sylatec.core.widget.FlowLayout;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.Label;

import java.util.ArrayList;
import java.util.List;

public class PublicTagSelectFragment extends BaseFragment implements LabelLoadListener {

    private FlowLayout selectedTagLayout;

    private FlowLayout recommendTagLayout;

    /**
     * Holds the ids of the chips currently in selectedTagLayout, in display order. It is used for
     * the duplicate check in addTag and for getTagIds.
     */
    private List<Integer> selectedTagIds = new ArrayList<>();

    private Label selectedLabel;
    /**
     * Read from the "edit_type" argument, or -1 if it is absent. Only 1 and 2, 3, and 4 pick a
     * page for the search event; any other value sends no event.
     */
    private int editType;

    private View searchView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_tag, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        selectedTagLayout = (FlowLayout) view.findViewById(R.id.public_tag_add);
        recommendTagLayout = (FlowLayout) view.findViewById(R.id.public_tag_recommend);
        searchView = view.findViewById(R.id.public_tag_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ((PublishActivity) getActivity()).setTagSearchMode(true);
                // Hides the search entry while the activity's search input is showing; showSearch
                // makes it visible again.
                searchView.setVisibility(View.GONE);

                if (editType == 2 || editType == 1) {
                    EventBuilder.event("app_e_write_new_post_search", "app_p_write_new_post")
                            .send();
                } else if (editType == 3) {
                    EventBuilder.event("app_e_write_new_post_search", "app_p_edit_post")
                            .send();
                } else if (editType == 4) {
                    EventBuilder.event("app_e_write_new_post_search", "app_p_reply_post")
                            .send();
                }
            }
        });
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The text is the activity's title followed by its content, and the results arrive in
        // onLabelsLoaded through this listener.
        LabelManager.getInstance().loadRecommendLabels(getContext(), ((PublishActivity) getActivity()).getEditText(),
                this);
        // A label id of 0 means no preset label, which is the value showTagFragment stores when
        // the intent carries no "key_label_id".
        if (getArguments().getInt("key_label_id") != 0) {
            selectedLabel = new Label();
            selectedLabel.setId(getArguments().getInt("key_label_id"));
            selectedLabel.setName(getArguments().getString("key_label_title"));
        }
        editType = getArguments().getInt("edit_type", -1);
    }

    /**
     * Does nothing if the id is already selected. Otherwise it adds a white chip that stores the
     * id as its view tag, and tapping that chip removes it from both the layout and the id list.
     */
    public void addTag(int id, String name) {

        for (int selectedTagId : selectedTagIds) {
            if (id == selectedTagId) {
                return;
            }
        }

        TextView tagView = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.search_tag_view_item, null);
        tagView.setText(name);
        tagView.setTextColor(getResources().getColor(R.color.color_ffffff));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setBackgroundResource(R.drawable.bg_9a7acf_fourteen);
        tagView.setTag(id);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int id = (int) v.getTag();
                // indexOf looks up the boxed id, so remove(int) deletes by position; the id value
                // itself is never treated as an index.
                selectedTagIds.remove(selectedTagIds.indexOf(id));
                selectedTagLayout.removeView(v);
            }
        });
        selectedTagLayout.addView(tagView);
        selectedTagIds.add(id);
    }

    /**
     * Joins the ids with commas and no trailing comma, so [12, 7, 30] gives "12,7,30" and an empty
     * list gives "".
     */
    public String getTagIds() {
        StringBuilder buffer = new StringBuilder();
        int count = selectedTagIds.size();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                buffer.append(selectedTagIds.get(i));
            } else {
                buffer.append(selectedTagIds.get(i)).append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * 显示搜索按钮
     */
    public void showSearch() {
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * Preselects the preset label, or the first loaded label when there is none. Because addTag
     * skips ids that are already selected, a reload through onRefreshRequested does not add a
     * second chip.
     */
    @Override public void onLabelsLoaded(List<Label> labels) {
        if (selectedLabel == null) {
            addTag(labels.get(0).getId(), labels.get(0).getName());
        } else {
            addTag(selectedLabel.getId(), selectedLabel.getName());
        }

        // The recommendation list is rebuilt on every load. The preset label is left out of it,
        // but an auto-selected first label still appears here.
        recommendTagLayout.removeAllViews();
        int count = labels.size();
        for (int i = 0; i < count; i++) {

            Label label = labels.get(i);
            if (selectedLabel != null && label.getId() == selectedLabel.getId()) {
                continue;
            }
            recommendTagLayout.addView(createTagView(label));
        }
    }

    /**
     * Builds a grey outlined chip that stores the whole Label as its view tag. Tapping it selects
     * the label through addTag, which ignores duplicates, and logs an event under
     * PublishActivity's shared analyticsPage.
     */
    private View createTagView(Label label) {
        TextView tagView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tag_view_item, null);
        tagView.setText(label.getName());
        tagView.setTextColor(getResources().getColor(R.color.color_666666));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tagView.setBackgroundResource(R.drawable.bg_transparent_stroke_bfbfbf_fourteen);
        tagView.setTag(label);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Label label = (Label) v.getTag();
                addTag(label.getId(), label.getName());

                EventBuilder.event("app_e_write_new_post_tag", PublishActivity.analyticsPage)
                        .send();
            }
        });
        return tagView;
    }

    /**
     * Reloads only when showDialog is true; PublishActivity.showTagFragment passes true when it
     * reuses an existing fragment.
     */
    @Override public void onRefreshRequested(boolean showDialog) {
        if (showDialog) {
            LabelManager.getInstance().loadRecommendLabels(getContext(),
                    ((PublishActivity) getActivity()).getEditText(), this);
        }
    }
}
