package cn.sylatec.idxyer.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.DynamicItem;

/**
 * Rows of a talk's questions with their answers: the text, then who answered and when.
 */
public class AnswerAdapter extends ArrayAdapter<DynamicItem> {

    public AnswerAdapter(Activity activity, List<DynamicItem> items) {
        super(activity, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.microtalk_list_item, parent, false);
        DynamicItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getBody());
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.getUsername() + " " + item.getCreateTime());
        return view;
    }
}
