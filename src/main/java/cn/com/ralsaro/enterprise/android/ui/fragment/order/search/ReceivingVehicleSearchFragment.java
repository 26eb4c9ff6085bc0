/*
 * Searches orders by the plate text typed into the search field and lists the matches. A button
 * click trims and checks the input, then requestData posts it, URL-encoded, together with the uid,
 * token and user_priv values read from SharedPreferences when the view was created. A successful
 * non-empty response is parsed into a list of OrderBean, and a fresh CommonAdapter binds each
 * order to a row. Each row opens OrderDetailsActivity on tap and has three buttons that open the
 * dialer. A loading dialog covers the request and is closed in both callbacks.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.adapter.CommonAdapter;
import cn.com.ralsaro.enterprise.android.adapter.ViewHolder;
import cn.com.ralsaro.enterprise.android.bean.OrderBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;
import cn.com.ralsaro.enterprise.android.ui.activity.OrderDetailsActivity;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 接车 查询
 */
public class ReceivingVehicleSearchFragment extends BaseFragment{


    /**
     * Filled from SharedPreferences in onCreateView, defaulting to "". They are sent with every
     * search, so a search only works after onCreateView has run, and a later change to the stored
     * values is not seen until the view is created again.
     */
    private String uid;
    private String token;
    private String user_priv;
    /**
     * Holds only the result of the most recent successful search; each response replaces it, and
     * the row adapter is built over this list.
     */
    private List<OrderBean> orderBean;
    /**
     * Created once per view; requestData shows it, and every callback path dismisses it.
     */
    CatLoadingView mView;


    /**
     * Both annotated fields are also assigned explicitly with findViewById in onCreateView, so
     * they hold the inflated views either way.
     */
    @ViewInject(R.id.bt_search)
    Button search;
    @ViewInject(R.id.et_search)
    EditText et_search;
    /**
     * Has no annotation and is set only by findViewById in onCreateView.
     */
    ListView lv_order;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.frament_search_order, container, false);

        search = (Button) vi.findViewById(R.id.bt_search);
        et_search = (EditText) vi.findViewById(R.id.et_search);
        lv_order = (ListView) vi.findViewById(R.id.lv_order);

        mView = new CatLoadingView();

        uid = SharedPreferencesUtils.getString(mActivity, "uid", "");
        token = SharedPreferencesUtils.getString(mActivity, "token", "");
        user_priv = SharedPreferencesUtils.getString(mActivity, "user_priv", "");

        //搜索
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Trimming makes input of only spaces count as empty: "   " becomes "" and shows
                // the prompt toast instead of sending a request.
                String e_search = et_search.getText().toString().trim();
                if (e_search.isEmpty()) {
                    Utils.showToastShort(mActivity, "请输入客户车牌号！");
                    return;
                }
                if (e_search != null) {
                    requestData(e_search);
                }
            }
        });
        return vi;
    }

    //接车历史数据
    private void requestData(String e_search) {

        // Shown before the request is sent; onFailure and onSuccess each dismiss it first, so the
        // dialog closes on every outcome.
        mView.show(getChildFragmentManager(), "");
        // Uri.encode percent-escapes the query, so a plate containing spaces or Chinese characters
        // arrives as one intact parameter; the other three values are concatenated unchanged.
        HttpFactory.httpPOST("https://www.carservice.example/app.php/In_order_list_search?uid="
                + uid + "&token=" + token + "&user_priv=" + user_priv + "&tel_brand=" + Uri.encode(e_search), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                mView.dismiss();
                Utils.showToastShort(mActivity, "请稍后再试!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before any branch, so the dialog closes even when the body is empty or
                // null.
                mView.dismiss();
                if (responseInfo != null) {
                    String result = responseInfo.result;
                    if (!TextUtil.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<OrderBean>, which Gson needs to build OrderBean elements
                        // rather than generic maps.
                        Type type = new TypeToken<ArrayList<OrderBean>>() {
                        }.getType();
                        // A body of "[]" parses to an empty list, so the list shows no rows and no
                        // toast; the "no such order" toast appears only when the body itself is
                        // empty.
                        orderBean = gson.fromJson(result, type);
                        // A new adapter is set on every search, so earlier results are replaced,
                        // never appended.
                        lv_order.setAdapter(new CommonAdapter<OrderBean>(mActivity, orderBean, R.layout.item_order) {
                            @Override
                            public void convert(final ViewHolder helper, final OrderBean item) {

                                //跳转到接车详情
                                LinearLayout mlv_order_details = helper.getView(R.id.lv_order_details);
                                mlv_order_details.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The id is read when the row is tapped and passed to
                                        // OrderDetailsActivity as the "oid" extra.
                                        String oid = item.getId();

                                        Intent intent = new Intent(mActivity,
                                                OrderDetailsActivity.class);
                                        intent.putExtra("oid", oid);

                                        startActivity(intent);
                                    }
                                });

                                //服务类型
                                TextView service_type = helper.getView(R.id.tv_service_type);
                                service_type.setText(item.getService_type());

                                //时间
                                TextView appointment_time = helper.getView(R.id.tv_adapter_order_time);
                                appointment_time.setText(item.getService_time());

                                //进度条
                                TextView process = helper.getView(R.id.tv_process);
                                process.setText(item.getProcess_name());

                                TextView basic_situation_content = helper.getView(R.id.tv_basic_situation_contents);
                                basic_situation_content.setText(item.getJibenqk());

                                TextView models = helper.getView(R.id.tv_customer_model);
                                models.setText(item.getY_car_type());

                                TextView license_plate = helper.getView(R.id.tv_license_plate);
                                license_plate.setText(item.getY_car_brand());

                                TextView customer_name_content = helper.getView(R.id.customer_name_content);
                                customer_name_content.setText(item.getY_user_name());

                                TextView customer_phone_content = helper.getView(R.id.tv_customer_phone_content);
                                customer_phone_content.setText(item.getTel());

                                TextView customer_address = helper.getView(R.id.tv_customer_address_content);
                                customer_address.setText(item.getService_place());

                                TextView tv_service_content = helper.getView(R.id.tv_service_content);
                                tv_service_content.setText(item.getY_service_items());


                                //专线司机电话
                                TextView mbt_siji_phone = helper.getView(R.id.bt_siji_phone);
                                mbt_siji_phone.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in and does not place the call; the number is the
                                        // getSiji_tel value appended to "tel:".
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                                .parse("tel:" + item.getSiji_tel()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                                //业务员电话
                                TextView mbt_yewuyuan_phone = helper.getView(R.id.bt_yewuyuan_phone);
                                mbt_yewuyuan_phone.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                                .parse("tel:" + item.getUser_tel()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                                //客户电话
                                TextView mbt_kehu_phone = helper.getView(R.id.bt_kehu_phone);
                                mbt_kehu_phone.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Uses getTel, the same value shown in the customer phone
                                        // text above.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                                .parse("tel:" + item.getTel()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else {
                        // Reached when the body is null or empty, which this code treats as no
                        // matching order.
                        Utils.showToastShort(mActivity, "没有此订单!");
                    }
                } else {
                    // A null response gets the same retry toast as a network failure.
                    Utils.showToastShort(mActivity, "请稍后再试!");
                }
            }
        });
    }
}
