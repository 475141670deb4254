package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.App;
import com.valreren.app.repository.AppRepository;

import java.io.IOException;

/**
 * Downloads an app by name: its private config is fetched and stored, and the app's row in the
 * container list is marked downloaded. The result is the app name.
 */
public class ApiDownloadAppTask extends AppPrivateConfigTask {

    private String appName;

    public ApiDownloadAppTask(ApiTaskListener listener, String urlPrefix, String appName) {
        super(listener, urlPrefix, null, appName);
        this.appName = appName;
    }

    @Override
    protected Integer getAction() {
        return 41;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        super.doAction();

        AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();
        App app = appRepository.findOneByName(appName);

        if (app != null) {
            app.downloaded = true;
            // Apps found by code are not public in the container, so the app list asks for them by id
            app.downloaded_by_code = app.data_from_code;
            appRepository.update(app);
        }

        return appName;
    }
}
