/*
 * Shows a QR code for the buyer to scan, together with the loan sum, the products, the buyer's
 * name and an optional discount image. onResume passes the launching intent to
 * CreateQrCode.setQrCode each time the screen comes back. controller reads "order_bean",
 * "order_list" or both, fills the summary and sends a "discount" request keyed by merch_key.
 * OnSuccess loads the returned image and scales it to the screen width. The submit button opens
 * the new product screen, and the order details link opens the main tabs at index 1.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.o2o.O2oDiscountJsonItems;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.product.AddNewProductActivity;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.CreateQrCode;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 打印二维码页面
 * 
 * 
 */
public class UserTakeQrCodeActivity extends BaseActivity {
	private ImageView imgQr;
	private TextView tvMiddleHint, tvBorrowingsMoney, tvBuyShopname,
			tvBuyProducts, tvTestShowQr, tv_submit;
	private QRCodeEncoder qrCodeEncoder;
	private TextView tvCheckOrderDetails;
	private NormalJsonSceneBase getDiscountScene;
	private ImageView mIvQRCodeDiscount;

	private static final String USE_VCARD_KEY = "USE_VCARD";

	private OrderBean orderBean;
	private OrderListBean orderListBean;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_take_qrcode);
	}

	@Override
	public void initView() {
		tv_head.setText("二维码");

		tvCheckOrderDetails = (TextView) findViewById(R.id.tvCheckOrderDetails);
		tvTestShowQr = (TextView) findViewById(R.id.tvTestShowQr);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		tvCheckOrderDetails.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

		imgQr = (ImageView) findViewById(R.id.img_qr);

		tvBorrowingsMoney = (TextView) findViewById(R.id.tvBorrowingsMoney);
		tvBuyShopname = (TextView) findViewById(R.id.tvBuyShopname);
		tvBuyProducts = (TextView) findViewById(R.id.tvBuyProducts);
		tvMiddleHint = (TextView) findViewById(R.id.tvMiddleHint);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the QR image is drawn again from the same intent extras.
		CreateQrCode.setQrCode(this, getIntent(), imgQr, tvTestShowQr);
	}

	/**
	 * 设置价格
	 * 
	 * @param totalPrice
	 */
	private void setTotalPrice(String totalPrice) {
		String text = String.format("借款金额:<font color='#ff4444'>%s</font>元",
				totalPrice);
		tvBorrowingsMoney.setText(Html.fromHtml(text));
	}

	private void setBuyProducts(ArrayList<ProductBean> productBeans) {
		// Products "A" x2 and "B" x1 give "Ax2 Bx1 ", with a trailing space.
		StringBuffer textsb = new StringBuffer("");
		for (ProductBean productBean : productBeans) {
			textsb.append(productBean.productName + "x" + productBean.productNum)
					.append(" ");
		}
		tvBuyProducts.setText(textsb.toString());
	}

	/**
	 * 控制业务
	 */
	@Override
	public void controller() {
		tvBuyShopname.setText(AccountManager.getInstance().getMerchName());
		orderBean = (OrderBean) getObjByParceable("order_bean");
		//还款订单信息
		orderListBean = (OrderListBean) getObjByParceable("order_list");

		// If both extras are present, each fills the same views and starts its own request, and
		// getDiscountScene ends up holding the second, so only its reply passes the id check.
		if (orderBean != null){
		
		// The loan is the total minus the first payment, as on the confirm screen.
		int borrowMoney = orderBean.total_amount
				- orderBean.total_firstpay;
		setTotalPrice(borrowMoney + "");
		setBuyProducts(orderBean.productBeansList);
		tvMiddleHint.setText("请买家(" + orderBean.buyer_name
				+ ")拿起手机扫一扫,并按提示完成交易");
		
		getDiscountScene = new NormalJsonSceneBase();
		getDiscountScene.doScene(this, new O2oDiscountJsonItems(),
				"user", "action", "discount",
				"merch_key", orderBean.merch_key);
		}
		
		if (orderListBean != null){
			// The stored load_amount is shown as it is, with nothing computed from it.
			setTotalPrice(orderListBean.load_amount + "");
			setBuyProducts(orderListBean.productBeansList);
			tvMiddleHint.setText("请买家(" + orderListBean.name
					+ ")拿起手机扫一扫,并按提示完成交易");
			
			getDiscountScene = new NormalJsonSceneBase();
			getDiscountScene.doScene(this, new O2oDiscountJsonItems(),
					"user", "action", "discount",
					"merch_key", orderListBean.merch_key);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			startActivityOnBase(this, AddNewProductActivity.class);
			finish();
			break;
		case R.id.img_return:
			finish();
			break;
		case R.id.tvCheckOrderDetails:
			Intent intent = new Intent(this, MainTabsActivity.class);
			// Index 1 tells MainTabsActivity which tab to open.
			intent.putExtra("index", 1);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		HideProgress();
		toastShort(info);
	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
		// When neither extra was set, getDiscountScene is null and every reply is ignored.
		if (getDiscountScene != null
				&& getDiscountScene.getId() == netScene.getId()) {
			HideProgress();
			String imgUrl = ((O2oDiscountJsonItems) data).img;
			// A null or empty URL leaves the discount image view untouched.
			if (imgUrl != null && !imgUrl.equals("")) {
				showDiscountImg(imgUrl);
			}
		}
	}

	private void showDiscountImg(String url) {
		// The view is looked up only when there is an image to show.
		mIvQRCodeDiscount = (ImageView) findViewById(R.id.mIvQRCodeDiscount);
		ImageLoader loader = ImageLoader.getInstance();
		loader.loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			/**
			 * 图片加载和绘制完成
			 */
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bitmap) {

				int b_height = bitmap.getHeight();
				int b_width = bitmap.getWidth();

				// 计算出原始图片被缩放大小
				int resultWidth = BaseApp.getScreenWidth();
				// The product is taken before the division to keep integer precision: a 600x300
				// bitmap on a 1080-wide screen gives a height of 1080*300/600 = 540.
				int resultHeight = resultWidth * b_height/ b_width;

				ViewGroup.LayoutParams imgPrams = mIvQRCodeDiscount.getLayoutParams();

				imgPrams.height = resultHeight;
				imgPrams.width = resultWidth;

				mIvQRCodeDiscount.setLayoutParams(imgPrams);
				mIvQRCodeDiscount.requestLayout();

				// 赋值
				if (bitmap != null) {
					mIvQRCodeDiscount.setImageBitmap(bitmap);
				}
				// The image is made visible only once it has loaded and been sized.
				mIvQRCodeDiscount.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
