/*
 * Base class for the app's activities that links Android lifecycle callbacks to ActivityManager
 * and to the call kit. onCreate registers the activity and onDestroy removes it; onStart/onStop
 * and onResume/onPause maintain the started and active flags that ActivityManager reads to choose
 * screens. onResume also restores call UI or ends the call on the login screen. The rest are
 * shared helpers: thread-aware start and finish, a reusable loading dialog, a single confirm
 * dialog, and activity-scoped view models. A static block copies refresh header and footer labels
 * from resources into the refresh library once, on class load.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.BaseObserver;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.call.CallDefine;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends AppCompatActivity {


    static {
        // Runs once when the class is first loaded, so the application context from AppUtil must
        // already be available before any activity is created.
        ClassicsHeader.REFRESH_HEADER_PULLING                = AppUtil.getAppContext().getAndroidContext().getString(R.string.refresh_header_pulling);
        ClassicsHeader.REFRESH_HEADER_REFRESHING             = AppUtil.getAppContext().getAndroidContext().getString(R.string.refresh_header_refreshing);
        ClassicsHeader.REFRESH_HEADER_RELEASE                = AppUtil.getAppContext().getAndroidContext().getString(R.string.refresh_header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH                 = AppUtil.getAppContext().getAndroidContext().getString(R.string.refresh_header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED                 = AppUtil.getAppContext().getAndroidContext().getString(R.string.refresh_header_failed);
        ClassicsFooter.REFRESH_FOOTER_LOADING = AppUtil.getAppContext().getAndroidContext().getString( R.string.refresh_footer_loading );
        ClassicsFooter.REFRESH_FOOTER_FINISH = AppUtil.getAppContext().getAndroidContext().getString( R.string.refresh_footer_finish );
        ClassicsFooter.REFRESH_FOOTER_FAILED = AppUtil.getAppContext().getAndroidContext().getString( R.string.refresh_footer_failed );
        ClassicsFooter.REFRESH_FOOTER_NOTHING = AppUtil.getAppContext().getAndroidContext().getString( R.string.refresh_footer_no_more_data );
    }

    /**
     * Set in onResume and cleared in onPause, onStop and onDestroy; volatile so other threads
     * scanning ActivityManager see the latest value.
     */
    protected volatile boolean active;

    public boolean isActive() {
        return active;
    }

    /**
     * Owned by this activity; reset to null on pause and destroy so the next showLoading builds a
     * fresh dialog.
     */
    protected LoadingDialog bLoadingDialog;

    @Override
    protected void onPause() {
        active = false;
        super.onPause();

        if ( bLoadingDialog != null ) {
            bLoadingDialog.dismiss();
            bLoadingDialog = null;
        }
    }

    /**
     * True between onStart and onStop; showLoginActivity uses it to decide whether an existing
     * login screen can be kept.
     */
    protected volatile boolean started;

    @Override
    protected void onStop() {

        if ( active ) {
            active = false;
        }

        started = false;
        super.onStop();
    }

    @Override
    protected void onStart() {
        started = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume so the activity counts as active only once resumed.
        active = true;

        // Skipped for the call, login and splash screens: elsewhere, an ongoing call with no
        // floating view gets its call screen restored.
        if ( this.getClass() != CallActivity.class &&
                this.getClass() != LoginActivity.class &&
                this.getClass() != SlashActivity.class ) {

            if ( AppUtil.getAppContext().getCallKit().getCallEngine().isCalling() &&
                    !AppUtil.getAppContext().getCallKit().getCallingViewManager().isCallFloatingView() ) {

                AppUtil.getAppContext().getCallKit().getCallingViewManager().tryRecoveryCallingView();
            }
        } else {

            // Reaching the login screen ends any ongoing call as a local hangup.
            if ( this.getClass() == LoginActivity.class ) {

                if ( AppUtil.getAppContext().getCallKit().getCallEngine().isCalling() )
                    AppUtil.getAppContext().getCallKit().getCallEngine().hangup(CallDefine.HangupType.HANGUP_LOCAL, "通话已结束，需要重新登录");
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Flags cleared and dialogs dismissed before super.onDestroy so no dialog window outlives
        // the activity.
        if ( active ) active = false;
        if ( started ) started = false;

        if ( bLoadingDialog != null ) {
            bLoadingDialog.dismiss();
            bLoadingDialog = null;
        }

        if ( confirmDialog != null ) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        super.onDestroy();

        // Deregistered only after super.onDestroy, so the activity is visible to ActivityManager
        // throughout its own teardown.
        ActivityManager.removeActivity(this);

        Class<?> cls = this.getClass();

        // For these three screens, chekPopQueue runs on the scheduled executor 200 ms after
        // destruction rather than inline.
        if ( cls == ParingLaneManualPassActivity.class ||
             cls == CallActivity.class ||
             cls == ParkingLaneConfirmActivity.class ) {

            AppUtil.getAppContext().getScheduledExecutorService().schedule(new Runnable() {
                @Override
                public void run() {
                    AppUtil.getAppContext().chekPopQueue();
                }
            },200, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate also finishes older MainActivity or LoginActivity
        // copies, as ActivityManager.addActivity does.
        ActivityManager.addActivity(this);
    }

    protected void initStatusBar() {

        // On API 21 and up the window draws behind a transparent status bar and asks for dark
        // status bar icons; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){

            Window window = getWindow ();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT );
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){

            getWindow ().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void doStartActivity( Class<?> cls ) {
        doStartActivity(new Intent(this, cls));
    }

    public void doStartActivity( Class<?> cls, boolean finish ) {
        doStartActivity(new Intent(this, cls), finish);
    }

    public void doStartActivity( final Intent intent ) {
        doStartActivity(intent, false);
    }

    /**
     * On the main thread it starts directly; otherwise both steps are posted to the UI thread.
     * finish comes after startActivity so the new screen is launched while this one is still
     * alive.
     */
    public void doStartActivity( final Intent intent, final boolean closeCurrent ) {

        if ( Thread.currentThread() == Looper.getMainLooper().getThread() ) {
            startActivity( intent );

            if ( closeCurrent )
                finish();
        } else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity( intent );

                    if ( closeCurrent )
                        finish();
                }
            });
        }
    }

    /**
     * The finishing and destroyed checks run on the thread that calls finish, so repeated or late
     * calls do nothing.
     */
    public void finishActivity() {

        if ( Thread.currentThread() == Looper.getMainLooper().getThread() ) {
            if ( !this.isFinishing() && !this.isDestroyed() ) {
                this.finish();
            }
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( !isFinishing() && !isDestroyed() ) {
                        finish();
                    }
                }
            });
        }
    }

    private ViewModelProvider mActivityProvider;// Activity级别的

    /**
     * Activity级别的
     */
    public <T extends ViewModel> T getActivityScopeViewModel(Class<T> tClass) {

        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));
        }

        return mActivityProvider.get(tClass);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading( String msg ) {

        // A null or empty message falls back to the default loading text.
        if ( msg == null || msg.length() == 0 )
            msg = getString( R.string.msg_loading );

        // One dialog is reused: an existing one gets the new text and is reshown if it was hidden.
        if ( bLoadingDialog == null ) {
            bLoadingDialog = new LoadingDialog( this, msg, false );
            bLoadingDialog.show();
        } else {
            bLoadingDialog.setLoadingMessage( msg );
            if ( !bLoadingDialog.isShowing() )
                bLoadingDialog.show();
        }
    }

    /**
     * Uses hide rather than dismiss so showLoading can reshow the same instance; the dialog is
     * only dismissed on pause or destroy.
     */
    public void closeLoading() {

        if ( bLoadingDialog != null && bLoadingDialog.isShowing() ) {
            bLoadingDialog.hide();
        }
    }

    private BaseObserver.OnFinishCallback closeLoadingCallback;

    /**
     * One callback is built lazily and reused; it closes the loading dialog in onFinishBefore and
     * does nothing in onFinishEnd.
     */
    public BaseObserver.OnFinishCallback getCloseLoadingCallback() {

        if ( closeLoadingCallback == null ) {

            closeLoadingCallback = new BaseObserver.OnFinishCallback() {
                @Override
                public void onFinishBefore(Throwable e, Object object) {

                    closeLoading();
                }

                @Override
                public void onFinishEnd(Throwable e, Object object) {

                }
            };
        }

        return closeLoadingCallback;
    }

    public void delayRun( Runnable command, long delayInMillis) {

        // A null command is ignored; otherwise it runs on the UI thread after the delay.
        if ( command == null )
            return;

        AppUtil.getAppContext().runWithUiThreadDelay(command, delayInMillis);
    }

    protected @SuppressWarnings("unchecked")
    <T extends BaseActivity> T getActivity() {
        return (T) this;
    }

    private Dialog confirmDialog;

    public void showConfirmDialog( String title, String message, Runnable onCancel, Runnable onOK ) {
        // Cancel and OK with default labels, no neutral button, and cancelable.
        showConfirmDialog( title, message,
                getString(R.string.buttonCancel), onCancel, null, null,
                getString( R.string.buttonOK ), onOK, true );
    }

    public void showConfirmDialog( String title, String message,
                                    String negativeText, final Runnable onCancel,
                                    String neutralText, final Runnable onNeutral,
                                    String positiveText, final Runnable onOK,
                                    boolean cancelable ) {

        // Only one confirm dialog is kept: any earlier one is dismissed before the new one is
        // built.
        if ( confirmDialog != null ) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( title );
        builder.setMessage( message );
        builder.setCancelable( cancelable );

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ( which == Dialog.BUTTON_POSITIVE ) {
                    if ( onOK != null )
                        onOK.run();
                } else if ( which == Dialog.BUTTON_NEGATIVE ) {
                    if ( onCancel != null )
                        onCancel.run();
                } else if ( which == Dialog.BUTTON_NEUTRAL ) {
                    if ( onNeutral != null )
                        onNeutral.run();
                }
            }
        };

        // The negative button appears if text or a callback is given; with a callback and no text
        // it gets the default cancel label. The positive button follows the same rule.
        if ( (negativeText != null && negativeText.length() > 0) || onCancel != null )
            builder.setNegativeButton(negativeText == null || negativeText.length() == 0 ? getString(R.string.buttonCancel) : negativeText, clickListener );

        // The neutral button needs non-empty text; a callback alone does not add it.
        if ( neutralText != null && neutralText.length() > 0 )
            builder.setNeutralButton(neutralText, clickListener );

        if ( (positiveText != null && positiveText.length() > 0) || onOK != null )
            builder.setPositiveButton( positiveText == null || positiveText.length() == 0 ? getString( R.string.buttonOK ) : positiveText, clickListener );

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only if it still refers to this dialog. An older dialog
                // dismissed at the start of this method can report late, after the field already
                // holds the new one.
                if ( confirmDialog == dialog )
                    confirmDialog = null;
            }
        });

        confirmDialog = builder.create();
        confirmDialog.show();
    }
}
