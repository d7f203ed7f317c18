/*
 * MainActivity under another class name, with identical behaviour; it adds nothing.
 */
package com.beltania.rednews.ke;

import com.beltania.rednews.MainActivity;

public class HomeActivity extends MainActivity {
}
