/*
 * Feedback screen that checks title, content and mobile, then sends them as a feedbackAdd request
 * to the user module with type 1. The base activity calls setContentView, initView and controller,
 * and routes network replies to OnFailed and OnSuccess. Success is matched to this request by
 * scene id before the toast and finish.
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
import com.ixlelor.tools.MUtil;

/**
 *	意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private EditText etTitle, etContent, etMobile;

	/**
	 * Holds the last submitted scene so OnSuccess can match its id. It stays null until the first
	 * submit.
	 */
	private NormalJsonSceneBase sceneBaseFeedBack;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_setting_feedback);
	}

	@Override
	public void initView() {
		tv_head.setText("意见反馈");
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_submit.setText("提交");
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		etMobile = (EditText) findViewById(R.id.etMobile);
	}

	@Override
	public void controller() {

	}

	/**
	 * 提交
	 */
	private void submit() {
		String title = etTitle.getText().toString();
		// The checks run as title, content, then mobile. The first failing check stops the submit,
		// so no request is sent with a missing field.
		if(isEmpty(title, "请输入反馈标题"))
			return;

		String content = etContent.getText().toString();
		if(isEmpty(content, "请输入反馈内容"))
			return;

		String mobile = etMobile.getText().toString();
		if(!MUtil.isMobile(mobile)) {
			toastShort("请输入正确的手机号码");
			return;
		}

		showProgressBar();
		sceneBaseFeedBack = new NormalJsonSceneBase();
		// The arguments after the module name alternate between keys and values, for example
		// "title" followed by the entered title.
		sceneBaseFeedBack.doScene(this, new BaseJsonItems(), "user", "action" ,"feedbackAdd" ,"type" ,"1" ,"title" ,title ,"content" ,content ,"mobile" ,mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_submit:
				submit();
				break;
			case R.id.img_return:
				this.finish();
				break;
		}
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		dismissProgressBar();
		toastShort(info);
	}

	@Override
	public void OnSuccess(BaseJsonItem json, NetSceneBase netScene) {
		if (sceneBaseFeedBack != null && netScene.getId() == sceneBaseFeedBack.getId()) {
			dismissProgressBar();
			toastShort("提交成功，感谢您的支持");
			this.finish();
		}
	}
}
