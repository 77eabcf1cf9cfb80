/*
 * Contract for the place picker: its model interface is empty, and the view receives places,
 * search state and keyword suggestions.
 */
package com.garvoza.client.base.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Site;

import java.util.List;

public interface ChoiceSiteContract {

    /** 选择地点只用地图的搜索, 不请求服务器 */
    interface CSModel {
    }

    interface View {
        void showLoading();

        void showSites(List<Site> sites);

        void showSuggestions(List<String> suggestions, String keyword);
    }

    abstract static class Presenter extends BasePresenter<View, CSModel> {
    }
}
