/*
 * Shows and edits the settings of one parking lane, which arrive as JSON in the launching intent.
 * The received values stay in config, while a clone, newConfig, takes every edit made through the
 * two switches and the two radio-list dialogs. The duty switch and the auto-popup type are linked:
 * turning duty off resets the popup type to 0, and picking a non-zero popup type turns duty on.
 * Leaving through back or save compares config with newConfig. An unchanged config returns at
 * once, back with changes asks whether to save, and save with changes uploads newConfig to the
 * cloud service. Every exit returns RESULT_OK with the page type received and config as JSON.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.databinding.ActivityOneLaneSettingsBinding;
import com.evrovex.android.mobile.seat.pojo.LaneSettingConfig;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatLaneConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatUserSettingService;
import com.evrovex.android.mobile.seat.ui.activity.fragment.SelectRadioDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OneLaneSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SelectRadioDialogFragment.SelectRadioCallback{
    /**
     * The settings as received, deserialised in onCreate. doSave compares against it,
     * setResultAndFinish returns it, and it is replaced by newConfig only after a successful
     * upload.
     */
    private LaneSettingConfig config;
    /**
     * Working copy cloned from config in onCreate. Every UI handler writes only to this object.
     */
    private LaneSettingConfig newConfig;
    /**
     * The single error tip. showErrorAlertTip dismisses any earlier one before creating a new one.
     */
    private AlertDialog alertDialog;
    private AlertDialog saveConfigChangedDialog;
    private SelectRadioDialogFragment selectRadioDialog;
    private ActivityOneLaneSettingsBinding binding;
    /**
     * Read from the "page_type" extra, or -1 if absent, and echoed back unchanged in the result
     * intent.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOneLaneSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        this.pageType = intent.getIntExtra("page_type", -1);
        String configStr = intent.getStringExtra("LaneSettingConfig");
        // The "LaneSettingConfig" extra must deserialise to a usable object, since clone and the
        // getters are called on it right away.
        config = GsonBuilder.create().fromJson(configStr, LaneSettingConfig.class);
        newConfig = config.clone();
        binding.parkNameLabel.setText("\t\t\t" + config.getParkName());
        binding.laneNameLabel.setText("\t\t\t" + config.getLaneName());
        // The switches are set from newConfig before their listeners are attached, so this initial
        // setChecked does not run onCheckedChanged.
        if (newConfig.getAcceptCall() == 1) {
            binding.settingAcceptCall.setChecked(true);
        }else {
            binding.settingAcceptCall.setChecked(false);
        }
        binding.settingAcceptCall.setOnCheckedChangeListener(this);
        if (newConfig.getDutyType() == 1) {
            binding.settingDutyType.setChecked(true);
        }else {
            binding.settingDutyType.setChecked(false);
        }
        binding.settingDutyType.setOnCheckedChangeListener(this);
        binding.textAcceptCallPriority.setText(getAcceptCallPriorityText());
        binding.textAcceptDialogMsg.setText(getSettingDialogMsgText());
        binding.backImg.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        binding.viewAcceptCallPriority.setOnClickListener(this);
        binding.viewAcceptDialogMsg.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so none outlives the activity. The fragment uses
        // dismissAllowingStateLoss because its state may already be saved by this point.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (selectRadioDialog != null && !selectRadioDialog.isDismissed()) {
            selectRadioDialog.dismissAllowingStateLoss();
        }
        if (saveConfigChangedDialog != null) {
            saveConfigChangedDialog.dismiss();
            saveConfigChangedDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the "default(level)" label from the logged-in user's account-level
     * accept_call_priority. A missing user or a priority of 1 or less gives low, 2 gives middle,
     * and anything higher gives high. For example, priority 3 gives the default text followed by
     * the high text in parentheses.
     */
    private String getAcceptCallPriorityDefaultText(){
        String defaultText = getString(R.string.text_default);
        int priority = 0;
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        if (loginUser != null) {
            priority = loginUser.getAccept_call_priority();
        }
        if (priority <= 1) {
            return defaultText+"("+getString(R.string.text_low)+")";
        }else if (priority == 2) {
            return defaultText+"("+getString(R.string.text_middle)+")";
        }else {
            return defaultText+"("+getString(R.string.text_high)+")";
        }
    }

    private String getAcceptCallPriorityText(){
        // A lane priority below 1 means the account default applies. Values 1 and 2 give low and
        // middle, and any value of 3 or more falls through to high.
        if (newConfig.getAcceptCallPriority() < 1) {
            return getAcceptCallPriorityDefaultText();
        }else if (newConfig.getAcceptCallPriority() == 1) {
            return getString(R.string.text_low);
        }else if (newConfig.getAcceptCallPriority() == 2) {
            return getString(R.string.text_middle);
        }
        return getString(R.string.text_high);
    }

    private String getSettingDialogMsgText(){
        // Values 1 and 2 map to the two fixed literal labels. Every other value shows the closed
        // text.
        if (newConfig.getPassDialogMsgType() == 1) {
            return "需要确认的自动弹出";
        }else if (newConfig.getPassDialogMsgType() == 2) {
            return "全部自动弹出";
        }
        return getString(R.string.closed);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.setting_accept_call) {
            // Turning accept-call on is refused when a logged-in user has accept_call 0, and
            // newConfig stays at 0. After 200 ms on the shared scheduler, the switch is turned
            // back off on the UI thread and an error tip is shown. Turning it back off runs this
            // method again with isChecked false, which goes to the outer else branch and writes 0
            // again.
            if (isChecked && newConfig.getAcceptCall() == 0) {
                LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
                if (loginUser != null && loginUser.getAccept_call() == 0) {
                    AppUtil.getAppContext().getScheduledExecutorService().schedule(new Runnable() {
                        @Override
                        public void run() {
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   binding.settingAcceptCall.setChecked(false);
                                   showErrorAlertTip(getString(R.string.enable_accept_call_error_title1), getString(R.string.enable_accept_call_error_msg1));
                               }
                           });
                        }
                    }, 200L, TimeUnit.MILLISECONDS);
                }else {
                    // With no logged-in user, or an account that allows it, the switch value is
                    // stored directly.
                    newConfig.setAcceptCall(isChecked? 1: 0);
                }
            }else {
                newConfig.setAcceptCall(isChecked? 1: 0);
            }
        }else if (id == R.id.setting_duty_type) {
            // Turning duty off also clears the popup type to 0 and refreshes its label. Turning
            // duty on leaves the popup type as it was.
            if (isChecked) {
                newConfig.setDutyType(1);
            }else {
                newConfig.setDutyType(0);
                newConfig.setPassDialogMsgType(0);
                binding.textAcceptDialogMsg.setText(getSettingDialogMsgText());
            }
        }
    }

    private void showErrorAlertTip(String title, String msg) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        // The button does nothing of its own; clicking it only closes the dialog.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        dialogBuilder.setNegativeButton(getString(R.string.test_got_it), clickListener);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check keeps a late dismiss of an already replaced dialog from
                // clearing the field that now holds the newer one.
                if (alertDialog == dialog) {
                    alertDialog = null;
                }
            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    //显示单选列表(听呼优先级，自动弹出设置)
    public void showSelectRadioDialog(int laneSetId) {
        // Closes a dialog that is still open, so only one radio list is shown at a time.
        if (selectRadioDialog != null && !selectRadioDialog.isDismissed()) {
            selectRadioDialog.dismiss();
        }
        if (laneSetId == R.layout.fragment_lane_call_priority_radio) {
            int checkedId;
            int priority = newConfig.getAcceptCallPriority();
            switch (priority) {
                case 1:
                    checkedId = R.id.lane_call_priority_radio_1;
                    break;
                case 2:
                    checkedId = R.id.lane_call_priority_radio_2;
                    break;
                case 3:
                    checkedId = R.id.lane_call_priority_radio_3;
                    break;
                default:
                    checkedId = R.id.lane_call_priority_radio_0;
                    break;
            }
            Map<Integer, String> radioIdTitleMap = new HashMap<Integer, String>();
            radioIdTitleMap.put(R.id.lane_call_priority_radio_0, getAcceptCallPriorityDefaultText());
            selectRadioDialog = new SelectRadioDialogFragment(laneSetId, this, checkedId, radioIdTitleMap);
        }else if (laneSetId == R.layout.fragment_lane_dialog_msg_type_radio) {
            int checkedId;
            int passDialogMsgType = newConfig.getPassDialogMsgType();
            switch (passDialogMsgType) {
                case 1:
                    checkedId = R.id.lane_dialog_msg_radio1;
                    break;
                case 2:
                    checkedId = R.id.lane_dialog_msg_radio2;
                    break;
                default:
                    checkedId = R.id.lane_dialog_msg_radio0;
                    break;
            }
            selectRadioDialog = new SelectRadioDialogFragment(laneSetId, this, checkedId, null);
        }else {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        selectRadioDialog.show(fragmentManager, "SelectRadioDialogFragment");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            doBack();
        }else if (id == R.id.btn_save) {
            doSave(false);
        }else if (id == R.id.view_accept_call_priority) {
            showSelectRadioDialog(R.layout.fragment_lane_call_priority_radio);
        }else if (id == R.id.view_accept_dialog_msg) {
            // The popup-type list opens only when there is no logged-in user or the account's
            // accept_pass_dialog is not 0. Otherwise an error tip is shown instead.
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            if (loginUser != null && loginUser.getAccept_pass_dialog() == 0) {
                showErrorAlertTip(getString(R.string.enable_lane_dialog_msg_error_title1), getString(R.string.enable_lane_dialog_msg_error_msg1));
            }else {
                showSelectRadioDialog(R.layout.fragment_lane_dialog_msg_type_radio);
            }
        }
    }

    @Override
    public void onRadioSelected(int layoutId, int controlId, int actionRadioId) {
        if (selectRadioDialog != null) {
            selectRadioDialog.dismiss();
        }
        if (layoutId == R.layout.fragment_lane_call_priority_radio) {
            int a, priority = newConfig.getAcceptCallPriority();
            switch (actionRadioId) {
                case R.id.lane_call_priority_radio_0:
                    a = 0;
                    break;
                case R.id.lane_call_priority_radio_1:
                    a = 1;
                    break;
                case R.id.lane_call_priority_radio_2:
                    a = 2;
                    break;
                case R.id.lane_call_priority_radio_3:
                    a = 3;
                    break;
                default:
                    a = priority;
                    break;
            }
            if (a != priority) {
                newConfig.setAcceptCallPriority(a);
                binding.textAcceptCallPriority.setText(getAcceptCallPriorityText());
            }
        }else if (layoutId == R.layout.fragment_lane_dialog_msg_type_radio) {
            int a, msgType = newConfig.getPassDialogMsgType();
            switch (actionRadioId) {
                case R.id.lane_dialog_msg_radio0:
                    a = 0;
                    break;
                case R.id.lane_dialog_msg_radio1:
                    a = 1;
                    break;
                case R.id.lane_dialog_msg_radio2:
                    a = 2;
                    break;
                default:
                    a = msgType;
                    break;
            }
            if (a != msgType) {
                newConfig.setPassDialogMsgType(a);
                binding.textAcceptDialogMsg.setText(getSettingDialogMsgText());
            }
            // This runs even when the value did not change. Choosing type 2 while dutyType is 0,
            // for example, checks the switch, and onCheckedChanged already sets dutyType to 1
            // before the explicit set below. Choosing 0 leaves duty as it is.
            if (a != 0 && newConfig.getDutyType() != 1) {
                binding.settingDutyType.setChecked(true);
                newConfig.setDutyType(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    //保存配置并返回
    private void doBack(){
        doSave(true);
    }

    /**
     * An unchanged config finishes at once whatever isBack is. With changes, back asks for
     * confirmation and the save button uploads without asking.
     */
    private void doSave(boolean isBack) {
        if (config.equals(newConfig)) {
            setResultAndFinish();
        }else if (isBack){
            showSaveConfirmDialog();
        }else {
            doSave0();
        }
    }

    private void showSaveConfirmDialog() {
        if (saveConfigChangedDialog != null) {
            saveConfigChangedDialog.dismiss();
            saveConfigChangedDialog = null;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        String title = getString(R.string.save_setting_dialog_title);
        String message = getString(R.string.save_setting_dialog_msg);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes uploads newConfig. No finishes while config still holds the received values,
                // so the edits are dropped from the result.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    doSave0();
                }else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    setResultAndFinish();
                }
            }
        };
        dialogBuilder.setPositiveButton(getString(R.string.text_yes), clickListener);
        dialogBuilder.setNegativeButton(getString(R.string.text_no), clickListener);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveConfigChangedDialog = null;
            }
        });
        saveConfigChangedDialog = dialogBuilder.create();
        saveConfigChangedDialog.setCancelable(false); //设置按钮是否可以按返回键取消,false则不可以取消
        saveConfigChangedDialog.setCanceledOnTouchOutside(false); //设置点击弹出框外部时dialog是否消失
        saveConfigChangedDialog.show();
    }

    /**
     * Shows the loading view, converts newConfig into the request object and sends it, with the
     * loading view closed through getCloseLoadingCallback. Any return_code other than "SUCCESS"
     * shows a toast with return_msg and keeps the screen open, so the user can save again or go
     * back.
     */
    private void doSave0() {
        showLoading();
        ParkingSeatLaneConfig laneConfig = newConfig.toParkingSeatLaneConfig();
        ParkingSeatUserSettingService service = AppUtil.getAppContext().createCloudService(ParkingSeatUserSettingService.class);
        service.setLaneConfig(laneConfig, AppBizResult.class).addCompleteListener(new UIBaseObserver<AppBizResult>(getCloseLoadingCallback()) {
            @Override
            public void onSuccess(AppBizResult result) {
                if ("SUCCESS".equals(result.getReturn_code())) {
                    // config now refers to the saved object, so the result and any later
                    // comparison use the uploaded values.
                    config = newConfig;
                    setResultAndFinish();
                }else {
                    String errMsg = getString(R.string.operation_fail)+"! "+result.getReturn_msg();
                    ToastUtil.showLong(OneLaneSettingsActivity.this, errMsg);
                }
            }
        });
    }

    private void setResultAndFinish() {
        // The result code is always RESULT_OK, even when nothing changed or edits were dropped.
        // The caller can tell the difference only from the JSON content.
        Intent intent = new Intent();
        intent.putExtra("page_type", pageType);
        intent.putExtra("LaneSettingConfig", GsonBuilder.create().toJson(config));
        setResult(RESULT_OK, intent);
        finish();
    }
}
