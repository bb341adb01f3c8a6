/*
 * A dialog showing one message that can be changed from any thread. It is cancelable or not as
 * chosen at construction. A dismiss listener sets a flag that stops later text updates.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evrovex.android.mobile.seat.R;

public class LoadingDialog extends Dialog {

    private TextView textView;
    /**
     * Volatile because setLoadingMessage can write it from another thread while the posted
     * runnable reads it on the main thread.
     */
    private volatile String message;
    private boolean dismissed;
    private boolean canCancel;
    public boolean isDismissed() {
        return dismissed;
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, true);
    }

    public LoadingDialog(Context context, String message, boolean canCancel) {

        super(context, R.style.LoadingDialog);
        this.message = message;
        this.canCancel = canCancel;

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                dismissed = true;
            }
        });
    }

    /**
     * The message is always stored, so a call before onCreate, while textView is still null, is
     * shown once onCreate runs. From another thread the text is posted, and the runnable reads the
     * latest message when it runs, so the last of several quick calls wins.
     */
    public void setLoadingMessage(String message) {

        this.message = message;
        if (textView != null && !dismissed) {

            if (Looper.myLooper() == Looper.getMainLooper()) {
                textView.setText(this.message);
            } else {
                textView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!dismissed) {
                            textView.setText(LoadingDialog.this.message);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        textView = findViewById(R.id.tv_message);

        // canCancel controls both back-key cancelling and cancelling by a touch outside the
        // dialog.
        if(canCancel){
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
        else{
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
        textView.setText(message);
    }
}
