/*
 * Holds the current call's observable state (status, role, type, scene, room, audio, camera,
 * volume and hangup flags) and notifies listeners when a value changes. Each package-private
 * setter goes through setStatusValue. That method reads the old value through the matching getter,
 * writes the field by reflection under the same name and calls trigger only on a real change. A
 * listener is registered under a status name, under All (every status) or under Global (every
 * status, kept across hangups), and runs either on the thread that made the change or on the UI
 * thread. hangup records the reason and publishes the hangup type. clear then drops every
 * non-Global listener, and reset restores defaults without notifying anyone.
 */
package com.evrovex.android.mobile.seat.call;

import com.evrovex.android.common.JavaBeanUtil;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通话状态管理器(线程安全)
 */
public final class CallingStatusManager {
  /**
   * Plain flag outside the notification scheme: its setter writes the field directly and it has no
   * NAME_ constant, so no listener ever hears about it; reset returns it to false.
   */
  private volatile boolean hideCallAllFun = false;
    /**
     * Each notifying field must be named exactly as its NAME_ constant, because setStatusValue
     * looks the field up by that string with getDeclaredField.
     */
    private volatile boolean enterCloudRoom, enterRoom, enterRoomSuccess, firstRemoteUserJoined, leaveRoom, audioOpen, cameraOpen;
    /**
     * frontCamera and handsFree start as true, and reset restores them to true rather than false.
     */
    private volatile boolean micMute,frontCamera=true, handsFree=true;
    private volatile int acceptClock, volume;
    private volatile CallDefine.Status callStatus = CallDefine.Status.None;
    private volatile CallDefine.Role callRole = CallDefine.Role.None;
    private volatile CallDefine.CallType callType = CallDefine.CallType.Unknown;
    private volatile CallDefine.Scene callScene = CallDefine.Scene.Unknown;
    private volatile CallDefine.HangupType hangupType = CallDefine.HangupType.NONE;
    /**
     * Never null: hangup turns a null reason into an empty string, and reset clears it back to
     * empty.
     */
    private volatile String hangupReason = "";

    /**
     * Receives the name of the changed status and its previous value; the new value is read back
     * from the manager's getters, since the field is already written when the callback runs.
     */
    public static interface StatusChangeListener{
        void onStatusChanged(String name, CallingStatusManager manager, Object oldValue);
    }

    /**
     * Each constant doubles as a field name and a getter property name; registration checks it
     * against JavaBeanUtil's getter/setter map, and setStatusValue uses it to find the field.
     */
    public static final String NAME_callStatus = "callStatus";
    public static final String NAME_callType = "callType";
    public static final String NAME_callRole = "callRole";
    public static final String NAME_callScene = "callScene";
    public static final String NAME_acceptClock = "acceptClock";
    public static final String NAME_enterRoom = "enterRoom";
  public static final String NAME_enterRoomSuccess = "enterRoomSuccess";
  public static final String NAME_firstRemoteUserJoined = "firstRemoteUserJoined";
    public static final String NAME_leaveRoom = "leaveRoom";
    public static final String NAME_enterCloudRoom = "enterCloudRoom";
    public static final String NAME_audioOpen = "audioOpen";
    public static final String NAME_cameraOpen = "cameraOpen";
    public static final String NAME_micMute = "micMute";
public static final String NAME_frontCamera = "frontCamera";

    public static final String NAME_handsFree = "handsFree";
    public static final String NAME_volume = "volume";

    public static final String NAME_hangupType = "hangupType";

    /**
     * Pseudo-names: Global listeners hear every status and survive clear, while All listeners hear
     * every status but are dropped by clear; trigger refuses both as status names.
     */
    private static final String NAME_Global = "Global";
    private static final String NAME_All = "All";

    /**
     * Keyed by status name or pseudo-name; each entry's key holds listeners run on the changing
     * thread, and its value holds listeners run on the UI thread. Both collections are created
     * lazily, so either may be null.
     */
    private final ConcurrentHashMap<String, KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>>> statusChangeListenerMap = new ConcurrentHashMap<>();

    private final CallEngine callEngine;

    /**
     * Package-private, so instances are created only inside this package; the engine is kept for
     * listeners to reach through callEngine().
     */
    CallingStatusManager(CallEngine callEngine){
        this.callEngine = callEngine;
    }


    public CallEngine callEngine() {
        return callEngine;
    }

    /**
     * Registering under Global also removes the listener from All and from every specific name.
     */
    public void addGlobalStatusChangeListener(StatusChangeListener listener) {
        addStatusChangeListener(listener, false, NAME_Global);
    }
    public void addUIGlobalStatusChangeListener(StatusChangeListener listener) {
        addStatusChangeListener(listener, true, NAME_Global);
    }

    /**
     * Registering under All removes the listener from every specific name, but is skipped if it is
     * already under Global.
     */
    public void addStatusChangeListener(StatusChangeListener listener) {
        addStatusChangeListener(listener, false, NAME_All);
    }
    public void addUIStatusChangeListener(StatusChangeListener listener) {
        addStatusChangeListener(listener, true, NAME_All);
    }

    /**
     * Specific names are skipped for a listener already under Global or All; unknown names are
     * logged and ignored.
     */
    public void addStatusChangeListener(StatusChangeListener listener, String ... names) {
        addStatusChangeListener(listener, false, names);
    }

    public void addUIStatusChangeListener(StatusChangeListener listener, String ... names) {
        addStatusChangeListener(listener, true, names);
    }

    /**
     * Keeps one home per listener: Global, All or specific names, and for each name only one of
     * the two thread collections. Example: after addStatusChangeListener(l, "volume") then
     * addUIGlobalStatusChangeListener(l), l is removed from "volume" and ends in Global's UI
     * collection.
     */
    private void addStatusChangeListener(StatusChangeListener listener, boolean uiThread, String ... names) {
        if (listener == null || names == null || names.length <= 0)return;
        // Apart from Global and All, the names a listener may register for are the keys of this
        // map.
        Map<String, JavaBeanUtil.GetSetMethod> getSetMethods = JavaBeanUtil.getGetSetMethods(CallingStatusManager.class);
        for (String name : names) {
            if (name == null)continue;
            if (!NAME_Global.equals(name) && !NAME_All.equals(name) && !getSetMethods.containsKey(name)) {
                AppLog.getLog().warn("无法注册侦听器：" + listener + ", 原因未知的状态名称: " + name + ", 请检查程序！");
                continue;
            }
            if (NAME_Global.equals(name)) {
                this.removeWithoutNames(listener, NAME_Global);
            } else if (NAME_All.equals(name)) {
                // 不能同时注册只注册到"All下"
                this.removeWithoutNames(listener, NAME_Global, NAME_All);
                // A Global listener already hears every status, so adding it under All would
                // notify it twice per change.
                if (this.containsStatusChangeListener(NAME_Global, listener)) {
                    continue;
                }
            }else{
                // 不能同时注册只注册到具体的状态下
                if (this.containsStatusChangeListener(NAME_Global, listener) || this.containsStatusChangeListener(NAME_All, listener)) {
                    continue;
                }
            }
            // putIfAbsent makes concurrent registrations for one name share a single entry; the
            // thread that loses the race adopts the entry already stored.
            KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>> listeners = this.statusChangeListenerMap.get(name);
            if (listeners == null) {
                listeners = new KeyValueEntry<>();
                KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>> existing = this.statusChangeListenerMap.putIfAbsent(name, listeners);
                if (existing != null) {
                    listeners = existing;
                }
            }
            if(uiThread){
                if (listeners.getValue() == null) {
                    // Double-checked creation under the entry's lock, so only one queue is
                    // installed for the entry.
                    synchronized (listeners) {
                        if (listeners.getValue() == null) {
                            listeners.setValue(new ConcurrentLinkedQueue<>());
                        }
                    }
                }
                // Moving the listener out of the other-thread collection means that registering
                // again with the other threading mode switches it, rather than running it twice.
                if (!listeners.getValue().contains(listener)) {
                    if (listeners.getKey() != null) {
                        listeners.getKey().remove(listener);
                    }
                    listeners.getValue().add(listener);
                }
            }else {
                if (listeners.getKey() == null) {
                    synchronized (listeners) {
                        if (listeners.getKey() == null) {
                            listeners.setKey(new ConcurrentLinkedQueue<>());
                        }
                    }
                }
                if (!listeners.getKey().contains(listener)) {
                    if (listeners.getValue() != null) {
                        listeners.getValue().remove(listener);
                    }
                    listeners.getKey().add(listener);
                }
            }
        }
    }

    /**
     * True if the listener appears in either thread collection of the named entry.
     */
    private boolean containsStatusChangeListener(String name, StatusChangeListener listener) {
        if (listener == null || name == null) return false;
        KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>> entry = this.statusChangeListenerMap.get(name);
        if (entry == null)return false;
        if (entry.getKey() != null && entry.getKey().contains(listener)) {
            return true;
        }else if (entry.getValue() != null && entry.getValue().contains(listener)){
            return true;
        }else return false;
    }

    private boolean contains(final String[] list, String val){
        if (list == null || list.length == 0) {
            return false;
        }
        if (val == null) {
            return false;
        }
        for (String s : list) {
            if (val.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the listener from both collections of every entry whose name is not in names; a null
     * or empty names removes it everywhere.
     */
    private void removeWithoutNames(StatusChangeListener listener, String ... names) {
        if (listener == null) return;
        for (Map.Entry<String, KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>>> entry : this.statusChangeListenerMap.entrySet()) {
            if(contains(names, entry.getKey())){
             //不移除
            }else {
                if (entry.getValue().getKey() != null) {
                    entry.getValue().getKey().remove(listener);
                }
                if (entry.getValue().getValue() != null){
                    entry.getValue().getValue().remove(listener);
                }
            }
        }
    }

    public void removeStatusChangeListener(StatusChangeListener listener) {
        // The null is passed as the varargs array itself, so contains always returns false and the
        // listener leaves every entry, Global included.
        this.removeWithoutNames(listener, null);
    }

    /**
     * Each listener's exception is logged and swallowed so the listeners after it still run.
     */
    private void doTrigger(String statusName, Collection<StatusChangeListener> listeners, Object oldValue){
        if (listeners == null || statusName == null || statusName.length() <= 0) {
            return;
        }
        for (StatusChangeListener listener : listeners) {
            try {
                listener.onStatusChanged(statusName, this, oldValue);
            } catch (Throwable ex) {
                AppLog.getLog().error("Invoke " + listener.getClass().getSimpleName() + ".onStatusChanged error!", ex);
            }
        }
    }

    /**
     * Order: calling-thread listeners of Global, then All, then the specific name; then UI-thread
     * listeners in the same order, run inline on the main thread or posted to it otherwise.
     */
    private void trigger(String statusName, Object oldValue) {
        if (statusName == null || statusName.length() == 0) {
            return;
        }
        if (NAME_Global.equals(statusName) || NAME_All.equals(statusName)) {
            return;
        }
        final KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>> globalListeners =
                this.statusChangeListenerMap.get(NAME_Global);
        final KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>> commonListeners =
                this.statusChangeListenerMap.get(NAME_All);
        final KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>> instanceListeners =
                this.statusChangeListenerMap.get(statusName);
        if (globalListeners != null) {
            doTrigger(statusName, globalListeners.getKey(), oldValue);
        }
        if (commonListeners != null) {
            doTrigger(statusName, commonListeners.getKey(), oldValue);
        }
        if (instanceListeners != null) {
            doTrigger(statusName, instanceListeners.getKey(), oldValue);
        }

        // The UI hop is made only when some UI collection has listeners, so changes with none
        // cause no post.
        if((globalListeners != null && globalListeners.getValue() != null && !globalListeners.getValue().isEmpty())
                || (commonListeners != null && commonListeners.getValue() != null && !commonListeners.getValue().isEmpty())
                || (instanceListeners != null && instanceListeners.getValue() != null && !instanceListeners.getValue().isEmpty())) {
            if (AppUtil.getAppContext().isOnMainThread()) {// 在UI线程中
                if (globalListeners != null) {
                    doTrigger(statusName, globalListeners.getValue(), oldValue);
                }
                if (commonListeners != null) {
                    doTrigger(statusName, commonListeners.getValue(), oldValue);
                }
                if (instanceListeners != null) {
                    doTrigger(statusName, instanceListeners.getValue(), oldValue);
                }
            } else {
                // Posted listeners run later, so the getters may already return a newer value by
                // then; oldValue remains the value captured when this change happened.
                AppUtil.getAppContext().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (globalListeners != null) {
                            doTrigger(statusName, globalListeners.getValue(), oldValue);
                        }
                        if (commonListeners != null) {
                            doTrigger(statusName, commonListeners.getValue(), oldValue);
                        }
                        if (instanceListeners != null) {
                            doTrigger(statusName, instanceListeners.getValue(), oldValue);
                        }
                    }
                });
            }
        }
    }

    /**
     * Null values are ignored, and an equal value notifies nobody. Example: setVolume(5) while
     * volume is 0 compares boxed 5 with 0, writes the field by reflection (unboxing the Integer)
     * and gives listeners "volume" with oldValue 0; a second setVolume(5) does nothing.
     */
    private void setStatusValue(String name, Object value){
        if (value == null)return;
        Object oldValue = statusValue(name);
        if(!value.equals(oldValue)){
            try {
                // The field is written before trigger, so listeners reading the getters see the
                // new value.
                this.getClass().getDeclaredField(name).set(this, value);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            this.trigger(name, oldValue);
        }
    }

    /**
     * Reads a status through its bean getter and returns null for a null, empty or unknown name or
     * a name without a getter. The result is an unchecked cast to whatever type the caller
     * expects.
     */
    private <T extends Object> T statusValue(String name){
        if (name == null || name.length() == 0)return null;
        Map<String, JavaBeanUtil.GetSetMethod> getSetMethods = JavaBeanUtil.getGetSetMethods(CallingStatusManager.class);
        JavaBeanUtil.GetSetMethod getSetMethod = getSetMethods.get(name);
        if(getSetMethod == null || getSetMethod.getGetMethod() == null)return null;
        try {
            return (T)getSetMethod.getGetMethod().invoke(this, JavaBeanUtil.emptyObjects);
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged; checked reflection exceptions are
            // wrapped.
            if(e instanceof RuntimeException){
                throw (RuntimeException)e;
            }
            throw new RuntimeException(e.getMessage(), e);
        }
    }

  public boolean isHideCallAllFun() {
    return hideCallAllFun;
  }

  public void setHideCallAllFun(boolean hideCallAllFun) {
    this.hideCallAllFun = hideCallAllFun;
  }

  public boolean isEnterCloudRoom() {
        return this.enterCloudRoom;
    }

    void setEnterCloudRoom(boolean enterCloudRoom) {
        this.setStatusValue(NAME_enterCloudRoom, enterCloudRoom);
    }

  public boolean isEnterRoomSuccess() {
    return enterRoomSuccess;
  }

  void setEnterRoomSuccess(boolean enterRoomSuccess) {
    this.setStatusValue(NAME_enterRoomSuccess, enterRoomSuccess);
  }

  public boolean isEnterRoom() {
        return enterRoom;
    }

  public boolean isFirstRemoteUserJoined(){
    return firstRemoteUserJoined;
  }

  void setFirstRemoteUserJoined(boolean firstRemoteUserJoined){
    this.setStatusValue(NAME_firstRemoteUserJoined, firstRemoteUserJoined);
  }

  void setEnterRoom(boolean enterRoom) {
        this.setStatusValue(NAME_enterRoom, enterRoom);
    }

    public boolean isLeaveRoom() {
        return leaveRoom;
    }

    void setLeaveRoom(boolean leaveRoom) {
        this.setStatusValue(NAME_leaveRoom, leaveRoom);
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    void setAudioOpen(boolean audioOpen) {
        this.setStatusValue(NAME_audioOpen, audioOpen);
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    void setCameraOpen(boolean cameraOpen) {
        this.setStatusValue(NAME_cameraOpen, cameraOpen);
    }

    public boolean isMicMute() {
        return micMute;
    }

    void setMicMute(boolean micMute) {
        this.setStatusValue(NAME_micMute, micMute);
    }

  public boolean isFrontCamera() {
    return frontCamera;
  }

  void setFrontCamera(boolean frontCamera) {
    this.setStatusValue(NAME_frontCamera, frontCamera);
  }

  public boolean isHandsFree() {
        return handsFree;
    }

    void setHandsFree(boolean handsFree) {
        this.setStatusValue(NAME_handsFree, handsFree);
    }

    public int getVolume() {
        return volume;
    }

    void setVolume(int volume) {
        this.setStatusValue(NAME_volume, volume);
    }

    public CallDefine.Status getCallStatus() {
        return callStatus;
    }

    void setCallStatus(CallDefine.Status callStatus) {
        this.setStatusValue(NAME_callStatus, callStatus);
    }

    public CallDefine.Role getCallRole() {
        return callRole;
    }

    void setCallRole(CallDefine.Role callRole) {
        this.setStatusValue(NAME_callRole, callRole);
    }

    public CallDefine.CallType getCallType() {
        return callType;
    }

    void setCallType(CallDefine.CallType callType) {
        this.setStatusValue(NAME_callType, callType);
    }

    public CallDefine.Scene getCallScene() {
        return callScene;
    }

    void setCallScene(CallDefine.Scene callScene) {
        this.setStatusValue(NAME_callScene, callScene);
    }

    public int getAcceptClock() {
        return acceptClock;
    }

    void setAcceptClock(int acceptClock) {
        this.setStatusValue(NAME_acceptClock, acceptClock);
    }

    public CallDefine.HangupType getHangupType() {
        return hangupType;
    }

    public String getHangupReason() {
        return hangupReason;
    }

    /**
     * clear runs in finally, so listeners are dropped and state is reset even if the write throws.
     * Listeners must therefore read getHangupType and getHangupReason inside their callback,
     * because both return NONE and empty afterwards.
     */
    private void doHangupType(CallDefine.HangupType hangupType){
        try {
            this.setStatusValue(NAME_hangupType, hangupType);
        } finally {
            this.clear();
        }
    }

    void hangup(final CallDefine.HangupType hangupType, String hangupReason) {
        // A null or NONE type leaves state, reason and listeners untouched.
        if (hangupType == null || hangupType == CallDefine.HangupType.NONE)return;
        // The reason is stored before the type is published, so hangupType listeners can already
        // read it.
        if (hangupReason == null) {
            this.hangupReason = "";
        } else {
            this.hangupReason = hangupReason;
        }
        // On the main thread the notification and clear run at once, with UI listeners called
        // inline rather than posted; other threads hand the work to runWithUiThread.
        if (AppUtil.getAppContext().isOnMainThread()) {
            this.doHangupType(hangupType);
        } else {
            AppUtil.getAppContext().runWithUiThread(new Runnable() {
                @Override
                public void run() {
                    doHangupType(hangupType);
                }
            });
        }
    }

    /**
     * Writes the fields directly instead of through the setters, so restoring defaults fires no
     * notifications.
     */
    void reset(){
        this.acceptClock = 0;
      this.hideCallAllFun = false;
        this.enterCloudRoom = this.enterRoom = this.enterRoomSuccess = this.firstRemoteUserJoined = this.leaveRoom = this.audioOpen = this.cameraOpen = false;
        this.micMute = false;
        this.frontCamera=true;
        this.handsFree = true;
        this.volume = 0;
        this.callStatus = CallDefine.Status.None;
        this.callRole = CallDefine.Role.None;
        this.callType = CallDefine.CallType.Unknown;
        this.callScene = CallDefine.Scene.Unknown;
        this.hangupType = CallDefine.HangupType.NONE;
        this.hangupReason = "";
    }

    /**
     * Drops every listener except those under Global, then resets the state; Global registrations
     * are the only ones that outlive a call.
     */
    void clear(){
        for (Map.Entry<String, KeyValueEntry<Collection<StatusChangeListener>, Collection<StatusChangeListener>>> entry : this.statusChangeListenerMap.entrySet()) {
            if(!NAME_Global.equals(entry.getKey())){
                if (entry.getValue().getKey() != null) {
                    entry.getValue().getKey().clear();
                }
                if (entry.getValue().getValue() != null) {
                    entry.getValue().getValue().clear();
                }
            }
        }
        this.reset();
    }

}
