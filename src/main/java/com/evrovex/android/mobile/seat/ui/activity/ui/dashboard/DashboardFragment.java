/*
 * Shows the logged-in seat user's call settings, the floating-window permission state, a
 * parking-lane entry, logout, and the app-upgrade state, and sends changes back to the server. The
 * two switches and the priority dialog call setUserConfig with only the changed field.
 * setUserConfig runs the RPC on the work pool and replaces the stored login user on success, and
 * settingChanged then makes onDestroyView clear the activity's home data. For upgrades,
 * UpgradeTool keeps the download id, version and path, and getUpgradingStatus turns these into a
 * status and label text; a self-rescheduling one-second task polls it while a download is active.
 * Tapping the version label goes through doCheckUpgrade, then doCheckAndDownLoad and doDownload.
 * isDestroyView is shared by the polling task and the async callbacks so they skip UI work once
 * the view is gone.
 */
package com.evrovex.android.mobile.seat.ui.activity.ui.dashboard;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.UpgradeTool;
import com.evrovex.android.mobile.seat.databinding.FragmentDashboardBinding;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.LoginUserResult;
import com.evrovex.android.mobile.seat.pojo.UpgradeEntity;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatLogout;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatUserConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;
import com.evrovex.android.mobile.seat.ui.activity.ActivityManager;
import com.evrovex.android.mobile.seat.ui.activity.MainActivity;
import com.evrovex.android.mobile.seat.ui.activity.SelectParkingListActivity;
import com.evrovex.android.mobile.seat.ui.activity.fragment.SelectRadioDialogFragment;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

public class DashboardFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SelectRadioDialogFragment.SelectRadioCallback{
    /**
     * Inflated in onCreateView and cleared at the end of onDestroyView, so code that runs later on
     * the UI thread reaches it only through the isDestroyView checks around it.
     */
    private FragmentDashboardBinding binding;
    //标志是否需要更新呼叫设置
    private boolean settingChanged;

    /**
     * The priority dialog last shown, kept so that an open one can be dismissed before a new one
     * is shown and when the view is destroyed.
     */
    private SelectRadioDialogFragment selectRadioDialog;

    /**
     * True from onDestroyView until the next onCreateView. The polling task, the upgrade callbacks
     * and the priority result read it before touching the view.
     */
    private boolean isDestroyView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        DashboardViewModel dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        // Reset here because a fragment instance can get a new view after an earlier onDestroyView
        // set the flag, and the old value would stop polling and callbacks for the new view.
        isDestroyView = false;

        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Must run after binding is assigned, since initView reads and writes binding's views.
        initView();
        return root;
    }

    private MainActivity getMainActivity(){
        return (MainActivity) this.requireActivity();
    }

    /**
     * Any non-zero stored value counts as enabled; with no logged-in user the switch starts
     * unchecked.
     */
    private boolean isAcceptCallEnable(){
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        return loginUser != null && loginUser.getAccept_call() != 0;
    }

    private boolean isAcceptDialogMsgEnable(){
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        return loginUser != null && loginUser.getAccept_pass_dialog() != 0;
    }

    /**
     * Asks the permission helper each time rather than caching, so the answer reflects a grant
     * made since the last check.
     */
    private boolean isFloatingWindowEnable(){
        return AppUtil.getAppContext().getFloatWindowPermissionHelper().hasFloatWindowPermission(AppUtil.getAppContext().getAndroidContext());
    }

    private void initView(){
        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        // With no user the priority stays 0, which getAcceptCallPriorityDefaultText shows as the
        // low label.
        int acceptCallPriority = 0;
        if(loginUser != null){
            acceptCallPriority = loginUser.getAccept_call_priority();
        }
        binding.textAcceptCallPriority.setText(this.getAcceptCallPriorityDefaultText(acceptCallPriority));

        // The switches get their checked state before their listener is set, so filling them from
        // the stored user does not fire onCheckedChanged or send a request.
        binding.settingAcceptCall.setChecked(isAcceptCallEnable());
        binding.settingAcceptDialogMsg.setChecked(isAcceptDialogMsgEnable());


        binding.logoutView.setOnClickListener(this);
        binding.viewAcceptCallPriority.setOnClickListener(this);
        binding.viewParkingLaneSetting.setOnClickListener(this);

        binding.settingAcceptCall.setOnCheckedChangeListener(this);
        binding.settingAcceptDialogMsg.setOnCheckedChangeListener(this);

        // Once the permission is granted, the switch is hidden and a text view is shown in its
        // place. onResume repeats this so the check is made again each time the fragment returns
        // to the foreground.
        boolean enableFloatWindow = this.isFloatingWindowEnable();
        binding.settingFloatWindow.setChecked(enableFloatWindow);
        binding.settingFloatWindow.setOnCheckedChangeListener(this);
        if(enableFloatWindow){
            binding.settingFloatWindow.setVisibility(View.GONE);
            binding.settingFloatWindowText.setVisibility(View.VISIBLE);
        }else{
            binding.settingFloatWindow.setVisibility(View.VISIBLE);
            binding.settingFloatWindowText.setVisibility(View.GONE);
        }

        binding.viewAppVersion.setOnClickListener(this);

        // Called with reportError false, so a failed download sets no text here and falls to the
        // version label below. A successful download already wrote its "ready, tap to install"
        // text inside getUpgradingStatus, so that case is left alone. A status of -1 means no
        // newer download is recorded and also shows the version.
        int status = getUpgradingStatus(false, null);
        if (status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {
            // Only an active download (pending, running or paused) starts the poll; the first
            // check is one second from now.
            AppUtil.getAppContext().runWithUiThreadDelay(newCheckUpgradingStatusTask(), 1000L);
        } else if (status != DownloadManager.STATUS_SUCCESSFUL) {
            binding.textAppVersion.setText(AppUtil.getAppContext().getSeatConfig().getVersion());
        }
    }

    /**
     * Each call returns a fresh task that passes itself back to runWithUiThreadDelay every 1000 ms
     * while the status stays pending, running or paused. It stops at any other status or once the
     * view is destroyed. It reports errors, so a failed download ends with the retry text on the
     * label.
     */
    private Runnable newCheckUpgradingStatusTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (!isDestroyView) {
                    int status = getUpgradingStatus(true, null);
                    if (status == DownloadManager.STATUS_PENDING
                            || status == DownloadManager.STATUS_RUNNING
                            || status == DownloadManager.STATUS_PAUSED) {
                        AppUtil.getAppContext().runWithUiThreadDelay(this, 1000L);
                    }
                }
            }
        };
    }

    /**
     * Returns a DownloadManager status, or -1 when no download version is recorded, that version
     * is not newer than the running one, the stored id is not positive, the status lookup gives
     * nothing, or the status is none of the five handled. Example: running version 1.2 and
     * recorded version 1.3 give compareVersion < 0, so the download is looked up. As a side effect
     * it writes the matching text into the version label.
     */
    private int getUpgradingStatus(boolean reportError, String[] apkPath) {
        String downloadedVersion = UpgradeTool.getDownloadVersion();
        if (downloadedVersion != null && downloadedVersion.length() > 0 &&
                UpgradeTool.compareVersion(AppUtil.getAppContext().getSeatConfig().getVersion(), downloadedVersion) < 0) {
            long downloadId = UpgradeTool.getDownloadId();
            if (downloadId > 0) {
                // getContext() is null while the fragment is detached, so the application context
                // is used to query the download.
                Context context = getContext() == null ? AppUtil.getAppContext().getAndroidContext() : getContext();
                KeyValueEntry<Integer, String> ret = UpgradeTool.getDownloadStatus(context, downloadId);
                if (ret != null && ret.getKey() != null) {
                    int downloadStatus = ret.getKey();
                    if (downloadStatus == DownloadManager.STATUS_PENDING) {
                        binding.textAppVersion.setText("等待下载中...");
                        return ret.getKey();
                    } else if (downloadStatus == DownloadManager.STATUS_RUNNING) {
                        // For a running download the entry's value is used as the progress part of
                        // the label; for a successful one the same value is the downloaded file's
                        // location.
                        binding.textAppVersion.setText("正在下载升级文件, 已完成: " + ret.getValue());
                        return ret.getKey();
                    } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                        // Only the poll sets the failure text. Callers passing false decide the
                        // label themselves.
                        if (reportError) {
                            binding.textAppVersion.setText("下载升级文件失败, 点此重新下载");
                        }
                        return ret.getKey();
                    } else if (downloadStatus == DownloadManager.STATUS_PAUSED) {
                        binding.textAppVersion.setText("下载升级文件,已被停止");
                        return ret.getKey();
                    } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        binding.textAppVersion.setText("新版本:" + downloadedVersion + "已就绪, 点此安装");
                        // apkPath is an optional one-slot out parameter, filled only for a
                        // successful download.
                        if (apkPath != null && apkPath.length >= 1) {
                            apkPath[0] = ret.getValue();
                        }
                        return ret.getKey();
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean enableFloatWindow = this.isFloatingWindowEnable();
        if(enableFloatWindow){
            binding.settingFloatWindow.setVisibility(View.GONE);
            binding.settingFloatWindowText.setVisibility(View.VISIBLE);
        }else{
            binding.settingFloatWindow.setVisibility(View.VISIBLE);
            binding.settingFloatWindowText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps priority to a label: 1 or less (including the 0 used when no user exists) is low, 2 is
     * middle, and anything above 2 is high.
     */
    private String getAcceptCallPriorityDefaultText(int priority){
        String defaultC = null;
        if (priority <= 1) {
            defaultC = getString(R.string.text_low);
        } else if (priority == 2) {
            defaultC = getString(R.string.text_middle);
        } else {
            defaultC = getString(R.string.text_high);
        }
        return defaultC;
    }

    @Override
    public void onDestroyView() {
        // Set before anything else so a poll or callback that runs after this point sees the view
        // as gone.
        isDestroyView = true;
        if(this.settingChanged) {
            // Home data is cleared only if at least one setting request returned SUCCESS while
            // this view was shown.
            getMainActivity().setHomeDataKV(null);
        }

        // An open priority dialog is dismissed so it does not outlive the view whose callback it
        // holds.
        if(this.selectRadioDialog != null && !this.selectRadioDialog.isDismissed()){
            this.selectRadioDialog.dismiss();
            this.selectRadioDialog = null;
        }
        super.onDestroyView();
        // Cleared after super.onDestroyView(), once the fragment's own view teardown has run.
        binding = null;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.logout_view){
            showLogOutConfirmDialog();
        }else if (viewId == R.id.view_accept_call_priority) {
            showSelectRadioDialog(R.layout.fragment_lane_call_priority_radio);
        }else if (viewId == R.id.view_parking_lane_setting) {
            Intent intent = new Intent(requireContext(), SelectParkingListActivity.class);
            intent.putExtra("page_type", 17);
            startActivity(intent);
        } else if (viewId == R.id.view_app_version) {
            doCheckUpgrade();
        }
    }

    /**
     * The one-slot array collects the file path on success, though this method only uses the
     * status. Pending offers to cancel, running only shows a toast, and paused offers cancel or
     * restart. Any other result (failed, successful or -1) runs the full check with a prompt and a
     * local-file check, so a finished download is CRC-checked before install.
     */
    private void doCheckUpgrade() {
        String[] localFilePath = new String[1];
        int status = getUpgradingStatus(false, localFilePath);
        if (DownloadManager.STATUS_PENDING == status) {
            getMainActivity().showConfirmDialog("取消下载升级文件确认",
                    "升级文件准备下载中，是否取消下载?",
                    "关闭",
                    null,
                    null,
                    null,
                    "取消下载",
                    new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling puts the plain version back on the label, since there is
                            // no longer a download to report.
                            UpgradeTool.cancelDownload(requireContext());
                            binding.textAppVersion.setText(AppUtil.getAppContext().getSeatConfig().getVersion());
                        }
                    }, true);
        } else if (DownloadManager.STATUS_RUNNING == status) {
            ToastUtil.showShort(requireContext(), "升级文件正在下载中，请稍后");
        } else if (DownloadManager.STATUS_PAUSED == status) {
            getMainActivity().showConfirmDialog("重新下载升级文件确认",
                    "升级文件下载已经暂停，您可以取消下载，或重新下载",
                    "关闭",
                    null,
                    "取消下载",
                    new Runnable() {
                        @Override
                        public void run() {
                            UpgradeTool.cancelDownload(requireContext());
                            binding.textAppVersion.setText(AppUtil.getAppContext().getSeatConfig().getVersion());
                        }
                    },
                    "重新下载",
                    new Runnable() {
                        @Override
                        public void run() {
                            // The paused download is cancelled first. The restart then skips the
                            // upgrade prompt and skips the local-file check, because the user has
                            // already chosen to download again.
                            UpgradeTool.cancelDownload(requireContext());
                            doCheckAndDownLoad(false, false);
                        }
                    }, true);
        } else {
            doCheckAndDownLoad(true, true);
        }
    }

    /**
     * promptUpgrade asks the user before downloading. checkLocalFile lets a finished download of
     * the same version be reused after a CRC check. The loading indicator shown here is handed to
     * the observer through the activity's closing callback.
     */
    private void doCheckAndDownLoad(boolean promptUpgrade, boolean checkLocalFile) {
        getMainActivity().showLoading();
        UpgradeTool.getLatestVersion().addCompleteListener(new UIBaseObserver<UpgradeEntity>(getMainActivity().getCloseLoadingCallback()) {
            @Override
            protected void onSuccess(UpgradeEntity upgrade) {
                // The latest-version reply can arrive after the view is destroyed, and then it is
                // ignored.
                if (isDestroyView) {
                    return;
                }
                String newVersion = upgrade.getVersion();
                // Only a server version newer than the running one leads anywhere; otherwise the
                // user is told the app is already up to date.
                if (UpgradeTool.compareVersion(AppUtil.getAppContext().getSeatConfig().getVersion(), newVersion) < 0) {
                    if (checkLocalFile) {
                        //这里我们需要先判断有没有对应版本的升级文件存在，有的话需要校验文件完整性
                        String downloadedVersion = UpgradeTool.getDownloadVersion();
                        // A local file is reused only when the recorded version equals the server
                        // version exactly and that download is marked successful with a non-null
                        // location.
                        if (downloadedVersion != null && downloadedVersion.length() > 0
                                && downloadedVersion.equals(newVersion)) {
                            long downloadId = UpgradeTool.getDownloadId();
                            if (downloadId > 0) {
                                KeyValueEntry<Integer, String> ret = UpgradeTool.getDownloadStatus(requireContext(), downloadId);
                                if (ret != null && ret.getKey() != null && ret.getValue() != null
                                        && ret.getKey() == DownloadManager.STATUS_SUCCESSFUL) {
                                    URI fileUri = null;
                                    try {
                                        // The stored location is parsed as a URI. A parse failure
                                        // leaves fileUri null and falls through to the normal
                                        // prompt and download below.
                                        fileUri = new URI(ret.getValue());
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                    if (fileUri != null) {
                                        File file = new File(fileUri);
                                        // The target must exist, be a regular file and end in
                                        // ".apk"; otherwise the code goes on to download afresh.
                                        if (file.exists() && file.isFile() && file.getName().endsWith(".apk")) {
                                            // The CRC is computed on the work pool, and the result
                                            // is handed back to the UI thread for the dialogs. If
                                            // crcFile throws, crc stays 0 and the comparison with
                                            // the server's CRC decides the outcome.
                                            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int crc = 0;
                                                    try {
                                                        crc = UpgradeTool.crcFile(file.getAbsolutePath());
                                                    } catch (Exception e) {
                                                        AppLog.getLog().warn("检测文件：" + file.getAbsolutePath() + "CRC失败！");
                                                    }
                                                    // A separate final copy is needed because crc is
                                                    // reassigned inside the try, and the inner Runnable
                                                    // can only capture an effectively final variable.
                                                    int finalCrc = crc;
                                                    AppUtil.getAppContext().runWithUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!isDestroyView) {

                                                                // A matching CRC goes straight to the installer with
                                                                // the stored file location. A mismatch offers either
                                                                // to give up, which cancels the download and
                                                                // restores the version label, or to cancel and
                                                                // download again using the server's version, URL and
                                                                // CRC.
                                                                if (finalCrc == upgrade.getCrc()) {
                                                                    UpgradeTool.promptInstall(requireContext(), ret.getValue());
                                                                } else {
                                                                    getMainActivity().showConfirmDialog("下载的升级文件出现了损坏",
                                                                            "检测到下载的升级文件已损坏或不完整，是否重新下载?",
                                                                            "放弃升级",
                                                                            new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    UpgradeTool.cancelDownload(requireContext());
                                                                                    binding.textAppVersion.setText(AppUtil.getAppContext().getSeatConfig().getVersion());
                                                                                }
                                                                            },
                                                                            null,
                                                                            null,
                                                                            "重新下载",
                                                                            new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    UpgradeTool.cancelDownload(requireContext());
                                                                                    doDownload(upgrade.getVersion(), upgrade.getDownloadUrl(), upgrade.getCrc());
                                                                                }
                                                                            }, true);
                                                                }
                                                            }

                                                        }
                                                    });
                                                }
                                            });
                                            // This return skips the prompt and download below. Any
                                            // failed check above instead falls through to them.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With promptUpgrade the download starts only if the user confirms the dialog;
                    // without it, the download starts at once.
                    if (promptUpgrade) {
                        getMainActivity().showConfirmDialog("应用升级", "发现新版本: " + upgrade.getVersion() + ", 是否需要升级?", null, new Runnable() {
                            @Override
                            public void run() {
                                doDownload(upgrade.getVersion(), upgrade.getDownloadUrl(), upgrade.getCrc());
                            }
                        });
                    } else {
                        doDownload(upgrade.getVersion(), upgrade.getDownloadUrl(), upgrade.getCrc());
                    }

                } else {
                    ToastUtil.showLong(requireContext(), "您当前版本已经是最新");
                }

            }
        });
    }

    /**
     * The file name carries the version and the current time in milliseconds, so repeated attempts
     * never reuse a name. For example, version 2.1.0 gives "ParkingSeat_2.1.0_" followed by the
     * millisecond count and ".apk".
     */
    private void doDownload(String version, String downloadUrl, int crc) {
        String fileName = "ParkingSeat_" + version + "_" + System.currentTimeMillis() + ".apk";

        DownloadManager downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null, and then the failure is only shown on the label.
        if (downloadManager == null) {
            binding.textAppVersion.setText("下载失败，无法获取下载管理器");
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        // 设置下载路径 (可以是外部存储的指定目录)
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Each failure before enqueue only writes a message to the label; nothing is stored in
        // UpgradeTool and no poll starts.
        if (downloadDir == null) {
            binding.textAppVersion.setText("下载失败，下载目录不存在");
            return;
        }

        File destDir = new File(downloadDir, "parking_seat");
        // The folder is accepted if it already exists as a directory or mkdirs creates it. A path
        // that exists as a file fails both tests.
        if ((destDir.exists() && destDir.isDirectory()) || destDir.mkdirs()) {
            File destFile = new File(destDir, fileName);

            request.setDestinationUri(Uri.fromFile(destFile));
            request.setTitle(getString(R.string.app_name));
            request.setDescription(getString(R.string.download_apk_title));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            request.setMimeType("application/vnd.android.package-archive");

            // The id from enqueue is stored together with the version, URL, absolute path and CRC.
            // getUpgradingStatus and the local-file check in doCheckAndDownLoad read this record
            // back, and polling then starts to update the label.
            long downloadId = downloadManager.enqueue(request);
            UpgradeTool.setStartDownloadConfig(version, downloadId, downloadUrl, destFile.getAbsolutePath(), crc);
            binding.textAppVersion.setText("正在下载升级文件...");
            AppUtil.getAppContext().runWithUiThreadDelay(newCheckUpgradingStatusTask(), 1000L);
        } else {
            binding.textAppVersion.setText("下载失败，创建目录失败");
        }
    }

    /**
     * Dismisses any open dialog first. It shows nothing when no user is logged in, and only the
     * call-priority layout is handled, so any other layout id does nothing.
     */
    public void showSelectRadioDialog(int radioLayout){
        if(this.selectRadioDialog != null && !this.selectRadioDialog.isDismissed()){
            this.selectRadioDialog.dismiss();
        }

        LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
        if(loginUser == null) return;
        int defaultRadioValue = loginUser.getAccept_call_priority();
        if(radioLayout == R.layout.fragment_lane_call_priority_radio){
            int defaultId = R.id.lane_call_priority_radio_2;
            // Stored priorities 1, 2 and 3 preselect the matching radio. Any other value, such as
            // 0, leaves the middle radio preselected.
            switch (defaultRadioValue){
                case 1:
                    defaultId = R.id.lane_call_priority_radio_1;
                    break;
                case 2:
                    defaultId = R.id.lane_call_priority_radio_2;
                    break;
                case 3:
                    defaultId = R.id.lane_call_priority_radio_3;
                    break;
            }

            // The map passed to the dialog is empty.
            HashMap<Integer, String> radioValues = new HashMap<>();
            this.selectRadioDialog = new SelectRadioDialogFragment(radioLayout,this, defaultId, radioValues, true);
            FragmentManager fragmentManager = getMainActivity().getSupportFragmentManager();
            this.selectRadioDialog.show(fragmentManager, "SelectRadioDialogFragment");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        int viewId = view.getId();
        if(viewId == R.id.setting_accept_call){
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            if(loginUser == null) return;
            int acceptCall = checked ? 1 : 0;
            if(loginUser.getAccept_call() != acceptCall){
                getMainActivity().showLoading();
                setUserConfig(acceptCall, null, null).addCompleteListener(new UIBaseObserver<AppBizResult>(getMainActivity().getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult result) {
                        if(result != null && "SUCCESS".equals(result.getReturn_code())){
                            // Marks that onDestroyView should clear the activity's home data;
                            // setUserConfig has already stored the updated user.
                            settingChanged = true;
                        }else{
                            this.handleError(new RPCRemoteException(result.getReturn_code(), result.getReturn_msg()));
                        }
                    }
                });
            }
        }else if(viewId == R.id.setting_accept_dialog_msg){
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            if(loginUser == null) return;
            int acceptCall = checked ? 1 : 0;
            if(loginUser.getAccept_pass_dialog() != acceptCall){
                getMainActivity().showLoading();
                setUserConfig(null, null, acceptCall).addCompleteListener(new UIBaseObserver<AppBizResult>(getMainActivity().getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult result) {
                        if(result != null && "SUCCESS".equals(result.getReturn_code())){
                            settingChanged = true;
                        }else{
                            this.handleError(new RPCRemoteException(result.getReturn_code(), result.getReturn_msg()));
                        }
                    }
                });
            }
        }else if(viewId == R.id.setting_float_window){
            AppUtil.getAppContext().getFloatWindowPermissionHelper().requestFloatPermission(AppUtil.getAppContext().getAndroidContext());
        }
    }

    @Override
    public void onRadioSelected(int layout, int fragmentType, int itemId){
        //让弹出的对话框退出
        if(this.selectRadioDialog != null){
            this.selectRadioDialog.dismiss();
        }

        // Radios 1 to 3 map to priorities 1 to 3. An unknown item id keeps the current priority,
        // so no request is sent.
        if(layout == R.layout.fragment_lane_call_priority_radio) {
            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            int acceptCallPriority = loginUser.getAccept_call_priority();
            if (itemId == R.id.lane_call_priority_radio_1) {
                acceptCallPriority = 1;
            } else if (itemId == R.id.lane_call_priority_radio_2) {
                acceptCallPriority = 2;
            } else if (itemId == R.id.lane_call_priority_radio_3) {
                acceptCallPriority = 3;
            }

            if(acceptCallPriority != loginUser.getAccept_call_priority()) {
                getMainActivity().showLoading();
                // A final copy is taken so the callback can use the priority the user picked when
                // updating the label.
                final int newPriority = acceptCallPriority;
                setUserConfig(null, acceptCallPriority, null).addCompleteListener(new UIBaseObserver<AppBizResult>(getMainActivity().getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult result) {
                        // A non-SUCCESS result goes to handleError. Otherwise the priority label
                        // is refreshed, unless the view has been destroyed meanwhile.
                        if (result != null && !"SUCCESS".equals(result.getReturn_code())) {
                            this.handleError(new RPCRemoteException(result.getReturn_code(), result.getReturn_msg()));
                        } else if (!isDestroyView) {
                            binding.textAcceptCallPriority.setText(getAcceptCallPriorityDefaultText(newPriority));
                        }
                    }
                });
            }
        }
    }


    /**
     * After confirmation the logout RPC runs on the work pool with the user's id and tokens.
     * SUCCESS opens the login activity. A non-SUCCESS code or any Throwable goes to
     * showLogoutError, and with no logged-in user the loading indicator is simply closed on the UI
     * thread.
     */
    private void showLogOutConfirmDialog() {
        getMainActivity().showConfirmDialog("登出确认", "您确定要退出登录吗? ", null, new Runnable() {
            @Override
            public void run() {
                getMainActivity().showLoading();
                AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
                            if (loginUser == null) {
                                AppUtil.getAppContext().runWithUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getMainActivity().closeLoading();
                                    }
                                });
                            } else {
                                AidlUserService service = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
                                CloudSeatLogout logout = new CloudSeatLogout();
                                logout.setUser_id(loginUser.getUser_id());
                                logout.setRefresh_token(loginUser.getRefresh_token());
                                logout.setAccess_token(loginUser.getAccess_token());
                                LoginUserResult result = service.doLogout(logout, null);
                                if ("SUCCESS".equals(result.getReturn_code())) {
                                    ActivityManager.showLoginActivity();
                                } else {
                                    showLogoutError("出错了~~~ " + result.getReturn_msg());
                                }
                            }
                        } catch (final Throwable ex) {
                            showLogoutError("出错了? " + ex.getMessage());
                        }
                    }
                });
            }
        });
    }

    // A failed logout is told on the UI thread, and the loading indicator closes with it.
    private void showLogoutError(final String message) {
        // The toast uses the application context, so it can still be shown once the activity is
        // destroyed. Only closing the loading indicator is skipped in that case.
        AppUtil.getAppContext().runWithUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(AppUtil.getAppContext().getAndroidContext(), message);
                if (!getMainActivity().isDestroyed()) {
                    getMainActivity().closeLoading();
                }
            }
        });
    }

    /**
     * 设置用户电话呼入设置
     *
     * @return OperationFuture<AppBizResult>
     */
    public OperationFuture<AppBizResult> setUserConfig(final Integer acceptCall, final Integer acceptCallPriority, final Integer acceptPassDialog) {
        // Only arguments that are non-null and differ from the stored user go into the request. If
        // none remain, the future completes at once with a SUCCESS result and no RPC is made; for
        // example, acceptCall 1 while the stored value is 1 does this. Otherwise the RPC runs on
        // the work pool, and a null reply, a non-SUCCESS code or a null seat user becomes an
        // RPCRemoteException on the future. A null login user with any non-null argument throws
        // during the comparisons, and the outer catch delivers that as a failed future.
        final OperationFutureHandler<AppBizResult> handler = AppUtil.getAppContext().createOperationFuture();
        try {
            final LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            ParkingSeatUserConfig updateConfig = null;
            if (acceptCall != null && loginUser.getAccept_call() != acceptCall) {
                updateConfig = new ParkingSeatUserConfig();
                updateConfig.setAccept_call(acceptCall);
            }

            if (acceptCallPriority != null && acceptCallPriority != loginUser.getAccept_call_priority()) {
                if (updateConfig == null) updateConfig = new ParkingSeatUserConfig();
                updateConfig.setAccept_call_priority(acceptCallPriority);
            }

            if (acceptPassDialog != null && acceptPassDialog != loginUser.getAccept_pass_dialog()) {
                if (updateConfig == null) updateConfig = new ParkingSeatUserConfig();
                // The pass-dialog value is written through setAccept_lane_dialog.
                updateConfig.setAccept_lane_dialog(acceptPassDialog);
            }

            if (updateConfig == null) {
                handler.setResult(new AppBizResult("SUCCESS", "SUCCESS"));
                return handler;
            }

            final ParkingSeatUserConfig finalUpdateConfig = updateConfig;
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        AidlUserService rpcService = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);
                        LoginUserResult result = rpcService.doSetUserConfig(finalUpdateConfig, null);
                        if (result == null) {
                            throw new RPCRemoteException("RESPONSE_ERROR", "Server returned null data");
                        }
                        if (!"SUCCESS".equals(result.getReturn_code())) {
                            throw new RPCRemoteException(result.getReturn_code(), result.getReturn_msg());
                        }
                        if (result.getSeatLoginUser() == null) {
                            throw new RPCRemoteException("RESPONSE_ERROR", "Service returned loginUser data null");
                        }

                        // The new login user is stored before the result is set, so listeners that
                        // read getLoginUser on completion see the updated values.
                        AppUtil.getAppContext().setLoginUser(result.getSeatLoginUser());
                        handler.setResult(result);
                    } catch (Throwable ex) {
                        handler.setException(ex);
                    }
                }
            });
        } catch (Throwable ex) {
            handler.setException(ex);
        }
        return handler;
    }
}
