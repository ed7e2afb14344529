// Stand-in for the Umeng feedback SDK (com.umeng.fb.fragment.FeedbackFragment): the feedback
// conversation screen. The Umeng feedback service is never reachable, so the screen says so
// instead of showing a conversation.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FeedbackFragment extends Fragment {

    private static final String ARG_CONVERSATION_ID = "conversation_id";

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("反馈服务暂不可用");
        return text;
    }

    /** Reloads the conversation; the service is unreachable, so there is nothing new. */
    public void refresh() {
    }
}
