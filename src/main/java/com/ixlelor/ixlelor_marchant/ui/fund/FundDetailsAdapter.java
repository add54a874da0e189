/*
 * Turns FundDetailBean records into list rows with a recycled view holder; the items come from the
 * base adapter, filled through AddItems. Each row shows the date, the type name, the balance and a
 * signed amount chosen from the income and expense fields.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.tools.MUtil;

public class FundDetailsAdapter extends MBaseAdapter {

    public FundDetailsAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size() == 0 ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row view is inflated and its four TextViews are looked up only when no recycled view
        // is given; otherwise the holder comes from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fund_details_layout, null);
            viewHolder.tvHintFund = (TextView) convertView.findViewById(R.id.tvHintFund);
            viewHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            viewHolder.tvFund = (TextView) convertView.findViewById(R.id.tvFund);
            viewHolder.tvBalance = (TextView) convertView.findViewById(R.id.tvBalance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast requires every item added to this adapter to be a FundDetailBean.
        FundDetailBean fundDetailBean = (FundDetailBean) items.get(position);
        viewHolder.tvCreateTime.setText(fundDetailBean.account_date);
        viewHolder.tvHintFund.setText(fundDetailBean.detail_type);
        viewHolder.tvBalance.setText("余额" + MUtil.addDecimalForInt(fundDetailBean.balance) + "元");

        // Amounts are compared in addDecimalForInt's form, so "0", "0.0" and "0.00" all count as zero.
        String income = MUtil.addDecimalForInt(fundDetailBean.income_amount);
        String expense = MUtil.addDecimalForInt(fundDetailBean.expense_amount);
        // An income of "12" with an expense of "0" shows "+12.00元" if addDecimalForInt pads to two
        // decimals; a nonzero expense with zero income shows only the minus amount.
        if ("0.00".equals(expense) && !"0.00".equals(income)) {//只有收入的情况
            viewHolder.tvFund.setText("+" + income + "元");
        } else if (!"0.00".equals(expense) && "0.00".equals(income)) {//只有支出的情况
            viewHolder.tvFund.setText("-" + expense + "元");
        } else if ("0.00".equals(expense)) {//既没有收入也没有支出的情况
            // If both amounts are zero, the row shows a plus sign with the zero income amount.
            viewHolder.tvFund.setText("+" + income + "元");
        } else {//既有收入也有支出的情况
            // When both amounts are nonzero, both are shown, income first.
            viewHolder.tvFund.setText("+" + income + "元 -" + expense + "元");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvHintFund;// 交易类型
        TextView tvCreateTime;//交易详情时间
        TextView tvFund;//金额
        TextView tvBalance;//余额

    }
}
