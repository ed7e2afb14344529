package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's small dialogs; AlertDialogBuilder makes one that lists choices, and a tap on a choice
 * hands it to the ItemClickListener and closes the dialog.
 */
public class LoadingDialog extends Dialog {

    public interface ItemClickListener {
        void onItemClick(LoadingDialog alertDialog, View view, int position, CharSequence string);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private CharSequence[] items = new CharSequence[0];
        private ItemClickListener itemClickListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder items(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public AlertDialogBuilder itemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public LoadingDialog show() {
            final LoadingDialog dialog = new LoadingDialog(context);
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(dialog, view, position, items[position]);
                    }
                }
            });
            dialog.setContentView(list);
            dialog.show();
            return dialog;
        }
    }
}
