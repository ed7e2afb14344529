/*
 * Shows a dialog pinned to the bottom of the screen and as wide as the display, listing labels
 * that the user can follow or unfollow by tapping a row. The mode and ids come from the arguments
 * bundle, and onActivityCreated reads them to choose which requests to start. Each batch of labels
 * that arrives is appended to one shared list, and a follow-status request is then made for its
 * ids. markFollowed flips the matching entries. Every request goes through RxHelper.subscribe2
 * with a DataCallback, and every success handler changes the list or its items and then refreshes
 * the adapter.
 */
package cn.sylatec.idxyer.user.biz.label;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import analytics.PageEvent;
import app.data.repository.LabelManager;
import app.rx.RxHelper;
import app.util2.DensityUtils;
import errorcallback.DataCallback;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.model.LabelIds;
import cn.sylatec.idxyer.model.LabelList;
import cn.sylatec.library.dxycore.model.ResponseDataUnsure;

import java.util.ArrayList;
import java.util.List;

public class LabelDialogFragment extends DialogFragment implements LabelAdapter2.LabelClickListener {

    private RecyclerView recyclerView;

    private View contentView;
    private LabelAdapter2 adapter;
    /**
     * onActivityCreated gives the adapter this same list instance, so adding to it and then
     * calling notifyDataSetChanged is how new rows appear.
     */
    private List<Label> labels = new ArrayList<>();
    /**
     * Read from the arguments in onActivityCreated; in onItemClick a value of 3 picks the forum
     * event names and any other value picks the article ones.
     */
    private int type;

    /**
     * Bundles only the id and the mode; onActivityCreated reads the id back as a long and casts it
     * to int.
     */
    public static LabelDialogFragment newInstanceWithPostId(int type, long postId) {
        Bundle args = new Bundle();
        args.putLong("key_post_id", postId);
        args.putInt("key_type", type);
        LabelDialogFragment fragment = new LabelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the list under the key that mode 1 reads back, so the list must be serializable; no
     * post id is stored, so getLong later returns its default of 0.
     */
    public static LabelDialogFragment newInstanceWithPostIds(int type, ArrayList<Label> list) {
        Bundle args = new Bundle();
        args.putSerializable("key_post_ids", list);
        args.putInt("key_type", type);
        LabelDialogFragment fragment = new LabelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because the view becomes the dialog's whole content rather than a
        // child of an existing layout.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lable_list, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.layout_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(),
                1, DensityUtils.dpToPx(
                getActivity().getApplicationContext(), 16f), 0));
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Aspirin_Dialog);
        // Android accepts window features only before content is set, so this call must come
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();

        Point outSize = new Point();
        // getSize fills outSize with the display size in pixels, and its x value becomes the
        // window width so the dialog spans the screen.
        defaultDisplay.getSize(outSize);
        params.width = outSize.x;

        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateDialog, so recyclerView already exists when the
        // adapter is attached here.
        type = getArguments().getInt("key_type");
        adapter = new LabelAdapter2(type, labels);
        adapter.setOnLabelClickListener(this);
        recyclerView.setAdapter(adapter);
        // Cast to int to match the loader signatures; when the key was never set, the value is 0.
        int postId = (int) getArguments().getLong("key_post_id");
        // type 1: the label for the id plus the labels passed in; type 3: the labels of the post
        if (type == 1) {
            // loadLabel only starts a request, and the list below is handled at once, so the row
            // order depends on when the fetched label arrives.
            loadLabel(postId);
            ArrayList<Label> labelArrayList = (ArrayList<Label>) getArguments().getSerializable(
                    "key_post_ids");
            // A missing or empty list closes the dialog right away, even though the loadLabel
            // request has already started.
            if (labelArrayList == null || labelArrayList.isEmpty()) {
                dismiss();
            } else {
                onLabelsLoaded(labelArrayList);
            }
        } else if (type == 3) {
            loadLabelList(postId);
        }

    }

    /**
     * Copies the ids into an array of the same size and starts the follow-status request, then
     * appends the labels. For example, labels with ids 5 and 9 give {5, 9}. markFollowed later
     * matches against whatever the list holds at that time.
     */
    public void onLabelsLoaded(List<Label> result) {
        int[] ids = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            ids[i] = result.get(i).getId();
        }
        loadLabelsByIds(ids);
        labels.addAll(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares every label with every returned id. Each label whose id appears anywhere in ids is
     * marked followed, and labels not in ids are never set back to false. For example, labels 5, 7
     * and 9 with ids {9, 5} leave 5 and 9 followed and 7 unchanged. An empty list skips both the
     * work and the refresh.
     */
    public void markFollowed(int[] ids) {
        if (labels.size() > 0) {
            for (Label l : labels) {
                for (int id : ids) {
                    if (l.getId() == id) {
                        l.setFollowed(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the event first and then sends the request. The row changes only in the success
     * callback, so a failed request leaves it as it was. The article events carry the label id as
     * a parameter; the forum events send none.
     */
    @Override
    public void onItemClick(final int position) {
        if (labels.size() > 0) {
            if (labels.get(position).isFollowed()) {
                if (type == 3) {
                    PageEvent.newBuilder("app_e_forum_tag_follow_cancel", "app_p_forum_detail").track();
                } else {
                    PageEvent.newBuilder("app_e_cms_tag_follow_cancel", "app_p_cms_article_detail")
                            .addParam(String.valueOf(labels.get(position).getId())).track();
                }
                unfollowLabel(labels.get(position).getId(), position);
            } else {
                if (type == 3) {
                    PageEvent.newBuilder("app_e_forum_tag_follow", "app_p_forum_detail").track();
                } else {
                    PageEvent.newBuilder("app_e_cms_tag_follow", "app_p_cms_article_detail")
                            .addParam(String.valueOf(labels.get(position).getId())).track();
                }
                followLabel(labels.get(position).getId(), position);
            }
        }
    }

    /**
     * Appends the fetched label, then asks for the follow status of that single id, which
     * markFollowed applies.
     */
    public void loadLabel(int id) {
        RxHelper.subscribe2(LabelManager.getSharedInstance().getLabel(id),
                new DataCallback<Label>() {
                    @Override
                    public void onSuccess(Label label) {
                        labels.add(label);
                        adapter.notifyDataSetChanged();
                        loadFollowedLabelIds(label.getId());
                    }
                });
    }

    /**
     * Sends the post's labels down the same path as a passed-in list, so they are appended and
     * then checked for follow status.
     */
    public void loadLabelList(int postId) {
        RxHelper.subscribe2(LabelManager.getSharedInstance().getPostLabels(postId),
                new DataCallback<LabelList>() {
                    @Override
                    public void onSuccess(LabelList labelList) {
                        onLabelsLoaded(labelList.getItems());
                    }
                });
    }

    /**
     * The position recorded at click time is reused when the response arrives, so the list must
     * still have an entry at that index; an emptied list skips the update.
     */
    public void followLabel(int id, final int position) {
        RxHelper.subscribe2(LabelManager.getSharedInstance().followLabel(id),
                new DataCallback<ResponseDataUnsure>() {
                    @Override
                    public void onSuccess(ResponseDataUnsure responseDataUnsure) {
                        if (labels.size() > 0) {
                            labels.get(position).setFollowed(true);
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
    }

    /**
     * Mirrors followLabel but clears the followed flag, refreshing only the one row on success.
     */
    public void unfollowLabel(int id, final int position) {
        RxHelper.subscribe2(LabelManager.getSharedInstance().unfollowLabel(id),
                new DataCallback<ResponseDataUnsure>() {
                    @Override
                    public void onSuccess(ResponseDataUnsure responseDataUnsure) {
                        if (labels.size() > 0) {
                            labels.get(position).setFollowed(false);
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
    }

    /**
     * Asks for follow status for a whole batch of ids at once; the returned ids go to
     * markFollowed.
     */
    public void loadLabelsByIds(int[] ids) {
        RxHelper.subscribe2(LabelManager.getSharedInstance().getFollowedLabelIdsByTags(ids),
                new DataCallback<LabelIds>() {
                    @Override
                    public void onSuccess(LabelIds label) {
                        markFollowed(label.getItems());
                    }
                });
    }

    /**
     * Single-id form of loadLabelsByIds, used after one label is fetched; the response is applied
     * the same way.
     */
    public void loadFollowedLabelIds(int tag) {
        RxHelper.subscribe2(LabelManager.getSharedInstance().getFollowedLabelIds(tag),
                new DataCallback<LabelIds>() {
                    @Override
                    public void onSuccess(LabelIds label) {
                        markFollowed(label.getItems());
                    }
                });
    }
}
