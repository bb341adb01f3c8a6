/*
 * Reacts to download-complete broadcasts by checking whether the download recorded by UpgradeTool
 * is a finished APK newer than the running version. If it is, it stores the local URI and prompts
 * the user to install it.
 */
package com.evrovex.android.mobile.seat;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrovex.android.mobile.seat.service.ServiceUtil;

import java.io.File;
import java.net.URI;

public class FileDownloadReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction()))
      checkUpgradeFileDownloadSuccess(context);
  }

  private boolean checkUpgradeFileDownloadSuccess(Context context)
  {
    // No recorded download id, or an empty version, means there is nothing to check.
    long downloadId = UpgradeTool.getDownloadId();
    if (downloadId <= 0L) {
      return false;
    }
    String version = UpgradeTool.getDownloadVersion();
    if ((version == null) || (version.length() <= 0)) {
      return false;
    }
    // Stops when comparing the current version with the downloaded one yields zero or more.
    if (UpgradeTool.compareVersion(ServiceUtil.getServiceContext().getSeatConfig().getVersion(), version) >= 0) {
      return false;
    }
    DownloadManager.Query downloadQuery = new DownloadManager.Query();
    downloadQuery.setFilterById(downloadId);
    boolean result = false;
    DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    Cursor cur = dm.query(downloadQuery);
    try
    {
      // Status 8 is DownloadManager's successful state; any other state, or an empty cursor,
      // leaves the result false.
      if ((cur != null) && 
        (cur.moveToFirst()) && (cur.getInt(cur.getColumnIndex("status")) == 8))
      {
        String localUri = cur.getString(cur.getColumnIndex("local_uri"));
        if ((localUri != null) && (localUri.length() > 0))
        {
          URI uri = null;
          try {
            uri = new URI(localUri);
          }
          catch (Exception e)
          {
            // malformed URI: treated as not downloaded
          }
          if (uri != null)
          {
            File file = new File(uri);
            // Only an existing regular file whose name ends in ".apk" counts as a successful
            // download.
            if ((file.exists()) && (file.isFile()) && (file.getName().endsWith(".apk")))
            {
              result = true;
              UpgradeTool.setDownloadLocalURI(downloadId, localUri);
              UpgradeTool.promptInstall(context, localUri);
            }
          }
      }
      }
    }
    finally {
      // The cursor is closed in the finally block, whether the checks pass, fail or throw.
      if ((cur != null) && (!cur.isClosed())) {
        cur.close();
      }
    }
    return result;
  }
}
