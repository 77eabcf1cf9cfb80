/*
 * Shows a freight fare estimate: it sets the vehicle area on the presenter, requests the fare for
 * the route from departure through the waypoints to the destination, and displays the fare after
 * the selected coupon is applied. Tapping the coupon text steps to the next coupon the presenter
 * holds and requests the estimate again, so each result arrives again through showBudget.
 */
package com.garvoza.client.freight.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.util.EmServiceUtil;
import com.garvoza.client.freight.R;
import com.garvoza.client.freight.contract.FreightContract;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.freight.entry.WayPoint;
import com.garvoza.client.freight.model.FreightModelImpl;
import com.garvoza.client.freight.presenter.FreightPresenterImpl;
import com.garvoza.client.lib.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 货运预估: 车型(areaId)和起点、途经点、终点的路线费用, 点优惠券换下一张
 */
@Route(path = "/freight/FreightActivity")
public class FreightActivity extends MVPActivity<FreightPresenterImpl, FreightModelImpl>
        implements FreightContract.FreightView {

    /**
     * The four route fields are filled by ARouter.inject from the launching route's extras.
     */
    @Autowired
    long areaId;
    @Autowired
    WayPoint departure;
    @Autowired
    WayPoint destination;
    @Autowired
    ArrayList<WayPoint> ways;

    private TextView money;
    private TextView coupon;
    /**
     * Index of the chosen coupon in the presenter's list; it starts at 0 and is advanced before
     * each use.
     */
    private int couponIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.hy_activity_freight;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        money = findViewById(R.id.hy_money);
        coupon = findViewById(R.id.hy_coupon);
        coupon.setOnClickListener(v -> {
            List<Coupon2> coupons = presenter.getCoupons();
            // With a null or empty coupon list, the tap does nothing.
            if (coupons == null || coupons.isEmpty()) {
                return;
            }
            // The index wraps around the list: with three coupons, successive taps select indexes
            // 1, 2, 0, 1 and so on.
            couponIndex = (couponIndex + 1) % coupons.size();
            presenter.setSelectedCoupon(presenter.getCoupon(couponIndex));
            presenter.startWay(departure, destination, ways);
        });
        // The freight type is set before the first startWay, so the first estimate request already
        // carries this areaId.
        FreightType type = new FreightType();
        type.areaId = areaId;
        presenter.setFreightType(type);
        presenter.startWay(departure, destination, ways);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void showBudget(Budget budget, Coupon2 selected) {
        hideLoading();
        // The shown amount is budget.money after EmServiceUtil.applyCoupon with the selected
        // coupon, and the coupon line describes that same coupon.
        money.setText(getString(R.string.hy_money, String.valueOf(EmServiceUtil.applyCoupon(budget.money, selected))));
        coupon.setText(EmServiceUtil.getCouponDescription(this, selected));
    }
}
