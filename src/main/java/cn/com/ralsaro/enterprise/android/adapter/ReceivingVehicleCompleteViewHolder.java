/*
 * Looks up the views of one order row once, when the holder is built, so the adapter can set them
 * on every bind without searching the layout again. Each view is cast to the widget type the
 * adapter uses. The ids must exist in the inflated layout, or the lookup gives null and a later
 * set call fails.
 */
package cn.com.ralsaro.enterprise.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.R;

public class ReceivingVehicleCompleteViewHolder extends RecycleAdapter.ViewHolder {

    /**
     * Shown or hidden by the adapter according to the order status.
     */
    public ImageView completed;
    public TextView mytv_adapter_order_time;
    public TextView mtv_service_type;
    public TextView mtv_process;
    public TextView mtv_basic_situation_contents;
    public TextView mtv_customer_model;
    public TextView mtv_license_plate;
    public TextView mcustomer_name_content;
    public TextView mtv_customer_address_content;
    public TextView mtv_service_content;
    public TextView mtv_customer_phone_content;

    /**
     * The tap target that opens the order details.
     */
    public LinearLayout mlv_order_details;

    public ReceivingVehicleCompleteViewHolder(View view) {
        // super keeps the row view as itemView for RecyclerView.
        super(view);
       completed = (ImageView) view.findViewById(R.id.iv_completed) ;
        mytv_adapter_order_time = (TextView) view.findViewById(R.id.tv_adapter_order_time);
        mtv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
        mtv_process = (TextView) view.findViewById(R.id.tv_process);
        mtv_basic_situation_contents = (TextView) view.findViewById(R.id.tv_basic_situation_contents);
        mtv_customer_model = (TextView) view.findViewById(R.id.tv_customer_model);
        mtv_license_plate = (TextView) view.findViewById(R.id.tv_license_plate);
       mcustomer_name_content = (TextView) view.findViewById(R.id.customer_name_content);
        mtv_customer_address_content = (TextView) view.findViewById(R.id.tv_customer_address_content);
        mtv_service_content = (TextView) view.findViewById(R.id.tv_service_content);
        mtv_customer_phone_content = (TextView) view.findViewById(R.id.tv_customer_phone_content);
        mlv_order_details = (LinearLayout) view.findViewById(R.id.lv_order_details);


    }
}
