/*
 * Shows a combined search result page for one keyword, split into six sections: posts, guides,
 * info, drugs, users and labels. Once the activity exists, one request per section goes out at the
 * same time, and each callback fills or hides only its own view, so the sections load
 * independently and in any order. Click handlers take a type argument matching the numbers set in
 * setupViews, and open a detail page, open a fuller list screen, or send a follow request. Follow
 * and unfollow taps store the row's page and the direction in fields that the later reply reads to
 * update that row.
 */
package cn.sylatec.idxyer.common.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.ui.SearchFollowView;
import cn.sylatec.idxyer.component.ui.SearchView;
import cn.sylatec.idxyer.model.FollowItemList;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.model.LabelList;
import cn.sylatec.idxyer.model.SearchDrugList;
import cn.sylatec.idxyer.model.SearchList;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.utils.CollectionUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.List;

import org.json.JSONObject;

import labelfollow.FollowView;
import labelfollow.LabelView;
import labelapi.LabelApi;

public class SearchFragment extends Fragment implements SearchView.SearchViewListener, LabelView, FollowView {
    private String keyword;
    private SearchView postView, guideView, infoView, drugView;
    private SearchFollowView userView, labelView;
    /**
     * Label results from the last labelCallback. The same Label objects are later marked followed
     * in onLabelsFollowed and shown again. Stays null until a label reply with items arrives.
     */
    private List<Label> labels;
    /**
     * Page value from the last onItemClick, kept so the follow reply, which arrives later, updates
     * the same row. A second tap before the first reply comes back overwrites it.
     */
    private int currentPage;
    /**
     * Whether the pending user or label request was a follow (true) or an unfollow (false); the success
     * reply has no such flag, so the state shown after it comes from this field.
     */
    private boolean followRequested;

    /**
     * The keyword goes into the arguments Bundle under key_search_keyword, which onActivityCreated
     * reads back, so it survives the fragment being recreated.
     */
    public static SearchFragment newInstance(String keyword) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_search_keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        postView = (SearchView) view.findViewById(R.id.search_post_view);
        guideView = (SearchView) view.findViewById(R.id.search_guide_view);
        infoView = (SearchView) view.findViewById(R.id.search_info_view);
        drugView = (SearchView) view.findViewById(R.id.search_drug_view);

        userView = (SearchFollowView) view.findViewById(R.id.search_user_view);
        labelView = (SearchFollowView) view.findViewById(R.id.search_label_view);

        // Must run after the six views are looked up above, since it calls methods on each of
        // them.
        setupViews();
        return view;
    }

    private void setupViews() {
        // The numbers 1 to 6 given here are the type values that onUrlClick, onMoreClick and
        // onItemClick switch on. The first three are also passed to convertSearchItems in the
        // matching callbacks.
        postView.setType(1);
        guideView.setType(2);
        infoView.setType(3);
        drugView.setType(4);
        userView.setType(5);
        labelView.setType(6);

        postView.setClickListener(this);
        guideView.setClickListener(this);
        infoView.setClickListener(this);
        drugView.setClickListener(this);
        userView.setClickListener(this);
        labelView.setClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, keyword stays null and is still passed into every URL below.
        if (getArguments() != null) {
            keyword = getArguments().getString("key_search_keyword");
        }
        // Six requests go out at once. Post, guide, info and drug ask for 10 results of page 1,
        // and user and label ask for 4. Each is answered by its own callback below.
        NetworkRequest.get(getActivity(), postCallback, ApiUrls.searchPostUrl(keyword,
                10, 1, 0, 0, 0));
        NetworkRequest.get(getActivity(), guideCallback, ApiUrls.searchGuideUrl(keyword,
                10, 1));
        NetworkRequest.get(getActivity(), infoCallback, ApiUrls.searchInfoUrl(keyword,
                10, 1));
        NetworkRequest.get(getActivity(), drugCallback, ApiUrls.searchDrugUrl(keyword,
                10, 1));
        NetworkRequest.get(getActivity(), userCallback, ApiUrls.searchUserUrl(keyword,
                4, 1));
        NetworkRequest.get(getActivity(), labelCallback, ApiUrls.searchLabelUrl(keyword,
                4, 1));

    }

    /**
     * On failure the section is hidden. On success with no items the method returns early and
     * leaves the view's visibility as it was. With 3 or fewer items the read-more link is hidden,
     * so 2 results show no more link while 4 keep it.
     */
    private ResponseCallback postCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            postView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result) {
            SearchList searchList = JsonUtils.fromJson(result, SearchList.class);
            if (searchList == null || CollectionUtils.isEmpty(searchList.getItems())) {
                return;
            }
            postView.setVisibility(View.VISIBLE);
            if (searchList.getItems().size() <= 3) {
                postView.hideReadMore();
            }
            postView.setData(SearchItemConverter.convertSearchItems(getActivity(),
                    searchList.getItems(), true, 1));
        }
    };

    /**
     * Same pattern as postCallback, for the guide section with converter type 2.
     */
    private ResponseCallback guideCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            guideView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result) {
            SearchList searchList = JsonUtils.fromJson(result, SearchList.class);
            if (searchList == null || CollectionUtils.isEmpty(searchList.getItems())) {
                return;
            }
            guideView.setVisibility(View.VISIBLE);
            if (searchList.getItems().size() <= 3) {
                guideView.hideReadMore();
            }
            guideView.setData(SearchItemConverter.convertSearchItems(getActivity(),
                    searchList.getItems(), true, 2));
        }
    };

    /**
     * Same pattern as postCallback, for the info section with converter type 3.
     */
    private ResponseCallback infoCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            infoView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result) {
            SearchList searchList = JsonUtils.fromJson(result, SearchList.class);
            if (searchList == null || CollectionUtils.isEmpty(searchList.getItems())) {
                return;
            }
            infoView.setVisibility(View.VISIBLE);
            if (searchList.getItems().size() <= 3) {
                infoView.hideReadMore();
            }
            infoView.setData(SearchItemConverter.convertSearchItems(getActivity(),
                    searchList.getItems(), true, 3));
        }
    };

    /**
     * Drug replies use SearchDrugList and convertDrugItems. The converted list is set on the view
     * only when it has at least one entry. Otherwise the view is already visible, but its data is
     * left untouched.
     */
    private ResponseCallback drugCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            drugView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result) {
            SearchDrugList searchList = JsonUtils.fromJson(result, SearchDrugList.class);
            if (searchList == null || CollectionUtils.isEmpty(searchList.getItems())) {
                return;
            }
            drugView.setVisibility(View.VISIBLE);
            if (searchList.getItems().size() <= 3) {
                drugView.hideReadMore();
            }
            if (!CollectionUtils.isEmpty(SearchItemConverter.convertDrugItems(
                    getActivity(), searchList.getItems(), true))) {
                drugView.setData(SearchItemConverter.convertDrugItems(
                        getActivity(), searchList.getItems(), true));
            }
        }
    };

    /**
     * Users go straight to setUserData without conversion. The read-more rule of 3 or fewer items
     * matches the other sections, though only 4 are requested.
     */
    private ResponseCallback userCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            userView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result) {
            FollowItemList followItemList = JsonUtils.fromJson(result, FollowItemList.class);
            if (followItemList == null || CollectionUtils.isEmpty(followItemList.getItems())) {
                return;
            }
            userView.setVisibility(View.VISIBLE);
            if (followItemList.getItems().size() <= 3) {
                userView.hideReadMore();
            }
            userView.setUserData(followItemList.getItems());
        }
    };

    /**
     * Besides showing the labels, this collects their ids into an array in list order and asks
     * LabelApi which ones are already followed. The answer arrives in onLabelsFollowed, which
     * patches the stored labels and redraws. The list is set first, so the section appears before
     * the follow state is known.
     */
    private ResponseCallback labelCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
            labelView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String result) {
            LabelList labelList = JsonUtils.fromJson(result, LabelList.class);
            if (labelList == null || CollectionUtils.isEmpty(labelList.getItems())) {
                return;
            }
            labelView.setVisibility(View.VISIBLE);
            if (labelList.getItems().size() <= 3) {
                labelView.hideReadMore();
            }
            labels = labelList.getItems();
            int[] ids = new int[labels.size()];
            for (int i = 0; i < labels.size(); i++) {
                ids[i] = labels.get(i).getId();
            }
            labelView.setLabelData(labels);
            LabelApi.getInstance().queryFollowedLabels(getContext(), SearchFragment.this, ids);
        }
    };

    /**
     * An empty or null URL does nothing. Types 1 to 5 log a click event. Type 6 and any other
     * value skip tracking but still open InfoActivity with the URL.
     */
    @Override
    public void onUrlClick(int type, String url) {
        if (!TextUtils.isEmpty(url)) {
            switch (type) {
                case 1:
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_topic_detail", "app_p_search_result");
                    break;
                case 2:
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_guide_detail", "app_p_search_result");
                    break;
                case 3:
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_info_detail", "app_p_search_result");
                    break;
                case 4:
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_drugs_deatil", "app_p_search_result");
                    break;
                case 5:
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_user_detail", "app_p_search_result");
                    break;
            }
            Intent intent = new Intent(getActivity(), InfoActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Picks the list screen by type. Type 1 opens SearchPostActivity. Types 2 to 4 share
     * SearchContentActivity and pass the type on. Types 5 and 6 both open SearchUserActivity, with
     * key_search_type 1 for users and 2 for labels. Any other type leaves intent null and nothing
     * starts.
     */
    @Override
    public void onMoreClick(int type) {
        Intent intent = null;
        switch (type) {
            case 1:
                TrackUtils.trackEvent(getActivity(), "app_e_search_click_topic_more", "app_p_search_result");
                intent = new Intent(getActivity(), SearchPostActivity.class);
                intent.putExtra("key_search_keyword", keyword);
                break;
            case 2:
            case 3:
            case 4:
                if (type == 2) {
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_guide_more", "app_p_search_result");
                } else if (type == 3) {
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_info_more", "app_p_search_result");
                } else {
                    TrackUtils.trackEvent(getActivity(), "app_e_search_click_drugs_more", "app_p_search_result");
                }
                intent = new Intent(getActivity(), SearchContentActivity.class);
                intent.putExtra("key_search_keyword", keyword);
                intent.putExtra("key_search_type", type);
                break;
            case 5:
                TrackUtils.trackEvent(getActivity(), "app_e_search_click_user_more", "app_p_search_result");
                intent = new Intent(getActivity(), SearchUserActivity.class);
                intent.putExtra("key_search_keyword", keyword);
                intent.putExtra("key_search_type", 1);
                break;
            case 6:
                intent = new Intent(getActivity(), SearchUserActivity.class);
                intent.putExtra("key_search_keyword", keyword);
                intent.putExtra("key_search_type", 2);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int type, int page, boolean followed, long userId, String nickname) {
        // Stored before any request is sent, so the success handlers know which row to update.
        currentPage = page;
        switch (type) {
            // The followed flag is the row's current state. A followed user is unfollowed, and any
            // other user is followed. Both requests send the same params, built from the current
            // user and the target; only the URL differs. Only the follow direction is tracked.
            case 5:
                if (followed) { // 取消关注
                    followRequested = false;
                    NetworkRequest.post(getContext(), followCallback,
                            ApiUrls.unfollowUserUrl(), ApiUrls.followUserParams(IDxyerApplicationLike.getDxyUserId(),
                                    userId, IDxyerApplicationLike.getDxyUserName(), nickname));
                } else {    // 关注
                    TrackUtils.trackEvent(getContext(), "app_e_search_click_user_follow",
                            "app_p_search_result");
                    followRequested = true;
                    NetworkRequest.post(getContext(), followCallback,
                            ApiUrls.followUserUrl(), ApiUrls.followUserParams(IDxyerApplicationLike.getDxyUserId(),
                                    userId, IDxyerApplicationLike.getDxyUserName(), nickname));
                }
                break;
            // For labels, the userId argument carries the label id and is cast to int for
            // LabelApi. Both calls pass tag 0.
            case 6:
                if (followed) { // 取消关注
                    followRequested = false;
                    LabelApi.getInstance().unfollowLabel(getContext(), (int) userId, this, 0);
                } else {    // 关注
                    followRequested = true;
                    LabelApi.getInstance().followLabel(getContext(), (int) userId, this, 0);
                }
                break;
        }
    }

    /**
     * Applies the stored direction to the row at currentPage in the label view. The tag is not
     * read here.
     */
    @Override
    public void onLabelFollowSuccess(Object tag) {
        labelView.setFollowed2(currentPage, followRequested);
    }

    /**
     * Any label failure draws the row as not followed, whether a follow or an unfollow was
     * requested.
     */
    @Override
    public void onLabelFollowFailure(Object tag) {
        labelView.setFollowed2(currentPage, false);
    }

    /**
     * Only user follow requests use this callback. The row changes only when the JSON has
     * idxyer_error equal to 0. A missing field, any other code or a network failure leaves the row
     * as it is. Malformed JSON is caught and only printed.
     */
    private ResponseCallback followCallback = new ResponseCallback() {
        @Override
        public void onFailure(NetworkError networkError) {
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("idxyer_error") && (json.getInt("idxyer_error") == 0)) {
                    userView.setFollowed2(currentPage, followRequested);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each stored label whose id appears in the array is set followed. Labels not in it keep their
     * current flag. For example, stored ids 7, 8 and 9 with a reply of 8 mark only label 8. If no
     * label list has been stored yet, the reply is ignored.
     */
    @Override
    public void onLabelsFollowed(int[] labels) {
        if (this.labels != null) {
            for (Label label : this.labels) {
                for (int id : labels) {
                    if (label.getId() == id) {
                        label.setFollowed(true);
                    }
                }
            }
            labelView.setLabelData(this.labels);
        }
    }
}
