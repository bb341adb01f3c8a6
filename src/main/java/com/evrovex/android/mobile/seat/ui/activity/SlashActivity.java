/*
 * Splash screen that, on its first resume, runs startup on a work thread and then routes the user.
 * Startup waits for the message service connection, runs the delete task, then fetches the seat
 * service state and stores it in the app context. A user who is not logged in goes to login. A
 * logged-in user goes to a recovered call view, a pending incoming call or the main screen, in
 * that priority. Connection or request failures show a toast and kill the process after a delay.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.os.Bundle;

import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.DeleteTask;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.message.handler.AppMessage;
import com.evrovex.android.mobile.seat.pojo.CallWaitingAcceptMessage;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.service.remote.AidlUserService;

import java.util.Collections;
import java.util.HashMap;

public class SlashActivity extends BaseActivity {

    /**
     * Makes startup run only once per instance, even when the screen resumes again.
     */
    private boolean inited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);
        initStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!inited) {
            inited = true;
            // Startup blocks while it waits for the connection, so it runs on the work pool and
            // not the UI thread.
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    SlashActivity.this.handleRun();
                }
            });
        }
    }

    private void exitProcess(long delayMills) {
        // A delay of zero or less kills the process at once. Otherwise the activity finishes after
        // the delay and the process is then killed.
        if (delayMills <= 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            delayRun(new Runnable() {
                @Override
                public void run() {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, delayMills);
        }
    }

    private void existSystem(final String message, final long delayMills) {
        // Can be called from the worker thread because the toast and the exit are posted to the UI
        // thread. A null or empty message skips the toast.
        AppUtil.getAppContext().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message != null && message.length() > 0) {
                    ToastUtil.showLong(SlashActivity.this, message);
                }
                exitProcess(delayMills);
            }
        });
    }

    private void handleRun() {
        //connect message service
        if (AppUtil.getAppContext().getSeatMessageServiceConnection().awaitInitConnection(10000L) == null) {
            // A null connection after the wait aborts startup: the error toast shows and the
            // process exits after a delay of 3000.
            existSystem(getString(R.string.msg_init_connect_service_error), 3000);
            return;
        }
        //run delete task
        DeleteTask.doRun();
        // request user info
        try {
            AidlUserService aidlUserService = AppUtil.getAppContext().getSeatMessageServiceConnection().getRpcService(AidlUserService.class);

            // The state request needs no parameters, so an empty map is sent.
            SeatServiceState loginSeatServiceState = aidlUserService.getSeatServiceState(Collections.<String, String>emptyMap(), null);
            CallWaitingAcceptMessage waitingAcceptMessage = null;
            SeatLoginUser loginUser = null;
            if (loginSeatServiceState != null) {
                if (loginSeatServiceState.getCallWaitingAccept() != null) {
                    waitingAcceptMessage = loginSeatServiceState.getCallWaitingAccept();
                    // The pending call is detached before the state is stored, so the stored state
                    // does not hold it and only this method acts on it.
                    loginSeatServiceState.setCallWaitingAccept(null);
                }
                AppUtil.getAppContext().setSeatServiceState(loginSeatServiceState);
                loginUser = loginSeatServiceState.getSeatLoginUser();
            }
            // The user counts as logged out if any of these holds: no user, no user id, a login
            // state other than 1, or a null or empty access token.
            if (loginUser == null || loginUser.getUser_id() == null || loginUser.getLogin_state() != 1
                    || loginUser.getAccess_token() == null || loginUser.getAccess_token().length() == 0) {
                // 未登录则进入到登录页面
                ActivityManager.finishAllWithout(this);
                this.doStartActivity(LoginActivity.class, true);
            } else {
                // 用户已经登录成功
                // 是否存在通话
                if (AppUtil.getAppContext().getCallKit().getCallEngine().isCalling()) {
                    // Call-view recovery runs on the UI thread. A result of 2 only closes the
                    // splash; any other result opens the main screen.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtil.getAppContext().getCallKit().getCallingViewManager().tryRecoveryCallingView() == 2) {
                                SlashActivity.this.finish();
                            } else {
                                //启动 MainActivity
                                SlashActivity.this.doStartActivity(MainActivity.class, true);
                            }
                        }
                    });
                }
                // 没有通话，继续检查是否有拨入电话，若有，则直接弹出new call
                else if (waitingAcceptMessage != null) {
                    ResultResponse resultResponse = null;
                    try {
                        AppMessage appMessage = AppUtil.getAppContext().getService(AppMessage.class);
                        resultResponse = appMessage.startWaitingAcceptCall(waitingAcceptMessage, new HashMap<String, Object>());
                    } catch (Exception e) {
                        AppLog.getLog().error(e.getMessage(), e);
                    }
                    // If the incoming call cannot be shown, whether it failed or threw, the user
                    // lands on the main screen.
                    if (resultResponse == null || !resultResponse.isSuccess()) {
                        // 拨入电话弹出失败则进入主界面
                        this.doStartActivity(MainActivity.class, true);
                    } else {
                        this.finishActivity();
                    }
                }
                // 并且没有错过的电话
                else {
                    // 直接进入到主界面
                    this.doStartActivity(MainActivity.class, true);
                }
            }
        } catch (Throwable e) {
            // Any failure in the service requests ends the app with the request-error toast after
            // a delay of 3000.
            AppLog.getLog().error(e.getMessage(), e);
            existSystem(getString(R.string.msg_init_service_request_error), 3000);
        }
    }
}
