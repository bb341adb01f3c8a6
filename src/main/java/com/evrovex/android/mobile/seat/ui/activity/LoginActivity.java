/*
 * Runs phone-number login with an SMS code. The get-code button checks the phone number, asks
 * UserBusinessService to send a code and, once the server answers SUCCESS, starts a 60-second
 * cooldown. The login button sends the phone and code to CloudSeatPubService, which returns
 * candidate accounts. With no accounts an error is shown. With one account it logs in at once.
 * With several, the list is kept in currentSelectLoginUsers and SelectAccountFragment is shown.
 * The fragment reports the choice through onSelectLoginUserAccount, which leads to
 * selectAccountLogin and, on SUCCESS, MainActivity.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.ValidateUtil;
import com.evrovex.android.mobile.seat.business.UserBusinessService;
import com.evrovex.android.mobile.seat.databinding.ActivityLoginBinding;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.cloud.request.SmsLoginRequestVo;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatLoginOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatLoginUserSelect;
import com.evrovex.android.mobile.seat.service.cloud.remote.CloudSeatPubService;
import com.evrovex.android.mobile.seat.ui.activity.fragment.SelectAccountFragment;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initUI runs. Every click handler and timer callback reads its views
     * through this field.
     */
    private ActivityLoginBinding binding;

    /**
     * Stays null until the first SUCCESS reply to a code request. After that it holds the latest
     * timer so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    //等待发送手机短信验证码
    private boolean isSendSmsCode = false;

    /**
     * Filled only when the SMS login returns more than one account. SelectAccountFragment can read
     * it through getCurrentSelectLoginUsers.
     */
    private volatile List<CloudSeatLoginOption> currentSelectLoginUsers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Runs after setContentView, so the listeners and the prefilled phone number go onto the
        // views that are on screen.
        initUI(binding);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the running timer keeps onTick and onFinish from writing to the binding views
        // after the activity is gone.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String inputPhoneNum, phoneCode;
        int viewId = v.getId();
        // The checks run in order: the phone must be non-empty and then pass isCellPhone. The code
        // must then be exactly 6 characters and numeric. For example, "12345" fails the length
        // check and "12a456" fails isNumeric, and both show the invalid-code toast.
        if(viewId == R.id.btn_login) {//登录
            inputPhoneNum = binding.etvUsername.getText().toString();//输入的手机号
            phoneCode = binding.etvPhoneCode.getText().toString();//手机短信验证码

            if (TextUtils.isEmpty(inputPhoneNum)) {
                ToastUtil.showShort(this, R.string.phone_num_tips);
                return;
            }

            if (!ValidateUtil.isCellPhone(inputPhoneNum)) {
                ToastUtil.showShort(this, R.string.phone_num_tips1);
                return;
            }

            //验证手机号码和手机验证码
            if (!TextUtils.isEmpty(phoneCode) && phoneCode.length() == 6 && ValidateUtil.isNumeric(phoneCode)) {
                smsLogin(inputPhoneNum, phoneCode);
            } else {
                ToastUtil.showShort(this, R.string.invalid_smscode_tips);
            }
        } else if (viewId == R.id.tv_get_code) {//获取短信验证码
            // Uses the same two phone checks as login but ignores the code field, so a code can be
            // requested before one is typed.
            inputPhoneNum = binding.etvUsername.getText().toString();//输入的手机号
            if (TextUtils.isEmpty(inputPhoneNum)) {
                ToastUtil.showShort(this, R.string.phone_num_tips);
                return;
            }

            if (!ValidateUtil.isCellPhone(inputPhoneNum)) {
                ToastUtil.showShort(this, R.string.phone_num_tips1);
                return;
            }
            sendSmsLoginCode(inputPhoneNum);
        }
    }

    private void initUI(ActivityLoginBinding binding){
        binding.btnLogin.setOnClickListener(this);//登录
        binding.tvGetCode.setOnClickListener(this);//获取验证码

        // Prefills the phone field from the stored login user. A null user or an empty phone
        // leaves the field as it is.
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        String lastUserPhoneNum = loginUser == null ? null : loginUser.getUser_phone();
        if(!TextUtils.isEmpty(lastUserPhoneNum)) {
            binding.etvUsername.setText(lastUserPhoneNum);//给手机号赋值
        }
    }

    private void startCountDownTimer(){
        // Stops a second timer from starting while one is still running. The flag goes back to
        // false only in onFinish.
        if(!isSendSmsCode) {
            isSendSmsCode = true;
            binding.tvGetCode.setVisibility(View.GONE);
            binding.tvCode.setVisibility(View.VISIBLE);
            // The timer runs for 60 * 1000 = 60000 ms and ticks every 1000 ms. onTick shows whole
            // seconds by integer division, so 59500 ms left becomes "59s后获取".
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(millisUntilFinished/1000);
                    sb.append("s后获取");
                    binding.tvCode.setText(sb.toString());
                }

                @Override
                public void onFinish() {
                    // Clears the flag and swaps the countdown text back to the get-code button, so
                    // a new code can be requested.
                    isSendSmsCode = false;
                    binding.tvGetCode.setVisibility(View.VISIBLE);
                    binding.tvCode.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    private void showSelectAccountFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks up a dialog already added under the same tag and reuses it. A new one is created
        // only when none is found.
        SelectAccountFragment fragment = (SelectAccountFragment) fragmentManager.findFragmentByTag("SelectAccountFragment");
        if(fragment == null) {
            fragment = new SelectAccountFragment();
        }
        fragment.show(fragmentManager, "SelectAccountFragment");
    }

    public List<CloudSeatLoginOption> getCurrentSelectLoginUsers(){
        return currentSelectLoginUsers;
    }

    /**
     * 用于选择账户后回调处理方法
     * @param currentUser  被选中的用户 pojo
     * @param dialog  选择账户的对话框，可为 null
     */
    public void onSelectLoginUserAccount(CloudSeatLoginOption currentUser, SelectAccountFragment dialog){
        // The dialog is dismissed before anything else, even when no account was chosen.
        if(dialog != null) {
            dialog.dismiss();
        }
        // A null currentUser only closes the dialog and starts no login.
        if(currentUser != null) {
            // A null dialog means the single-account path in smsLogin, where the loading indicator
            // is still showing. A non-null dialog means the indicator was closed before the dialog
            // opened, so it is shown again here.
            if(dialog != null) {
                showLoading(getString(R.string.msg_login_ing));
            }
            selectAccountLogin(currentUser);
        }
    }

    /**
     * 用户使用手机号登录，所以改方法用于发送手机验证码
     * @param phoneNum  手机号
     */
    public void sendSmsLoginCode(String phoneNum){
        showLoading();
        // The observer gets getCloseLoadingCallback() here, unlike the one in smsLogin.
        AppUtil.getAppContext().getService(UserBusinessService.class)
                .sendSmsLoginCode(phoneNum).addCompleteListener(new UIBaseObserver<AppBizResult>(getCloseLoadingCallback()) {
            @Override
            protected void onSuccess(AppBizResult data) {
                // Drops the reply when the activity is finishing or destroyed, so no toast or
                // timer starts on a dead screen.
                if(isFinishing() || isDestroyed()) {
                    return;
                }

                // Only a "SUCCESS" return code starts the cooldown. On any other code the server's
                // return_msg is shown and the button stays usable for a retry.
                if("SUCCESS".equals(data.getReturn_code())){
                    startCountDownTimer();
                    ToastUtil.showShort(getActivity(), R.string.sms_code_send_success);
                }else{
                    ToastUtil.showLong(getActivity(), getString(R.string.operation_fail) + "! " + getString(R.string.cause) + ":"
                            + data.getReturn_msg());
                }
            }

        });
    }


    /**
     * 用户输入手机号和验证码，点击登录
     * @param phoneNumber  手机号
     * @param phoneCode  短信验证码
     */
    public void smsLogin(String phoneNumber, String phoneCode){
        showLoading(getString(R.string.msg_login_ing));
        // The observer below is built without a close-loading callback. Each path therefore closes
        // the indicator itself: on error in onFinishBefore, and in the empty, many-account and
        // failure branches. Only the single-account path leaves it open for selectAccountLogin.
        final CloudSeatPubService cloudSeatPubService = (CloudSeatPubService) AppUtil.getAppContext().createCloudService(CloudSeatPubService.class);
        SmsLoginRequestVo smsLoginRequestVo = new SmsLoginRequestVo();
        smsLoginRequestVo.setPhone(phoneNumber);
        smsLoginRequestVo.setSms_code(phoneCode);
        cloudSeatPubService.appSmsLogin(smsLoginRequestVo, CloudSeatLoginUserSelect.class)
                .addCompleteListener(new UIBaseObserver<CloudSeatLoginUserSelect>() {
                    @Override
                    public void onFinishBefore(Throwable error, CloudSeatLoginUserSelect data) {
                        if(error != null){
                            closeLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(CloudSeatLoginUserSelect loginUsers) {
                        if(isFinishing() || isDestroyed()) {
                            return;
                        }

                        if("SUCCESS".equals(loginUsers.getReturn_code())){
                            // A SUCCESS reply with a null or empty account list means the phone
                            // has no registered user.
                            if(loginUsers.getLoginUserList() == null || loginUsers.getLoginUserList().isEmpty()){
                                closeLoading();
                                ToastUtil.showLong(getActivity(), getString(R.string.operation_fail) + "! " +
                                        getString(R.string.cause) + ": " + getString(R.string.user_phone_not_reg));
                            } else {
                                // Exactly one account skips the chooser and passes null as the
                                // dialog, so onSelectLoginUserAccount neither dismisses nor
                                // re-shows loading.
                                if(loginUsers.getLoginUserList().size() == 1){
                                    onSelectLoginUserAccount(loginUsers.getLoginUserList().get(0), null);
                                } else {
                                    closeLoading();
                                    // The list is stored before the fragment is shown, so the
                                    // fragment can read it through getCurrentSelectLoginUsers.
                                    currentSelectLoginUsers = loginUsers.getLoginUserList();
                                    showSelectAccountFragment();
                                }
                            }
                        }else{
                            closeLoading();
                            ToastUtil.showLong(getActivity(), getString(R.string.operation_fail) + "! " + getString(R.string.cause) + ":"
                                    + loginUsers.getReturn_msg());
                        }
                    }
                });
    }

    /**
     * 选择好系统登录用户的账号后，需要再一次转为系统登录出来的 token
     * @param currentUser  被选中的账号
     */
    public void selectAccountLogin(final CloudSeatLoginOption currentUser){
        // Trades the chosen account's user id and login_token through doLogin. On a "SUCCESS"
        // return code it opens MainActivity. Otherwise it shows the login failure with the
        // server's return_msg.
        AppUtil.getAppContext().getService(UserBusinessService.class).doLogin(currentUser.getUser_id(),
                currentUser.getLogin_token()).addCompleteListener(new UIBaseObserver<LoginUserResult>(getCloseLoadingCallback()) {
            @Override
            protected void onSuccess(LoginUserResult data) {
                // Drops the reply when the activity is finishing or destroyed, as the other
                // handlers do.
                if(isFinishing() || isDestroyed()) {
                    return;
                }

                if("SUCCESS".equals(data.getReturn_code())) {
                    doStartActivity(MainActivity.class, true);
                } else {
                    ToastUtil.showLong(getActivity(), getString(R.string.login_fail) + "! " + getString(R.string.cause) + ":"
                            + data.getReturn_msg());
                }
            }
        });

    }
}
