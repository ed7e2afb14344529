package widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the text a message carries as a short toast, on the main thread; an empty text shows
 * nothing.
 */
public class ToastHandler extends Handler {

    private final Context context;

    public ToastHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
        CharSequence text = (CharSequence) msg.obj;
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
