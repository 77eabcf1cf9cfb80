/*
 * Contract for the start screen: the model loads Settings for a position with two flags passed
 * along, and the view hears whether loading ended, plus messages and failures.
 */
package com.garvoza.client.base.contract;

import com.garvoza.client.base.base.BasePresenter;
import com.garvoza.client.base.entry.Settings;

import rx.Observable;

public interface SplashContract {

    interface SModel {
        Observable<Settings> loadSettings(double lat, double lng, boolean needChangeCompanyId, boolean isFirstStartApp);
    }

    interface View {
        void onSettingsLoaded(boolean loaded);

        void showMessage(String msg);

        void showFailure(String msg);
    }

    abstract static class Presenter extends BasePresenter<View, SModel> {
    }
}
