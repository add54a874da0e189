// Stand-in for the Baidu Mobile Statistics SDK's StatService. Usage events are not collected
// here, so onEvent records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onEvent(Context context, String eventId, String label) {
	}
}
