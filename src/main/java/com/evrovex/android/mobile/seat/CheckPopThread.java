/*
 * A background thread that keeps taking the oldest stored AutoPopEvent for the logged-in user. It
 * gets the event's lane confirmation data from the cloud service, or reuses the cached data for
 * that event, and opens ParkingLaneConfirmActivity on the UI thread. The loop waits on lock when
 * the connection is not ready, when canRun forbids a pop-up, or when no event is stored.
 * notifyCheck wakes it and destroyThread ends it. latestHandleValueKv is shared with other threads
 * through its own monitor.
 */
package com.evrovex.android.mobile.seat;

import android.content.Intent;

import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.dao.Pagination;
import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.mobile.seat.po.AutoPopEvent;
import com.evrovex.android.mobile.seat.pojo.LaneConfirmEventData;
import com.evrovex.android.mobile.seat.pojo.cloud.response.ParkingLaneConfirmResult;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatOperationService;
import com.evrovex.android.mobile.seat.ui.activity.ActivityManager;
import com.evrovex.android.mobile.seat.ui.activity.BaseActivity;
import com.evrovex.android.mobile.seat.ui.activity.CallActivity;
import com.evrovex.android.mobile.seat.ui.activity.LoginActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParingLaneManualPassActivity;
import com.evrovex.android.mobile.seat.ui.activity.ParkingLaneConfirmActivity;
import com.evrovex.android.mobile.seat.ui.activity.SlashActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CheckPopThread extends Thread {
	/**
	 * Monitor for the timed waits; notifyCheck and destroyThread notify on it.
	 */
	private final Object lock = new Object();
	/**
	 * Cleared before each query, so a notifyCheck that arrives during the query makes the
	 * empty-result branch query again instead of sleeping.
	 */
	private volatile boolean hasNewTask = false;
	private volatile boolean destroyed;
	/**
	 * Time of the last expired-event cleanup. It is set only when cleanup really runs, so while
	 * the cloud is not connected, cleanup is attempted on every pass.
	 */
	private volatile long exeDelMills;
	/**处理过的弹窗事件数据 最新的一个*/
	private final KeyValueEntry<String, LaneConfirmEventData> latestHandleValueKv = new KeyValueEntry<String, LaneConfirmEventData>();
	
	/**
	 * Deletes every stored row with this event id, and clears the cache only if it belongs to the
	 * same event. A blank id is ignored and errors are only logged.
	 */
	public void removeAutoPopEvent(String eventid){
		try{
			if(eventid == null || eventid.length() <= 0){
				return;
			}
			AppUtil.getAppContext().getSeatDaoService()
				.delete(SearchParam.create().addEQ("event_id", eventid), AutoPopEvent.class);
			synchronized(latestHandleValueKv){
				if(latestHandleValueKv.getKey() != null && latestHandleValueKv.getKey().equals(eventid)){
					latestHandleValueKv.setValue(null);
					latestHandleValueKv.setKey(null);
				}
			}
		}catch(Throwable t){
			AppLog.getLog().error(t.getMessage(), t);
		}
	}
	
	/**
	 * Changes the cache only when eventid matches the current key, and null data clears it. It
	 * never sets a new key; only the UI launch in run does that.
	 */
	public void setLatestHandleLaneConfirmEventData(String eventid, LaneConfirmEventData data){
		if(eventid == null || eventid.length() <= 0){
			return;
		}
		synchronized(latestHandleValueKv){
			if(latestHandleValueKv.getKey() != null && latestHandleValueKv.getKey().equals(eventid)){
				if(data != null){
					latestHandleValueKv.setValue(data);
				}else{
					latestHandleValueKv.setValue(null);
					latestHandleValueKv.setKey(null);
				}
			}
		}
    }
	
	/**
	 * Returns the row with the lowest id, using a page size of one. The valid_time filter applies
	 * only while the cloud state is 1 and server time is positive. Any error, including no
	 * logged-in user, gives null.
	 */
	public static AutoPopEvent findAutoPopEvent(){
		try{
			SearchParam sp = SearchParam.create();
			sp.setOrerbySql("id");
			if(AppUtil.getAppContext().getSeatServiceState() != null && AppUtil.getAppContext().getSeatServiceState().getCloudConnectState() == 1){
				long syncTimeMillsValue = AppUtil.getAppContext().getCurrentServerTimeMills();
				if(syncTimeMillsValue > 0L){
					sp.addGT("valid_time", syncTimeMillsValue);
				}
			}
			sp.addEQ("user_id", AppUtil.getAppContext().getLoginUser().getUser_id());
			Pagination page = new Pagination();
			page.setRecordsCount(1L);
			page.setGotoPage(1);
			page.setPageSize(1);
			page.setNeedQueryCount(false);
			return AppUtil.getAppContext().getSeatDaoService().selectOne(sp, AutoPopEvent.class, page);
		}catch(Throwable t){
			AppLog.getLog().error(t.getMessage(), t);
		}
		return null;
	}
	
	public void removeTimeoutPopEvent(){
		try{
			if(AppUtil.getAppContext().getSeatServiceState() != null && AppUtil.getAppContext().getSeatServiceState().getCloudConnectState() == 1){
				long syncTimeMillsValue = AppUtil.getAppContext().getCurrentServerTimeMills();
				if(syncTimeMillsValue > 0L){
					// The timestamp uses the same local clock as the 10-minute check in run, while
					// the delete filter uses server time.
					exeDelMills = AppUtil.getAppContext().currentTimeMillis();
					SearchParam sp = SearchParam.create();
					sp.addLTE("valid_time", syncTimeMillsValue);
					AppUtil.getAppContext().getSeatDaoService().delete(sp, AutoPopEvent.class);
				}
			}
		}catch(Throwable t){
			AppLog.getLog().error(t.getMessage(), t);
		}
	}
	
	/**
	 * Runs findAutoPopEvent on the work pool and completes the future with the event or null. If
	 * submit fails, the future is completed with null at once.
	 */
	public static OperationFuture<AutoPopEvent> query(){
		final OperationFutureHandler<AutoPopEvent> futureHandler = AppUtil.getAppContext().createOperationFuture();
		try{
			Runnable run = new Runnable(){
				public void run() {
					try{
						AutoPopEvent d = findAutoPopEvent();
						futureHandler.setResult(d);
					}catch(Throwable t){
						AppLog.getLog().error(t.getMessage(), t);
						futureHandler.setResult(null);
					}
				}
			};
			AppUtil.getAppContext().getWorkThreadPool().submit(run);
		}catch(Throwable t){
			AppLog.getLog().error(t.getMessage(), t);
			futureHandler.setResult(null);
		}
		return futureHandler;
	}
	
	@Override
	public void run() {//初始化数据等待
		try{
			// At startup, once the connection is ready, it polls 25 times at 200 ms, about 5 s,
			// for service state and a login user, then goes on either way.
			if(AppUtil.getAppContext().getSeatMessageServiceConnection().awaitInitConnection(5000L) != null){
				for(int i = 0; i < 25 ; i ++){
					if(AppUtil.getAppContext().getSeatServiceState() != null && AppUtil.getAppContext().getLoginUser() != null){
						break;
					}
					if(destroyed){
						return;
					}
					Thread.sleep(200L);
				}
			}
		}catch(Throwable t){
			if(destroyed){
				return;
			}
		}
		long delMills = TimeUnit.MINUTES.toMillis(10L);
		while(!destroyed){
			try{
				// While the connection is not ready, it waits 1 s and tries again.
				if(AppUtil.getAppContext().getSeatMessageServiceConnection().awaitInitConnection(5000L) == null){
					synchronized(lock){
						lock.wait(1000L);
					}
					continue;
				}
				// exeDelMills starts at 0, so the first connected pass runs cleanup.
				if(AppUtil.getAppContext().currentTimeMillis() - exeDelMills >= delMills){
					removeTimeoutPopEvent();
				}
				if(!canRun()){
					synchronized(lock){
						if(destroyed){
							return;
						}
						try{
							lock.wait(5 * 1000L);
						}catch(InterruptedException e){
							if(destroyed){
								return;
							}
						}
					}
					continue;
				}
				hasNewTask = false;
				final AutoPopEvent event = findAutoPopEvent();
				if(event == null){
					synchronized(lock){
						// A notifyCheck that came during the query triggers another query at once.
						if(hasNewTask){
							continue;
						}
						if(destroyed){
							return;
						}
						try{
							lock.wait(10 * 1000L);
						}catch(InterruptedException e){
							if(destroyed){
								return;
							}
						}
					}
					continue;
				}
				LaneConfirmEventData data = null;
				// Reuses the data cached for the last launched event when that event is still
				// first in line, which skips the cloud query.
				synchronized(latestHandleValueKv){
					if(latestHandleValueKv.getKey() != null && latestHandleValueKv.getKey().equals(event.getEvent_id())){
						if(latestHandleValueKv.getValue() != null){
							data = latestHandleValueKv.getValue();
						}
					}
				}
				if(data == null){
					try{
						ParkingSeatOperationService queryService = AppUtil.getAppContext().createCloudService(ParkingSeatOperationService.class);
						Map<String, String> params = new HashMap<String, String>();
						params.put("event_id", event.getEvent_id());
						
						final ParkingLaneConfirmResult laneConfirmResult = queryService.queryParkingLaneConfirmEvent(params);
						// On a failed code or missing data, the row is deleted by id so it is not
						// retried, and the matching cache entry is cleared.
						if(!"SUCCESS".equals(laneConfirmResult.getReturn_code()) || laneConfirmResult.getConfirmEventData() == null){
							AppUtil.getAppContext().getSeatDaoService()
								.delete(SearchParam.create().addEQ("id", event.getId()), AutoPopEvent.class);
							synchronized(latestHandleValueKv){
								if(latestHandleValueKv.getKey() != null && latestHandleValueKv.getKey().equals(event.getEvent_id())){
									latestHandleValueKv.setValue(null);
									latestHandleValueKv.setKey(null);
								}
							}
							continue;
						}
						data = laneConfirmResult.getConfirmEventData();
						// Copies the park fields from the outer result onto the data given to the
						// activity.
						data.setParkId(laneConfirmResult.getParkId());
						data.setParkName(laneConfirmResult.getParkName());
						data.setPlatePrefix(laneConfirmResult.getPlatePrefix());
					}catch(Throwable t){
						// Logs only when the state is unknown or the cloud is connected, then
						// waits 5 s before retrying.
						if(AppUtil.getAppContext().getSeatServiceState() == null 
								|| AppUtil.getAppContext().getSeatServiceState().getCloudConnectState() == 1){
							AppLog.getLog().error(t);
						}
						synchronized(lock){
							if(!destroyed){
								try{
									lock.wait(5 * 1000L);
								}catch(InterruptedException e){
									if(destroyed){
										return;
									}
								}
							}
						}
						continue;
					}
				}
				// The latch is counted down only when the UI runnable declines to launch; after a
				// launch, await runs out its 5 s, which paces the loop.
				final CountDownLatch latch = new CountDownLatch(1);
				final LaneConfirmEventData confirmEventDataV = data;
				AppUtil.getAppContext().runWithUiThread(new Runnable() {
					public void run() {
						// canRun is checked again on the UI thread because screens or call state
						// may have changed since the loop checked.
						if(!canRun()){
							latch.countDown();
							return;
						}
						//超时时间10秒钟
						String cacheKey = "checkPopThread--" + AppUtil.getAppContext().createLongSeq() + "-" + event.getEvent_id();
						AppUtil.getAppContext().getTimeoutObjectPool()
							.addObject(cacheKey, confirmEventDataV, null, 10L, TimeUnit.SECONDS);
						Intent intent = new Intent(AppUtil.getAppContext().getAndroidContext(), ParkingLaneConfirmActivity.class);
						intent.putExtra("LaneConfirmEventData_cache_key", cacheKey);
						intent.putExtra("LaneConfirmEventData_event_id", event.getEvent_id());
						intent.putExtra("LaneConfirmEventData_event_cloud_id", event.getCloud_id());
						// NEW_TASK is needed because the activity is started from a context that
						// is not an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Records the launched event so later passes, removeAutoPopEvent and
						// setLatestHandleLaneConfirmEventData can match it.
						synchronized(latestHandleValueKv){
							latestHandleValueKv.setKey(event.getEvent_id());
							latestHandleValueKv.setValue(confirmEventDataV);
						}
						AppUtil.getAppContext().getAndroidContext().startActivity(intent);
					}
				});
				try{
					latch.await(5L, TimeUnit.SECONDS);
				}catch(InterruptedException e){
					if(destroyed){
						return;
					}
				}
			}catch(Throwable t){
				// Once the thread is destroyed, exceptions end it quietly. Otherwise they are
				// logged and the loop backs off for 5 s.
				if(destroyed){
					return;
				}
				AppLog.getLog().error(t.getMessage(), t);
				synchronized(lock){
					if(destroyed){
						return;
					}
					try{
						lock.wait(5000L);
					}catch(InterruptedException e){
						if(destroyed){
							return;
						}
					}
				}
			}
		}
	}
	/**主动通知检查 通知后会直接检查 除非销毁*/
	public void notifyCheck(){
		// Does nothing after destroy. One notify is enough, since only the run loop waits on lock.
		synchronized(lock){
			if(destroyed){
				return;
			}
			hasNewTask = true;
			lock.notify();
		}
	}
	
	/**
	 * While one of these screens is on top or at the bottom of the stack, the pop-up is held back.
	 */
	private boolean isPriorityActivity(BaseActivity a){
		if(a != null){
			if(a instanceof CallActivity){
				return true;
			}else if(a instanceof LoginActivity){
				return true;
			}else if(a instanceof ParingLaneManualPassActivity){
				return true;
			}else if(a instanceof ParkingLaneConfirmActivity){
				return true;
			}else if(a instanceof SlashActivity){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false when no user is logged in, during a call, or when the active or first activity
	 * has priority.
	 */
	private boolean canRun(){
		if(AppUtil.getAppContext().getLoginUser() == null){
			return false;
		}
		if(AppUtil.getAppContext().getCallKit().isCalling()){
			return false;
		}
		// 启动优先级
		BaseActivity a = ActivityManager.getActiveActivity();
		if(isPriorityActivity(a)){
			return false;
		}
		//最底部的activity
		BaseActivity last = ActivityManager.getFirstActivity();
		if(isPriorityActivity(last)){
			return false;
		}
		return true;
	}
	
	/**
	 * The flag is set under lock and lock is notified so a waiting loop exits. interrupt also
	 * breaks sleeps and the latch await.
	 */
	public void destroyThread(){
		synchronized(lock){
			destroyed = true;
			lock.notify();
		}
		interrupt();
	}
}
