/*
 * Runs the uplink-SMS check, where the user sends an SMS instead of receiving one. On creation it
 * asks regUSMS for the number to text. On success showTips shows the instructions and enables the
 * send button. The button opens the SMS app prefilled with smsBody and sets smsClicked. That flag
 * survives recreation through the saved state, and makes every later onResume poll isReceivedCode
 * after two seconds. A confirmed receipt returns the key, phone and countryCode to the caller.
 * Otherwise a retry dialog repeats the poll or closes the screen.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.HighlightTextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.Callback;
import retrofit2.Response;

import sso.R;
import sso.SSOAccountStore;

import toast.SSOToast;

/**
 * 上行短信验证
 *
 */
public class SSOUplinkSMSActivity extends SSOBaseActivity {

    private String phone;
    private int countryCode;
    /**
     * The destination number taken from a successful regUSMS response. It stays null until then.
     * showTips is the only place here that enables the send button.
     */
    private String smsTo;
    /**
     * The text prefilled into the SMS app. The same text is quoted in the instruction tips.
     */
    private String smsBody = "acme";

    private TextView notifyTipsView;
    private Button sendSmsButton;

    /**
     * Set when the send button is pressed. It is saved under "isClickButton" and restored in
     * onCreate. Once true, it makes each onResume start a receipt check.
     */
    private boolean smsClicked = false;

    public static void start(Activity activity, int requestCode, String phoneNumber, int countryCode) {
        Intent intent = new Intent(activity, SSOUplinkSMSActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("countryCode", countryCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This overload starts the screen from a Fragment, so the result is delivered to that
     * fragment's onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode, String phoneNumber, int countryCode) {
        Intent intent = new Intent(fragment.getContext(), SSOUplinkSMSActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("countryCode", countryCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isClickButton", smsClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_uplink_sms);

        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getIntExtra("countryCode", 86);

        if (savedInstanceState != null) {
            // The flag is restored before the phone check, but the value only matters if the
            // screen stays open.
            smsClicked = savedInstanceState.getBoolean("isClickButton", false);
        }

        // Without a phone number neither server call can be made. The return also skips the view
        // setup and requestUplink.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        notifyTipsView = findViewById(R.id.sso_uplink_notify_tips);
        sendSmsButton = findViewById(R.id.sso_uplink_notify_send_sms);
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the launch attempt, so it is true even when no SMS app is
                // found.
                smsClicked = true;
                try {
                    // An smsto: URI with the sms_body extra opens an SMS composer addressed to
                    // smsTo with the body filled in. FLAG_ACTIVITY_NEW_TASK starts it in a
                    // separate task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + smsTo)); //打开找到的应用
                    intent.putExtra("sms_body", smsBody);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SSOToast.show(R.string.sso_dxy_phone_uplink_error_sms_app_not_found);
                }
            }
        });

        requestUplink(this, phone, countryCode);
    }

    private void requestUplink(Context context, String phone, int countryCode) {
        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), fm);
        // regUSMS registers the phone for uplink verification. A successful response carries the
        // number to text in its message.
        ApiClient.getService(context).regUSMS(phone, countryCode)
                .enqueue(new Callback<SSOBaseBean>() {
                    @Override
                    public void onResponse(retrofit2.Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                        LoadingDialogFragment.dismissLoading(fm);
                        if (response.isSuccessful()) {
                            SSOBaseBean resp = response.body();
                            if (resp != null) {
                                if (resp.success) {
                                    // The number is kept in smsTo because the send button reads it
                                    // later.
                                    smsTo = resp.message;
                                    showTips(smsTo);
                                } else {
                                    SSOToast.show(resp.message);
                                }
                            } else {
                                SSOToast.show(R.string.sso_error_network);
                            }
                        } else {
                            SSOToast.show(R.string.sso_error_network);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<SSOBaseBean> call, Throwable t) {
                        LoadingDialogFragment.dismissLoading(fm);
                        SSOToast.show(R.string.sso_error_network);
                    }
                });
    }

    private void showTips(String smsTo) {
        sendSmsButton.setEnabled(true);
        // When country codes are enabled, the tips include the country code as well as the phone,
        // body and destination.
        if (SSOAccountStore.getInstance(this).isCountryCodeEnabled()) {
            notifyTipsView.setText(HighlightTextUtil.highlightPhoneTips(this, countryCode, phone, smsBody, smsTo));
        } else {
            notifyTipsView.setText(HighlightTextUtil.highlightTips(this, phone, smsBody, smsTo));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the SMS app resumes this screen and triggers the check. A screen
        // recreated after the button press also checks on its first resume.
        if (smsClicked) {
            checkSmsReceived();
        }
    }

    /**
     * Polls the server once, after a 2 second delay that gives the SMS time
     * to arrive. It returns the key, phone and country code to the caller on success. Each call
     * makes a new subscription, and no Disposable is kept.
     */
    private void checkSmsReceived() {
        final FragmentManager fm = getSupportFragmentManager();
        LoadingDialogFragment.showLoadingDismissable(getString(R.string.sso_msg_uplink), fm, true);
        final SSOService service = ApiClient.getService(this);
        // timer emits once after two seconds, and flatMap swaps that tick for the isReceivedCode
        // call. Work runs on the io scheduler and results arrive on the main thread. The
        // subscription is not disposed with the activity.
        Observable.timer(2, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<SSOBaseBean>>() {
                    @Override
                    public ObservableSource<SSOBaseBean> apply(Long aLong) throws Exception {
                        return service.isReceivedCode(phone, countryCode);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SSOBaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SSOBaseBean resp) {
                        LoadingDialogFragment.dismissLoading(fm);
                        // On success the message is the key. The extra names match what
                        // SSORegActivity reads for REQ_UPLINK.
                        if (resp != null && resp.success) {
                            Intent intent = new Intent();
                            intent.putExtra("key", resp.message);
                            intent.putExtra("phone", phone);
                            intent.putExtra("countryCode", countryCode);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // An unconfirmed or null response, like an error, leads to the retry
                            // dialog instead of closing the screen.
                            showRetryDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogFragment.dismissLoading(fm);
                        showRetryDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showRetryDialog() {
        // No dialog is built once the activity is finishing, for example after a late response.
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so the user must either retry or leave.
        new AlertDialog.Builder(this, R.style.SSOAlertTheme)
                .setTitle(R.string.sso_uplink_title)
                .setMessage(R.string.sso_uplink_message)
                .setPositiveButton(R.string.sso_btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying starts a new check, again after a two-second delay.
                        checkSmsReceived();
                    }
                })
                .setNegativeButton(R.string.sso_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing without setResult returns RESULT_CANCELED. SSORegActivity
                        // ignores that result for REQ_UPLINK.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
