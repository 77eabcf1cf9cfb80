/*
 * Collects a cancel reason and hands it to the presenter with the order id and type taken from the
 * route extras. Errors come back through showMessage, and the screen closes once onOrderCanceled
 * is called.
 */
package com.garvoza.client.base.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.R;
import com.garvoza.client.base.R2;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.contract.CancelOrderContract;
import com.garvoza.client.base.model.CancelOrderModel;
import com.garvoza.client.base.presenter.CancelOrderPresenter;
import com.garvoza.client.lib.widget.DialogUtil;

/**
 * 取消订单: 填写原因后按订单类型(extra "order_type")取消订单(extra "order_id")
 */
@Route(path = "/base/CancelOrderActivity")
public class CancelOrderActivity extends MVPActivity<CancelOrderPresenter, CancelOrderModel> implements
        CancelOrderContract.View {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.cancel_cause)
    EditText causeView;
    @Autowired(name = "order_id")
    long orderId;
    @Autowired(name = "order_type")
    int orderType;

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_cancel_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills orderId and orderType from the extras; a missing extra leaves its field at 0.
        ARouter.getInstance().inject(this);
        setToolbar(toolbar, getString(R.string.base_cancel_order));
    }

    @OnClick(R2.id.cancel_confirm)
    void confirm() {
        // The cause is trimmed, so a blank entry reaches the presenter as an empty string; no
        // check is made here.
        presenter.cancelOrder(orderType, orderId, causeView.getText().toString().trim());
    }

    @Override
    public void showMessage(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void onOrderCanceled() {
        // Confirms first, then finishes so the screen leaves the back stack.
        DialogUtil.show(this, R.string.base_order_canceled);
        finish();
    }
}
