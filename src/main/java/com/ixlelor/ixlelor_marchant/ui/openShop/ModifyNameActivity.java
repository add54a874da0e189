/*
 * Edits the shop name. The activity loads the value passed under "REQUEST_MODIFY_NAME", limits it
 * to 20 characters, and shows the remaining count in ivClearBtn, which also empties the field when
 * tapped. Save returns the trimmed name as "ModifyInfoBack" with RESULT_OK, but only when that
 * name is not blank. The network callbacks do nothing because the screen sends no requests.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

public class ModifyNameActivity extends BaseActivity {

	EditText etModifyInfo;
	TextView ivClearBtn;
	
	private static final int MAX_TEXT_LENGTH = 20;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_modify_name);
	}

	@Override
	public void initView() {
		tv_head.setText("店铺名称");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		
		etModifyInfo = (EditText) findViewById(R.id.etModifyInfo);
		ivClearBtn = (TextView) findViewById(R.id.ivClearBtn);
		// The initial count of 20 holds until controller's setText runs the watcher.
		ivClearBtn.setText(String.valueOf(MAX_TEXT_LENGTH));
		ivClearBtn.setOnClickListener(this);
		
		
		etModifyInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For 25 characters the remaining count is -5, so the text is cut to its first 20
				// and the counter shows 0; the nested callback from setText also lands on 0.
				if (MAX_TEXT_LENGTH - s.length() < 0) {
					etModifyInfo.setText( s.toString().substring(0,MAX_TEXT_LENGTH));
					// setText puts the cursor at the start, so it is moved to position 20, the end
					// of the cut text.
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

		String name = getStringByKey("REQUEST_MODIFY_NAME");
		// The watcher also runs for this programmatic setText, so a passed-in name longer than 20
		// characters is truncated as soon as it is shown.
		etModifyInfo.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			finish();

			break;

		case R.id.tv_right:

			// Emptiness is judged on the trimmed text, and the trimmed text is returned.
			if (!isEmpty(etModifyInfo.getText().toString().trim(), "请输入店铺名称")) {

				// The intent serves only as the result data for setResult, which goes back to the
				// activity that started this screen for a result.
				Intent intent = new Intent(this, OpenShopActivity.class);
				intent.putExtra("ModifyInfoBack", etModifyInfo.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		case R.id.ivClearBtn:
			// Clearing the editable fires the watcher, which resets the counter to 20.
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
