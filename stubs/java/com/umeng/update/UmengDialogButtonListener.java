// Stand-in for the Umeng update SDK's UmengDialogButtonListener: told which update-dialog button
// was tapped (6 = update now, 7 = not now, as the app reads them).
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
