/*
 * Lets the user remotely open, lower or toggle always-open mode for one parking lane's barrier
 * gate through the cloud operation service, while showing the lane's camera streams or a snapshot.
 * The static starter first asks for the lane's available video paths and picks up to two stream
 * URLs. It passes them, with the park and lane identifiers, as intent extras, and onCreate reads
 * them back. onResume starts each visible stream and takes a snapshot when the picture view stands
 * in for the first stream; onStop and onDestroy stop the players and send a stop request to each
 * stream URL. When started from MainActivity, that activity is handed over through the timeout
 * object pool under an id carried in the intent, so always-open changes can be pushed back to it.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovex.android.common.DeviceUtils;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.mobile.seat.AppUtil;
import com.evrovex.android.mobile.seat.BaseObserver;
import com.evrovex.android.mobile.seat.ImageLoader;
import com.evrovex.android.mobile.seat.R;
import com.evrovex.android.mobile.seat.ToastUtil;
import com.evrovex.android.mobile.seat.UIBaseObserver;
import com.evrovex.android.mobile.seat.pojo.cloud.request.AlwaysOpenPoleOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingCameraVideoPathFind;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingLaneOption;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingOpenPoleOption;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingCameraVideoPaths;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneSnapshot;
import com.evrovex.android.mobile.seat.service.SeatServiceConstants;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatQueryService;
import com.evrovex.android.mobile.seat.ui.view.CameraVideoView;
import com.evrovex.android.mobile.seat.ui.view.RoundCornerImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ParkingGateOptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Park and lane identifiers; onCreate finishes the screen when parkId or laneNo is null or
     * empty, so every request built later has both set.
     */
    private String parkId;
    private String parkName;
    private String laneNo;
    private String laneName;
    /**
     * Stream URLs chosen by the starter: videoUrl1 feeds ivParkingLaneVideo1 and videoUrl2 feeds
     * ivParkingLaneVideo2. A null or empty value hides the matching view, and for the first one
     * the snapshot picture is shown in its place.
     */
    private String videoUrl1;
    private String videoUrl2;

    private ImageView ivBackImg;
    private TextView tvTitle;
    private RoundCornerImageView ivParkingLanePic;
    private CameraVideoView ivParkingLaneVideo1;
    /**
     * Divider that initData shows and hides together with the second video view.
     */
    private View ivParkingLaneVideo2Div;
    private CameraVideoView ivParkingLaneVideo2;
    /**
     * Loading-animation overlays for the snapshot and the two streams, shown while a capture or
     * connection is pending.
     */
    private ImageView lanePicLoadingView;
    private ImageView laneVideo1LoadingView;
    private ImageView laneVideo2LoadingView;
    private TextView tvMessage;
    private TextView btnOpenGate;
    /**
     * Two button sets share the screen: btnOpenGate/btnCloseGate/btnAlwaysOpen when
     * showAlwaysOpenBtn is true, otherwise only btnOpenGate1/btnCloseGate1. initUI makes exactly
     * one set visible.
     */
    private TextView btnCloseGate;
    private TextView btnAlwaysOpen;
    private TextView btnOpenGate1;
    private TextView btnCloseGate1;

    /**
     * Resolves the lane's stream URLs before launching, so the screen is started only from
     * onSuccess of findLaneAvailableVideoPath. When the context is a BaseActivity, its loading
     * indicator is shown here, and its close callback goes to the observer so the indicator is
     * dismissed when the query finishes.
     */
    public static void startParkingGateOptionActivity(
            final Context context,
            final String parkId,
            final String parkName,
            final String laneNo,
            final String laneName,
            final boolean currentIsAlwaysOpen,
            final boolean showAlwaysOpenBtn){
        ParkingSeatQueryService parkingSeatQueryService=(ParkingSeatQueryService) AppUtil.getAppContext().createCloudService(ParkingSeatQueryService.class);
        ParkingCameraVideoPathFind parkingCameraVideoPathFind=new ParkingCameraVideoPathFind();
        parkingCameraVideoPathFind.setParkId(parkId);
        parkingCameraVideoPathFind.setLaneNo(laneNo);
        // Only HTTP streams in H.264 format are requested.
        parkingCameraVideoPathFind.setProtocols("http");
        parkingCameraVideoPathFind.setFormats("h264");
        BaseObserver.OnFinishCallback onFinishCallback=null;
        if(context instanceof BaseActivity){
            BaseActivity baseActivity=(BaseActivity) context;
            baseActivity.showLoading();
            onFinishCallback=baseActivity.getCloseLoadingCallback();
        }
        parkingSeatQueryService.findLaneAvailableVideoPath(parkingCameraVideoPathFind,ParkingCameraVideoPaths.class).addCompleteListener(
                new UIBaseObserver<ParkingCameraVideoPaths>(onFinishCallback){

                    @Override
                    protected void onSuccess(ParkingCameraVideoPaths parkingCameraVideoPaths) {
                        String videoUrl1=null;
                        String videoUrl2=null;
                        List<ParkingCameraVideoPaths.CameraVideoPath> paths=parkingCameraVideoPaths.getVideoPathList();
                        String backVideoPath1=null;
                        String backVideoPath2=null;

                        // Paths with an empty playSource or no URLs are skipped. For type 1 paths,
                        // the first URL of the first such path is kept as the main stream. For any
                        // other type, the first URLs of the first two such paths are kept as
                        // backups.
                        if(paths!=null&&(paths.isEmpty()==false)){
                            for(ParkingCameraVideoPaths.CameraVideoPath path:paths){
                                if(path.getPlaySource()==null||path.getPlaySource().length()==0||
                                        (path.getUrls()==null)||path.getUrls().isEmpty()){
                                    continue;
                                }
                                if(path.getType()==1){
                                    if(videoUrl1==null){
                                        // The loop breaks right away, so only the first URL the
                                        // collection yields is taken.
                                        for(String urlVal:path.getUrls()){
                                            videoUrl1=urlVal;
                                            break;
                                        }
                                    }
                                }else{
                                    if(backVideoPath1==null){
                                        for(String urlVal:path.getUrls()){
                                            backVideoPath1=urlVal;
                                            break;
                                        }
                                    }else if(backVideoPath2==null){
                                        for(String urlVal:path.getUrls()){
                                            backVideoPath2=urlVal;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Example: main M and backups B1 and B2 give videoUrl1=B1 and videoUrl2=M.
                        // No main stream with B1 and B2 gives videoUrl1=B1 and videoUrl2=B2. A
                        // single backup B1 gives videoUrl1=B1 and leaves videoUrl2 null.
                        if(videoUrl1!=null){
                            // the main camera stream is shown in the second video view
                            videoUrl2=videoUrl1;
                            if(backVideoPath1!=null){
                                videoUrl1=backVideoPath1;
                            }else if(backVideoPath2!=null){
                                videoUrl1=backVideoPath2;
                            }else{
                                // With a main stream but no backup, the first view gets no URL, so
                                // the screen shows the snapshot picture above the main stream.
                                videoUrl1=null;
                            }
                        }else{
                            if(backVideoPath1!=null){
                                videoUrl1=backVideoPath1;
                            }
                            if(backVideoPath2!=null){
                                if(videoUrl1!=null){
                                    videoUrl2=backVideoPath2;
                                }else{
                                    videoUrl1=backVideoPath2;
                                }
                            }
                        }

                        // Extras are put only when non-empty, so onCreate reads null for any value
                        // the caller left blank.
                        Intent intent=new Intent(context,ParkingGateOptionActivity.class);
                        if(parkId!=null && parkId.length()>0){
                            intent.putExtra("park_id",parkId);
                        }
                        if(parkName!=null && parkName.length()>0){
                            intent.putExtra("park_name",parkName);
                        }
                        if(laneNo!=null && laneNo.length()>0){
                            intent.putExtra("laneNo",laneNo);
                        }
                        if(laneName!=null && laneName.length()>0){
                            intent.putExtra("laneName",laneName);
                        }
                        intent.putExtra("currentIsAlwaysOpen",currentIsAlwaysOpen);
                        intent.putExtra("showAlwaysOpenBtn",showAlwaysOpenBtn);

                        if(videoUrl1!=null&&videoUrl1.length()>0){
                            intent.putExtra("videoUrl1",videoUrl1);
                        }

                        if(videoUrl2!=null&&videoUrl2.length()>0){
                            intent.putExtra("videoUrl2",videoUrl2);
                        }

                        // The MainActivity instance cannot travel in the intent, so it is
                        // registered in the timeout object pool with a 60-second timeout under an
                        // id made unique by createLongSeq. Only the id is passed, and onCreate
                        // removes the entry.
                        if(context instanceof MainActivity){
                            String mainActivityObjectId="MainActivity_obj_"+AppUtil.getAppContext().createLongSeq();
                            AppUtil.getAppContext().getTimeoutObjectPool().addObject(mainActivityObjectId,context,null,60, TimeUnit.SECONDS);
                            intent.putExtra("mainActivityObjectId",mainActivityObjectId);
                        }

                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
        );
    }

    /**
     * The gate's always-open state as this screen knows it: it starts from the intent and changes
     * only after a successful alwaysOpen request. It decides the button label and the value the
     * button asks for next.
     */
    private boolean currentIsAlwaysOpen;
    private boolean showAlwaysOpenBtn;

    /**
     * Set only when launched from MainActivity and the pooled entry was still there; it receives
     * always-open changes.
     */
    private MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setScreenLockParams(getWindow());
        setContentView(R.layout.activity_parking_gate_option);
        Intent intent=getIntent();
        if(intent!=null){
            parkId=intent.getStringExtra("park_id");
            parkName=intent.getStringExtra("park_name");
            laneNo=intent.getStringExtra("laneNo");
            laneName=intent.getStringExtra("laneName");
            currentIsAlwaysOpen=intent.getBooleanExtra("currentIsAlwaysOpen",false);

            showAlwaysOpenBtn=intent.getBooleanExtra("showAlwaysOpenBtn",false);

            videoUrl1=intent.getStringExtra("videoUrl1");
            videoUrl2=intent.getStringExtra("videoUrl2");
            String mainActivityObjectId=intent.getStringExtra("mainActivityObjectId");
            // removeObject both fetches the entry and takes it out of the pool. The instanceof
            // check leaves mainActivity null if the id maps to anything else.
            if(mainActivityObjectId!=null&&mainActivityObjectId.length()>0){
                Object obj=AppUtil.getAppContext().getTimeoutObjectPool().removeObject(mainActivityObjectId);
                if(obj!=null && (obj instanceof MainActivity)){
                    mainActivity=(MainActivity) obj;
                }
            }
        }

        // Without park and lane ids no gate or snapshot request can be built, so the screen closes
        // before any view is bound. Android still calls onDestroy after finish() here, which is
        // why the stop methods check the views for null.
        if(parkId==null||parkId.length()==0||laneNo==null||laneNo.length()==0){
            finish();
            return;
        }

        initUI();
        initData();
    }

    /**
     * Binds the views and wires clicks. The video views and the picture take taps so a user can
     * retry playback or a snapshot. Listeners are attached only to the visible button set, and the
     * always-open label is set only where that button is shown.
     */
    private void initUI(){
        ivBackImg=(ImageView) findViewById(R.id.iv_back_img);
        tvTitle=(TextView) findViewById(R.id.tv_title);
        ivParkingLanePic=(RoundCornerImageView) findViewById(R.id.iv_parking_lane_pic);
        ivParkingLaneVideo1=(CameraVideoView) findViewById(R.id.iv_parking_lane_video1);
        ivParkingLaneVideo2Div=findViewById(R.id.iv_parking_lane_video2_div);
        ivParkingLaneVideo2=(CameraVideoView) findViewById(R.id.iv_parking_lane_video2);
        tvMessage=(TextView) findViewById(R.id.tv_message);
        btnOpenGate=(TextView) findViewById(R.id.btn_open_gate);
        btnCloseGate=(TextView) findViewById(R.id.btn_close_gate);
        btnAlwaysOpen=(TextView) findViewById(R.id.btn_always_open);
        btnOpenGate1=(TextView) findViewById(R.id.btn_open_gate1);
        btnCloseGate1=(TextView) findViewById(R.id.btn_close_gate1);
        lanePicLoadingView=(ImageView) findViewById(R.id.lane_pic_loading);
        laneVideo1LoadingView=(ImageView) findViewById(R.id.lane_video1_loading);
        laneVideo2LoadingView=(ImageView) findViewById(R.id.lane_video2_loading);

        ivBackImg.setOnClickListener(this);
        ivParkingLaneVideo2.setOnClickListener(this);
        ivParkingLaneVideo1.setOnClickListener(this);
        ivParkingLanePic.setOnClickListener(this);

        if(showAlwaysOpenBtn){
            btnOpenGate.setVisibility(View.VISIBLE);
            btnCloseGate.setVisibility(View.VISIBLE);
            btnAlwaysOpen.setVisibility(View.VISIBLE);
            btnOpenGate.setOnClickListener(this);
            btnCloseGate.setOnClickListener(this);
            btnAlwaysOpen.setOnClickListener(this);
            btnOpenGate1.setVisibility(View.GONE);
            btnCloseGate1.setVisibility(View.GONE);
            setBtnAlwaysOpenText();
        }else{
            btnOpenGate.setVisibility(View.GONE);
            btnCloseGate.setVisibility(View.GONE);
            btnAlwaysOpen.setVisibility(View.GONE);
            btnOpenGate1.setVisibility(View.VISIBLE);
            btnCloseGate1.setVisibility(View.VISIBLE);
            btnOpenGate1.setOnClickListener(this);
            btnCloseGate1.setOnClickListener(this);
        }



    }

    /**
     * The visibility set here decides what onResume does. playVideo1/playVideo2 return early for a
     * hidden view, and the first capture runs only when the picture is visible, that is, when
     * videoUrl1 is absent.
     */
    private void initData(){
        tvTitle.setText(parkName);
        tvMessage.setText(laneName);

        if(videoUrl2==null||videoUrl2.length()==0){
            ivParkingLaneVideo2.setVisibility(View.GONE);
            ivParkingLaneVideo2Div.setVisibility(View.GONE);
        }else{
            ivParkingLaneVideo2.setVisibility(View.VISIBLE);
            ivParkingLaneVideo2Div.setVisibility(View.VISIBLE);
        }

        if(videoUrl1==null||videoUrl1.length()<=0){
            ivParkingLaneVideo1.setVisibility(View.GONE);
            ivParkingLanePic.setVisibility(View.VISIBLE);
        }else{
            ivParkingLanePic.setVisibility(View.GONE);
            ivParkingLaneVideo1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label shows the action the button will take, so it is the opposite of
     * currentIsAlwaysOpen; onClick sends !currentIsAlwaysOpen.
     */
    private void setBtnAlwaysOpenText(){
        if(currentIsAlwaysOpen){
            btnAlwaysOpen.setText("取消常开");
        }else{
            btnAlwaysOpen.setText("道闸常开");
        }
    }

    /**
     * A tap on a video view restarts it only when it is visible and not playing, for example after
     * a stream error. A tap on the picture retries the snapshot only when none is in progress and
     * none has succeeded yet.
     */
    @Override
    public void onClick(View v) {
        if(v==btnOpenGate || v==btnOpenGate1){
            doOpenPole();
        }else if(v==btnCloseGate || v==btnCloseGate1){
            doDownPole();
        }else if(v==btnAlwaysOpen){
            doAlwaysOpen(!currentIsAlwaysOpen);
        }else if(v==ivBackImg){
            finish();
        }else if(v==ivParkingLaneVideo2){
            if(ivParkingLaneVideo2.getVisibility()==View.VISIBLE && ivParkingLaneVideo2.isPlaying()==false){
                playVideo2();
            }
        }else if(v==ivParkingLaneVideo1){
            if(ivParkingLaneVideo1.getVisibility()==View.VISIBLE && ivParkingLaneVideo1.isPlaying()==false){
                playVideo1();
            }
        }else if(v==ivParkingLanePic){
            if(ivParkingLanePic.getVisibility()==View.VISIBLE && capturing==false && captureSuccess==false){
                capture();
            }
        }
    }

    /**
     * Sends an open request with a fixed description and shows loading until the observer's close
     * callback runs. Only a return_code of "SUCCESS" counts as success; otherwise the toast adds
     * the server's return_msg to the failure text. The lane name prefixes the success text when
     * present.
     */
    public void doOpenPole(){
        ParkingSeatOperationService parkingSeatOperationService=(ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
        ParkingOpenPoleOption parkingOpenPoleOption=new ParkingOpenPoleOption();
        parkingOpenPoleOption.setParkId(parkId);
        parkingOpenPoleOption.setLaneNo(laneNo);
        parkingOpenPoleOption.setDes("Android APP人工远程开闸");
        showLoading(getString(R.string.msg_handling));
        parkingSeatOperationService.openPole(parkingOpenPoleOption,AppBizResult.class).addCompleteListener(
                new UIBaseObserver<AppBizResult>(getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult appBizResult) {
                        if("SUCCESS".equals(appBizResult.getReturn_code())){
                            showToast((laneName==null||laneName.length()<=0)?
                                            getString(R.string.open_pole_success):
                                            (laneName+" "+getString(R.string.open_pole_success))
                                    , 200L,false);
                        }else{
                            showToast(getString(R.string.open_pole_fail)+"! "+appBizResult.getReturn_msg()
                                    , 200L,true);
                        }
                    }
                }
        );
    }

    /**
     * Same request-and-toast pattern as doOpenPole, but it lowers the pole with a
     * ParkingLaneOption that carries no description.
     */
    public void doDownPole(){
        ParkingSeatOperationService parkingSeatOperationService=(ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
        ParkingLaneOption parkingLaneOption=new ParkingLaneOption();
        parkingLaneOption.setParkId(parkId);
        parkingLaneOption.setLaneNo(laneNo);
        showLoading(getString(R.string.msg_handling));
        parkingSeatOperationService.downPole(parkingLaneOption,AppBizResult.class).addCompleteListener(
                new UIBaseObserver<AppBizResult>(getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult appBizResult) {
                        if("SUCCESS".equals(appBizResult.getReturn_code())){
                            showToast((laneName==null||laneName.length()<=0)?
                                            getString(R.string.down_pole_success):
                                            (laneName+" "+getString(R.string.down_pole_success))
                                    , 200L,false);
                        }else{
                            showToast(getString(R.string.down_pole_fail)+"! "+appBizResult.getReturn_msg()
                                    , 200L,true);
                        }
                    }
                }
        );
    }

    /**
     * Sets always-open mode to the given value. It returns silently, with no request or message,
     * when the ids are missing or no user is logged in. The flag is sent as YES_STR or NO_STR.
     */
    public void doAlwaysOpen(final boolean alwaysOpen){
        if(parkId==null||parkId.length()==0||laneNo==null||laneNo.length()==0){
            return;
        }
        if(AppUtil.getAppContext().getLoginUser()==null){
            return;
        }
        ParkingSeatOperationService parkingSeatOperationService=(ParkingSeatOperationService) AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
        AlwaysOpenPoleOption alwaysOpenPoleOption=new AlwaysOpenPoleOption();
        alwaysOpenPoleOption.setParkId(parkId);
        alwaysOpenPoleOption.setLaneNo(laneNo);
        alwaysOpenPoleOption.setAlwaysOpenOption(alwaysOpen?SeatServiceConstants.YES_STR:SeatServiceConstants.NO_STR);
        showLoading(getString(R.string.msg_handling));
        parkingSeatOperationService.alwaysOpen(alwaysOpenPoleOption,AppBizResult.class).addCompleteListener(
                new UIBaseObserver<AppBizResult>(getCloseLoadingCallback()) {
                    @Override
                    protected void onSuccess(AppBizResult appBizResult) {
                        if("SUCCESS".equals(appBizResult.getReturn_code())){
                            String returnMsg=alwaysOpen?"已开启道闸常开模式":"已关闭道闸常开模式";
                            if(laneName!=null && laneName.length()>0){
                                returnMsg=laneName+", "+returnMsg;
                            }
                            //将结果放入缓存中
                            String cacheKey="MainActivity_laneAlwaysOpen_"+parkId+"_"+laneNo;
                            // Any earlier entry is removed before adding, so the new value
                            // replaces it with a fresh 4000 ms timeout. The key holds park and
                            // lane so lanes don't clash; park "P1", lane "3" gives
                            // "MainActivity_laneAlwaysOpen_P1_3", stored as 1 for open and 0
                            // otherwise.
                            if(AppUtil.getAppContext().getTimeoutObjectPool().getObject(cacheKey)!=null){
                                AppUtil.getAppContext().getTimeoutObjectPool().removeObject(cacheKey);
                            }
                            AppUtil.getAppContext().getTimeoutObjectPool().addObject(cacheKey,alwaysOpen?1:0,null,4000,TimeUnit.MILLISECONDS);
                            // State changes only on success, so a failed request leaves the label
                            // and the next toggle target as they were.
                            currentIsAlwaysOpen=alwaysOpen;
                            setBtnAlwaysOpenText();
                            showToast(returnMsg, 200L,false);
                            // Pushes the same 1/0 value straight to the launching MainActivity
                            // when one was handed over.
                            if(mainActivity!=null){
                                mainActivity.setAlwaysOpenValue(laneNo,currentIsAlwaysOpen?1:0);
                            }
                        }else{
                            String returnMsg=alwaysOpen?"开启常开失败":"关闭常开失败";
                            showToast(returnMsg+"! "+appBizResult.getReturn_msg()
                                    , 200L,true);
                        }
                    }
                }
        );
    }

    /**
     * Posts the hide to the UI thread, so player callbacks and image-load listeners can call it
     * from whatever thread they run on.
     */
    private void closeLoadingPic(final ImageView iv_view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_view.setVisibility(View.GONE);
            }
        });
    }

    private void playVideo1(){
        if(videoUrl1==null||videoUrl1.length()<=0){
            return;
        }
        if(ivParkingLaneVideo1.getVisibility()!=View.VISIBLE){
            return;
        }
        if(ivParkingLaneVideo1.isPlaying()){
            return;
        }
        String playId="AndroidParkingSet_"+String.valueOf(System.currentTimeMillis())+
                "_"+ RandomStringGenerator.getDefaultInstance().getNewString(64);
        String videoURL=videoUrl1;
        if(videoURL.indexOf('?')==-1){
            videoURL+="?";
        }else{
            videoURL+="&";
        }
        videoURL+="playId="+playId;

        ivParkingLaneVideo1.setUrl(videoURL);
        // media_id stores the id from the latest onConnecting, and onError/onFirstFrame ignore
        // other ids so events from an earlier session don't touch this one. loadVideoSuccess turns
        // true on the first frame, after which an error brings no toast or fallback.
        ivParkingLaneVideo1.setOnPlayListener(new CameraVideoView.OnPlayListener() {
            long media_id;
            boolean loadVideoSuccess;
            @Override
            public void onPrepare(long mediaID) {

            }

            @Override
            public void onConnecting(long mediaID) {
                media_id=mediaID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //正在连接设备
                        laneVideo1LoadingView.setVisibility(View.VISIBLE);
                        // The GIF is loaded into the overlay only once per activity; later
                        // connections just show the overlay again.
                        if(video1GifLoaded==false){
                            video1GifLoaded=true;
                            ImageLoader.loadGifImage(ParkingGateOptionActivity.this, laneVideo1LoadingView, R.mipmap.image_loading);
                        }
                    }
                });
            }

            @Override
            public void onConnectSuccess(long mediaID) {

            }

            @Override
            public void onError(final long mediaID, final Throwable exp) {
                // An error before the first frame swaps the first video view for the snapshot
                // picture and starts a capture. This is skipped if the activity is already
                // destroyed.
                if(media_id==mediaID){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            laneVideo1LoadingView.setVisibility(View.GONE);
                            if(loadVideoSuccess==false){
                                ToastUtil.showLong(ParkingGateOptionActivity.this,"加载视频失败");
                                if(!isDestroyed()) {
                                    ivParkingLanePic.setVisibility(View.VISIBLE);
                                    ivParkingLaneVideo1.setVisibility(View.GONE);
                                    //抓拍图片
                                    capture();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFirstFrame(long mediaID) {
                // The first frame of the current session ends the loading state.
                if(media_id==mediaID){
                    loadVideoSuccess=true;
                    closeLoadingPic(laneVideo1LoadingView);
                }
            }

            @Override
            public void onStop(long mediaID) {

            }
        });
        ivParkingLaneVideo1.play();
    }

    /**
     * Set after the first GIF load into the first stream's overlay.
     */
    private boolean video1GifLoaded;

    /**
     * Works like playVideo1 on the second view. On an error before the first frame it only hides
     * the overlay and toasts; the view stays visible, so a tap can retry.
     */
    private void playVideo2(){
        if(videoUrl2==null||videoUrl2.length()<=0){
            return;
        }
        if(ivParkingLaneVideo2.getVisibility()!=View.VISIBLE){
            return;
        }
        if(ivParkingLaneVideo2.isPlaying()){
            return;
        }
        String playId="AndroidParkingSet_"+String.valueOf(System.currentTimeMillis())+
                "_"+ RandomStringGenerator.getDefaultInstance().getNewString(64);
        String videoURL=videoUrl2;
        if(videoURL.indexOf('?')==-1){
            videoURL+="?";
        }else{
            videoURL+="&";
        }
        videoURL+="playId="+playId;
        ivParkingLaneVideo2.setUrl(videoURL);
        ivParkingLaneVideo2.setOnPlayListener(new CameraVideoView.OnPlayListener() {
            long media_id;
            boolean loadVideoSuccess;
            @Override
            public void onPrepare(long mediaID) {

            }

            @Override
            public void onConnecting(long mediaID) {
                media_id=mediaID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //正在连接设备
                        laneVideo2LoadingView.setVisibility(View.VISIBLE);
                        if(video2GifLoaded==false){
                            video2GifLoaded=true;
                            ImageLoader.loadGifImage(ParkingGateOptionActivity.this, laneVideo2LoadingView, R.mipmap.image_loading);
                        }
                    }
                });

            }

            @Override
            public void onConnectSuccess(long mediaID) {

            }

            @Override
            public void onError(final long mediaID,final Throwable exp) {
                if(media_id==mediaID){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            laneVideo2LoadingView.setVisibility(View.GONE);
                            if(loadVideoSuccess==false) {
                                ToastUtil.showLong(ParkingGateOptionActivity.this,"加载视频失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFirstFrame(long mediaID) {
                if(media_id==mediaID){
                    loadVideoSuccess=true;
                    closeLoadingPic(laneVideo2LoadingView);
                }
            }

            @Override
            public void onStop(long mediaID) {

            }
        });
        ivParkingLaneVideo2.play();
    }

    /**
     * Set after the first GIF load into the second stream's overlay.
     */
    private boolean video2GifLoaded;

    /**
     * Acts only while the view reports playing. It sends the server-side stop for the URL first
     * and then stops the local player. The null check covers onDestroy running after finish() in
     * onCreate, before initUI.
     */
    private void stopPlayVideo1() {
        if(ivParkingLaneVideo1!=null && ivParkingLaneVideo1.isPlaying()){
            sendStopPlay(ivParkingLaneVideo1.getUrl());
            ivParkingLaneVideo1.stopPlay();
        }
    }

    private void stopPlayVideo2(){
        if(ivParkingLaneVideo2!=null && ivParkingLaneVideo2.isPlaying()){
            sendStopPlay(ivParkingLaneVideo2.getUrl());
            ivParkingLaneVideo2.stopPlay();
        }
    }

    /**
     * The stored play URL always has a query part from playVideo1/playVideo2, so
     * "&option=stopPlay" is appended directly: "...?playId=X" becomes
     * "...?playId=X&option=stopPlay". The request runs on the work thread pool, and any exception
     * is caught and dropped, so a failed stop has no effect on the screen.
     */
    private void sendStopPlay(String playUrl) {
        if(playUrl==null||playUrl.length()<=0){
            return;
        }
        final String stopPlayUrl=playUrl+"&option=stopPlay";
        AppUtil.getAppContext().getWorkThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.doRequest(stopPlayUrl,null,null);
                }catch (Exception e) {
                }
            }
        });
    }

    /**
     * Makes onResume start a capture on its own only the first time the screen is shown.
     */
    private boolean firstShow=true;

    /**
     * capturing blocks a second snapshot request while one is pending; captureSuccess blocks
     * further snapshots once an image has loaded. Every failure path clears capturing and leaves
     * captureSuccess false, so a tap on the picture can retry.
     */
    private boolean capturing;
    private boolean captureSuccess;


    /**
     * Asks the cloud service for a lane snapshot and then loads the returned picture URL into
     * ivParkingLanePic through ImageLoader. Returns at once if a capture is pending or one has
     * already succeeded.
     */
    private void capture(){
        if(capturing){
            return;
        }
        if(captureSuccess==true){
            return;
        }
        capturing=true;
        ParkingLaneOption parkingLaneOption=new ParkingLaneOption();
        parkingLaneOption.setParkId(parkId);
        parkingLaneOption.setLaneNo(laneNo);
        ParkingSeatOperationService parkingSeatOperationService=(ParkingSeatOperationService)
                AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
        lanePicLoadingView.setVisibility(View.VISIBLE);
        // The loading GIF is loaded only on the first capture; later ones just show the overlay.
        if(picGifLoaded==false){
            picGifLoaded=true;
            ImageLoader.loadGifImage(this, lanePicLoadingView, R.mipmap.image_loading);
        }
        parkingSeatOperationService.snapshot(parkingLaneOption, ParkingLaneSnapshot.class).addCompleteListener(new UIBaseObserver<ParkingLaneSnapshot>() {
            @Override
            protected void onSuccess(ParkingLaneSnapshot parkingLaneSnapshot) {
                // On "SUCCESS" with a picture URL, the Boolean result of the image load becomes
                // captureSuccess. A cancelled load, an exception, a null result or a wait timeout
                // each leave it false, and every outcome clears capturing and hides the overlay.
                if("SUCCESS".equals(parkingLaneSnapshot.getReturn_code())){
                    if(parkingLaneSnapshot!=null && parkingLaneSnapshot.getPicUrl()!=null && parkingLaneSnapshot.getPicUrl().length()!=0) {
                        // No image is loaded into the views of a destroyed activity.
                        if (isDestroyed()) {
                            return;
                        }
                        ImageLoader.loadImage(parkingLaneSnapshot.getPicUrl(), R.mipmap.loading_image, R.mipmap.image_load_error, ivParkingLanePic, ParkingGateOptionActivity.this).addCompleteListener(new OperationFuture.CompleteListener<Boolean>() {
                            @Override
                            public void operationComplete(OperationFuture<Boolean> operationFuture) {
                                if (operationFuture.isCancelled()) {
                                    capturing = false;
                                    captureSuccess = false;
                                } else if (operationFuture.getException() != null) {
                                    capturing = false;
                                    captureSuccess = false;
                                } else if (operationFuture.getResult() != null) {
                                    capturing = false;
                                    captureSuccess = operationFuture.getResult();
                                } else {
                                    capturing = false;
                                    captureSuccess = false;
                                }
                                closeLoadingPic(lanePicLoadingView);
                            }

                            @Override
                            public void waitCompleteTimeout() {
                                capturing = false;
                                captureSuccess = false;
                                closeLoadingPic(lanePicLoadingView);
                            }
                        });
                    }else{
                        // Success code but no picture URL: the error image is shown and a failure
                        // toast is raised.
                        capturing=false;
                        lanePicLoadingView.setVisibility(View.GONE);
                        if(!isDestroyed()){
                            Glide.with(ParkingGateOptionActivity.this).load(R.mipmap.image_load_error).into(ivParkingLanePic);
                        }
                        ToastUtil.showLong(ParkingGateOptionActivity.this,"抓拍图片失败");
                    }
                }else{
                    // Non-success code: the error image is shown and the toast adds return_msg, or
                    // nothing when it is null.
                    capturing=false;
                    lanePicLoadingView.setVisibility(View.GONE);
                    if(!isDestroyed()){
                        Glide.with(ParkingGateOptionActivity.this).load(R.mipmap.image_load_error).into(ivParkingLanePic);
                    }
                    String returnMsg =(parkingLaneSnapshot.getReturn_msg()==null)?"":parkingLaneSnapshot.getReturn_msg();
                    ToastUtil.showLong(ParkingGateOptionActivity.this,"抓拍图片失败! "+returnMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failure: capturing is cleared and the error image is shown before the
                // base observer handles the error.
                capturing=false;
                lanePicLoadingView.setVisibility(View.GONE);
                if(!isDestroyed()){
                    Glide.with(ParkingGateOptionActivity.this).load(R.mipmap.image_load_error).into(ivParkingLanePic);
                }
                super.onError(e);
            }
        });
    }

    private boolean picGifLoaded;

    /**
     * Stops both streams whenever the screen leaves the foreground. onResume starts them again
     * because playVideo1/playVideo2 act only when not already playing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlayVideo1();
        stopPlayVideo2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The automatic capture happens only on the first resume and only when the picture stands
        // in for the first stream; later snapshots need a tap.
        if(firstShow){
            firstShow=false;
            if(ivParkingLanePic.getVisibility()==View.VISIBLE){
                capture();
            }
        }

        playVideo1();

        playVideo2();
    }

    @Override
    protected void onDestroy() {
        // Repeats the stop for the case where onStop did not end playback; each stop method acts
        // only while its view reports playing.
        super.onDestroy();
        stopPlayVideo1();
        stopPlayVideo2();
    }
}
