/*
 * Builds one list row per ProductBean, showing its picture, name, unit price and quantity. Images
 * load through Universal Image Loader. Tapping a row's delete icon passes the row position to the
 * OnDeleteListener that AddProductActivity registers.
 */
package com.ixlelor.ixlelor_marchant.ui.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductAdapter extends MBaseAdapter {

    public ProductAdapter(Activity context) {
        super(context);
    }

    public interface OnDeleteListener{
        void onDelete(int poi);
    }

    private OnDeleteListener onDeleteListener;

    @Override
    public View getView(final int poi, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused.
        View rowView = inflater.inflate(R.layout.item_product_layout,null);

        View lineBottom = rowView.findViewById(R.id.lineBottom);

        // The bottom divider is hidden only on the last row.
        if(poi==items.size()-1){
            lineBottom.setVisibility(View.GONE);
        }
        ImageView imgProduct =  (ImageView) rowView.findViewById(R.id.imgProduct);
        ImageView imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);
        TextView tvProductName = (TextView) rowView.findViewById(R.id.tvProductName);
        TextView tvProductPrice = (TextView) rowView.findViewById(R.id.tvProductPrice);
        TextView tvProductCount = (TextView) rowView.findViewById(R.id.tvProductCount);

        ProductBean productBean = (ProductBean)items.get(poi);
        // A picUrl that already contains the static host is loaded as is; otherwise the host
        // prefix is prepended to the stored path.
        if(productBean.picUrl.contains("http://static.shop.example")){
            ImageLoader.getInstance().displayImage(productBean.picUrl, imgProduct);
        }else{
            ImageLoader.getInstance().displayImage("http://static.shop.example" + productBean.picUrl
                    , imgProduct);
        }

        tvProductName.setText(productBean.productName);
        tvProductPrice.setText("单价:" + productBean.productPrice);
        tvProductCount.setText("数量:" + productBean.productNum);

        // The delete listener captures the position at bind time; rows are rebuilt after every
        // list change, so each position matches the current list.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeleteListener!=null){
                    onDeleteListener.onDelete(poi);
                }
            }
        });

        return rowView;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
