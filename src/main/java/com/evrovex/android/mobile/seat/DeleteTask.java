/*
 * Deletes old local data in the background: parking lot events created over 7 days ago, call
 * records created over 30 days ago, and auto-pop events whose valid_time is over 7 days past; any
 * failure is logged.
 */
package com.evrovex.android.mobile.seat;

import com.evrovex.android.common.dao.SearchParam;
import com.evrovex.android.mobile.seat.po.AutoPopEvent;
import com.evrovex.android.mobile.seat.po.CallRecord;
import com.evrovex.android.mobile.seat.po.ParkingLotEvent;

import java.util.Calendar;
import java.util.Date;

public class DeleteTask
  implements Runnable
{
  public void run()
  {
    try
    {
      // Waits up to 8000 ms for the message connection, but the deletes run whatever the wait
      // returns.
      AppUtil.getAppContext().getSeatMessageServiceConnection().awaitInitConnection(8000L);
      Calendar cal = Calendar.getInstance();
      // clear milliseconds, then go back 7 days (and later 30 days in total)
      cal.set(14, 0);
      cal.add(6, -7);
      Date lastDay = cal.getTime();
      cal.add(6, -23);
      Date lastMonth = cal.getTime();
      // Each delete uses a strict less-than on its time column, so rows exactly at a cutoff are
      // kept.
      AppUtil.getAppContext().getSeatDaoService().delete(SearchParam.create().addLT("created_time", lastDay), ParkingLotEvent.class);
      AppUtil.getAppContext().getSeatDaoService().delete(SearchParam.create().addLT("created_time", lastMonth), CallRecord.class);
      AppUtil.getAppContext().getSeatDaoService().delete(SearchParam.create().addLT("valid_time", lastDay), AutoPopEvent.class);
    }
    catch (Throwable e)
    {
      AppLog.getLog().error(e.getMessage(), e);
    }
  }

  public static void doRun() {
    AppUtil.getAppContext().getWorkThreadPool().submit(new DeleteTask());
  }
}
