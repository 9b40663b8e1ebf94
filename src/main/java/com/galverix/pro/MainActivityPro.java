/*
 * Subclass of MainActivity that declares no members, so it behaves exactly like MainActivity.
 */
package com.galverix.pro;

import com.galverix.MainActivity;

public class MainActivityPro extends MainActivity {
	
}
