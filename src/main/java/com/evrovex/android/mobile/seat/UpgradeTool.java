/*
 * Checks a configured server for the newest app version, compares version strings, tracks one
 * DownloadManager download in a private SharedPreferences file and launches the APK installer.
 * getLatestVersion reads a line-based key=value reply on a worker thread and completes a future.
 * setStartDownloadConfig records a new download; getDownloadStatus queries DownloadManager and,
 * through setDownloadLocalURI, caches the local URI of a finished download whose id still matches;
 * cancelDownload deletes the file, removes the download and clears every stored key. crcFile
 * returns the CRC value of a local file.
 */
package com.evrovex.android.mobile.seat;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.evrovex.android.common.CRC;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.http.HttpResponse;
import com.evrovex.android.common.http.HttpResponseLineStringCallback;
import com.evrovex.android.common.http.HttpUtil;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.pojo.UpgradeEntity;
import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.io.File;
import java.io.FileInputStream;

public class UpgradeTool {
	
	public static int GET_UNKNOWN_APP_SOURCES = 10086;

	/**
	 * Built once from the seat config environment, e.g. environment test gives
	 * parkingseat_test_upgrade. This same String object is also the lock used by every preference
	 * writer below.
	 */
	private static String upgradeDownloadConfigFileName;
	private static SharedPreferences sharedPreferences;
	private static final String Key_version = "version";
	private static final String Key_downloadId = "downloadId";
	private static final String Key_downloadLocalFileUri = "downloadLocalFileUri";
	private static final String Key_downloadUrl = "downloadUrl";
	private static final String Key_downloadLocalFilePath = "downloadLocalFilePath";
	private static final String Key_downloadFileCRC = "downloadFileCRC";
	
	private static String getUpgradeDownloadConfigFileName(){
		// An empty name counts as unset, so it is rebuilt under the class lock.
		if(upgradeDownloadConfigFileName == null || upgradeDownloadConfigFileName.length() == 0){
			synchronized(UpgradeTool.class){
				if(upgradeDownloadConfigFileName == null || upgradeDownloadConfigFileName.length() == 0)
					upgradeDownloadConfigFileName = "parkingseat_" 
									+ ServiceUtil.getServiceContext().getSeatConfig().getEnvironment() + "_upgrade";
			}
		}
		return upgradeDownloadConfigFileName;
	}
	
	private static SharedPreferences getSharedPreferences(){
		if(sharedPreferences == null){
			String fileName = getUpgradeDownloadConfigFileName();
			// Locks on the file-name String; since that field is assigned once, every caller here
			// and in the writers synchronizes on the same object.
			synchronized(fileName){
				if(sharedPreferences == null)
					sharedPreferences = ServiceUtil.getServiceContext().getAndroidContext()
												.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			}
		}
		return sharedPreferences;
	}
	
	/**
	 * 获取服务器上的最新版本信息
	 */
	public final static OperationFuture<UpgradeEntity> getLatestVersion(){
		// Returned at once; it is completed later on the worker thread, or right away when the URL
		// is missing or setup throws.
		final OperationFutureHandler futureHandler = ServiceUtil.getServiceContext().createOperationFuture();
		try{
			final String versionUrl = ServiceUtil.getServiceContext().getSeatConfig().getLatestVersionUrl();
			// No network request is made when no version URL is configured.
			if(versionUrl == null || versionUrl.length() == 0)
				futureHandler.setException(new RPCException("CONFIG_ERROR","未配置版本检测地址"));
			else{
				ServiceUtil.getServiceContext().getWorkThreadPool().submit(new Runnable() {
					@Override
					public void run() {
						try{
							UpgradeEntity entity = HttpUtil.doRequest(versionUrl, null, null, null, null, 
														new HttpResponseLineStringCallback<UpgradeEntity>(){
														// Each reply line is trimmed and matched by prefix,
														// e.g. the line "  version= 2.1.0 " stores version
														// 2.1.0; lines with other prefixes are ignored, and
														// a repeated key overwrites the earlier value.
														final String versionPrefix = "version=";
														final String urlPrefix = "downloadUrl=";
														final String crcPrefix = "crc=";
														UpgradeEntity result = new UpgradeEntity();
														@Override
														public boolean onHeaders(HttpResponse headers) {
															// Fails the future here, so the isDone check after
															// doRequest skips validation and keeps this HTTP
															// error.
															if(headers.getResponseCode() != 200){
																futureHandler.setException(new RPCException("HTTP_ERROR","检测最新版本失败！错误码:" + headers.getResponseCode()));
																return false;
															}
															return true;
														}
														@Override
														public boolean callback(String line) {
															if(line != null){
																try{
																	line = line.trim();
																	if(line.length() > 0){
																		if(line.startsWith(versionPrefix))
																			result.setVersion(line.substring(versionPrefix.length()).trim());
																		else if(line.startsWith(urlPrefix))
																			result.setDownloadUrl(line.substring(urlPrefix.length()).trim());
																		else if(line.startsWith(crcPrefix))
																			result.setCrc(Integer.parseInt(line.substring(crcPrefix.length()).trim()));
																	}
																}catch(Throwable e){
																	// A bad crc value only logs; the crc stays 0 and the
																	// reply is then rejected by the validation below.
																	AppLog.getLog().error("服务器返回的版本信息有错误：" + line);
																}
															}
															return true;
														}
														@Override
														public void onException(Throwable e) {
														}
														@Override
														public UpgradeEntity onComplete() {
															return result;
														}
													}, 6000, 6000);
							
							if(!futureHandler.isDone()){
								if(entity == null || entity.getVersion() == null || entity.getVersion().length() == 0
										|| entity.getDownloadUrl() == null || entity.getDownloadUrl().length() == 0
										|| (!entity.getDownloadUrl().startsWith("http://") 
													&& !entity.getDownloadUrl().startsWith("https://"))
										|| entity.getCrc() == 0
										)
									futureHandler.setException(new RPCException("HTTP_ERROR","检测最新版本失败！服务返回错误数据"));
								else
									futureHandler.setResult(entity);
							}
						}catch(Exception e){
							// Any exception from the request or its callbacks becomes NET_ERROR,
							// unless the future was already completed.
							if(!futureHandler.isDone()){
								futureHandler.setException(new RPCException("NET_ERROR","检测最新版本网络异常"));
							}
						}
					}
				});
			}
		}catch(Exception e){
			// Failures while setting up, such as reading the config, go into the future instead of
			// being thrown to the caller.
			futureHandler.setException(e);
		}
		return futureHandler;
	}
	
	/**
	 * 比较版本大小
	 * @param version1
	 * @param version2
	 * @return version1的版本大于version2的版本时返回1；小于时返回-1；等于时返回0；
	 */
	public static int compareVersion(String version1, String version2) {
		try{
			// Dot-separated parts are compared as integers from left to right; the shorter array
			// is padded with nulls read as 0, so 1.2 and 1.2.0 give 0, while 1.10 against 1.9
			// gives 1 because 10 > 9.
			if (version1.equals(version2))
				return 0;
			
			// split takes a regex, so the dot is escaped.
			String[] subVersion1 = version1.split("\\.");
            String[] subVersion2 = version2.split("\\.");
            if (subVersion1.length != subVersion2.length) {
				if(subVersion1.length > subVersion2.length){
					String[] n = new String[subVersion1.length];
					System.arraycopy(subVersion2,0,n,0,subVersion2.length);
					subVersion2 = n;
				}else if(subVersion2.length > subVersion1.length){
					String[] n = new String[subVersion2.length];
					System.arraycopy(subVersion1,0,n,0,subVersion1.length);
					subVersion1 = n;
				}
			}
			
			int len = subVersion1.length;
			for(int index = 0; index < len; index++){
				String mainVersion = subVersion1[index] == null ? "0" : subVersion1[index];
				String viceVersion = subVersion2[index] == null ? "0" : subVersion2[index];
				// A non-numeric part reached before any difference, or a null argument, throws,
				// and the catch turns that into 0, the same answer as equal versions.
				int main = Integer.parseInt(mainVersion);
				int vice = Integer.parseInt(viceVersion);
				if (main < vice) 
					return -1;
				else if (main != vice)
					return 1;
				
			}
		}catch(Exception e){
		}
		return 0;
	}
	
	/**
	 * 提示安装
	 * @param context
	 * @param localURI
	 */
	public static void promptInstall(Context context,String localURI){
		try{
			Intent install = new Intent(Intent.ACTION_VIEW);
	        Uri apkUri = Uri.parse(localURI);
	        // From Android N on, the file path in the URI is wrapped in a FileProvider content URI
	        // under authority packageName.fileprovider and read permission is granted; earlier
	        // versions pass the raw URI.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
	            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            //获取FileProvider的URI
	            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
	            						new File(apkUri.getPath()));
	            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
	        }else{
            	install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
	        // Needed for startActivity when context is not an Activity.
	        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install); //执行安装
		}catch(Throwable e){
			// A failure to start the installer is only logged.
			AppLog.getLog().error(e.getMessage(),e);
		}
	}
	
	public static String getDownloadVersion(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Empty string when nothing is recorded or after cancelDownload.
		return sharedPreferences.getString(Key_version,"");
	}
	
	public static long getDownloadId(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// 0 means no recorded download; cancelDownload and getDownloadStatus treat ids of 0 or
		// below as none.
		return sharedPreferences.getLong(Key_downloadId,0);
	}
	
	/**
	 * 下载成功后的本地文件URI
	 * @return
	 */
	public static String getDownloadLocalURI(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Empty until getDownloadStatus sees the recorded download succeed.
		return sharedPreferences.getString(Key_downloadLocalFileUri,"");
	}
	
	public static String getDownloadURL(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		return sharedPreferences.getString(Key_downloadUrl,"");
	}
	
	/**
	 * 获取下载文件的本地保存路径
	 * @return
	 */
	public static String getDownloadLocalFilePath(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		return sharedPreferences.getString(Key_downloadLocalFilePath,"");
	}
	
	/**
	 * 获取下载文件的CRC值
	 * @return
	 */
	public static int getDownloadFileCRC(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		return sharedPreferences.getInt(Key_downloadFileCRC,0);
	}
	
	public static void setStartDownloadConfig(String version,long downloadId,String downloadUrl,String localFilePath,int fileCRC){
		// Nothing is written when version is null or empty.
		if(version != null && version.length() > 0){
			SharedPreferences sharedPreferences = getSharedPreferences();
			synchronized(getUpgradeDownloadConfigFileName()){
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(Key_version,version);
				editor.putLong(Key_downloadId,downloadId);
				// Clears any URI left from an earlier download so it is not reported for the new
				// id; null URL or path are stored as empty strings.
				editor.putString(Key_downloadLocalFileUri,"");
				editor.putString(Key_downloadUrl,downloadUrl == null ? "" : downloadUrl);
				editor.putString(Key_downloadLocalFilePath,localFilePath == null ? "" : localFilePath);
				editor.putInt(Key_downloadFileCRC,fileCRC);
				// commit writes synchronously, so the values are on disk when this returns.
				editor.commit();
			}
		}
	}
	
	/**
	 * 设置下载任务下载成功的本地文件URI，仅当downloadId与当前记录的下载ID一致时才保存
	 * @param downloadId
	 * @param localFileURI
	 */
	public static void setDownloadLocalURI(long downloadId,String localFileURI){
		if(localFileURI != null && localFileURI.length() > 0){
			SharedPreferences sharedPreferences = getSharedPreferences();
			synchronized(getUpgradeDownloadConfigFileName()){
				// Stops a status query for an older download from storing its URI over the current
				// one; the shared lock keeps this read and write together with the other writers.
				if(sharedPreferences.getLong(Key_downloadId,0) == downloadId){
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(Key_downloadLocalFileUri,localFileURI);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * 取消下载
	 * @param context
	 */
	public static void cancelDownload(Context context){
		long downloadId = getDownloadId();
		// Does nothing when no download is recorded.
		if(downloadId > 0){
			String localFilePath = getDownloadLocalFilePath();
			// File deletion and DownloadManager removal each catch and log their own failures, so
			// the stored state below is still cleared.
			try{
				if(localFilePath != null && localFilePath.length() > 0){
					File f = new File(localFilePath);
					if(f.exists() && f.isFile())
						f.delete();
				}
			}catch(Throwable e){
				AppLog.getLog().error(e.getMessage(),e);
			}
			
			DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			if(downloadManager != null){
				try{
					downloadManager.remove(downloadId);
				}catch (Exception e){
					AppLog.getLog().error(e.getMessage(),e);
				}
			}
			
			SharedPreferences sharedPreferences = getSharedPreferences();
			synchronized(getUpgradeDownloadConfigFileName()){
				// Resets every key to the same defaults the getters use when nothing is stored.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(Key_version,"");
				editor.putLong(Key_downloadId,0);
				editor.putString(Key_downloadLocalFileUri,"");
				editor.putString(Key_downloadUrl,"");
				editor.putString(Key_downloadLocalFilePath,"");
				editor.putInt(Key_downloadFileCRC,0);
				editor.commit();
			}
		}
	}
	
	/**
	 * 获取下载状态信息
	 * @param context
	 * @param downloadId
	 * @return
	 * 返回的数据KeyValueEntry.key的值代表下载状态,其取值见 DownloadManager.STATUS_* 常量，无效ID或无法查询时为16
	 * 返回的数据KeyValueEntry.value的值代表下载描述或下载文件的本地文件URI
	 */
	@SuppressWarnings("resource")
	public static KeyValueEntry<Integer,String> getDownloadStatus(Context context,long downloadId){
		KeyValueEntry<Integer,String> result;
		if(downloadId <= 0)
			result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_FAILED,"无效下载ID");
		else{
			long lastDownloadId = getDownloadId();
			// For the recorded download, a cached local URI is returned without querying
			// DownloadManager.
			if(lastDownloadId == downloadId){
				String localFilePath = getDownloadLocalURI();
				if(localFilePath != null && localFilePath.length() > 0)
					return new KeyValueEntry<Integer,String>(DownloadManager.STATUS_SUCCESSFUL,localFilePath);
			}
			
			DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			if(downloadManager == null)
				result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_FAILED,"暂不支持");
			else{
				Cursor cursor = null;
				try{
					DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
					cursor = downloadManager.query(query);
					// An empty cursor means DownloadManager has no entry for the id, which is
					// reported as an invalid id.
					if(cursor != null && cursor.moveToFirst()){
						int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = cursor.getInt(statusIndex);
						if(status == DownloadManager.STATUS_SUCCESSFUL){
							String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							if(localUri == null || localUri.length() == 0)
								result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_FAILED,"下载成功，但是获取文件uri失败!");
							else{
								// Caches the URI so later calls for this id take the shortcut
								// above.
								setDownloadLocalURI(downloadId,localUri);
								result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_SUCCESSFUL,localUri);
							}
						}else if(status == DownloadManager.STATUS_PAUSED){
							result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_PAUSED,"下载已暂停");
						}else if(status == DownloadManager.STATUS_PENDING){
							result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_PENDING,"准备下载中");
						}else if(status == DownloadManager.STATUS_RUNNING){
							long downloadBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
							long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							// E.g. 2,500,000 of 10,000,000 bytes gives 25 and the text 25%;
							// integer division truncates, and an unknown total of 0 or less gives
							// 0%.
							int percent = totalBytes > 0 ? (int)(downloadBytes * 100 / totalBytes) : 0;
							result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_RUNNING,percent + "%");
						}else{
							// Any other status, such as failed, deletes the partial file only when
							// this id is the recorded download; the raw status is returned as the
							// key.
							if(lastDownloadId == downloadId){
								try{
									String lastLocalFilePath = getDownloadLocalFilePath();
									if(lastLocalFilePath != null && lastLocalFilePath.length() > 0){
										File f = new File(lastLocalFilePath);
										if(f.exists() && f.isFile())
											f.delete();
									}
								}catch(Throwable e){
									AppLog.getLog().error(e.getMessage(),e);
								}
							}
							result = new KeyValueEntry<Integer,String>(status,"下载失败");
						}
					}else
						result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_FAILED,"无效下载ID");
				}catch(Exception e){
					AppLog.getLog().error(e.getMessage(),e);
					// Any query error is logged and reported as a failure; the cursor is still
					// closed in the finally block.
					result = new KeyValueEntry<Integer,String>(DownloadManager.STATUS_FAILED,"查询下载状态失败");
				}finally{
					try{
						if(cursor != null && !cursor.isClosed())
							cursor.close();
					}catch(Exception e){
						AppLog.getLog().error(e.getMessage(),e);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * CRC校验文件
	 * @param localFilePath
	 * @return
	 * @throws Exception
	 */
	public static int crcFile(String localFilePath) throws Exception{
		// Reads the file in 8192-byte chunks into the CRC; a missing file or read error is thrown
		// to the caller, and the stream is closed in all cases once opened.
		CRC calCRC = new CRC();
		FileInputStream fis = new FileInputStream(localFilePath);
		 try {
	            byte[] buffer = new byte[8192];
	            int noOfBytesRead;
	            while ((noOfBytesRead = fis.read (buffer, 0, buffer.length)) != -1) {
	            	calCRC.update(buffer, 0, noOfBytesRead);
	            }
	        } finally {
	        	fis.close();
	        }
		 return calCRC.getDigest();
	}
}
