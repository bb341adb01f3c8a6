/*
 * Runs the optional process step on the calling thread, then delivers callbackResult on the UI
 * thread, calling it directly when already on the main thread and posting it otherwise. If process
 * throws, handleResult is re-entered with that error and a null result, so callbackResult receives
 * the failure instead of the value.
 */
package com.evrovex.android.mobile.seat;

/**
 * 在UIThread里回调结果的Observer实现类
 * 
 * process方法在当前线程中执行，之后对callbackResult的调用会自动切换到UIThread里执行
 * 
 * @param <R> 成功调用时返回的数据类型
 */
public abstract class UIBaseObserver<R> extends BaseObserver<R> {

	public UIBaseObserver(){
		this(false);
	}
	
	public UIBaseObserver(boolean allowNullResult){
		this(allowNullResult,null);
	}
	
	public UIBaseObserver(BaseObserver.OnFinishCallback onFinishCallback){
		this(false,onFinishCallback);
	}
	
	public UIBaseObserver(boolean allowNullResult,BaseObserver.OnFinishCallback onFinishCallback){
		super(allowNullResult,onFinishCallback);
	}
	
	@Override
	protected void handleResult(final Throwable e,final R result) {
		if(e == null){
			try{
				process(result);
			}catch(Throwable err){
				// The recursive call has e set, so process is skipped and this path cannot loop.
				handleResult(err,null);	//存在异常情况
				return;
			}
		}
		
		if(AppUtil.getAppContext().isOnMainThread()){
			callbackResult(e,result);
		}else{
			AppUtil.getAppContext().postOnUiThread(new Runnable() {
				@Override
				public void run() {
					callbackResult(e,result);
				}
			});
		}
	}
	
	/**
	 * 对success的数据进行自定义处理的操作
	 * @param result
	 */
	protected void process(final R result){
	}
}
