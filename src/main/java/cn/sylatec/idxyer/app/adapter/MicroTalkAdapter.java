package cn.sylatec.idxyer.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.MicroTalk;

/**
 * Rows of a list of micro talks: the subject over the description.
 */
public class MicroTalkAdapter extends ArrayAdapter<MicroTalk.Item> {

    public MicroTalkAdapter(Activity activity, List<MicroTalk.Item> items) {
        super(activity, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.microtalk_list_item, parent, false);
        MicroTalk.Item item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getSubject());
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.getDescription());
        return view;
    }
}
