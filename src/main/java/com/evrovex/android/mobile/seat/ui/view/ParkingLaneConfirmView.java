/*
 * Shows one lane pass-confirmation record as a screen of labeled rows, pictures and optional live
 * camera video, and lets the operator edit the plate, the car type or the discount item. Records
 * arrive through setLaneConfirmEventData, which keeps only newer ones and renders them on the UI
 * thread through displayConformData. That method fills the rows, passes the picture list to
 * loadParkingImages and, once per view, asks the cloud query service for video sources. Plate, car
 * type and discount edits from the popup keyboard or the pickers all go through
 * updateConfirmOption, whose returned record comes back through the listener and
 * setLaneConfirmEventData. The host activity hands itself over with setBaseActivity and forwards
 * pause, resume and stop, so the keyboard, dialog and video stream are released.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.KeyboardInputController;
import com.parkingwang.keyboard.OnInputChangedListener;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.engine.KeyboardEngine;
import com.parkingwang.keyboard.engine.RowEntry;
import com.parkingwang.keyboard.view.InputView;
import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.common.DisplayUtils;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.ImageLoader;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.cloud.request.CloudSeatParkId;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingCameraVideoPathFind;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneConfirmOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingUpdateConfirmOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingCameraVideoPaths;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.SelectOptionEntity;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * All state lives in fields of this one view. confirmEventData is the record on screen, and the
 * cached option lists and videoUrls are fetched at most once per instance. picUrlList and
 * floatImageLayoutList pair each picture with its load future and its floating thumbnail. A view
 * can be attached before any record arrives, so the methods that render or send the record return
 * early while it is null.
 */
public class ParkingLaneConfirmView extends RelativeLayout {

    //请求新的通行确认数据回调接口
    public static interface OnRequestNewConfirmEventDataListener {
        /**
         * Called from updateConfirmOption after a successful edit, with the record the server
         * returned. Park id, park name, plate prefix and the discount default are already filled
         * in, and the call comes before this view shows the record via setLaneConfirmEventData.
         */
        void onRequestSuccess(LaneConfirmEventData newLaneConfirmEventData);
    }

    public TextView titleTextView;

    public ImageView backImageView;

    /**
     * Spinner used both while the lane picture loads and while the video stream connects;
     * setHideImageLoading and the play listener hide it again.
     */
    public ImageView lanePicLoadingView;

    public ImageView lanePicView;

    //车牌输入框
    public InputView plateInputView;

    //键盘切换按钮
    public TextView btnSwitchNewEnergy;

    //当前的车牌输入框是否新能源车牌输入
    private boolean currentInputIsNewEnergy = false;

    /**
     * Read-only plate label that setPlate shows in place of plateInputView when the plate may not
     * be edited.
     */
    public TextView unModifyPlateTextView;

    //停车场名称
    public TextView parkNameTextView;

    //通行车道标签
    public TextView passLaneLabel;

    //通行车道名称
    public TextView passLaneText;

    //通行车道选择栏
    public View passLaneView;

    //通行区域标签
    public TextView passAreaLabel;

    //通行区域名称
    public TextView passAreaText;

    //通行区域选择栏
    public View passAreaView;

    //通行类型标签
    public TextView passTypeLabel;

    //通行类型名称
    public TextView passTypeText;

    //通行类型选择栏
    public View passTypeView;

    //车辆类型标签
    public TextView carTypeLabel;

    //车辆类型名称
    public TextView carTypeText;

    //车辆类型选择栏
    public View carTypeView;

    public ImageView carTypeSelectView;

    //折扣项目标签
    public TextView discountOptionLabel;

    //选择的折扣项目名称
    public TextView discountOptionText;

    //折扣项目选择栏
    public View discountOptionView;

    public ImageView discountOptionSelectView;

    //进场时间标签
    public TextView enterTimeLabel;

    //进场时间
    public TextView enterTimeText;

    //进场时间栏
    public View enterTimeView;

    //出场时间标签
    public TextView exitTimeLabel;

    //出场时间
    public TextView exitTimeText;

    //出场时间栏
    public View exitTimeView;

    //停放时长标签
    public TextView parkingDurationLabel;

    //停放时长
    public TextView parkingDurationText;

    //停放时长栏
    public View parkingDurationView;

    //停车应缴金额标签/停车费用标签
    public TextView billAmountLabel;

    //停车应缴金额/停车费用
    public TextView billAmountText;

    //停车应缴金额栏/停车费用栏
    public View billAmountView;

    //优惠金额标签
    public TextView preferentialAmountLabel;

    //优惠金额
    public TextView preferentialAmountText;

    //优惠金额栏
    public View preferentialAmountView;

    //实际收费金额标签
    public TextView paymentAmountLabel;

    //实际收费金额
    public TextView paymentAmountText;

    //实际收费金额栏
    public View paymentAmountView;

    //其它信息
    public TextView otherPassInfoText;

    public TextView okPassButton;

    public TextView cancelPassButton;

    /**
     * Its visibility doubles as the mode switch: VISIBLE means video mode. startPlayVideo refuses
     * to start a stream while it is hidden.
     */
    public CameraVideoView parkingLaneVideo;

    //更换视频标签
    public TextView changeVideoButton;

    //可播放的视频：摄像头名称 -> 视频地址
    private List<KeyValueEntry<String, String>> videoUrls;

    //语音播报标签
    public TextView playLaneVoiceButton;

    /**
     * Full-size overlay for one picture, opened by onClickParkingImage. Tapping it hides it and
     * shows again the thumbnail remembered in onBigFloatImageView.
     */
    public ImageView photoView;

    //放大显示图片时被隐藏的视图
    private View onBigFloatImageView;

    //是否是视频呼叫页面
    public boolean isVideoCall;

    /**
     * Record currently on screen. It is replaced only through updateLaneConfirmEventData, which
     * drops stale records. displayConformData changes it in place when it fills in the default
     * discount key.
     */
    protected LaneConfirmEventData confirmEventData;

    /**
     * Car type options cached after the first successful query in doClickCarType, or preset by
     * setCarTypeList. Null means not loaded yet; an empty list means loaded with nothing to
     * choose, and no further query is made.
     */
    private List<SelectOptionEntity> carTypeList;

    /**
     * Discount options, with the same null and empty rules as carTypeList; filled by
     * doClickDiscountOption or setDiscountOptions.
     */
    private List<SelectOptionEntity> discountOptions;

    /**
     * True while an updateConfirmOption request is in flight. Further edits return early until
     * onFinishBefore resets it, so only one edit request runs at a time.
     */
    private boolean isUpdatingItem;

    /**
     * The shorter constructors chain down to the four-argument one, so every construction path
     * inflates the layout the same way.
     */
    public ParkingLaneConfirmView(Context context) {
        this(context, null);
    }

    public ParkingLaneConfirmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkingLaneConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    /**
     * initView runs right after super, so all child view fields are set before any setter or
     * lifecycle callback can use them.
     */
    public ParkingLaneConfirmView(Context context, AttributeSet attrs,
                                  int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    /**
     * Optional receiver for records returned by edits; while it is null, nobody is told.
     */
    private OnRequestNewConfirmEventDataListener onRequestNewConfirmEventDataListener;
    
    public void setOnRequestNewConfirmEventDataListener(OnRequestNewConfirmEventDataListener listener) {
        this.onRequestNewConfirmEventDataListener = listener;
    }
    
    /**
     * Stops the stream; when something was playing, this also sends the server-side stop request.
     */
    public void onActivityStop() {
        stopPlayVideo();
    }
    
    /**
     * Restarts video after the activity comes back, but only when video mode is on, nothing is
     * playing and a previous URL exists. The stored URL carries an appended playId parameter, so
     * the source is found by prefix match against videoUrls. For example, a stored URL made of
     * source S plus "?playId=…" starts with S, so S is restarted, and startPlayVideo adds a fresh
     * playId.
     */
    public void onActivityResume() {
        if (parkingLaneVideo != null && parkingLaneVideo.getVisibility() == View.VISIBLE) {
            if (!parkingLaneVideo.isPlaying() && parkingLaneVideo.getUrl() != null
                    && parkingLaneVideo.getUrl().length() > 0 && videoUrls != null && !videoUrls.isEmpty()) {
                for (KeyValueEntry<String, String> videoUrl : videoUrls) {
                    if (videoUrl.getValue() != null
                            && parkingLaneVideo.getUrl().startsWith(videoUrl.getValue())) {
                        startPlayVideo(videoUrl.getValue());
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Dismisses the plate keyboard and any open picker, so neither stays open while the activity
     * is paused; the keyboard is dismissed against baseActivity.
     */
    public void onActivityPause(Activity activity) {
        if (isInitKeyBoard && baseActivity != null && platePopupKeyboard != null) {
            platePopupKeyboard.dismiss(baseActivity);
        }
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
    }
    
    /**
     * Activity used for the keyboard, the loading indicator and the dialogs when the view's own
     * context is not an Activity. It is set by setBaseActivity, or taken from a BaseActivity
     * context on attach.
     */
    private BaseActivity baseActivity;

    /**
     * True once initPlatePopupKeyboard has built and attached the keyboard. It stops a second
     * attach, and setBaseActivity(null) resets it.
     */
    private boolean isInitKeyBoard;
    
    /**
     * A non-null activity is stored and used to build the keyboard if that has not happened yet.
     * Null tears things down: the keyboard is dismissed against the previous activity, the input
     * view's field-selection listeners are cleared and isInitKeyBoard is reset, so a later
     * non-null call builds a fresh keyboard. The open picker is closed as well.
     */
    public void setBaseActivity(BaseActivity activity) {
        if (activity == null) {
            if (isInitKeyBoard) {
                if (baseActivity != null && platePopupKeyboard != null) {
                    platePopupKeyboard.dismiss(baseActivity);
                }
                isInitKeyBoard = false;
                // Empties the listener set held by the InputView, so no field-selection listeners
                // from before the teardown stay on the input view when a new keyboard attaches.
                clearAllPlateInputViewOnFieldViewSelectedListener();
            }
            if (selectDialog != null) {
                selectDialog.dismiss();
                selectDialog = null;
            }
        } else {
            // Stored before initPlatePopupKeyboard runs, because that method falls back to
            // baseActivity when getContext() is not an Activity.
            baseActivity = activity;
            initPlatePopupKeyboard();
        }
        baseActivity = activity;
    }
    
    @SuppressWarnings("unchecked")
    private void setNewEnergyPlateKeyboardEngine(KeyboardEngine keyboardEngine) {
        try {
            Field keyRegistryField = keyboardEngine.getClass().getDeclaredField("mKeyRegistry");
            if (!keyRegistryField.isAccessible()) {
                keyRegistryField.setAccessible(true);
            }
            Object keyRegistryObj = keyRegistryField.get(keyboardEngine);
            Field cacheField = keyRegistryObj.getClass().getDeclaredField("mCache");
            if (!cacheField.isAccessible()) {
                cacheField.setAccessible(true);
            }
            Map<String, RowEntry> cacheMap = (Map<String, RowEntry>) cacheField
                .get(keyRegistryObj);
            RowEntry rowEntry = cacheMap.get("@NEW_ENERGY.3");
            cacheMap.put("@NEW_ENERGY.2", rowEntry);
            cacheMap.put("@NEW_ENERGY.7", rowEntry);
        } catch (Exception e) {
        }
    }

    /**
     * Uses reflection on the InputView's private mOnFieldViewSelectedListeners set and empties it;
     * any failure is only logged.
     */
    @SuppressWarnings("unchecked")
    private void clearAllPlateInputViewOnFieldViewSelectedListener() {
        try {
            if (plateInputView != null) {
                Field fieldViewSelectedListeners = plateInputView.getClass().getDeclaredField(
                    "mOnFieldViewSelectedListeners");
                if (!fieldViewSelectedListeners.isAccessible()) {
                    fieldViewSelectedListeners.setAccessible(true);
                }
                Set<?> set = (Set<?>) fieldViewSelectedListeners.get(plateInputView);
                set.clear();
            }
        } catch (Throwable e) {
            AppLog.getLog().error(e);
        }
    }

    /**
     * Builds the popup keyboard once per attach cycle. It needs an Activity, taken from the
     * context or else from baseActivity, and returns quietly without one. That is why both
     * onAttachedToWindow and setBaseActivity call it.
     */
    private void initPlatePopupKeyboard() {
        Activity context = (getContext() instanceof Activity) ? (Activity) getContext() : baseActivity;
        if (context == null) {
            return;
        }
        
        if (isInitKeyBoard) {
            return;
        }
        
        // isInitKeyBoard is set right after creation, so later calls from either entry point
        // return early instead of building a second keyboard.
        platePopupKeyboard = new PopupKeyboard(context);
        isInitKeyBoard = true;

        // 绑定到输入框，必须
        platePopupKeyboard.attach(plateInputView, context);

        KeyboardInputController controller = platePopupKeyboard.getController();

        // 设置调试模式
        controller.setDebugEnabled(false);

        // 设置是否需要验证输入
        controller.setSwitchVerify(false);
        
        // 新能源车牌键盘的第2、7位使用第3位的按键行
        setNewEnergyPlateKeyboardEngine(platePopupKeyboard.getKeyboardEngine());
        
        // 绑定新能源模式控制代理
        controller.bindLockTypeProxy(new KeyboardInputController.LockNewEnergyProxy() {
            // The library passes in its own mode-toggle handler here; wiring it to
            // btnSwitchNewEnergy makes that button switch between the normal and new-energy
            // layouts.
            @Override
            public void setOnClickListener(View.OnClickListener listener) {
                btnSwitchNewEnergy.setOnClickListener(listener);
            }

            @Override
            public void onNumberTypeChanged(boolean isNewEnergy) {
                // Keeps currentInputIsNewEnergy in step with the keyboard mode, because the
                // 7-versus-8 length checks elsewhere rely on this flag. The button text names the
                // mode the next tap switches to.
                if (isNewEnergy) {
                    currentInputIsNewEnergy = true;
                    btnSwitchNewEnergy.setText(R.string.switch_normal_plate);
                } else {
                    currentInputIsNewEnergy = false;
                    btnSwitchNewEnergy.setText(R.string.switch_new_energy_plate);
                }
            }
        });
        
        // 设置车牌号输入完自动关闭键盘时的回调
        controller.addOnInputChangedListener(new OnInputChangedListener() {
            @Override
            public void onChanged(String number, boolean isCompleted) {
            }

            @Override
            public void onCompleted(String number, boolean isAutoCompleted) {
                // Only a completion the user finished themselves (not auto-completed) with 7 or 8
                // characters closes the keyboard and sends the plate. updateConfirmOption drops
                // the call when the plate equals the current one.
                if (!isAutoCompleted && number != null && ((number.length() == 7 || number.length() == 8))) {
                    Activity context = getContext() instanceof Activity
                            ? (Activity) getContext() : baseActivity;
                    if (context != null && platePopupKeyboard != null) {
                        platePopupKeyboard.dismiss(context);
                    }
                    updateConfirmOption("passPlate", number, number);
                }
            }
        });
    }
    
    /**
     * Created lazily in initPlatePopupKeyboard and null until an Activity is available, so each
     * use of it in this class checks for null first.
     */
    public PopupKeyboard platePopupKeyboard;

    /**
     * Attach is where the keyboard can first be built for an Activity context and where
     * baseActivity can default to a BaseActivity context. It is also where a record set earlier
     * gets rendered, since updateLaneConfirmEventData only renders while attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPlatePopupKeyboard();
        
        if (baseActivity == null && getContext() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getContext();
        }

        if (confirmEventData != null) {
            displayConformData();
        }
    }

    /**
     * Stops the stream before super runs, so the local player halts and the server stop request
     * goes out while the view is still intact.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopPlayVideo();
        super.onDetachedFromWindow();
    }

    /**
     * Accepts a record only if it is newer than the current one. When both carry a seq, the new
     * one must be strictly larger: with current seq 41, an incoming 41 or 40 is ignored and 42
     * replaces it. When either seq is null, any different object wins, and the first record is
     * always accepted. Rendering is skipped while detached and happens in onAttachedToWindow
     * instead.
     */
    private void updateLaneConfirmEventData(final LaneConfirmEventData laneConfirmEventData) {
        if (laneConfirmEventData == null) {
            return;
        }
        
        boolean confirmEventDataUpdated = true;
        if (this.confirmEventData != null) {
            if (laneConfirmEventData.getSeq() != null && this.confirmEventData.getSeq() != null) {
                confirmEventDataUpdated = laneConfirmEventData.getSeq().longValue() > this.confirmEventData.getSeq()
                        .longValue();
            } else {
                // Without sequence numbers, object identity is the only remaining signal.
                confirmEventDataUpdated = this.confirmEventData != laneConfirmEventData;
            }
        }
        if (confirmEventDataUpdated) {
            this.confirmEventData = laneConfirmEventData;
            if (isAttachedToWindow()) {
                displayConformData();
            }
        }
    }

    /**
     * Entry point that may be called from any thread. On the main thread it updates directly;
     * elsewhere it posts to this view's queue, so the child views are only touched on the UI
     * thread. Passing the object already shown does nothing.
     */
    public void setLaneConfirmEventData(final LaneConfirmEventData laneConfirmEventData) {
        if (laneConfirmEventData == null) {
            return;
        }
        if (confirmEventData == null || confirmEventData != laneConfirmEventData) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updateLaneConfirmEventData(laneConfirmEventData);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateLaneConfirmEventData(laneConfirmEventData);
                    }
                });
            }
        }
    }

    public LaneConfirmEventData getLaneConfirmEventData() {
        return this.confirmEventData;
    }

    /**
     * Inflates R.layout.parking_lane_confirm into this view and looks up every child. It then
     * installs the click handlers: the video toggle, the car type and discount pickers, voice
     * playback, the photo overlay, and one shared listener that sends the typed plate when the
     * keyboard is closed by tapping elsewhere.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.parking_lane_confirm, this);
        backImageView = (ImageView) findViewById(R.id.iv_back_img);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        lanePicView = (ImageView) findViewById(R.id.iv_parking_lane_pic);
        lanePicLoadingView = (ImageView) findViewById(R.id.lane_pic_loading);
        plateInputView = (InputView) findViewById(R.id.input_plate_view);
        btnSwitchNewEnergy = (TextView) findViewById(R.id.btn_switch_new_energy);
        unModifyPlateTextView = (TextView) findViewById(R.id.un_modify_plate_view);
        changeVideoButton = (TextView) findViewById(R.id.btn_change_video_label);
        parkingLaneVideo = (CameraVideoView) findViewById(R.id.iv_parking_lane_video1);
        // With no known video sources the button does nothing. With exactly one, it toggles
        // straight between picture mode and video mode; with several, it opens a chooser whose
        // first entry returns to pictures.
        changeVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUrls == null || videoUrls.isEmpty()) {
                    return;
                }
                if (videoUrls.size() == 1) {
                    if (parkingLaneVideo.getVisibility() == VISIBLE) {
                        stopPlayVideo();
                        parkingLaneVideo.setVisibility(GONE);
                        // The button label names the mode the next tap switches to: "视频" while
                        // pictures show, "图片" while video plays.
                        changeVideoButton.setText("视频");
                    } else {
                        parkingLaneVideo.setVisibility(VISIBLE);
                        startPlayVideo(videoUrls.get(0).getValue());
                        changeVideoButton.setText("图片");
                    }
                } else {
                    // The option keys are the source URLs, so showSelectDialog can match the
                    // playing URL by prefix and doSelectVideo receives the URL directly. "showPic"
                    // is the key for picture mode.
                    List<SelectOptionEntity> options = new ArrayList<>(videoUrls.size() + 1);
                    options.add(new SelectOptionEntity("showPic", "显示图片"));
                    for (KeyValueEntry<String, String> videoUrl : videoUrls) {
                        options.add(new SelectOptionEntity(videoUrl.getValue(), videoUrl.getKey() + "视频"));
                    }
                    showSelectDialog(selectVideoItemTag, options);
                }
            }
        });
        playLaneVoiceButton = (TextView) findViewById(R.id.btn_play_lane_voice);
        parkNameTextView = (TextView) findViewById(R.id.park_name_label);
        okPassButton = (TextView) findViewById(R.id.btn_confirm_pass_through);
        cancelPassButton = (TextView) findViewById(R.id.btn_cancel_pass_through);
        
        
        passLaneView = findViewById(R.id.pass_lane_view);
        passLaneLabel = (TextView) findViewById(R.id.pass_lane_label);
        passLaneText = (TextView) findViewById(R.id.pass_lane_text);
        
        passAreaView = findViewById(R.id.pass_area_view);
        passAreaLabel = (TextView) findViewById(R.id.pass_area_label);
        passAreaText = (TextView) findViewById(R.id.pass_area_text);
        
        passTypeView = findViewById(R.id.pass_type_view);
        passTypeLabel = (TextView) findViewById(R.id.pass_type_label);
        passTypeText = (TextView) findViewById(R.id.pass_type_text);
        
        carTypeView = findViewById(R.id.car_type_view);
        carTypeLabel = (TextView) findViewById(R.id.car_type_label);
        carTypeText = (TextView) findViewById(R.id.car_type_text);
        carTypeSelectView = (ImageView) findViewById(R.id.car_type_select);
        carTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClickCarType();
            }
        });
        discountOptionView = findViewById(R.id.discount_option_view);
        discountOptionLabel = (TextView) findViewById(R.id.discount_option_label);
        discountOptionText = (TextView) findViewById(R.id.discount_option_text);
        discountOptionSelectView = (ImageView) findViewById(R.id.discount_option_select);
        discountOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClickDiscountOption();
            }
        });
        playLaneVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPlayVoice();
            }
        });
        
        
        enterTimeView = findViewById(R.id.enter_time_view);
        enterTimeLabel = (TextView) findViewById(R.id.enter_time_label);
        enterTimeText = (TextView) findViewById(R.id.enter_time_text);
        
        exitTimeView = findViewById(R.id.exit_time_view);
        exitTimeLabel = (TextView) findViewById(R.id.exit_time_label);
        exitTimeText = (TextView) findViewById(R.id.exit_time_text);
        
        parkingDurationView = findViewById(R.id.parking_duration_view);
        parkingDurationLabel = (TextView) findViewById(R.id.parking_duration_label);
        parkingDurationText = (TextView) findViewById(R.id.parking_duration_text);
        
        billAmountView = findViewById(R.id.bill_amount_view);
        billAmountLabel = (TextView) findViewById(R.id.bill_amount_label);
        billAmountText = (TextView) findViewById(R.id.bill_amount_text);
        
        preferentialAmountView = findViewById(R.id.preferential_amount_view);
        preferentialAmountLabel = (TextView) findViewById(R.id.preferential_amount_label);
        preferentialAmountText = (TextView) findViewById(R.id.preferential_amount_text);
        
        paymentAmountView = findViewById(R.id.payment_amount_view);
        paymentAmountLabel = (TextView) findViewById(R.id.payment_amount_label);
        paymentAmountText = (TextView) findViewById(R.id.payment_amount_text);
        
        otherPassInfoText = (TextView) findViewById(R.id.other_pass_info_text);
        photoView = (ImageView) findViewById(R.id.photo_view);
        OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the overlay uses this listener; closing the overlay shows again the
                // thumbnail that was hidden when it opened.
                if (v != lanePicView && v == photoView) {
                    photoView.setVisibility(View.GONE);
                    if (onBigFloatImageView != null) {
                        onBigFloatImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        photoView.setOnClickListener(clickListener);
        
        // Animated spinner resource loaded once; the loaders then only toggle its visibility.
        ImageLoader.loadGifImage(getContext(), lanePicLoadingView, R.mipmap.image_loading);
        // Shared by the background and the read-only rows. A tap there while the keyboard is open
        // closes it and, if the typed plate differs from the record and is complete, sends it. In
        // new-energy mode a 7-character plate counts as incomplete and is not sent; in normal mode
        // 7 characters are sent, and 8 are sent in either mode.
        OnClickListener popupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseActivity != null && isInitKeyBoard && platePopupKeyboard != null && platePopupKeyboard.isShown()) {
                    platePopupKeyboard.dismiss(baseActivity);
                    
                    // Nothing to send when no record is shown or the plate is shown read-only.
                    if (confirmEventData == null || plateInputView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    String plateNumber = plateInputView.getNumber();
                    if (plateNumber == null || (plateNumber.length() != 7 && plateNumber.length() != 8)) {
                        return;
                    }
                    
                    if (plateNumber.equals(confirmEventData.getPassPlate())) {
                        return;
                    }
                    
                    // New-energy plates need 8 characters, so 7 in that mode means the user is
                    // still typing.
                    if (plateNumber.length() == 7 && currentInputIsNewEnergy) {
                        return;
                    }

                    updateConfirmOption("passPlate", plateNumber, plateNumber);
                }
            }
        };
        // Setting the listener on the root view makes taps on empty space close the keyboard too.
        setOnClickListener(popupClickListener);
        passAreaView.setOnClickListener(popupClickListener);
        passLaneView.setOnClickListener(popupClickListener);
        passTypeView.setOnClickListener(popupClickListener);
        enterTimeView.setOnClickListener(popupClickListener);
    }

    /**
     * Closes the keyboard without sending anything, unlike the shared tap handler.
     */
    public void hidePlatePopupKeyboard() {
        if (isInitKeyBoard && baseActivity != null) {
            if (platePopupKeyboard != null && platePopupKeyboard.isShown()) {
                platePopupKeyboard.dismiss(baseActivity);
            }
        }
    }

    /**
     * Returns null without a record, and a fixed call title in video-call mode. Otherwise
     * passDirection 1 picks the exit title strings and any other value the enter ones;
     * CONFIRM_TYPE_MANUAL chooses the manual variant of each.
     */
    protected String getTitleStr() {
        if (confirmEventData == null) {
            return null;
        } else if (isVideoCall) {
            return "音视频通话";
        } else {
            if (confirmEventData.getPassDirection() == 1) {
                if (confirmEventData.getConfirmType() == LaneConfirmEventData.CONFIRM_TYPE_MANUAL) {
                    return getContext().getString(R.string.title_manual_exit);
                } else {
                    return getContext().getString(R.string.title_confirm_exit);
                }
            } else {
                if (confirmEventData.getConfirmType() == LaneConfirmEventData.CONFIRM_TYPE_MANUAL) {
                    return getContext().getString(R.string.title_manual_enter);
                } else {
                    return getContext().getString(R.string.title_confirm_enter);
                }
            }
        }
    }

    /**
     * Builds the first picture entry, whose key is the image path and whose value is the caption.
     * The registered car picture wins when present; otherwise the first capture with a non-empty
     * path is used. With neither, the key stays empty and that empty key is still passed on for
     * lanePicView.
     */
    protected KeyValueEntry<String, String> getLaneImage() {
        KeyValueEntry<String, String> laneImage = new KeyValueEntry<>("", "");
        if (confirmEventData == null) {
            return laneImage;
        }
        
        if (confirmEventData.getRegCarPicPath() != null && confirmEventData.getRegCarPicPath().length() > 0) {
            laneImage.setKey(confirmEventData.getRegCarPicPath());
        } else {
            List<LaneConfirmEventData.Capture> captureList = confirmEventData.getCaptureList();
            if (captureList != null && !captureList.isEmpty()) {
                for (LaneConfirmEventData.Capture capture : captureList) {
                    if (capture.getImagePath() != null && capture.getImagePath().length() > 0) {
                        laneImage.setKey(capture.getImagePath());
                        break;
                    }
                }
            }
        }

        return laneImage;
    }

    /**
     * Joins the extra notes into one string for otherPassInfoText, with ", " between items and a
     * line break before the discount list and the space description. Each exception code in the
     * record appends its own string resource in list order, and codes outside 1 to 9 are skipped.
     * Apart from the space description, a piece adds a separator only when text already precedes
     * it.
     */
    protected String getOtherInfo() {
        if (confirmEventData == null) {
            return "";
        }
        // 只有过期、未开始、已停用这几种异常会影响后面是否显示有效期
        boolean hasException = false;
        StringBuilder info = new StringBuilder();
        if (confirmEventData.getExceptionList() != null && !confirmEventData.getExceptionList().isEmpty()) {
            // Null entries are skipped. Codes 4, 7 and 8 also add the registered pass type name
            // and, when present, a date (deadline, start date or stop date respectively), and they
            // set hasException.
            for (Integer exception : confirmEventData.getExceptionList()) {
                if (exception != null) {
                    if (exception.intValue() == 1) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        info.append(getContext().getString(R.string.car_no_permission));
                    } else if (exception.intValue() == 2) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        info.append(getContext().getString(R.string.car_repeat_enter));
                    } else if (exception.intValue() == 3) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        info.append(getContext().getString(R.string.car_enter_not_found));
                    } else if (exception.intValue() == 4) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        if (confirmEventData.getRegPassTypeName() != null
                                && confirmEventData.getRegPassTypeName().length() > 0) {
                            info.append(confirmEventData.getRegPassTypeName());
                        }
                        info.append(getContext().getString(R.string.car_date_expire));
                        if (confirmEventData.getDeadline() != null) {
                            info.append(", ").append(getContext().getString(R.string.deadline)).append(": ")
                                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData
                                            .getDeadline()));
                        }
                        hasException = true;
                    } else if (exception.intValue() == 5) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        info.append(getContext().getString(R.string.car_parking_full));
                    } else if (exception.intValue() == 6) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        info.append(getContext().getString(R.string.car_blacklist));
                    } else if (exception.intValue() == 7) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        if (confirmEventData.getRegPassTypeName() != null
                                && confirmEventData.getRegPassTypeName().length() > 0) {
                            info.append(confirmEventData.getRegPassTypeName());
                        }
                        info.append(getContext().getString(R.string.car_type_not_started));
                        if (confirmEventData.getStart_date() != null) {
                            info.append(", ").append(getContext().getString(R.string.car_start_date)).append(": ")
                                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData
                                            .getStart_date()));
                        }
                        hasException = true;
                    } else if (exception.intValue() == 8) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        if (confirmEventData.getRegPassTypeName() != null
                                && confirmEventData.getRegPassTypeName().length() > 0) {
                            info.append(confirmEventData.getRegPassTypeName());
                        }
                        info.append(getContext().getString(R.string.car_type_stopped));
                        if (confirmEventData.getStop_date() != null) {
                            info.append(", ").append(getContext().getString(R.string.car_stop_date)).append(": ")
                                    .append(new SimpleDateFormat("yyyy-MM-dd").format(confirmEventData.getStop_date()));
                        }
                        hasException = true;
                    } else if (exception.intValue() == 9) {
                        if (info.length() > 0) {
                            info.append(", ");
                        }
                        info.append(getContext().getString(R.string.car_match_last_enter_record));
                    }
                }
            }
        }
        // At most one of deadline or balance is shown. pass_type 2 shows the deadline as a date
        // only, unless code 4, 7 or 8 has already described the validity. pass_type 1 shows the
        // balance rounded half-up to 2 places, so 12.345 becomes 12.35.
        if (confirmEventData.getDeadline() != null && !hasException
                && confirmEventData.getPass_type() == 2) {
            if (info.length() > 0) {
                info.append(", ");
            }
            info.append(getContext().getString(R.string.deadline)).append(": ")
                    .append(new SimpleDateFormat("yyyy-MM-dd").format(confirmEventData.getDeadline()));
        } else if (confirmEventData.getBalance() != null
                && confirmEventData.getPass_type() == 1) {
            if (info.length() > 0) {
                info.append(", ");
            }
            info.append(getContext().getString(R.string.car_balance)).append(": ")
                    .append(confirmEventData.getBalance().setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        if (confirmEventData.getCar_owner_name() != null && confirmEventData.getCar_owner_name().length() > 0) {
            if (info.length() > 0) {
                info.append(", ");
            }
            info.append(confirmEventData.getCar_owner_name());
        }
        if (confirmEventData.getAddress() != null && confirmEventData.getAddress().length() > 0) {
            if (info.length() > 0) {
                info.append(", ");
            }
            info.append(confirmEventData.getAddress());
        }
        if (confirmEventData.getConfirmType() == LaneConfirmEventData.CONFIRM_TYPE_SELF_SCAN) {
            if (info.length() > 0) {
                info.append(", ");
            }
            info.append(getContext().getString(R.string.car_user_scan_pass));
        }
        // The charge details apply only when passDirection is 1, both times exist and area_level
        // is 1.
        if (confirmEventData.getPassDirection() == 1
                && confirmEventData.getEnter_time() != null && confirmEventData.getPassTime() != null
                && confirmEventData.getArea_level() == 1) {
            // Shown only when charging started strictly after entry.
            if (confirmEventData.getChargeStartTime() != null
                    && confirmEventData.getChargeStartTime().after(confirmEventData.getEnter_time())) {
                if (info.length() > 0) {
                    info.append(", ");
                }
                info.append(getContext().getString(R.string.charge_start_time)).append(": ")
                        .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData
                                .getChargeStartTime()));
            }
            // The charge length is shown only when it is shorter than the stay. Example: entry at
            // 10:00 and pass at 12:30 give 150 minutes, so a charge length of 120 is appended and
            // one of 150 is not.
            if (confirmEventData.getChargeLenMinus() != null && confirmEventData.getChargeLenMinus().intValue() > 0) {
                int parkInTime = (int) TimeUnit.MILLISECONDS.toMinutes(confirmEventData.getPassTime().getTime()
                        - confirmEventData.getEnter_time().getTime());
                if (confirmEventData.getChargeLenMinus().intValue() < parkInTime) {
                    if (info.length() > 0) {
                        info.append(", ");
                    }
                    info.append(getContext().getString(R.string.charge_time_len)).append(": ")
                            .append(AppUtil.getAppContext()
                                    .getTimeLenDes(confirmEventData.getChargeLenMinus().intValue()));
                }
            }
            if (confirmEventData.getSubAreaParkingDes() != null
                    && confirmEventData.getSubAreaParkingDes().length() > 0) {
                if (info.length() > 0) {
                    info.append(", ");
                }
                info.append(confirmEventData.getSubAreaParkingDes());
            }
            // The discount texts start on a new line (when text precedes them) and are joined with
            // ", ".
            if (confirmEventData.getDiscountList() != null && !confirmEventData.getDiscountList().isEmpty()) {
                int discountIndex = 0;
                if (info.length() > 0) {
                    info.append("\n");
                }
                for (String discount : confirmEventData.getDiscountList()) {
                    if (discountIndex > 0) {
                        info.append(", ");
                    }
                    info.append(discount);
                    discountIndex++;
                }
            }
        }
        // Appended in every direction, always after a line break, even when nothing comes before
        // it.
        if (confirmEventData.getTakeSpaceDes() != null && confirmEventData.getTakeSpaceDes().length() > 0) {
            info.append("\n").append(confirmEventData.getTakeSpaceDes());
        }
        return info.toString();
    }

    /**
     * Decides whether the plate is editable and preloads the input. SeatServiceConstants.getPlate
     * maps the record's plate, and null becomes empty. A result that contains the character tested
     * below and is at least 5 characters long is shown as read-only text, and the keyboard is
     * closed. Otherwise the input is filled with that result; when it is empty, the record's
     * platePrefix is used, then the default prefix resource.
     */
    private void setPlate() {
        if (confirmEventData == null) {
            return;
        }
        
        String platePrefix = SeatServiceConstants.getPlate(confirmEventData.getPassPlate());
        if (platePrefix == null) {
            platePrefix = "";
        }
        // 含“无”字的车牌不允许修改
        if (platePrefix.indexOf('\u65e0') != -1 && platePrefix.length() >= 5) {
            Activity context = (getContext() instanceof Activity) ? (Activity) getContext() : baseActivity;
            if (context != null && platePopupKeyboard != null && platePopupKeyboard.isShown()) {
                platePopupKeyboard.dismiss(context);
            }
            plateInputView.setVisibility(View.GONE);
            unModifyPlateTextView.setVisibility(View.VISIBLE);
            unModifyPlateTextView.setText(getContext().getString(R.string.license_plate) + ": " + platePrefix);
        } else {
            plateInputView.setVisibility(View.VISIBLE);
            unModifyPlateTextView.setVisibility(View.GONE);
            if (platePrefix.length() == 0) {
                if (confirmEventData.getPlatePrefix() != null && confirmEventData.getPlatePrefix().length() > 0) {
                    platePrefix = confirmEventData.getPlatePrefix();
                } else {
                    platePrefix = getContext().getString(R.string.default_plate_prefix);
                }
            }
            plateInputView.updateNumber(platePrefix);
            // This only switches the flag on; a shorter value leaves the previous mode flag as it
            // was.
            if (platePrefix.length() == 8) {
                currentInputIsNewEnergy = true;
            }
        }
    }

    /**
     * Renders confirmEventData into every row. It fills the default discount key, sets the plate
     * and title, then picks a layout: exit (passDirection 1, split again by area_level), entry
     * with arrears, or plain entry. Each layout sets the visibility of the rows it uses and adds
     * its extra pictures after the lane image. The shared tail sets the extra info, loads the
     * pictures and, on the first call only, queries video sources. An exception stops rendering at
     * that point and is logged with a fixed message.
     */
    protected void displayConformData() {
        try {
            if (confirmEventData == null) {
                return;
            }
            // An empty or missing discount key becomes NO_DISCOUNT in the record itself, so the
            // picker and the label both treat it as "no discount" selected.
            if (confirmEventData.getSelectDisPojNo() == null || confirmEventData.getSelectDisPojNo().length() == 0) {
                confirmEventData.setSelectDisPojNo(NO_DISCOUNT);
            }
            setPlate();
            
            // Index 0 is always the lane image, and entry or arrears pictures follow. The same
            // positions map to lanePicView and then to the floating thumbnails.
            List<KeyValueEntry<String, String>> picList = new ArrayList<>(3);
            picList.add(getLaneImage());
            
            titleTextView.setText(getTitleStr());

            parkNameTextView.setText(confirmEventData.getParkName());
            
            passLaneLabel.setText(getContext().getString(R.string.pass_channel_name_label) + ":");
            passLaneText.setText(confirmEventData.getChannelName());
            carTypeText.setText(confirmEventData.getCar_type_name());
            if (confirmEventData.getPassDirection() == 1) {
                // An area_level above 1 shows the area and pass type rows and hides all amount
                // rows and the discount picker. At level 1 the pass type name becomes the car type
                // label and the fee rows are filled.
                if (confirmEventData.getArea_level() > 1) {
                    passAreaLabel.setText(getContext().getString(R.string.pass_area_name_label) + ":");
                    passAreaText.setText(confirmEventData.getPass_area_name());
                    passAreaView.setVisibility(View.VISIBLE);
                    
                    passTypeLabel.setText(getContext().getString(R.string.pass_type_name_label) + ":");
                    passTypeText.setText(confirmEventData.getPassport_type_name());
                    passTypeView.setVisibility(VISIBLE);
                    
                    carTypeLabel.setText(getContext().getString(R.string.car_type_name_label) + ":");
                    
                    billAmountView.setVisibility(GONE);
                    preferentialAmountView.setVisibility(GONE);
                    paymentAmountView.setVisibility(GONE);
                    discountOptionView.setVisibility(GONE);
                } else {
                    passAreaView.setVisibility(GONE);
                    passTypeView.setVisibility(GONE);
                    
                    carTypeLabel.setText(confirmEventData.getPassport_type_name() + ":");
                    
                    // Null amounts count as zero and are rounded half-up to 2 places before
                    // getMoney trims them. Example: shouldCharge 15.5 becomes 15.50 and then
                    // "15.5" plus the yuan suffix; an alreadyPaid of 5 adds ", <paid label>:
                    // 5<yuan>".
                    BigDecimal shouldCharge = confirmEventData.getShouldCharge();
                    if (shouldCharge == null) {
                        shouldCharge = SeatServiceConstants.MONEY_ZERO;
                    }
                    shouldCharge = shouldCharge.setScale(2, BigDecimal.ROUND_HALF_UP);
                    String billAmount = getMoney(shouldCharge)
                            + getContext().getString(R.string.yuan);
                    
                    if (confirmEventData.getAlreadyPaid() != null && confirmEventData.getAlreadyPaid().doubleValue() > 0) {
                        billAmount = billAmount + ", " + getContext().getString(R.string.on_site_paid_label) + ": "
                                + getMoney(confirmEventData.getAlreadyPaid().setScale(2, BigDecimal.ROUND_HALF_UP))
                                + getContext().getString(R.string.yuan);
                    }
                    
                    billAmountLabel.setText(getContext().getString(R.string.bill_amount_label) + ":");
                    billAmountText.setText(billAmount);
                    billAmountView.setVisibility(View.VISIBLE);
                    
                    // The period and discount fees follow the same null-to-zero and rounding rule;
                    // together they decide which of four forms the preferential row takes.
                    BigDecimal periodFee = confirmEventData.getPeriodMultiFee();
                    if (periodFee == null) {
                        periodFee = SeatServiceConstants.MONEY_ZERO;
                    } else {
                        periodFee = periodFee.setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                    
                    BigDecimal discountFee = confirmEventData.getDiscountFee();
                    if (discountFee == null) {
                        discountFee = SeatServiceConstants.MONEY_ZERO;
                    } else {
                        discountFee = discountFee.setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                    
                    String preferentialAmount;
                    // Four cases: both fees zero hides the row; only the period fee shows it under
                    // the period label; only the discount shows it under the preferential label;
                    // both show the discount first and the period fee after it. Example: discount
                    // 3.00 and period 2.00 give "3<yuan>, <period label>: 2<yuan>".
                    if (periodFee.doubleValue() <= 0 && discountFee.doubleValue() <= 0) {
                        preferentialAmountView.setVisibility(GONE);
                    } else if (periodFee.doubleValue() > 0 && discountFee.doubleValue() <= 0) {
                        preferentialAmountLabel.setText(getContext().getString(R.string.period_free) +":");
                        preferentialAmountText.setText(getMoney(periodFee)
                                + getContext().getString(R.string.yuan));
                        preferentialAmountView.setVisibility(View.VISIBLE);
                    } else if (periodFee.doubleValue() <= 0 && discountFee.doubleValue() > 0) {
                        preferentialAmountLabel.setText(getContext()
                                .getString(R.string.preferential_amount_label) + ":");
                        preferentialAmountText.setText(getMoney(discountFee)
                                + getContext().getString(R.string.yuan));
                        preferentialAmountView.setVisibility(View.VISIBLE);
                    } else {
                        
                        preferentialAmountLabel.setText(getContext().getString(R.string.preferential_amount_label) + ":");
                        preferentialAmount = getMoney(discountFee)
                                + getContext().getString(R.string.yuan)
                                + ", "
                                + getContext().getString(R.string.period_free) + ": "
                                + getMoney(periodFee)
                                + getContext().getString(R.string.yuan);
                        
                        preferentialAmountText.setText(preferentialAmount);
                        preferentialAmountView.setVisibility(View.VISIBLE);
                    }
                    
                    paymentAmountLabel.setText(getContext().getString(R.string.payment_amount_label) + ":");
                    BigDecimal paymentAmount = confirmEventData.getActualCharge();
                    if (paymentAmount == null) {
                        paymentAmount = SeatServiceConstants.MONEY_ZERO;
                    } else {
                        paymentAmount = paymentAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                    paymentAmountText.setText(getMoney(paymentAmount)
                            + getContext().getString(R.string.yuan));
                    paymentAmountView.setVisibility(View.VISIBLE);
                    
                    // The discount picker is offered only when something is owed, and the
                    // NO_DISCOUNT key shows as empty text.
                    if (shouldCharge.doubleValue() > 0) {
                        discountOptionView.setVisibility(View.VISIBLE);
                        discountOptionLabel.setText(getContext().getString(R.string.discount_item) + ":");
                        if ("noDiscount".equals(confirmEventData.getSelectDisPojNo())) {
                            discountOptionText.setText("");
                        } else {
                            discountOptionText.setText(confirmEventData.getSelectDisPojName() == null ? ""
                                    : confirmEventData.getSelectDisPojName());
                        }
                    } else {
                        discountOptionView.setVisibility(View.GONE);
                    }
                    
                }
                
                enterTimeLabel.setText(getContext().getString(R.string.enter_time_label) + ":");
                if (confirmEventData.getEnter_time() != null) {
                    enterTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData.getEnter_time()));
                } else {
                    enterTimeText.setText("");
                }
                
                exitTimeLabel.setText(getContext().getString(R.string.exit_time_label) + ":");
                if (confirmEventData.getPassTime() != null) {
                    exitTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData.getPassTime()));
                } else {
                    exitTimeText.setText("");
                }
                exitTimeView.setVisibility(View.VISIBLE);
                
                
                parkingDurationLabel.setText(getContext().getString(R.string.park_duration_label) + ":");
                // A pass time without an entry time shows the not-matched text. With both, the
                // duration is in whole minutes, cut short rather than rounded: 09:00:00 to
                // 10:45:59 gives 105.
                if (confirmEventData.getPassTime() != null && confirmEventData.getEnter_time() == null) {
                    parkingDurationText.setText(getContext().getString(R.string.not_match_enter_record));
                } else if (confirmEventData.getPassTime() != null && confirmEventData.getEnter_time() != null) {
                    int parkInTime = (int) TimeUnit.MILLISECONDS.toMinutes(confirmEventData.getPassTime().getTime()
                            - confirmEventData.getEnter_time().getTime());
                    parkingDurationText.setText(AppUtil.getAppContext().getTimeLenDes(parkInTime));
                } else {
                    parkingDurationText.setText("");
                }
                parkingDurationView.setVisibility(View.VISIBLE);
                
                // An entry picture becomes the second image, with the enter_pic caption.
                if (confirmEventData.getEnter_car_pic() != null && confirmEventData.getEnter_car_pic().length() > 0) {
                    picList.add(new KeyValueEntry<>(confirmEventData.getEnter_car_pic(), getContext().getString(R.string.enter_pic)));
                }
            } else {
                // The arrears layout needs enterPay 2 and a parkingEscape with entry and exit
                // times and a positive arrears amount. Its values all come from parkingEscape,
                // shown in the exit, duration, bill, preferential and payment rows under arrears
                // labels.
                if (confirmEventData.getEnterPay() != null
                    && confirmEventData.getEnterPay().intValue() == 2
                    && confirmEventData.getParkingEscape() != null
                    && confirmEventData.getParkingEscape().getEnter_time() != null
                    && confirmEventData.getParkingEscape().getExit_time() != null
                    && confirmEventData.getParkingEscape().getArrears_amount() != null
                    && confirmEventData.getParkingEscape().getArrears_amount().doubleValue() > 0) {
                    discountOptionView.setVisibility(GONE);
                    
                    passAreaView.setVisibility(GONE);
                    passTypeView.setVisibility(GONE);

                    carTypeLabel.setText(confirmEventData.getPassport_type_name() + ":");
                    
                    enterTimeLabel.setText(getContext().getString(R.string.arrears_enter_time_label) + ":");
                    enterTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData
                            .getParkingEscape().getEnter_time()));
                    
                    // 离场时间标签/欠费离场时间标签
                    exitTimeLabel.setText(getContext().getString(R.string.arrears_exit_time_label) + ":");
                    // 离场时间值/欠费离场时间值
                    exitTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData
                            .getParkingEscape().getExit_time()));
                    exitTimeView.setVisibility(View.VISIBLE);
                    
                    // Arrears duration in whole minutes, cut short the same way as in the exit
                    // case.
                    int parkingDuration = (int) TimeUnit.MILLISECONDS.toMinutes(confirmEventData.getParkingEscape()
                            .getExit_time().getTime() - confirmEventData.getParkingEscape().getEnter_time().getTime());
                    // 停车时长标签/欠费停车时长标签
                    parkingDurationLabel.setText(getContext().getString(R.string.arrears_parking_duration) + ":");
                    // 停车时长值/欠费停车时长值
                    parkingDurationText.setText(AppUtil.getAppContext().getTimeLenDes(parkingDuration));
                    parkingDurationView.setVisibility(View.VISIBLE);
                    
                    // 停车类型标签/欠费停车类型标签
                    billAmountLabel.setText(getContext().getString(R.string.arrears_parking_type) + ":");
                    // 停车类型/欠费停车类型
                    billAmountText.setText(confirmEventData.getParkingEscape().getPassport_type_name() + ", " +
                                                confirmEventData.getParkingEscape().getExit_car_type_name());
                    billAmountView.setVisibility(View.VISIBLE);
                    
                    // The preferential row shows validity here. pass_type 2 with a valid date
                    // shows that date; pass_type 1 with a balance shows it rounded to 2 places;
                    // otherwise the row hides.
                    if (confirmEventData.getParkingEscape().getPass_type() != null
                            && confirmEventData.getParkingEscape().getPass_type().intValue() == 2
                            && confirmEventData.getParkingEscape().getExit_valid_date() != null) {
                        
                        // 优惠金额标签/欠费出场有效期标签
                        preferentialAmountLabel.setText(getContext().getString(R.string.arrears_deadline) + ":");
                        // 优惠金额/欠费出场有效期
                        preferentialAmountText.setText(new SimpleDateFormat("yyyy-MM-dd").format(confirmEventData.getParkingEscape().getExit_valid_date()));
                        preferentialAmountView.setVisibility(View.VISIBLE);
                        
                    } else if (confirmEventData.getParkingEscape().getPass_type() != null
                            && confirmEventData.getParkingEscape().getPass_type().intValue() == 1
                            && confirmEventData.getParkingEscape().getExit_balance() != null) {
                        
                        // 优惠金额标签/欠费出场余额标签
                        preferentialAmountLabel.setText(getContext().getString(R.string.arrears_balance) + ":");
                        // 优惠金额/欠费出场余额
                        preferentialAmountText.setText(confirmEventData.getParkingEscape().getExit_balance().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        preferentialAmountView.setVisibility(View.VISIBLE);
                    } else {
                        preferentialAmountView.setVisibility(View.GONE);
                    }
                    
                    paymentAmountLabel.setText(getContext().getString(R.string.arrears_amount) + ":");
                    paymentAmountText.setText(getMoney(confirmEventData.getParkingEscape().getArrears_amount()
                            .setScale(2, BigDecimal.ROUND_HALF_UP)) + getContext().getString(R.string.yuan));
                    paymentAmountView.setVisibility(View.VISIBLE);
                    
                    // The previous entry and exit pictures, when present, follow the lane image in
                    // that order.
                    if (confirmEventData.getParkingEscape().getEnter_car_pic() != null
                            && confirmEventData.getParkingEscape().getEnter_car_pic().length() > 0) {
                        picList.add(new KeyValueEntry<>(confirmEventData.getParkingEscape().getEnter_car_pic(), getContext().getString(R.string.last_enter_pic)));
                    }
                    if (confirmEventData.getParkingEscape().getExit_car_pic() != null
                            && confirmEventData.getParkingEscape().getExit_car_pic().length() > 0) {
                        picList.add(new KeyValueEntry<>(confirmEventData.getParkingEscape().getExit_car_pic(), getContext().getString(R.string.last_exit_pic)));
                    }
                } else {
                    // Plain entry: the area and pass type rows show, the pass time goes in the
                    // enter time row, and the exit, duration, bill and preferential rows hide.
                    discountOptionView.setVisibility(GONE);
                    passAreaLabel.setText(getContext().getString(R.string.pass_area_name_label) + ":");
                    passAreaText.setText(confirmEventData.getPass_area_name());
                    passAreaView.setVisibility(View.VISIBLE);
                    
                    passTypeLabel.setText(getContext().getString(R.string.pass_type_name_label) + ":");
                    passTypeText.setText(confirmEventData.getPassport_type_name());
                    passTypeView.setVisibility(View.VISIBLE);
                    
                    carTypeLabel.setText(getContext().getString(R.string.car_type_name_label) + ":");
                    
                    enterTimeLabel.setText(getContext().getString(R.string.enter_time_label) + ":");
                    if (confirmEventData.getPassTime() != null) {
                        enterTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(confirmEventData.getPassTime()));
                    } else {
                        enterTimeText.setText("");
                    }
                    exitTimeView.setVisibility(View.GONE);
                    parkingDurationView.setVisibility(View.GONE);
                    billAmountView.setVisibility(View.GONE);
                    preferentialAmountView.setVisibility(View.GONE);
                    
                    // With enterPay 1, the paid amount is cash plus deducted money, nulls counting
                    // as zero; 10 cash and 2.5 deducted show "12.5".
                    if (confirmEventData.getEnterPay() != null
                            && confirmEventData.getEnterPay().intValue() == 1) {
                        paymentAmountLabel.setText(getContext().getString(R.string.payment_amount_label) + ":");
                        BigDecimal payment = SeatServiceConstants.MONEY_ZERO;
                        if (confirmEventData.getCash() != null) {
                            payment = payment.add(confirmEventData.getCash());
                        }
                        if (confirmEventData.getDeductMoney() != null) {
                            payment = payment.add(confirmEventData.getDeductMoney());
                        }
                        payment = payment.setScale(2, BigDecimal.ROUND_HALF_UP);
                        paymentAmountText.setText(getMoney(payment) + getContext().getString(R.string.yuan));
                        paymentAmountView.setVisibility(View.VISIBLE);
                    } else {
                        paymentAmountView.setVisibility(View.GONE);
                    }
                    
                }
            }
            otherPassInfoText.setText(getOtherInfo());
            
            loadParkingImages(picList);

            // videoUrls is set to an empty list before the request, so later renders of this view
            // never query again; null is the only "not asked yet" state. The copy-on-write list
            // allows entries to be added while another loop is iterating it.
            if (videoUrls == null) {
                videoUrls = new CopyOnWriteArrayList<>();
                
                ParkingSeatQueryService parkingSeatQueryService = (ParkingSeatQueryService) AppUtil.getAppContext()
                        .createCloudService(ParkingSeatQueryService.class);
                ParkingCameraVideoPathFind cameraVideoPathFind = new ParkingCameraVideoPathFind();
                cameraVideoPathFind.setParkId(confirmEventData.getParkId());
                cameraVideoPathFind.setLaneNo(confirmEventData.getChannelNo());
                cameraVideoPathFind.setProtocols("http");
                cameraVideoPathFind.setFormats("h264");
                parkingSeatQueryService
                        .findLaneAvailableVideoPath(cameraVideoPathFind, ParkingCameraVideoPaths.class)
                        .addCompleteListener(new UIBaseObserver<ParkingCameraVideoPaths>() {
                            @Override
                            protected void onSuccess(ParkingCameraVideoPaths parkingCameraVideoPaths) {
                                List<ParkingCameraVideoPaths.CameraVideoPath> videoPaths = parkingCameraVideoPaths
                                        .getVideoPathList();
                                if (videoPaths != null && !videoPaths.isEmpty()) {
                                    for (ParkingCameraVideoPaths.CameraVideoPath videoPath : videoPaths) {
                                        // A source is kept only with a non-empty playSource and at
                                        // least one URL; its first URL is stored under the camera
                                        // name.
                                        if (videoPath.getPlaySource() == null || videoPath.getPlaySource().length() <=
                                                0 || videoPath.getUrls() == null || videoPath.getUrls().isEmpty()) {
                                            continue;
                                        }
                                        videoUrls.add(new KeyValueEntry<>(videoPath.getCameraName(), videoPath.getUrls
                                                ().get(0)));
                                    }
                                }
                                // With sources, the button appears with a label matching the
                                // current mode. Without any, video mode is switched off and the
                                // button is hidden.
                                if (!videoUrls.isEmpty()) {
                                    changeVideoButton.setVisibility(VISIBLE);
                                    if (parkingLaneVideo.getVisibility() == VISIBLE) {
                                        changeVideoButton.setText("图片");   
                                    } else {
                                        changeVideoButton.setText("视频");   
                                    }
                                } else {
                                    changeVideoButton.setVisibility(GONE);
                                    if (parkingLaneVideo.isPlaying()) {
                                        stopPlayVideo();
                                    }
                                    parkingLaneVideo.setVisibility(GONE);
                                }
                            }
                        });
            }
        } catch (Throwable e) {
            // Only the fixed message is logged; the exception itself is not passed to the log.
            AppLog.getLog().error("设置显示信息异常");
        }
    }
    
    /**
     * Dialog key for the video chooser, compared in showSelectDialog and in its OK handler.
     */
    private static final String selectVideoItemTag = "selectVideoItem";
    
    /**
     * Does nothing unless a stream is playing. Otherwise it sends the server stop request for the
     * current URL and then stops the local player.
     */
    private void stopPlayVideo() {
        if (parkingLaneVideo.isPlaying()) {
            sendStopPlay(parkingLaneVideo.getUrl());
            parkingLaneVideo.stopPlay();
        }
    }
    
    /**
     * Sends the stop request on the work thread pool and ignores any failure. The URL already has
     * a query from startPlayVideo, so "&option=stopPlay" extends it: S?playId=P becomes
     * S?playId=P&option=stopPlay.
     */
    private void sendStopPlay(String videoStreamUrl) {
        if (videoStreamUrl != null && videoStreamUrl.length() > 0) {
            final String stopPlayUrl = videoStreamUrl + "&option=stopPlay";
            AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtil.doRequest(stopPlayUrl, null, null);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
    
    /**
     * Starts a stream only for a non-empty URL while video mode is on and nothing is playing, so
     * callers switching to video make parkingLaneVideo visible first. A playId is appended as a
     * query parameter, made of a fixed prefix, the current milliseconds and 64 random characters.
     * The joining character is "?" when the URL has no query yet and "&" otherwise.
     */
    private void startPlayVideo(String videoStreamUrl) {
        if (videoStreamUrl == null || videoStreamUrl.length() <= 0 || parkingLaneVideo.getVisibility() != VISIBLE) {
            return;
        }
        if (parkingLaneVideo.isPlaying()) {
            return;
        }
        
        String playId = "AndroidParkingSet_" + String.valueOf(System.currentTimeMillis()) + "_"
                + RandomStringGenerator.getDefaultInstance().getNewString(64);
        if (videoStreamUrl.indexOf('?') == -1) {
            videoStreamUrl = videoStreamUrl + "?";
        } else {
            videoStreamUrl = videoStreamUrl + "&";
        }
        videoStreamUrl = videoStreamUrl + "playId=" + playId;
        parkingLaneVideo.setUrl(videoStreamUrl);
        parkingLaneVideo.setOnPlayListener(new CameraVideoView.OnPlayListener() {
            // media_id of the latest connection. Errors and first frames reported for other ids
            // are ignored.
            long media_id;
            @Override
            public void onConnecting(final long media_id) {
                this.media_id = media_id;
                AppUtil.getAppContext().runWithUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lanePicLoadingView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(final long media_id, Throwable e) {
                // The toast appears only when no first frame arrived for this listener, so a
                // stream that played and then failed just hides the spinner.
                if (this.media_id == media_id) {
                    AppUtil.getAppContext().runWithUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lanePicLoadingView.setVisibility(View.GONE);
                            if (!loadVideoSuccess) {
                                ToastUtil.showLong(getContext(), "加载视频失败");
                            }
                        }
                    });
                }
            }

            // Set once a first frame arrives for the current media_id and never reset, but each
            // startPlayVideo call installs a new listener.
            boolean loadVideoSuccess;
            @Override
            public void onFirstFrame(final long media_id) {
                if (this.media_id == media_id) {
                    loadVideoSuccess = true;
                    AppUtil.getAppContext().runWithUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lanePicLoadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
            
            @Override
            public void onConnectSuccess(final long l) {
            }
            
            @Override
            public void onPrepare(long media_id) {
            }
            
            @Override
            public void onStop(final long media_id) {
            }
        });
        parkingLaneVideo.play();
    }

    /**
     * Formats an amount with trailing zeros trimmed. Null gives "0". A whole value prints as an
     * int, so 12.00 gives "12". Otherwise toString is used and one trailing 0 after the point is
     * dropped: 12.50 gives "12.5" and 12.35 stays "12.35". Callers round to 2 places first, so at
     * most one zero needs trimming.
     */
    protected String getMoney(BigDecimal decimal) {
        if (decimal == null) {
            return "0";
        }
        double doubleValue = decimal.doubleValue();
        int intValue = decimal.intValue();
        if (doubleValue == intValue) {
            return String.valueOf(intValue);
        }
        String money = decimal.toString();
        // 去掉小数末尾的一个 0
        return money.lastIndexOf('.') != -1 && money.charAt(money.length() - 1) == '0'
                ? money.substring(0, money.length() - 1) : money;
    }

    /**
     * Key meaning no discount is selected. It is the default written into records and is added to
     * the picker when the server list lacks it.
     */
    private static final String NO_DISCOUNT = "noDiscount";

    /**
     * Sends the play-voice request for the current session; callers check confirmEventData first.
     * The loading indicator is opened and closed only when showLoading is true, and doPlayVoice
     * passes false when chaining after a plate update.
     */
    private void doPlayVoice0(final boolean showLoading) {
        ParkingSeatOperationService remoteService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(
            ParkingSeatOperationService.class);
        ParkingLaneConfirmOption confirmEventOption = new ParkingLaneConfirmOption();
        confirmEventOption.setParkId(confirmEventData.getParkId());
        confirmEventOption.setLaneNo(confirmEventData.getChannelNo());
        confirmEventOption.setHostNo(confirmEventData.getHostNo());
        confirmEventOption.setSessionId(String.valueOf(confirmEventData.getPassSessionId()));
        if (showLoading) {
            showLoading();
        }
        remoteService.playLaneConfirmVoice(confirmEventOption, AppBizResult.class).addCompleteListener(
            new UIBaseObserver<AppBizResult>() {
                @Override
                protected void onSuccess(AppBizResult baseBizResult) {
                    // Only the return code "SUCCESS" counts as success; any other code shows the
                    // server message as a toast.
                    if ("SUCCESS".equals(baseBizResult.getReturn_code())) {
                        showToast(ParkingLaneConfirmView.this.getContext().getString(R.string.operation_success), 200L, false);
                    } else {
                        showToast(baseBizResult.getReturn_msg(), 200L, true);
                    }
                }

                @Override
                public void onFinishBefore(Throwable throwable, AppBizResult baseBizResult) {
                    if (showLoading) {
                        ParkingLaneConfirmView.this.closeLoading();
                    }
                }
            });
    }

    /**
     * If the keyboard is open with a changed, complete plate, the plate is sent first and the
     * voice plays only from the update's success callback; otherwise the voice plays at once. The
     * plate rule matches the shared tap handler: 8 characters, or 7 outside new-energy mode.
     */
    private void doPlayVoice() {
        if (confirmEventData == null || confirmEventData.getParkId() == null
                || confirmEventData.getParkId().length() == 0) {
            return;
        }
        boolean canPlayVoice = true;
        if (baseActivity != null && isInitKeyBoard && platePopupKeyboard != null && platePopupKeyboard.isShown()) {
            platePopupKeyboard.dismiss(baseActivity);
            
            // 车牌有修改时先更新车牌，更新成功后再播报
            if (confirmEventData != null && plateInputView.getVisibility() == View.VISIBLE) {
                String plateNumber = plateInputView.getNumber();
                if (plateNumber != null && (plateNumber.length() == 7 || plateNumber.length() == 8)
                        && !plateNumber.equals(confirmEventData.getPassPlate())
                        && (plateNumber.length() == 7 && !currentInputIsNewEnergy || plateNumber.length() == 8)) {
                    canPlayVoice = false;
                    // If updateConfirmOption returns early or the update fails, the voice is not
                    // played.
                    updateConfirmOption("passPlate", plateNumber, plateNumber, new Runnable() {
                        @Override
                        public void run() {
                            doPlayVoice0(false);
                        }
                    }, null);
                }
            }
        }
        if (canPlayVoice) {
            doPlayVoice0(true);
        }
    }

    /**
     * Returns true when there is nothing to check, because the input is hidden or the keyboard was
     * never built. Otherwise the plate must have 7 or 8 characters, and 8 in new-energy mode, so 7
     * characters in that mode returns false.
     */
    public boolean isInputPlateOk() {
        if (plateInputView.getVisibility() == VISIBLE && isInitKeyBoard) {
            String number = plateInputView.getNumber();
            if (number == null || number.length() < 7 || number.length() > 8) {
                return false;
            } else if (currentInputIsNewEnergy && number.length() == 7) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the discount picker. Options are loaded from the query service only when none are
     * cached. An empty result is cached as an empty list, so later clicks skip the query and show
     * the no-options toast.
     */
    private void doClickDiscountOption() {
        if (confirmEventData == null || confirmEventData.getParkId() == null
                || confirmEventData.getParkId().length() == 0) {
            return;
        }
        if (discountOptions == null) {
            ParkingSeatQueryService remoteService = (ParkingSeatQueryService) AppUtil.getAppContext().createCloudService(
                ParkingSeatQueryService.class);
            CloudSeatParkId condition = new CloudSeatParkId();
            condition.setPark_id(confirmEventData.getParkId());
            showLoading();
            remoteService.querySelectDiscountOptions(condition, List.class, SelectOptionEntity.class).addCompleteListener(
                new UIBaseObserver<List<SelectOptionEntity>>(true) {
                    @Override
                    protected void onSuccess(List<SelectOptionEntity> selectOptionEntities) {
                        List<SelectOptionEntity> discountList;
                        // A null result becomes an empty list; otherwise the entries are copied
                        // into a new list that becomes the cache.
                        if (selectOptionEntities == null) {
                            discountList = new ArrayList<>(0);
                        } else {
                            discountList = new ArrayList<>(selectOptionEntities.size());
                            discountList.addAll(selectOptionEntities);
                        }
                        discountOptions = discountList;
                        doClickDiscountOption(discountOptions);
                    }

                    @Override
                    public void onFinishBefore(Throwable throwable, List<SelectOptionEntity> selectOptionEntities) {
                        ParkingLaneConfirmView.this.closeLoading();
                    }
                });
        } else {
            doClickDiscountOption(discountOptions);
        }
    }

    /**
     * Opens the car type picker with the same caching rules as the discount picker: one query,
     * then the cached list, including an empty one.
     */
    private void doClickCarType() {
        if (confirmEventData == null || confirmEventData.getParkId() == null
                || confirmEventData.getParkId().length() == 0) {
            return;
        }
        if (carTypeList == null) {
            ParkingSeatQueryService remoteService = (ParkingSeatQueryService) AppUtil.getAppContext().createCloudService(
                ParkingSeatQueryService.class);
            CloudSeatParkId cloudSeatParkId = new CloudSeatParkId();
            cloudSeatParkId.setPark_id(confirmEventData.getParkId());
            showLoading();
            remoteService.queryCarTypeList(cloudSeatParkId, List.class, SelectOptionEntity.class).addCompleteListener(
                new UIBaseObserver<List<SelectOptionEntity>>(true) {
                    @Override
                    protected void onSuccess(List<SelectOptionEntity> entityList) {
                        List<SelectOptionEntity> carTypeListNew;
                        if (entityList == null) {
                            carTypeListNew = new ArrayList<>(0);
                        } else {
                            carTypeListNew = new ArrayList<>(entityList.size());
                            carTypeListNew.addAll(entityList);
                        }
                        carTypeList = carTypeListNew;
                        doClickCarType(carTypeList);
                    }

                    @Override
                    public void onFinishBefore(Throwable throwable, List<SelectOptionEntity> entityList) {
                        ParkingLaneConfirmView.this.closeLoading();
                    }
                });
        } else {
            doClickCarType(carTypeList);
        }
    }

    /**
     * An empty or missing list shows a toast instead of the dialog.
     */
    private void doClickCarType(List<SelectOptionEntity> entityList) {
        if (entityList != null && !entityList.isEmpty()) {
            showSelectDialog("carTypeNo", entityList);
        } else {
            ToastUtil.showLong(getContext(), "没有可选择的车辆类型");
        }
    }

    /**
     * An empty or missing list shows a toast instead of the dialog.
     */
    private void doClickDiscountOption(List<SelectOptionEntity> entityList) {
        if (entityList != null && !entityList.isEmpty()) {
            showSelectDialog("discount", entityList);
        } else {
            ToastUtil.showLong(getContext(), "没有可选择的折扣项目");
        }
    }

    /**
     * Variant without follow-up callbacks, used by the plate handlers and the pickers.
     */
    private void updateConfirmOption(final String modifyItem, final String modifyValue, final String displayText) {
        updateConfirmOption(modifyItem, modifyValue, displayText, null, null);
    }

    /**
     * Sends one edit of the current session to the operation service. It returns without a
     * request, and without running either callback, when the item or value is empty or the record
     * lacks park or lane. The same happens when the item is not carTypeNo, discount or passPlate,
     * when the value equals what the record holds, or when another edit is in flight.
     */
    public void updateConfirmOption(final String modifyItem, final String modifyValue, final String displayText, final Runnable updateSuccessRun, final Runnable updateErrorRun) {
        if (modifyItem == null || modifyItem.length() == 0) {
            return;
        }
        if (modifyValue == null || modifyValue.length() == 0) {
            return;
        }
        if (confirmEventData == null || confirmEventData.getParkId() == null
                || confirmEventData.getParkId().length() == 0 || confirmEventData.getChannelNo() == null
                || confirmEventData.getChannelNo().length() == 0) {
            return;
        }
        
        if ("carTypeNo".equals(modifyItem)) {
            if (modifyValue.equals(confirmEventData.getCar_type_no())) {
                return;
            }
        } else if ("discount".equals(modifyItem)) {
            if (modifyValue.equals(confirmEventData.getSelectDisPojNo())) {
                return;
            }
        } else if ("passPlate".equals(modifyItem)) {
            if (modifyValue.equals(confirmEventData.getPassPlate())) {
                return;
            }
        } else {
            return;
        }
        
        if (isUpdatingItem) {//如果正在更新项目，这里不执行更新
            return;
        }
        
        // The session is identified by the park, lane, passSessionId and hostNo of the current
        // record.
        ParkingUpdateConfirmOption confirmOption = new ParkingUpdateConfirmOption();
        confirmOption.setParkId(confirmEventData.getParkId());
        confirmOption.setLaneNo(confirmEventData.getChannelNo());
        confirmOption.setSessionId(String.valueOf(confirmEventData.getPassSessionId()));
        confirmOption.setHostNo(confirmEventData.getHostNo());
        confirmOption.setModifyItem(modifyItem);
        confirmOption.setModifyValue(modifyValue);

        ParkingSeatOperationService remoteService = (ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(
            ParkingSeatOperationService.class);
        
        showLoading();
        // Set before sending and cleared in onFinishBefore.
        isUpdatingItem = true;
        remoteService.updateConfirmPassData(confirmOption, ParkingLaneConfirmResult.class).addCompleteListener(
            new UIBaseObserver<ParkingLaneConfirmResult>() {
                @Override
                protected void onSuccess(ParkingLaneConfirmResult parkingLaneConfirmResult) {
                    // A SUCCESS result updates the view only while attached and only when it
                    // carries a record; otherwise neither the listener nor updateSuccessRun is
                    // called.
                    if ("SUCCESS".equals(parkingLaneConfirmResult.getReturn_code())) {
                        if (isAttachedToWindow() && parkingLaneConfirmResult.getConfirmEventData() != null) {
                            // The response's top-level park fields are copied onto the returned
                            // record, then any that are blank fall back to the current record's
                            // values.
                            parkingLaneConfirmResult.getConfirmEventData().setPlatePrefix(parkingLaneConfirmResult.getPlatePrefix());
                            parkingLaneConfirmResult.getConfirmEventData().setParkName(parkingLaneConfirmResult.getParkName());
                            parkingLaneConfirmResult.getConfirmEventData().setParkId(parkingLaneConfirmResult.getParkId());
                            if (confirmEventData != null) {
                                if (parkingLaneConfirmResult.getConfirmEventData().getParkId() == null
                                        || parkingLaneConfirmResult.getConfirmEventData().getParkId().length() == 0) {
                                    parkingLaneConfirmResult.getConfirmEventData().setParkId(confirmEventData.getParkId());
                                }
                                if (parkingLaneConfirmResult.getConfirmEventData().getParkName() == null
                                        || parkingLaneConfirmResult.getConfirmEventData().getParkName().length() == 0) {
                                    parkingLaneConfirmResult.getConfirmEventData().setParkName(confirmEventData.getParkName());
                                }
                                if (parkingLaneConfirmResult.getConfirmEventData().getPlatePrefix() == null
                                        || parkingLaneConfirmResult.getConfirmEventData().getPlatePrefix().length() == 0) {
                                    parkingLaneConfirmResult.getConfirmEventData().setPlatePrefix(confirmEventData.getPlatePrefix());
                                }
                            }
                            // If the server returns no discount key after a discount edit, the
                            // chosen key and its display text are written in so the label shows
                            // the selection. Choosing NO_DISCOUNT falls through to the default set
                            // below.
                            if ("discount".equals(modifyItem)) {
                                if (!modifyValue.equals(NO_DISCOUNT)) {
                                    if (parkingLaneConfirmResult.getConfirmEventData().getSelectDisPojNo() == null
                                            || parkingLaneConfirmResult.getConfirmEventData().getSelectDisPojNo().length() == 0) {
                                        parkingLaneConfirmResult.getConfirmEventData().setSelectDisPojNo(modifyValue);
                                        parkingLaneConfirmResult.getConfirmEventData().setSelectDisPojName(displayText);
                                    }
                                }
                            }
                            if (parkingLaneConfirmResult.getConfirmEventData().getSelectDisPojNo() == null
                                    || parkingLaneConfirmResult.getConfirmEventData().getSelectDisPojNo().length() == 0) {
                                parkingLaneConfirmResult.getConfirmEventData().setSelectDisPojNo(NO_DISCOUNT);
                            }
                            // The listener sees the record before setLaneConfirmEventData, which
                            // ignores it when its seq is not larger than the current one.
                            if (onRequestNewConfirmEventDataListener != null) {
                                onRequestNewConfirmEventDataListener.onRequestSuccess(parkingLaneConfirmResult.getConfirmEventData());
                            }
                            setLaneConfirmEventData(parkingLaneConfirmResult.getConfirmEventData());
                            if (updateSuccessRun != null) {
                                updateSuccessRun.run();
                            }
                        }
                    } else {
                        // Non-SUCCESS codes go through handleError like other failures, so
                        // updateErrorRun runs for both.
                        handleError(new RPCRemoteException(parkingLaneConfirmResult.getReturn_code(),
                            parkingLaneConfirmResult.getReturn_msg()));
                    }
                }

                @Override
                public void handleError(Throwable t) {
                    super.handleError(t);
                    if (updateErrorRun != null) {
                        updateErrorRun.run();
                    }
                }

                // Clears the in-flight flag and closes the loading indicator opened before the
                // request.
                @Override
                public void onFinishBefore(Throwable throwable, ParkingLaneConfirmResult parkingLaneConfirmResult) {
                    isUpdatingItem = false;
                    ParkingLaneConfirmView.this.closeLoading();
                }
            });
    }
    
    /**
     * At most one picker is kept. showSelectDialog and the pause and teardown paths dismiss it,
     * and its dismiss listener clears this field.
     */
    private Dialog selectDialog;
    
    /**
     * Builds a single-choice dialog for car types, discounts or video sources. Item names and keys
     * are copied into parallel arrays, and the preselected row is the first key matching the
     * current value, or row 0 when nothing matches. OK applies the selection: video keys go to
     * doSelectVideo, the others to updateConfirmOption with the item name as display text. Cancel
     * does nothing.
     */
    private void showSelectDialog(final String modifyItem, List<SelectOptionEntity> entityList) {
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        Activity activity = (getContext() instanceof Activity) ? (Activity) getContext() : baseActivity;
        if (activity == null) {
            return;
        }
        String title;
        final String[] itemNames;
        final String[] itemValues;
        int index = -1;
        if ("carTypeNo".equals(modifyItem)) {
            itemNames = new String[entityList.size()];
            itemValues = new String[entityList.size()];
            int i = 0;
            for (SelectOptionEntity option : entityList) {
                if (index == -1) {
                    if (confirmEventData != null && confirmEventData.getCar_type_no() != null
                            && confirmEventData.getCar_type_no().equals(option.getKey())) {
                        index = i;
                    }
                }
                itemNames[i] = option.getValue() == null ? "" : option.getValue();
                itemValues[i] = option.getKey();
                i++;
            }
            title = "车辆类型选择";
        } else if ("discount".equals(modifyItem)) {
            // Puts a NO_DISCOUNT row at the top when the server list has none, so a discount can
            // always be cleared. Example: [A, B] becomes [无折扣, A, B], and a record holding
            // noDiscount preselects row 0.
            boolean hasNoDiscount = false;
            for (SelectOptionEntity option : entityList) {
                if (NO_DISCOUNT.equals(option.getKey())) {
                    hasNoDiscount = true;
                    break;
                }
            }
            if (!hasNoDiscount) {
                List<SelectOptionEntity> entityListNew = new ArrayList<>(entityList.size() + 1);
                entityListNew.add(new SelectOptionEntity(NO_DISCOUNT, "无折扣"));
                entityListNew.addAll(entityList);
                entityList = entityListNew;
            }
            itemNames = new String[entityList.size()];
            itemValues = new String[entityList.size()];
            int i = 0;
            for (SelectOptionEntity option : entityList) {
                if (index == -1) {
                    if (confirmEventData != null && confirmEventData.getSelectDisPojNo() != null
                            && confirmEventData.getSelectDisPojNo().equals(option.getKey())) {
                        index = i;
                    }
                }
                itemNames[i] = option.getValue() == null ? "" : option.getValue();
                itemValues[i] = option.getKey();
                i++;
            }
            title = "折扣项目选择";
        } else if (selectVideoItemTag.equals(modifyItem)){
            itemNames = new String[entityList.size()];
            itemValues = new String[entityList.size()];
            int i = 0;
            for (i = 0; i < entityList.size(); i++) {
                SelectOptionEntity option = entityList.get(i);
                if (index == -1) {
                    // In video mode the row whose URL is a prefix of the playing URL is
                    // preselected; in picture mode the showPic row is.
                    if (parkingLaneVideo.getVisibility() == View.VISIBLE) {
                        if (parkingLaneVideo.getUrl() != null && parkingLaneVideo.getUrl().startsWith(option.getKey())) {
                            index = i;
                        }
                    } else {
                        if ("showPic".equals(option.getKey())) {
                            index = i;
                        }
                    }
                }
                itemNames[i] = option.getValue() == null ? "" : option.getValue();
                itemValues[i] = option.getKey();
            }
            title = "视频选择";
        } else {
            return;
        }
        
        // Closes the plate keyboard before the dialog shows.
        if (activity != null && platePopupKeyboard != null && platePopupKeyboard.isShown()) {
            platePopupKeyboard.dismiss(activity);
        }
        if (index == -1) {
            index = 0;
        }
        // A one-element array lets the item listener, an inner class, update the selection that
        // the OK handler later reads.
        final int[] selectIndex = {index};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(itemNames, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                selectIndex[0] = index;
            }
        });
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    int selIndex = selectIndex[0];
                    // Checks the index against the arrays before reading them.
                    if (selIndex < 0 || selIndex >= itemValues.length) {
                        return;
                    }
                    if (selectVideoItemTag.equals(modifyItem)){
                        doSelectVideo(itemValues[selIndex]);
                    } else {
                        updateConfirmOption(modifyItem, itemValues[selIndex], itemNames[selIndex]);
                    }
                }
            }
        };
        builder.setPositiveButton(getContext().getString(R.string.buttonOK), clickListener);
        builder.setNegativeButton(getContext().getString(R.string.buttonCancel), clickListener);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectDialog = null;
            }
        });
        AlertDialog dialog = builder.create();
        selectDialog = dialog;
        dialog.show();
    }

    /**
     * Switches to the chosen source. "showPic" stops and hides the video, and the source already
     * playing is only resumed if it is paused. Any other source stops the current stream and
     * starts the new one. The button text is then set from the resulting mode.
     */
    private void doSelectVideo(String videoUrl) {
        if (videoUrl != null && videoUrl.length() != 0) {
            if ("showPic".equals(videoUrl)) {
                if (parkingLaneVideo.getVisibility() == View.VISIBLE) {
                    stopPlayVideo();
                    parkingLaneVideo.setVisibility(View.GONE);
                }
            } else {
                if (parkingLaneVideo.getVisibility() == View.VISIBLE) {
                    if (parkingLaneVideo.getUrl() != null && parkingLaneVideo.getUrl().startsWith(videoUrl)) {
                        if (!parkingLaneVideo.isPlaying()) {
                            parkingLaneVideo.play();
                        }
                    } else {
                        stopPlayVideo();
                        startPlayVideo(videoUrl);
                    }
                } else {
                    // Made visible before startPlayVideo, which refuses to start while the video
                    // view is hidden.
                    parkingLaneVideo.setVisibility(View.VISIBLE);
                    stopPlayVideo();
                    startPlayVideo(videoUrl);
                }
            }
            if (parkingLaneVideo.getVisibility() == View.VISIBLE) {
                changeVideoButton.setText("图片");
            } else {
                changeVideoButton.setText("视频");
            }
        }
    }

    /**
     * Opens the full-size overlay for a tapped picture; lanePicView maps to picture 0 and
     * thumbnail i to picture i+1. It does nothing while the overlay is already open, for an
     * unknown view, or when that picture's load is unfinished or did not report TRUE. Otherwise
     * the tapped view is hidden and its picture is loaded into photoView.
     */
    protected void onClickParkingImage(View clickView) {
        if (photoView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (picUrlList == null || picUrlList.isEmpty()) {
            return;
        }
        int index = -1;
        if (clickView == lanePicView) {
            index = 0;
        } else {
            if (floatImageLayoutList != null && !floatImageLayoutList.isEmpty()) {
                for (int i = 0; i < floatImageLayoutList.size(); i++) {
                    if (floatImageLayoutList.get(i) == clickView) {
                        index = i + 1;
                        break;
                    }
                }
            }
        }
        if (index < 0 || index >= picUrlList.size()) {
            return;
        }
        
        KeyValueEntry<String, OperationFuture<Boolean>> picUrl = picUrlList.get(index);
        if (picUrl.getValue().isDone() && picUrl.getValue().getResult() != null && picUrl.getValue().getResult().booleanValue()) {
            photoView.setVisibility(View.VISIBLE);
            onBigFloatImageView = clickView;
            clickView.setVisibility(View.GONE);
            ImageLoader.loadImage(picUrl.getKey(), R.mipmap.image_load_error, photoView, getContext());
        }
    }

    /**
     * Cancels one unfinished load and leaves finished loads alone. With clearImage, the error
     * image replaces the picture in its slot: index 0 is lanePicView and index i is thumbnail i-1.
     */
    protected void cancelLoadingParkingPic(int index, boolean clearImage) {
        if (picUrlList == null || index < 0 || index >= picUrlList.size()) {
            return;
        }
        
        KeyValueEntry<String, OperationFuture<Boolean>> picUrl = picUrlList.get(index);
        if (!picUrl.getValue().isDone()) {
            picUrl.getValue().cancel(true);
            if (clearImage) {
                if (index > 0) {
                    int layoutIndex = index - 1;
                    if (floatImageLayoutList != null && layoutIndex < floatImageLayoutList.size()) {
                        ImageLoader.loadImage(getContext(), floatImageLayoutList.get(layoutIndex).imageView, R.mipmap.image_load_error);
                    }
                } else {
                    ImageLoader.loadImage(getContext(), lanePicView, R.mipmap.image_load_error);
                }
            }
        }
    }

    /**
     * Calls cancelLoadingParkingPic for each index in picUrlList.
     */
    protected void cancelAllLoadingParkingPics(boolean clearImage) {
        if (picUrlList == null || picUrlList.isEmpty()) {
            return;
        }
        for (int index = 0; index < picUrlList.size(); index++) {
            cancelLoadingParkingPic(index, clearImage);
        }
    }
    
    /**
     * Matches the new picture list against the one already loading, position by position. An equal
     * key keeps the old future, so the picture is not reloaded and only the thumbnail caption is
     * updated; a changed key cancels the old load and starts a new one; old positions past the new
     * list are cancelled. Example: old [A, B] and new [A, C, D] keep A, cancel B, load C and D,
     * and show two thumbnails. An empty list cancels everything, shows the error image and hides
     * all thumbnails.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadParkingImages(List<KeyValueEntry<String, String>> picUrls) {
        if (picUrls == null || picUrls.isEmpty()) {
            cancelAllLoadingParkingPics(false);
            picUrlList = Collections.emptyList();
            ImageLoader.loadImage(getContext(), lanePicView, R.mipmap.image_load_error);
            createFloatImageLayoutIfNeed(0);
            return;
        }
        
        // The loop bound covers both lists, so old entries past the end of the new list get
        // cancelled.
        int maxSize = picUrlList == null ? 0 : picUrlList.size();
        if (maxSize < picUrls.size()) {
            maxSize = picUrls.size();
        }
        
        // 值为 String 的项是需要新加载的图片，值为 OperationFuture 的项沿用原来的加载
        List<KeyValueEntry<String, ?>> picUrlsNew = new ArrayList<>(picUrls.size());
        for (int i = 0; i < maxSize; i++) {
            KeyValueEntry<String, String> newLoadInfo = null;
            KeyValueEntry<String, OperationFuture<Boolean>> oldLoadInfo = null;
            if (i < picUrls.size()) {
                newLoadInfo = picUrls.get(i);
            }

            if (picUrlList != null && i < picUrlList.size()) {
                oldLoadInfo = picUrlList.get(i);
            }
            if (newLoadInfo != null) {
                if (newLoadInfo.getKey() == null) {
                    newLoadInfo.setKey("");
                }
                if (oldLoadInfo == null) {
                    picUrlsNew.add(newLoadInfo);
                } else if (newLoadInfo.getKey().equals(oldLoadInfo.getKey())) {
                    picUrlsNew.add(oldLoadInfo);
                    if (i > 0) {
                        String value = newLoadInfo.getValue() == null ? "" : newLoadInfo.getValue();
                        int layoutIndex = i - 1;
                        if (floatImageLayoutList != null && layoutIndex < floatImageLayoutList.size() &&
                                !value.equals(floatImageLayoutList.get(layoutIndex).textImageName.getText())) {
                            floatImageLayoutList.get(layoutIndex).textImageName.setText(value);
                        }
                    }
                } else {
                    cancelLoadingParkingPic(i, false);
                    picUrlsNew.add(newLoadInfo);
                }
            } else if (oldLoadInfo != null) {
                cancelLoadingParkingPic(i, false);
            }
        }
        // One thumbnail for each picture after the first.
        createFloatImageLayoutIfNeed(picUrlsNew.size() - 1);
        FloatImageLayout floatView;
        for (int i = 0; i < picUrlsNew.size(); i++) {
            KeyValueEntry<String, ?> urlInfo = picUrlsNew.get(i);
            // Entries still holding a String caption are the ones to load now; kept entries
            // already hold their future.
            if (!(urlInfo.getValue() instanceof OperationFuture)) {
                OperationFuture<Boolean> operationFuture;
                if (i == 0) {
                    lanePicLoadingView.setVisibility(View.VISIBLE);
                    operationFuture = ImageLoader.loadImage(urlInfo.getKey(), R.mipmap.loading_image, R.mipmap.image_load_error, lanePicView, getContext());
                    setHideImageLoading(operationFuture, lanePicLoadingView);
                } else {
                    int layoutIndex = i - 1;
                    floatView = floatImageLayoutList != null && layoutIndex < floatImageLayoutList.size()
                            ? floatImageLayoutList.get(layoutIndex) : null;
                    // Without a thumbnail view, a future already completed with FALSE is stored,
                    // so onClickParkingImage never opens that picture.
                    if (floatView == null) {
                        OperationFutureHandler<Boolean> futureHandler = AppUtil.getAppContext().createOperationFuture();
                        operationFuture = futureHandler;
                        futureHandler.setResult(Boolean.FALSE);
                    } else {
                        String imageName = null;
                        if (urlInfo.getValue() instanceof String) {
                            imageName = (String) urlInfo.getValue();
                        }

                        floatView.startLoading();
                        operationFuture = ImageLoader.loadImage(urlInfo.getKey(), R.mipmap.loading_image, R.mipmap.image_load_error, floatView.imageView, getContext());
                        floatView.textImageName.setText(imageName);
                        setHideImageLoading(operationFuture, floatView.imgLoading);
                    }
                }
                // Each entry ends up as its key plus a load future, which is the form picUrlList
                // holds.
                picUrlsNew.set(i, new KeyValueEntry<String, OperationFuture<Boolean>>(urlInfo.getKey(), operationFuture));
            }
        }
        
        picUrlList = (List) picUrlsNew;
    }

    /**
     * Hides the given spinner when the future completes or its wait times out. Off the main
     * thread, the hide is posted to this view.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void setHideImageLoading(OperationFuture operationFuture, final ImageView loadingView) {

        operationFuture.addCompleteListener(new OperationFuture.CompleteListener<Object>() {
            private void hideLoading() {
                if (loadingView == null) {
                    return;
                }
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
            @Override
            public void operationComplete(OperationFuture<Object> future) {
                hideLoading();
            }

            @Override
            public void waitCompleteTimeout() {
                hideLoading();
            }
            
        });
    }
    
    /**
     * Position 0 is the lane picture and position i the picture in thumbnail i-1; each value is
     * that picture's load future.
     */
    protected List<KeyValueEntry<String, OperationFuture<Boolean>>> picUrlList;
    
    /**
     * Thumbnail positions computed on first use from the view size at that moment, then reused.
     */
    protected List<RelativeLayout.LayoutParams> floatImageParamList;
    
    /**
     * Thumbnails created so far. They are never removed, only shown or hidden.
     */
    protected List<FloatImageLayout> floatImageLayoutList;
    
    /**
     * Shows the first count thumbnails and hides the rest, creating new ones when there are too
     * few. A negative count counts as 0, and nothing happens when the count is 0 and none exist
     * yet. New thumbnails take the position for their index, are brought to the front and open the
     * overlay when tapped. Example: with 3 existing and count 1, one stays visible and two are
     * hidden.
     */
    public void createFloatImageLayoutIfNeed(final int count) {
        int newCount = count < 0 ? 0 : count;
        if (newCount == 0 && (floatImageLayoutList == null || floatImageLayoutList.isEmpty())) {
            return;
        }
        
        if (floatImageLayoutList == null) {
            floatImageLayoutList = new ArrayList<>(newCount >= 3 ? newCount : 3);
        }
        if (floatImageLayoutList.size() > newCount) {
            for (int i = 0; i < floatImageLayoutList.size(); i++) {
                if (i < newCount) {
                    if (floatImageLayoutList.get(i).getVisibility() != View.VISIBLE) {
                        floatImageLayoutList.get(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    floatImageLayoutList.get(i).setVisibility(View.GONE);
                }
            }
        } else if (floatImageLayoutList.size() < newCount) {
            final int oldSize = floatImageLayoutList.size();
            for (int i = 0; i < newCount; i++) {
                if (i < oldSize) {
                    if (floatImageLayoutList.get(i).getVisibility() != View.VISIBLE) {
                        floatImageLayoutList.get(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    FloatImageLayout floatImage = new FloatImageLayout(getContext());
                    if (floatImage.imageView instanceof RoundCornerImageView) {
                        ((RoundCornerImageView) floatImage.imageView).setRadius(10);
                    }
                    floatImage.setVisibility(View.VISIBLE);
                    floatImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickParkingImage(v);
                        }
                    });
                    addView(floatImage, getImageFloatParams(i));
                    floatImage.bringToFront();
                    floatImageLayoutList.add(floatImage);
                }
            }
        } else {
            for (int i = 0; i < floatImageLayoutList.size(); i++) {
                if (floatImageLayoutList.get(i).getVisibility() != View.VISIBLE) {
                    floatImageLayoutList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Computes four equal 16:9 thumbnails in a 2×2 grid. Each width is half of the view width
     * minus two side margins of 10dp and a 3px gap. The grid starts 60dp from the top with 1px
     * between cells, in the order top-left, bottom-left, bottom-right, top-right. Example: width
     * 1080 with 10dp coming out as 30px gives (1080 − 60 − 3) / 2 = 508 wide and 508 × 9 / 16 =
     * 285 high.
     */
    protected List<RelativeLayout.LayoutParams> initFloatImageParamList(final int width, final int height) {
        Context context = getContext();
        List<RelativeLayout.LayoutParams> paramList = new ArrayList<>(4);
        
        int viewWidth = width;
        int viewHeight = height;
        // Before layout the view has no size yet, so the screen size is used instead.
        if (viewWidth <= 0 || viewHeight <= 0) {
            int[] size = DeviceUtils.getScreenSize(context);
            viewWidth = size[0];
            viewHeight = size[1];
        }
        int topPx = DisplayUtils.dip2px(context, 60);
        int leftPx = DisplayUtils.dip2px(context, 10);
        int imgWidth = (viewWidth - leftPx * 2 - 3) / 2;
        int imgHeight = imgWidth * 9 / 16;
        
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        params1.leftMargin = leftPx;
        params1.topMargin = topPx;
        paramList.add(params1);
        
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        params2.leftMargin = params1.leftMargin;
        params2.topMargin = params1.topMargin + params1.height + 1;
        paramList.add(params2);
        
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        params3.leftMargin = params2.leftMargin + params2.width + 1;
        params3.topMargin = params2.topMargin;
        paramList.add(params3);
        
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        params4.leftMargin = params1.leftMargin + params1.width + 1;
        params4.topMargin = params1.topMargin;
        paramList.add(params4);
        return paramList;
    }

    /**
     * Returns the position for a thumbnail index. A negative index uses the first position, and
     * index 4 and up reuse the last one, so a fifth thumbnail sits on top of the fourth.
     */
    protected RelativeLayout.LayoutParams getImageFloatParams(int index) {
        if (floatImageParamList == null || floatImageParamList.size() == 0) {
            floatImageParamList = initFloatImageParamList(getWidth(), getHeight());
        }
        if (index < 0) {
            index = 0;
        }
        RelativeLayout.LayoutParams lp;
        if (index < floatImageParamList.size()) {
            lp = floatImageParamList.get(index);
        } else {
            lp = floatImageParamList.get(floatImageParamList.size() - 1);
        }
        return lp;
    }

    /**
     * Reapplies the stored position to one thumbnail and raises it above the other children.
     */
    protected void makeImageFloatLayout(int index) {
        if (floatImageLayoutList == null || index < 0 || index >= floatImageLayoutList.size()) {
            return;
        }
        FloatImageLayout layout = floatImageLayoutList.get(index);
        layout.setLayoutParams(getImageFloatParams(index));
        layout.bringToFront();
    }

    /**
     * Presets the car type cache so doClickCarType skips the query; null makes the next click
     * query again.
     */
    public void setCarTypeList(List<SelectOptionEntity> carTypeList) {
        this.carTypeList = carTypeList;
    }

    /**
     * Presets the discount cache so doClickDiscountOption skips the query; null makes the next
     * click query again.
     */
    public void setDiscountOptions(List<SelectOptionEntity> discountOptions) {
        this.discountOptions = discountOptions;
    }

    /**
     * The loading indicator is shown through baseActivity and only while attached; without an
     * activity nothing appears.
     */
    private void showLoading() {
        if (isAttachedToWindow() && baseActivity != null) {
            baseActivity.showLoading();
        }
    }

    /**
     * Closes the indicator under the same conditions as showLoading, so a detached view leaves it
     * to the activity.
     */
    private void closeLoading() {
        if (isAttachedToWindow() && baseActivity != null) {
            baseActivity.closeLoading();
        }
    }
}
