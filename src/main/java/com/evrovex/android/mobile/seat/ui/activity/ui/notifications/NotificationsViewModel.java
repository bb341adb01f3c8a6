/*
 * Declares an empty ViewModel that holds no state and has no behaviour of its own.
 */
package com.evrovex.android.mobile.seat.ui.activity.ui.notifications;

import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {
}
