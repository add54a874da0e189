/*
 * Holds constants computed once, when the class loads: web-URL suffixes built from
 * BaseApp.getVersionStr() and four parallel pairs of home-grid arrays. If the class loads before
 * BaseApp.onCreate, getVersionStr catches the null-instance failure, and the suffixes keep "1.0"
 * for the life of the process. Within each pair, the icon array and the target array are matched
 * by index, so both must keep the same length and order.
 */
package com.ixlelor.staticvariable;

import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;

/**
 * App constants: web-page suffixes, the about page and the home grid of each merchant type (icons, target
 * screens; labels in R.array.personal_main, small_main, group_main, platform_main, same order).
 */
public class StaticVariable {
	/**
	 * The first suffix starts a query string and the second extends one that already has
	 * parameters; with the fallback version they read "?_from=android_1.0" and
	 * "&_from=android_1.0".
	 */
	public static final String SUFFIX_STRING = "?_from=android_" + BaseApp.getVersionStr();
	public static final String SUFFIX_STRING2 = "&_from=android_" + BaseApp.getVersionStr();
	public static final String ABOUT_URL = "http://b.merchant.example/m/about/index.html" + SUFFIX_STRING;

	/**
	 * Targets are fully qualified class names built from this prefix as plain strings, so a moved
	 * or renamed screen is not caught at compile time.
	 */
	private static final String P = "com.ixlelor.ixlelor_marchant.ui.";
	/**
	 * FINANCE names the shared web view screen rather than a screen of its own.
	 */
	private static final String ADD_PRODUCT = P + "product.AddNewProductActivity", NO_DEAL = P + "nodeal.NoDealListActivity",
			BALANCE_OUT = P + "fund.BalanceOutActivity", FUND = P + "fund.FundDetailsActivity",
			WITHDRAW = P + "accountManager.WithdrawRecordActivity", COUPONS = P + "coupons.MyCouponsActivity",
			SHOP_INFO = P + "accountManager.ShopInfoActivity", DEPOSIT = P + "deposit.DepositActivity",
			FINANCE = P + "mywebview.WebViewActivity", MESSAGE = P + "message.MessageCenterActivity",
			UPDATE_PW = P + "accountManager.UpdatePwActivity", SETTING = P + "accountManager.SettingActivity",
			QRCODE = P + "o2oQrCode.O2oQrCodeActivity", O2O = P + "o2o.O2oMerchantActivity",
			OPEN_SHOP = P + "openShop.OpenShopGuideActivity", MERCHANT = P + "merchantManagement.MerchantManagementActivity";

	/**
	 * Personal type: 12 icons matched one to one with the 12 targets below, the ninth slot opening
	 * the web view.
	 */
	public static int[] fenqi_personal_type_img_icon = {R.drawable.ic_main_add_product, R.drawable.ic_main_no_deal,
			R.drawable.ic_main_balance_out, R.drawable.ic_main_fund_details, R.drawable.ic_main_withdraw_record,
			R.drawable.ic_main_coupons, R.drawable.ic_main_shop_info, R.drawable.ic_main_deposit, R.drawable.ic_main_finance,
			R.drawable.ic_main_message, R.drawable.ic_main_update_pw, R.drawable.ic_main_setting};
	public static String[] personal_target_activity = {ADD_PRODUCT, NO_DEAL, BALANCE_OUT, FUND, WITHDRAW, COUPONS,
			SHOP_INFO, DEPOSIT, FINANCE, MESSAGE, UPDATE_PW, SETTING};

	/**
	 * Small type: 11 icons matched with 11 targets, starting with the QR code and O2O screens.
	 */
	public static int[] fenqi_small_type_img_icon = {R.drawable.ic_main_qrcode, R.drawable.ic_main_o2o_merchant,
			R.drawable.ic_main_balance_out, R.drawable.ic_main_fund_details, R.drawable.ic_main_withdraw_record,
			R.drawable.ic_main_coupons, R.drawable.ic_main_open_shop, R.drawable.ic_main_shop_info,
			R.drawable.ic_main_message, R.drawable.ic_main_update_pw, R.drawable.ic_main_setting};
	public static String[] small_target_activity = {QRCODE, O2O, BALANCE_OUT, FUND, WITHDRAW, COUPONS, OPEN_SHOP,
			SHOP_INFO, MESSAGE, UPDATE_PW, SETTING};

	/**
	 * Group type: 11 icons matched with 11 targets, starting with merchant management.
	 */
	public static int[] fenqi_group_type_img_icon = {R.drawable.ic_main_merchant_manage, R.drawable.ic_main_add_product,
			R.drawable.ic_main_no_deal, R.drawable.ic_main_balance_out, R.drawable.ic_main_fund_details,
			R.drawable.ic_main_withdraw_record, R.drawable.ic_main_coupons, R.drawable.ic_main_shop_info,
			R.drawable.ic_main_message, R.drawable.ic_main_update_pw, R.drawable.ic_main_setting};
	public static String[] group_target_activity = {MERCHANT, ADD_PRODUCT, NO_DEAL, BALANCE_OUT, FUND, WITHDRAW, COUPONS,
			SHOP_INFO, MESSAGE, UPDATE_PW, SETTING};

	/**
	 * Platform type: 9 icons matched with 9 targets, the shortest grid.
	 */
	public static int[] fenqi_platform_type_img_icon = {R.drawable.ic_main_merchant_manage, R.drawable.ic_main_o2o_merchant,
			R.drawable.ic_main_balance_out, R.drawable.ic_main_fund_details, R.drawable.ic_main_withdraw_record,
			R.drawable.ic_main_shop_info, R.drawable.ic_main_message, R.drawable.ic_main_update_pw, R.drawable.ic_main_setting};
	public static String[] platform_target_activity = {MERCHANT, O2O, BALANCE_OUT, FUND, WITHDRAW, SHOP_INFO, MESSAGE,
			UPDATE_PW, SETTING};
}
