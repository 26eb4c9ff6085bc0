/*
 * Binds order process steps to rows of item_order_process; the base class supplies the row holder
 * and calls convert once per displayed row.
 */
package cn.com.ralsaro.enterprise.android.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.bean.OrderProcessBean;

import java.util.List;

/**
 * 订单流程: one row a step, its text and time.
 */
public class OrderProcessAdapter extends CommonAdapter<OrderProcessBean> {

    public OrderProcessAdapter(Context context, List<OrderProcessBean> datas) {
        super(context, datas, R.layout.item_order_process);
    }

    @Override
    public void convert(ViewHolder helper, OrderProcessBean item) {
        // Both TextViews are found once per row and are served from the holder's cache on later
        // rebinds.
        TextView content = helper.getView(R.id.tv_order_content);
        content.setText(item.getorder_content());
        TextView time = helper.getView(R.id.tv_create_time);
        time.setText(item.getcreate_time());
    }
}
