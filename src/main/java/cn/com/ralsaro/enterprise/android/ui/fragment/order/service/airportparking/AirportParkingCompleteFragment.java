/*
 * Shows a paged list of completed airport parking orders in an XRecyclerView with pull-to-refresh
 * and load-more. requestData(flag) switches between the error layout and the list according to
 * checkNet(), then always posts a request with the stored credentials, order_status_u and the
 * current page number. The flag decides what happens to the parsed page: a first load or refresh
 * replaces the adapter's rows, and load-more appends them. Refresh resets pagecount to 1 and
 * load-more increments it, each before requesting, so every request carries the page its flag
 * expects. Tapping the error layout repeats the first load.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.service.airportparking;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.adapter.ReceivingVehicleCompleteAdapter;
import cn.com.ralsaro.enterprise.android.adapter.ReceivingVehicleCompleteViewHolder;
import cn.com.ralsaro.enterprise.android.adapter.RecycleAdapter;
import cn.com.ralsaro.enterprise.android.bean.OrderBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;
import cn.com.ralsaro.enterprise.android.view.xrecyclerview.XRecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 机场泊车 完成订单信息
 */
public class AirportParkingCompleteFragment extends BaseFragment {

    /**
     * These values only tell requestData which caller it serves; the only requirement is that they
     * differ.
     */
    private static int REFRESH_DATA = 0;
    private static int LOADMORE_DATA = 1;
    private static int FIRST_COME = -1;


    /**
     * Read from SharedPreferences in onCreateView with "" as the default, and sent with every page
     * request.
     */
    private String uid;
    private String token;
    private String user_priv;
    // 加载中等待圈
    CatLoadingView mView;
    //数据
    private List<OrderBean> orderBean;
    //没有网络
    private RelativeLayout network_error;
    //页码
    int pagecount = 1;

    XRecyclerView lv_order;
    /**
     * Sent as order_status and never reassigned in this class, so every request uses 1.
     */
    private int order_status_u = 1;
    /**
     * Created on the first successful non-empty response while the list has no adapter; after that
     * the same instance is cleared or extended.
     */
    RecycleAdapter<OrderBean,ReceivingVehicleCompleteViewHolder> mAdapter;

    public static AirportParkingCompleteFragment newInstance() {
        AirportParkingCompleteFragment fragment = new AirportParkingCompleteFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state_information, container, false);

        uid = SharedPreferencesUtils.getString(getActivity(), "uid", "");
        token = SharedPreferencesUtils.getString(getActivity(), "token", "");
        user_priv = SharedPreferencesUtils.getString(getActivity(), "user_priv", "");

        lv_order = (XRecyclerView) view.findViewById(R.id.my_lv_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before any adapter, since the list cannot lay out rows without
        // one.
        lv_order.setLayoutManager(layoutManager);

        /*刷新动画*/
        lv_order.setRefreshProgressStyle(22);
        lv_order.setLoadingMoreProgressStyle(7);
        lv_order.setArrowImageView(R.drawable.iconfont_downgrey);

        /*网络失败*/
        network_error = (RelativeLayout) view.findViewById(R.id.rl_network_error);

        mView = new CatLoadingView();
        // Shown before the first request; requestData dismisses it in both branches of its network
        // check and again in each callback.
        mView.show(getChildFragmentManager(), "");

        lv_order.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                //刷新方法
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // The page is reset before the request, so a refresh always asks for page
                        // 1.
                        resetpage();
                        requestData(REFRESH_DATA);
                        // This runs before the response arrives, so it only redraws the current
                        // rows; the new data is applied in onSuccess.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onLoadMore() {
                //请求更多方法
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Incremented before the request: with page 1 showing, load-more sends
                        // p=2.
                        pagecount++;
                        requestData(LOADMORE_DATA);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        //第一次进入
        requestData(FIRST_COME);

        // The retry sends a first-load request and then shows the loading dialog again.
        network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //第一次进入
                requestData(FIRST_COME);

                mView.show(getChildFragmentManager(), "");
            }
        });

        return view;
    }

    //订单数据
    private void requestData(final int flag) {

        // The request below is sent in both branches; this check only chooses which layout is
        // visible.
        if (checkNet()) {

            mView.dismiss();
            //display the layout
            network_error.setVisibility(View.VISIBLE);
            lv_order.setVisibility(View.GONE);
        } else {

            mView.dismiss();
            network_error.setVisibility(View.GONE);
            lv_order.setVisibility(View.VISIBLE);
        }

        HttpFactory.httpPOST("https://www.carservice.example/app.php/In_airport_car_order_list?uid="
                + uid + "&token=" + token + "&user_priv=" + user_priv
                + "&order_status=" + order_status_u + "&p=" + pagecount, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Both completion calls are made because the failed request may have come from
                // either a refresh or a load-more.
                lv_order.loadMoreComplete();
                lv_order.refreshComplete();
                mView.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mView.dismiss();
                if (responseInfo != null) {
                    String result = responseInfo.result;
                    if (!TextUtil.isEmpty(result)) {
                        //初始化Gosn

                        Gson gson = new GsonBuilder()
                                .serializeNulls()
                                .create();
                        Type type = new TypeToken<ArrayList<OrderBean>>() {
                        }.getType();
                        //数据集合
                        orderBean = gson.fromJson(result, type);
                        //设置第一次刷新
                        if (flag == FIRST_COME) {

                            // On a repeat first load, the existing adapter is emptied and refilled
                            // with the new page rather than replaced.
                            if (lv_order.getAdapter() == null) {
                                mAdapter = new ReceivingVehicleCompleteAdapter(orderBean);
                                lv_order.setAdapter(mAdapter);

                            } else {
                                mAdapter.clear();
                                mAdapter.addDatas(orderBean);
                                lv_order.setAdapter(mAdapter);
                            }

                        } else if (flag == REFRESH_DATA) {

                            // A refresh swaps every row for the page 1 result, so rows from
                            // earlier load-mores are dropped.
                            if (lv_order.getAdapter() == null) {

                                mAdapter = new ReceivingVehicleCompleteAdapter(orderBean);
                                lv_order.setAdapter(mAdapter);

                            } else {

                                mAdapter.clear();
                                mAdapter.addDatas(orderBean);
                            }
                            lv_order.refreshComplete();
                        } else if (flag == LOADMORE_DATA) {

                            // Load-more appends the page to the existing rows: 10 rows plus a
                            // 10-row page 2 gives 20.
                            mAdapter.addDatas(orderBean);
                            lv_order.loadMoreComplete();
                        }

                        // Runs after every flag branch, so the list redraws whether rows were
                        // replaced or appended.
                        mAdapter.notifyDataSetChanged();

                    } else {

                        // An empty body stops both indicators and leaves the current rows
                        // unchanged.
                        lv_order.loadMoreComplete();
                        lv_order.refreshComplete();
                    }
                } else {

                    // A null response stops both indicators and also shows a retry toast.
                    lv_order.loadMoreComplete();
                    lv_order.refreshComplete();
                    Utils.showToastShort(mActivity, "请稍后再试");
                }
            }
        });
    }

    /**
     * 重置页码
     */
    public void resetpage() {

        // Called by the refresh handler just before it requests page 1.
        pagecount = 1;
    }
}
