/*
 * Ties the add-address presenter to its view callbacks and to a model whose one method takes the
 * chosen Site and returns an Observable.
 */
package com.garvoza.client.base.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Site;

import java.util.List;

import rx.Observable;

public interface AddAddressContract {

    interface AAModel {
        Observable<Object> addAddress(Site site);
    }

    interface View {
        void showLoading();

        void showSites(List<Site> sites);

        void showProgress();

        void hideProgress();

        void showMessage(String msg);

        void onAddressAdded();
    }

    abstract static class Presenter extends BasePresenter<View, AAModel> {
    }
}
