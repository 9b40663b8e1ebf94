/*
 * Subclass of MainActivity that declares no members, so it behaves exactly like MainActivity.
 */
package com.galverix.devel;

import com.galverix.MainActivity;

public class MainActivityDevel extends MainActivity {
	
}
