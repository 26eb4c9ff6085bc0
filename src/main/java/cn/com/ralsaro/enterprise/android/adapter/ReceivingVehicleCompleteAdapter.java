/*
 * Binds each OrderBean in the list to one item_order row and fills the row's text views from the
 * order. The completed image is shown only for status "4". A tap on the details area opens
 * OrderDetailsActivity with the order id. The views come from ReceivingVehicleCompleteViewHolder,
 * and RecycleAdapter holds the list.
 */
package cn.com.ralsaro.enterprise.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.bean.OrderBean;
import cn.com.ralsaro.enterprise.android.ui.activity.OrderDetailsActivity;

import java.util.List;

public class ReceivingVehicleCompleteAdapter extends RecycleAdapter<OrderBean, ReceivingVehicleCompleteViewHolder> {


    public ReceivingVehicleCompleteAdapter(List<OrderBean> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order;
    }

    @Override
    public ReceivingVehicleCompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_order through the base class's getView, with no parent attached.
        return new ReceivingVehicleCompleteViewHolder(getView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final ReceivingVehicleCompleteViewHolder holder, int position) {

        final OrderBean orderBean = mDatas.get(position);
        holder.mytv_adapter_order_time.setText(orderBean.getService_time());
        holder.mtv_service_type.setText(orderBean.getService_type());
        holder.mtv_process.setText(orderBean.getProcess_name());
        holder.mtv_basic_situation_contents.setText(orderBean.getJibenqk());
        holder.mtv_customer_model.setText(orderBean.getY_car_type()); //客户车型
        holder.mtv_license_plate.setText(orderBean.getY_car_brand()); //车牌号
        holder.mcustomer_name_content.setText(orderBean.getY_user_name());
        holder.mtv_customer_address_content.setText(orderBean.getService_place());
        holder.mtv_service_content.setText(orderBean.getY_service_items());
        holder.mtv_customer_phone_content.setText(orderBean.getTel());
        // The check calls equals on the status string itself, so a null order_status would throw
        // here.
        if (orderBean.getOrder_status().equals("4")) {
            holder.completed.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because rows are recycled; without the else, a reused
            // row could keep the image from an earlier completed order.
            holder.completed.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and replaces the one from the row's previous order,
        // so a tap uses the order bound last.
        holder.mlv_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oid = orderBean.getId();
                Intent intent = new Intent(holder.mlv_order_details.getContext(), OrderDetailsActivity.class);
                // Passed under the key "oid"; the receiving screen must read the same key.
                intent.putExtra("oid", oid);
                holder.mlv_order_details.getContext().startActivity(intent);
            }
        });

    }

}
