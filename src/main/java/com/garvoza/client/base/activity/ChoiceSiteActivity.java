/*
 * Shows places for choosing a location. On start it asks the presenter to reverse-geocode the
 * coordinates passed as extras. Each keyword change clears the suggestion line and asks for both
 * suggestions and a search in the given city. Results arrive through showLoading, showSites and
 * showSuggestions, which only redraw the state text, the list and the suggestion line. The model
 * type argument is Object, so MVPActivity creates a bare Object as the model.
 */
package com.garvoza.client.base.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.base.R;
import com.garvoza.client.base.R2;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.contract.ChoiceSiteContract;
import com.garvoza.client.base.entry.Site;
import com.garvoza.client.base.presenter.ChoiceSitePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点: 先列出(extra "lat", "lng")附近的地点, 输入关键字时给出建议并在城市(extra "city")里搜索.
 * 选择地点只用地图的检索, 没有Model.
 */
public class ChoiceSiteActivity extends MVPActivity<ChoiceSitePresenter, Object> implements ChoiceSiteContract.View {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.site_suggestions)
    TextView suggestionsView;
    @BindView(R2.id.site_state)
    TextView stateView;
    @BindView(R2.id.site_list)
    ListView listView;
    @Autowired(name = "city")
    String city;
    @Autowired(name = "lat")
    double lat;
    @Autowired(name = "lng")
    double lng;

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_sites;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injects city, lat and lng before reverseGeocode reads them; missing coordinates stay
        // 0.0.
        ARouter.getInstance().inject(this);
        setToolbar(toolbar, getString(R.string.base_choice_site));
        presenter.reverseGeocode(lat, lng);
    }

    @OnTextChanged(R2.id.site_keyword)
    void onKeywordChanged(CharSequence keyword) {
        // Old suggestions are cleared at once so they don't stay beside a newer keyword while new
        // ones load.
        suggestionsView.setText("");
        presenter.suggest(keyword.toString());
        presenter.search(city, keyword.toString());
    }

    @Override
    public void showLoading() {
        stateView.setText(R.string.base_searching);
    }

    @Override
    public void showSites(List<Site> sites) {
        // null leaves the state blank and the list empty; an empty list shows the no-results text.
        stateView.setText(sites != null && sites.isEmpty() ? getString(R.string.base_no_sites) : "");
        List<String> names = new ArrayList<>();
        if (sites != null) {
            for (Site site : sites) {
                names.add(site.name + "\n" + site.address);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void showSuggestions(List<String> suggestions, String keyword) {
        // Suggestions are joined with two spaces, e.g. ["Park", "Parkway"] shows "Park  Parkway".
        suggestionsView.setText(TextUtils.join("  ", suggestions));
    }
}
