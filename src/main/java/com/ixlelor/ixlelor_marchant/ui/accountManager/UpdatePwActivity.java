/*
 * Lets the user change the account password. submit validates three text fields, then sends MD5
 * digests of the old and new passwords as an "account"/"modifyPasswd" request. OnSuccess closes
 * the screen only when the reply belongs to that request. OnFailed hides the progress bar and
 * shows the server message.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.MD5;
import com.ixlelor.tools.MUtil;

public class UpdatePwActivity extends BaseActivity {
	private EditText etOldPw;
	private EditText etNewPwOne;
	private EditText etNewPwTwo;
	private NormalJsonSceneBase sceneBaseModifyPasswd;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_update_pw);
	}

	@Override
	public void initView() {
		tv_head.setText("修改密码");
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		tv_submit.setText("提交修改");
		etOldPw = (EditText) findViewById(R.id.etOldPw);
		etNewPwOne = (EditText) findViewById(R.id.etNewPwOne);
		etNewPwTwo = (EditText) findViewById(R.id.etNewPwTwo);
	}

	@Override
	public void controller() {
	}

	/**
	 * Checks run in order: all three fields non-empty, all pass MUtil.isPw, new differs from old,
	 * and the confirmation equals the new password. The first failed check shows a toast and
	 * returns before any request is sent.
	 */
	private void submit() {
		String old_pw = etOldPw.getText().toString();
		String new_pw_one = etNewPwOne.getText().toString();
		String new_pw_two = etNewPwTwo.getText().toString();
		// 检测非空
		if (isEmpty(old_pw, "请输入原始密码") || isEmpty(new_pw_one, "请输入新密码") || isEmpty(new_pw_two, "请再次输入新密码")) {
			return;
		}
		// 检测格式
		if (!(MUtil.isPw(old_pw) && MUtil.isPw(new_pw_one) && MUtil.isPw(new_pw_two))) {
			toastShort("请输入6-16位密码");
			return;
		}
		if (new_pw_one.equals(old_pw)) {
			toastShort("新密码不能和旧密码一致");
			return;
		}
		if (!new_pw_one.equals(new_pw_two)) {
			toastShort("二次输入密码不一致");
			return;
		}
		showProgressBar();
		sceneBaseModifyPasswd = new NormalJsonSceneBase();
		// Only MD5 digests of the default-charset bytes leave the device, never the typed
		// passwords.
		sceneBaseModifyPasswd.doScene(this, new BaseJsonItems(), "account", "action", "modifyPasswd", "old_passwd", MD5.getMessageDigest(old_pw.getBytes()), "new_passwd", MD5.getMessageDigest(new_pw_one.getBytes()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_return:
				finish();
				break;
			case R.id.tv_submit:
				submit();
				break;
		}
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase sceneBase) {
		dismissProgressBar();
		toastShort(info);
	}

	@Override
	public void OnSuccess(BaseJsonItem jsonItem, NetSceneBase sceneBase) {
		// The id comparison ties the reply to the password request sent by submit.
		if (sceneBaseModifyPasswd != null && sceneBase.getId() == sceneBaseModifyPasswd.getId()) {
			dismissProgressBar();
			toastShort("修改成功");
			finish();
		}
	}
}
