/*
 * Shows a paged, pull-to-refresh list of orders for the user whose uid, token and user_priv are
 * read from shared preferences. onCreateView builds the XRecyclerView and a loading dialog, then
 * sends a first request. Refresh, load-more and taps on the error layout all go back through
 * requestData, each with a flag. requestData sends the user fields, order_status_u and pagecount
 * as query parameters and parses the JSON body into OrderBean rows, which the flag then decides to
 * replace or append. pagecount is shared state: resetpage sets it to 1 and load-more raises it
 * before each request.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.service.airportparking;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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

public class AirportParkingUnfinishedFragment extends BaseFragment {
    XRecyclerView lv_order;
    /**
     * Holds only the most recently parsed page; the adapter keeps the rows accumulated across
     * pages.
     */
    private List<OrderBean> orderBean;
    CatLoadingView mView;
    String uid;
    String token;
    String user_priv;
    /**
     * Sent as order_status on every request and never changed here, so the list always asks for
     * status 2.
     */
    private int order_status_u = 2;
    /**
     * Stays null until the first successful non-empty response creates it, which is why the
     * refresh and load-more runnables check it before notifying.
     */
    RecycleAdapter<OrderBean, ReceivingVehicleCompleteViewHolder> mAdapter;
    /**
     * One-based page number sent as p, e.g. a fresh fragment asks for p=1 and after two load-mores
     * asks for p=3.
     */
    int pagecount = 1;
    /**
     * The three flags tell requestData how to merge a page: FIRST_COME replaces the rows and
     * re-attaches the adapter, REFRESH_DATA replaces the rows, and LOADMORE_DATA appends them.
     */
    private static int REFRESH_DATA = 0;
    private static int LOADMORE_DATA = 1;
    private static int FIRST_COME = -1;
    private RelativeLayout network_error;

    public static AirportParkingUnfinishedFragment newInstance() {
        AirportParkingUnfinishedFragment fragment = new AirportParkingUnfinishedFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Missing preferences fall back to empty strings, which are still concatenated into the
        // query unchanged.
        uid = SharedPreferencesUtils.getString(getActivity(), "uid", "");
        token = SharedPreferencesUtils.getString(getActivity(), "token", "");
        user_priv = SharedPreferencesUtils.getString(getActivity(), "user_priv", "");
        View view = inflater.inflate(R.layout.fragment_state_information, container, false);
        lv_order = (XRecyclerView) view.findViewById(R.id.my_lv_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_order.setLayoutManager(layoutManager);
        lv_order.setRefreshProgressStyle(22);
        lv_order.setLoadingMoreProgressStyle(7);
        lv_order.setArrowImageView(R.drawable.iconfont_downgrey);
        network_error = (RelativeLayout) view.findViewById(R.id.rl_network_error);
        mView = new CatLoadingView();
        // The dialog is shown before the first request; requestData dismisses it straight away and
        // again in each callback.
        mView.show(getChildFragmentManager(), "");

        lv_order.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posting to a Handler on the current thread's Looper runs the reset and request
                // on a later message-loop pass, not inside the listener call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        resetpage();
                        requestData(REFRESH_DATA);
                        // This only redraws the rows already held; the new page arrives later in
                        // onSuccess, which notifies again.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onLoadMore() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request so that the query carries
                        // the next page.
                        pagecount++;
                        requestData(LOADMORE_DATA);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // The initial load uses FIRST_COME, so the adapter is created the first time and
        // re-attached on later calls.
        requestData(FIRST_COME);
        network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reuses FIRST_COME to replace the list and re-shows the dialog, but
                // pagecount is not reset, so the retry asks for the current page.
                requestData(FIRST_COME);
                mView.show(getChildFragmentManager(), "");
            }
        });
        return view;
    }

    /**
     * Toggles the error layout, then always sends the request, whatever checkNet() returned; flag
     * is final so the asynchronous callback can read it.
     */
    private void requestData(final int flag) {
        //判断网络
        if (checkNet()) {
            // When checkNet() returns true the error layout takes the list's place; otherwise the
            // list is shown.
            mView.dismiss();
            network_error.setVisibility(View.VISIBLE);
            lv_order.setVisibility(View.GONE);

        } else {
            mView.dismiss();
            network_error.setVisibility(View.GONE);
            lv_order.setVisibility(View.VISIBLE);
        }
        HttpFactory.httpPOST("https://www.autoservice.example/app.php/In_airport_car_order_list?uid=" + uid + "&token=" + token + "&user_priv=" + user_priv + "&order_status=" + order_status_u + "&p=" + pagecount, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The flag is not checked here, so both completion calls run to stop whichever
                // indicator is spinning.
                lv_order.loadMoreComplete();
                lv_order.refreshComplete();
                mView.dismiss();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                mView.dismiss();
                if (responseInfo != null) {
                    Log.e("wwww", "https://www.autoservice.example/app.php/In_order_list?uid=" + uid + "&token=***" + "&user_priv=" + user_priv + "&order_status=" + order_status_u + "&p=" + pagecount);
                    final String result = responseInfo.result;

                    // A null or empty body only stops the indicators, leaving the adapter and its
                    // rows as they were.
                    if (!TextUtil.isEmpty(result)) {
                        //不忽略null的key。
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        //解析数据
                        Type type = new TypeToken<ArrayList<OrderBean>>() {
                        }.getType();
                        // The body must be a top-level JSON array; Gson throws JsonSyntaxException
                        // on malformed JSON.
                        orderBean = gson.fromJson(result, type);

                        if (flag == FIRST_COME) {
                            // If no adapter is attached yet, one is built from this page;
                            // otherwise the existing adapter is cleared, refilled and attached
                            // again.
                            if (lv_order.getAdapter() == null) {
                                mAdapter = new ReceivingVehicleCompleteAdapter(orderBean);
                                lv_order.setAdapter(mAdapter);
                            } else {
                                mAdapter.clear();
                                mAdapter.addDatas(orderBean);
                                lv_order.setAdapter(mAdapter);
                            }
                        } else if (flag == REFRESH_DATA) {
                            if (lv_order.getAdapter() == null) {
                                mAdapter = new ReceivingVehicleCompleteAdapter(orderBean);
                                lv_order.setAdapter(mAdapter);
                            } else {
                                mAdapter.clear();
                                mAdapter.addDatas(orderBean);
                            }
                            lv_order.refreshComplete();
                        } else if (flag == LOADMORE_DATA) {
                            // Appends to the existing adapter, so it relies on an earlier response
                            // having created mAdapter.
                            mAdapter.addDatas(orderBean);
                            lv_order.loadMoreComplete();
                        }
                        // Runs for every flag once the page is merged, so the list redraws with
                        // the new rows.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        lv_order.loadMoreComplete();
                        lv_order.refreshComplete();
                    }


                }
            }
        });
    }

    /**
     * Called by the refresh runnable right before requestData, so a refresh always asks for page
     * 1.
     */
    public void resetpage() {
        pagecount = 1;
    }


}
