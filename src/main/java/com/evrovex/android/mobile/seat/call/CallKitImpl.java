/*
 * Puts the call kit together: it builds a TRTC-based engine, registers the parking business
 * service for the PARING_CALL scene, and creates the view manager on that engine. Both call entry
 * points check their input, build a single-entry target list and start the call through the engine
 * with a UI starter. That starter shows the calling view, or hangs up if the view cannot be
 * created. Invalid input returns 2, and a missing or off-duty login user returns 3; otherwise the
 * engine's own result is returned.
 */
package com.evrovex.android.mobile.seat.call;

import android.content.Context;

import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.ui.view.OnAttachedToWindowListener;

import java.util.ArrayList;
import java.util.List;

public class CallKitImpl implements CallKit {

    private final Context mContext;

    private final BasicCallEngine callEngine;
    private final CallingViewManager callingViewManager;

    /**
     * The order matters: registerBusinessService reads callEngine, so it must run after the engine
     * is assigned. The view manager is built last, on the engine that is already set up.
     */
    public CallKitImpl(Context context) {
        mContext = context;
        callEngine = new TRTCCallEngine(mContext);
        registerBusinessService();
        callingViewManager = new CallingViewManager(context, callEngine);
    }

    private void registerBusinessService() {

        // The same instance is both the scene's business service and a global status listener, so
        // it sees status changes for the calls it serves.
        ParkingCallBusinessService callBusinessService = new ParkingCallBusinessService();
        callEngine.registerBusinessService(CallDefine.Scene.PARING_CALL, callBusinessService);
        callEngine.getCallingStatusManager().addGlobalStatusChangeListener(callBusinessService);

    }

    /**
     * Only forwards to the engine. The force flag is passed through unchanged.
     */
    public void destroy(boolean force) {
        callEngine.destroy(force);


    }




    @Override
    public CallingViewManager getCallingViewManager() {
        return callingViewManager;
    }


    @Override
    public boolean isCalling() {
        return callEngine.isCalling();
    }


    @Override
    public void hangup(CallDefine.HangupType type, String tips) {
        callEngine.hangup(type, tips);
    }


    @Override
    public CallEngine getCallEngine() {
        return callEngine;
    }



    /**
     * Each call gets a new starter. If createCallingView returns false, the call is hung up with
     * HANGUP_ERROR and the view is never shown.
     */
    private CallUIStarter createCallUIStarter() {
        return new CallUIStarter() {
            @Override
            public void startUI(OnAttachedToWindowListener listener) {
                if (callingViewManager.createCallingView(listener)) {
                    callingViewManager.showCallingView();
                } else {
                    hangup(CallDefine.HangupType.HANGUP_ERROR, "Create View Error");
                }
            }
        };
    }



    @Override
    public int acceptParkingCall(ParkingCallModel model, CallUser laneUser, CallDefine.CallType callType) {
        if(model != null && model.getPark_id() != null && model.getPark_id().length() != 0
                && model.getLane_no() != null && model.getLane_no().length() != 0
                && model.getUser() != null && model.getUser().getUser_id() != null && model.getUser().getUser_id().length() != 0
                && model.getRoom_id() > 0 && model.getApp_id() != 0 && model.getUser_sig() != null && model.getUser_sig().length() != 0
                && laneUser != null && laneUser.getUser_id() != null && laneUser.getUser_id().length() != 0
                && callType != null && callType != CallDefine.CallType.Unknown
                && !model.isReverseCall()) {

            // The target list holds exactly one entry, the model's user, while laneUser goes to
            // startCall separately. The local side takes the Answer role.
            List<CallUser> targetList = new ArrayList<CallUser>(1);
            targetList.add(model.getUser());
            return callEngine.startCall(model, CallDefine.Scene.PARING_CALL, callType, CallDefine.Role.Answer, targetList, laneUser,
                    createCallUIStarter());
        } else {
            return 2;
        }
    }



    @Override
    public int callParkingLane(ParkingCallModel model, CallDefine.CallType callType) {
        if(model != null && model.getPark_id() != null && model.getPark_id().length() != 0
                && model.getLane_no() != null && model.getLane_no().length() != 0
                && callType != null && callType != CallDefine.CallType.Unknown) {

            LoginUser loginUser = AppUtil.getAppContext().getLoginUser();
            if(loginUser == null) {
                return 3;
            }
            if(loginUser.getUser_id() == null || loginUser.getUser_id().length() == 0) {
                return 3;
            }
            if(loginUser.getLogin_state() != 1) {
                return 3;
            }
            if(loginUser.getDuty_state() != 1) {
                return 3;
            }

            // Marks the model as a reverse call. From now on acceptParkingCall would reject this
            // same model with 2.
            model.setReverseCall(true);

            // The model's user is replaced with one built from the login user's id and name. This
            // overwrites any user already on the model.
            CallUser caller = new CallUser();
            caller.setUser_id(loginUser.getUser_id());
            caller.setUser_name(loginUser.getUser_name());
            model.setUser(caller);

            // The callee identity comes from the lane itself: its lane number becomes the user id,
            // and its lane name becomes the user name.
            CallUser callee = new CallUser();
            callee.setUser_id(model.getLane_no());
            callee.setUser_name(model.getLane_name());

            // model.getUser() here returns the caller that was just built from the login user, so
            // that caller is the single entry in the target list.
            List<CallUser> targetList = new ArrayList<CallUser>(1);
            targetList.add(model.getUser());

            return callEngine.startCall(model, CallDefine.Scene.PARING_CALL, callType, CallDefine.Role.Answer, targetList, callee,
                    createCallUIStarter());
        } else {
            return 2;
        }
    }


}
