/*
 * Shows a bus line's stations as a list with the buses at each stop, refetching everything from
 * the server every 10 seconds while the list is visible. The host activity supplies the line id
 * and direction. Each successful station-details response replaces stationList and busList and
 * installs a fresh StationHorizonAdapter. That adapter reads busList, currentNo and upDown
 * straight from this fragment's package-visible fields. A newly subscribed request disposes the
 * one before it, and hiding or destroying the view stops the polling.
 */
package cn.galretia.dybus.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.StationDetailActivity;
import cn.galretia.dybus.adapter.CommonAdapter;
import cn.galretia.dybus.bean.BusDetailBean;
import cn.galretia.dybus.bean.BusListItem;
import cn.galretia.dybus.bean.StationDetailListItem;
import cn.galretia.dybus.bean.StationDetailsInfoBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.utils.ToastUtils;
import cn.galretia.dybus.view.LoadingDialog;
import cn.galretia.dybus.view.MyListView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 列表模式-站牌界面
 */

public class StationViewFragment extends Fragment {
    @BindView(R.id.lv_station_horizon)
    MyListView lvStationHorizon;

    Unbinder unbinder;
    /**
     * Cast from getActivity() in onCreateView, so this fragment must be hosted by
     * StationDetailActivity; initData reads the line info from it.
     */
    private StationDetailActivity mContext;
    private String busLineName;
    private Integer busLineId;
    LoadingDialog loadingDialog;
    Integer upDown;

    private List<StationDetailListItem> stationList;
    List<BusListItem> busList;
    private CommonAdapter<StationDetailListItem> stationAdapter;
    /**
     * Starts at -1, below any row position, so no row is orange until a leaving bus sets it.
     */
    Integer currentNo = -1;
    /** The station request still pending, disposed when the view goes. */
    private Disposable stationRequest;

    private Handler handler = new Handler();
    /**
     * Reposts itself first and then refetches the whole station list, buses included, every 10000
     * ms.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 10000 * 1);
            initData();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station, container, false);
        unbinder = ButterKnife.bind(this, view);
        mContext = (StationDetailActivity) getActivity();
        // Loads once right away, and the poll adds another load 1 s later, so two requests can
        // overlap early on; the later one disposes the earlier through doOnSubscribe.
        initData();
        handler.postDelayed(runnable, 1000);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            handler.removeCallbacks(runnable);
        } else {
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Requests stations and buses together for busLineId and upDown; a success builds a new
     * adapter rather than updating the old one.
     */
    public void initData() {
        StationDetailsInfoBean busInfos = mContext.getBusInfos();
        busLineName = busInfos.getBusLineName();
        busLineId = busInfos.getBusLineId();
        upDown = busInfos.getUpdown();
        RxHttpUtils
                .createApi(BusApi.class)
                .getStationDetails(busLineId, null, upDown)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new NewDataObserver<BusDetailBean>() {

                    // a poll replaces the request still pending
                    @Override
                    public void doOnSubscribe(Disposable d) {
                        if (stationRequest != null)
                            stationRequest.dispose();
                        stationRequest = d;
                    }

                    @Override
                    protected void onError(String s) {
                        super.onError(s);
                        ToastUtils.showToast(getContext(), s);
                    }

                    @Override
                    protected void onSuccess(BusDetailBean busDetailBean) {
                        stationList = busDetailBean.getStationDetailList();
                        busList = busDetailBean.getBusList();
                        initAdapter();
                    }
                });
    }

    private void getBusLocation() {
        RxHttpUtils
                .createApi(BusApi.class)
                .getBusLocation(busLineId, upDown)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<List<BusListItem>>() {
                    @Override
                    protected void onSuccess(List<BusListItem> busListItems) {
                        super.onSuccess(busListItems);
                        // The old list is emptied and the field then points at the new list. The
                        // adapter reads fragment.busList on each bind, so the notify below shows
                        // the new buses.
                        if (busList != null && busList.size() > 0)
                            busList.clear();
                        busList = busListItems;
                        if (stationAdapter != null)
                            stationAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(String s) {
                        ToastUtils.showToast(getContext(),s);
                    }

                });

    }


    private void initAdapter() {
        // A new adapter is made on each successful load; it keeps this fragment to read busList,
        // currentNo and upDown while binding rows.
        stationAdapter = new StationHorizonAdapter(this,getActivity(),stationList,R.layout.item_station_horizon);
        lvStationHorizon.setAdapter(stationAdapter);
        stationAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        if (handler != null)
            handler.removeCallbacks(runnable);
        // Disposing the pending request keeps its onSuccess from calling initAdapter after the
        // views are unbound.
        if (stationRequest != null)
            stationRequest.dispose();
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }
}
