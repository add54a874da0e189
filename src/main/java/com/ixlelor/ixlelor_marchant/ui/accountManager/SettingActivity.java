/*
 * Settings screen for the merchant app. It covers a voice-announcement toggle kept in shared
 * preferences, feedback, an update check, the about page, a customer-service call, and a header
 * button that logs in or out depending on account state. The header label is refreshed in onResume
 * from AccountManager. Network replies arrive in OnSuccess and OnFailed and are told apart by
 * comparing scene ids with the two stored scenes. The account status listener is registered in
 * controller and removed in onDestroy.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.staticvariable.StaticVariable;
import com.ixlelor.tools.SPUtils;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.PopupWindowUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 *	设置
 */
public class SettingActivity extends BaseActivity implements
		AccountManager.OnAccountStatusChangedListener {

	private RelativeLayout rlFeedback, rlCheckUpdate, rlAbout, rlContactService;

	private TextView tvVersion;
	private ToggleButton tbVoiceStatus;

	private AccountManager accountManager;

	/**
	 * Kept so OnSuccess can tell which request finished. Each stays null until its action is first
	 * used.
	 */
	private NormalJsonSceneBase sceneBaseLogout, sceneBaseCustomServiceTel;

	/**
	 * Customer-service number cached after the first successful fetch, so later taps show the
	 * dialog without another request.
	 */
	private String tel;

	boolean isVoice = false;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_setting);
	}

	@Override
	public void initView() {
		tv_head.setText(getString(R.string.str_setting));
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		isVoice = Boolean.valueOf(SPUtils.get(this,"sp_voice_flag", false)+"");
		rlFeedback = (RelativeLayout) findViewById(R.id.rlFeedback);
		rlFeedback.setOnClickListener(this);
		rlCheckUpdate = (RelativeLayout) findViewById(R.id.rlCheckUpdate);
		rlCheckUpdate.setOnClickListener(this);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(this);
		rlContactService = (RelativeLayout) findViewById(R.id.rlContactService);
		rlContactService.setOnClickListener(this);

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tbVoiceStatus = (ToggleButton) findViewById(R.id.tbVoiceStatus);
		// The toggle's starting state comes from sp_voice_flag, with false as the default passed
		// to SPUtils.
		isVoice = (boolean)SPUtils.get(SettingActivity.this,"sp_voice_flag", false);
		tbVoiceStatus.setChecked(isVoice);
		tbVoiceStatus.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is saved at once, so the stored flag follows the toggle.
				SPUtils.put(SettingActivity.this,"sp_voice_flag",isChecked);
				toastShort(isChecked?"打开语音播报":"关闭语音播报");
				tbVoiceStatus.setChecked(isChecked);
			}
		});
	}

	@Override
	public void controller() {
		accountManager = AccountManager.getInstance();
		accountManager.registerAccountStatusListener(this);

		tvVersion.setText(getString(R.string.str_version) + BaseApp.getInstance().getVersionStr());
	}
	/**
	 * Checked on every resume, so coming back from LoginActivity updates the header button text.
	 */
	protected void onResume() {
		super.onResume();
		if (accountManager.isLogin()){
			tv_submit.setText(getString(R.string.str_logout));
		}else{
			tv_submit.setText(getString(R.string.str_login));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit:
				// Local logout waits for the server reply. Here only the request is sent, and
				// OnSuccess clears the account.
				if (accountManager.isLogin()){// 退出登录
					showProgressBar();
					sceneBaseLogout = new NormalJsonSceneBase();
					sceneBaseLogout.doScene(this, new BaseJsonItems(), "account", "action", "logout");
				}else{
					startActivityOnBase(this, LoginActivity.class);
				}
				break;
			case R.id.img_return:
				this.finish();
				break;
			case R.id.rlCheckUpdate:
				showProgressBar();
				UpdateAgent.checkUpdate(this, true);
				dismissProgressBar();
				break;
			case R.id.rlFeedback:
				startActivityOnBase(this, FeedBackActivity.class);
				break;
			case R.id.rlAbout:
				startActivityOnBase(this, WebViewActivity.class,
						new BasicNameValuePair("url", StaticVariable.ABOUT_URL),
						new BasicNameValuePair("title", getString(R.string.str_abount_us)));
				break;
			case R.id.rlContactService:
				// Before the number has been fetched, a tap starts the request and OnSuccess shows
				// the dialog. After that, the cached number is used directly.
				if (TextUtils.isEmpty(tel)) {
					showProgressBar();
					sceneBaseCustomServiceTel = new NormalJsonSceneBase();
					sceneBaseCustomServiceTel.doScene(this, new CustomServiceJsonItems(), "common", "action" ,"customServiceTel");
				} else {
					tel(tel);
				}
				break;
		}
	}

	/**
	 * Shows a popup with the number. Confirming it opens the dialer with the number filled in
	 * instead of placing the call.
	 */
	private void tel(final String tel) {
		PopupWindowUtil
				.getInstance()
				.deleteDialog(this, 0, "联系客服 " + tel,
						"呼叫");
		PopupWindowUtil.getInstance().setDeleteClick(
				new PopupWindowUtil.OnDeleteClickListener() {
					@Override
					public void onDeleteClick(int position) {
						Intent intent = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel://" + tel));
						startActivity(intent);
					}
				});
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		// A failure of either request shows the server message and hides the progress bar.
		toastShort(info);
		dismissProgressBar();
	}

	@Override
	public void OnSuccess(BaseJsonItem json, NetSceneBase netScene) {
		dismissProgressBar();

		// Logout steps run in order: clear the local account, reset the header label, open
		// LoginActivity with login_out set, then upload the JPush registration id as push_token.
		if (sceneBaseLogout != null && netScene.getId() == sceneBaseLogout.getId()) {// 退出登录
			accountManager.Logout();
			tv_submit.setText(getString(R.string.str_login));
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("login_out",true);
			startActivity(intent);
			NormalJsonSceneBase pushTokenScene = new NormalJsonSceneBase();
			pushTokenScene.doScene(this, new BaseJsonItems(), "common", "action", "appUserUpload", "push_token", JPushInterface.getRegistrationID(this));// 上报推送注册ID
		} else if(sceneBaseCustomServiceTel != null && netScene.getId() == sceneBaseCustomServiceTel.getId()) {
			// Caches the fetched number before showing the call popup.
			tel = ((CustomServiceJsonItems) json).tel;
			tel(tel);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		accountManager.unregisterAccountStatusListener(this);
	}

	@Override
	public void onAccountStatusChange(AccountManager mAccountManager) {
	}
}
