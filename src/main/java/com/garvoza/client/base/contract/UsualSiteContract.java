/*
 * Contract for the usual-address list: the model lists AddressInfo records and deletes one by id,
 * and the view shows the list or a message.
 */
package com.garvoza.client.base.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.AddressInfo;

import java.util.List;

import rx.Observable;

public interface UsualSiteContract {

    interface USModel {
        Observable<List<AddressInfo>> getUsualSites();

        Observable<Object> deleteUsualSite(long id);
    }

    interface View {
        void showSites(List<AddressInfo> sites);

        void showMessage(String msg);
    }

    abstract static class Presenter extends BasePresenter<View, USModel> {
    }
}
