/*
 * Keeps one shared static record of the app's live activities, newest first, so any code can find,
 * finish or route between screens. BaseActivity adds each activity here in onCreate and removes it
 * in onDestroy. The lookup methods scan from the head of the deque, so each returns the most
 * recently added match. The finish methods empty or trim the deque and finish the activities they
 * take out. showLoginActivity uses these pieces on the UI thread to leave the user on a login
 * screen.
 */
package com.evrovex.android.mobile.seat.ui.activity;

import android.content.Intent;

import com.evrovex.android.mobile.seat.AppLog;
import com.evrovex.android.mobile.seat.AppUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class ActivityManager {

    /**
     * Concurrent deque whose iterators tolerate adds and removes during a scan, so lifecycle
     * callbacks can change it while other methods iterate; the head holds the newest activity.
     */
    private static ConcurrentLinkedDeque<BaseActivity> activities = new ConcurrentLinkedDeque<>();

    public static void addActivity(BaseActivity activity) {

        // Only for MainActivity and LoginActivity: older live instances of the exact same class
        // are finished, leaving one of each; they stay in the deque until their own onDestroy
        // removes them.
        if ( activity instanceof MainActivity || activity instanceof LoginActivity ) {
            List<BaseActivity> activitySameClass = getSameClassActivity(activity.getClass());

            if ( activitySameClass != null && !activitySameClass.isEmpty() ) {

                for (BaseActivity baseActivity : activitySameClass) {

                    // Skips the incoming activity itself and any instance that is already
                    // finishing or destroyed, so finish is not requested twice.
                    if ( !baseActivity.isFinishing() && !baseActivity.isDestroyed() && baseActivity != activity ) {
                        baseActivity.finish();
                    }
                }
            }
        }

        // offerFirst puts the newest activity at the head, which is what getFirstActivity and
        // every head-first scan depend on.
        activities.offerFirst(activity);
    }

    public static BaseActivity getFirstActivity() {
        return activities.peekFirst();
    }

    /**
     * Returns null rather than an empty list when the deque is empty or nothing matches; matching
     * is on the exact runtime class, so subclasses are not included, and the list is newest first.
     */
    public static List<BaseActivity> getSameClassActivity(Class<? extends BaseActivity> cls) {

        Object activity = activities.peek();

        if ( activity == null )
            return null;

        List<BaseActivity> list = null;
        Object last;

        for (final BaseActivity iterator : activities) {

            last = iterator;

            if ( last.getClass() == cls ) {

                if ( list == null )
                    list = new LinkedList<>();

                list.add(iterator);
            }
        }

        return list;
    }


    public static boolean isEmptyActivity() {
        return activities.isEmpty();
    }

    public static boolean hasActivity(Class<? extends BaseActivity> cls) {

        if ( cls == null ) return false;

        Object last;

        for (BaseActivity iterator : activities) {

            last = iterator;

            if ( last.getClass() == cls ) {
                return true;
            }
        }

        return false;
    }


    /**
     * Removes a single occurrence of the given activity; a null argument is ignored.
     */
    public static void removeActivity(BaseActivity activity) {

        if ( activity != null ) {
            if ( activities.peekLast() == activity ) {
                activities.removeLastOccurrence(activity);
            } else {
                activities.removeFirstOccurrence(activity);
            }
        }
    }

    /**
     * Hands out the live deque itself, so removing through it changes the manager's state.
     */
    public static Collection<BaseActivity> getAllActivities() {
        return activities;
    }


    /**
     * Exact-class match returning the newest instance; the unchecked cast holds because the
     * runtime class equals cls.
     */
    public static <T extends BaseActivity > T getActivityByClass(Class<T> cls) {

        if ( cls == null )
            return null;

        for (final BaseActivity iterator : activities) {

            Object temp = iterator;

            if ( cls.equals(temp.getClass()) ) {
                return (T) temp;
            }
        }

        return null;
    }

    /**
     * Returns the newest activity whose active flag is set, which is true only between onResume
     * and onPause; null if none.
     */
    public static BaseActivity getActiveActivity() {

        for (BaseActivity iterator : activities) {
            if ( iterator.isActive() ) {
                return iterator;
            }
        }

        return null;
    }

    public static BaseActivity getActiveOrLatestActivity() {

        BaseActivity activity = getActiveActivity();

        if ( activity != null ) {
            return activity;
        }

        // Falls back to the newest registered activity, or null when the deque is empty.
        return activities.peekFirst();
    }


    public static void finishAll() {

        BaseActivity peek = null;

        // poll takes the head each pass, so the deque is empty on return even for activities
        // already finishing.
        while ( (peek = activities.poll()) != null ) {

            if ( !peek.isDestroyed() && !peek.isFinishing() ) {

                peek.finishActivity();
            }
        }
    }


    /**
     * Removes every entry except the given one and finishes those still alive; passing null
     * removes and finishes them all.
     */
    public static void finishAllWithout(BaseActivity activity) {

        Iterator<BaseActivity> iterator = activities.iterator();

        while ( iterator.hasNext() ) {

            BaseActivity temp = iterator.next();

            if ( temp != activity ) {

                // Removed here, before its onDestroy runs, so the later removeActivity call simply
                // finds nothing.
                iterator.remove();

                if ( !temp.isDestroyed() && !temp.isFinishing() ) {

                    temp.finishActivity();
                }
            }
        }
    }


    /**
     * Runs on the UI thread and picks one of three paths: keep a started login screen, launch
     * login from the application when nothing is resumed, or launch it from the resumed activity.
     */
    public static void showLoginActivity() {

        AppUtil.getAppContext()
                .runWithUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            boolean flagFindOnLoginActivity = false;
                            BaseActivity activityLogin = null;

                            for (BaseActivity activity : activities) {
                                // "Started" means between onStart and onStop, so a login screen
                                // that is only created or already stopped is not reused.
                                if ( activity instanceof LoginActivity && activity.isStarted() ) {
                                    flagFindOnLoginActivity = true;
                                    activityLogin = activity;
                                    break;
                                }
                            }

                            if ( flagFindOnLoginActivity ) {
                                finishAllWithout(activityLogin);
                            } else {

                                BaseActivity activity = getActiveActivity();

                                if ( activity == null ) {

                                    // No resumed activity can launch it, so everything is finished
                                    // and login starts from the application context, which needs
                                    // FLAG_ACTIVITY_NEW_TASK because it is not an activity.
                                    finishAll();

                                    Intent intent = new Intent(AppUtil.getAppContext().getApplication(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppUtil.getAppContext().getApplication().startActivity(intent);
                                } else {
                                    // The resumed activity is kept just long enough to start
                                    // login, then finishes itself because closeCurrent is true.
                                    finishAllWithout(activity);
                                    activity.doStartActivity(LoginActivity.class, true);
                                }
                            }

                        } catch (Exception e) {
                            AppLog.getLog().error("打开登录页面异常！", e);
                        }
                    }
                });
    }

}
