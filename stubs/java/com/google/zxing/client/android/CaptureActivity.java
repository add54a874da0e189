// Stand-in for the zxing Android app's CaptureActivity (barcode scanner screen). There is no
// camera here, so it returns at once with RESULT_CANCELED and no "result" extra.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
