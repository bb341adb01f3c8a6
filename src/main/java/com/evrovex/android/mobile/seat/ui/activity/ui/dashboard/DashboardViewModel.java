/*
 * Declares an empty ViewModel that holds no state and has no behaviour of its own.
 */
package com.evrovex.android.mobile.seat.ui.activity.ui.dashboard;

import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {
}
