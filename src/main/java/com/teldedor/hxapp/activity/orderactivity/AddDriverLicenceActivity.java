/*
 * Declares an empty activity class with no members.
 */
package com.teldedor.hxapp.activity.orderactivity;

public class AddDriverLicenceActivity {
}
