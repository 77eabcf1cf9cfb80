/*
 * Lets the user pick a search result to save as a usual address. Each change of the keyword box
 * sends the new text to the presenter's search, with the city read from the extras. The presenter
 * answers through showLoading and showSites. A tap on a row passes the matching Site to
 * addAddress, which reports back through showProgress, hideProgress, showMessage or
 * onAddressAdded. The sites field and the list adapter are always replaced together, so a tapped
 * row position indexes the same Site that row shows.
 */
package com.garvoza.client.base.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.R;
import com.garvoza.client.base.R2;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.contract.AddAddressContract;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.model.AddAddressModel;
import com.garvoza.client.base.presenter.AddAddressPresenter;
import com.garvoza.client.lib.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加常用地址: 按关键字在城市(extra "city")里搜索地点, 点一个地点就添加
 */
public class AddAddressActivity extends MVPActivity<AddAddressPresenter, AddAddressModel> implements
        AddAddressContract.View {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.site_state)
    TextView stateView;
    @BindView(R2.id.site_list)
    ListView listView;
    @Autowired(name = "city")
    String city;
    /**
     * Last list given to showSites; onSiteClick reads it by adapter position.
     */
    private List<Site> sites = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_sites;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills city from the extras before the first keyword change reads it.
        ARouter.getInstance().inject(this);
        setToolbar(toolbar, getString(R.string.base_add_address));
    }

    @OnTextChanged(R2.id.site_keyword)
    void onKeywordChanged(CharSequence keyword) {
        presenter.search(city, keyword.toString());
    }

    @OnItemClick(R2.id.site_list)
    void onSiteClick(int position) {
        presenter.addAddress(sites.get(position));
    }

    @Override
    public void showLoading() {
        stateView.setText(R.string.base_searching);
    }

    @Override
    public void showSites(List<Site> sites) {
        // A null result becomes an empty list, so the loop and later clicks never see null. The
        // state text still checks the argument, so null leaves the state blank while an empty list
        // shows the no-results text.
        this.sites = sites == null ? new ArrayList<Site>() : sites;
        stateView.setText(sites != null && sites.isEmpty() ? getString(R.string.base_no_sites) : "");
        List<String> names = new ArrayList<>();
        for (Site site : this.sites) {
            // Two-line row, e.g. name "Station" and address "North Gate" gives "Station\nNorth
            // Gate".
            names.add(site.name + "\n" + site.address);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void showProgress() {
        // false makes the dialog non-cancelable while the address is being added.
        showLoadingDialog(false);
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public void showMessage(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void onAddressAdded() {
        DialogUtil.show(this, R.string.base_address_added);
        finish();
    }
}
