/*
 * Edits the shop description. The activity loads the text passed under "REQUEST_MODIFY_DESC", caps
 * it at 50 characters, and shows the remaining count in ivClearBtn, which also clears the text
 * when tapped. Save returns the untrimmed text as "ModifyInfoBack" with RESULT_OK. The network
 * callbacks are empty because no request is made.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

public class ModifyDescActivity extends BaseActivity {

	EditText etModifyInfo;
	TextView ivClearBtn;
	
	private static final int MAX_TEXT_LENGTH = 50;
	

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_modify_desc);
	}

	@Override
	public void initView() {
		tv_head.setText("店铺描述");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		
		etModifyInfo = (EditText) findViewById(R.id.etModifyInfo);
		ivClearBtn = (TextView) findViewById(R.id.ivClearBtn);
		// The counter starts at the maximum, and the watcher corrects it once controller loads the
		// text.
		ivClearBtn.setText(String.valueOf(MAX_TEXT_LENGTH));
		ivClearBtn.setOnClickListener(this);
		
		etModifyInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Pasting 53 characters truncates the text to its first 50; that setText re-enters
				// this method with length 50, where the else branch also writes 0.
				if (MAX_TEXT_LENGTH - s.length() < 0) {
					etModifyInfo.setText( s.toString().substring(0,MAX_TEXT_LENGTH));
					// setText resets the cursor, so it is moved back to the end of the truncated
					// text.
					etModifyInfo.setSelection(MAX_TEXT_LENGTH);
					ivClearBtn.setText(String.valueOf(0));
				} else {
					ivClearBtn.setText(""+ (MAX_TEXT_LENGTH - s.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void controller() {

		String name = getStringByKey("REQUEST_MODIFY_DESC");
		// setText fires the watcher, so the counter matches the loaded text and a loaded text
		// longer than 50 characters is cut.
		etModifyInfo.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			finish();

			break;

		case R.id.tv_right:
			
			// The intent only carries the result data for setResult; the target class given to it
			// does not decide where the result is delivered.
			Intent intent = new Intent(this, OpenShopActivity.class);
			// Unlike the name and hours screens, no emptiness check is made, so an empty or
			// whitespace-only description is returned as typed.
			intent.putExtra("ModifyInfoBack", etModifyInfo.getText().toString());
			// The copy with newlines replaced by "#" goes only to the log; the returned extra
			// keeps the real newlines.
			String s = etModifyInfo.getText().toString().replace("\n", "#");
			Log.d("etModifyInfo", "===>>" + s);
			setResult(RESULT_OK, intent);
			finish();

			break;

		case R.id.ivClearBtn:
			etModifyInfo.getText().clear();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void OnFailed(int retType, String retMsg, NetSceneBase scene) {
		
	}

	@Override
	public void OnSuccess(BaseJsonItem item, NetSceneBase scene) {
		
		
	}

}
