/*
 * Empty Activity subclass that MainActivity extends; it adds no behaviour of its own.
 */
package com.beltania.rednews;

import android.app.Activity;

public class BaseActivity extends Activity {
}
