/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.evrovex.android.mobile.seat;

public class DataBindingTriggerClass {
}
