/*
 * Launch activity that decides which app to open. If a configuration is already installed, it
 * opens the app named in the "load_app" extra, or else goes to the splash with the stored private
 * config. Otherwise it takes the extra or the configured LOAD_APP_NAME and opens that app if it is
 * downloaded, downloads it if not, or shows the code-entry screen. Network work runs through a
 * headless ApiTaskFragment, whose results come back to onTaskFinished keyed by task code. Between
 * onStart and onStop it listens on the Otto bus for session-expiry events.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.api.ApiAppConfigTask;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.model.App;
import com.valreren.app.service.Notification;
import com.valreren.app.ui.dialog.CustomProgressDialog;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

public class MainActivity extends FragmentActivity implements ApiTaskFragmentListener
{
	/**
	 * Looking the fragment up by this tag lets a recreated activity reuse the existing fragment
	 * instead of adding a second one.
	 */
	protected static final String TAG_TASK_FRAGMENT = "task_fragment";
    private ValrerenContext valrerenContext;
    private ManagerTask managerTask;
    private ApiTaskFragment apiTaskFragment;
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        ValrerenApplication valrerenApplication = (ValrerenApplication) getApplication();
        this.valrerenContext = ValrerenContext.getInstance();
        this.managerTask = valrerenContext.getManagerTask();
        
        AppPreferences appPref = valrerenContext.getAppPref();
		FragmentManager fm = getSupportFragmentManager();
		apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
		if (apiTaskFragment == null)
		{
			// A new fragment starts with its progress dialog off. Branches below turn it on where
			// a visible download or a code entry needs it.
			apiTaskFragment = new ApiTaskFragment();
			apiTaskFragment.setShowDialog(false);
			fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

		if (appPref.config.installed) {
			String loadApp = getIntent().getStringExtra("load_app");
			if (loadApp != null){
				valrerenContext.codeOfTheDeathGlobalModeFalse(loadApp);
				doOpenApp(null, loadApp);
			} else {
				// The stored private config is pushed into the context before the splash, because
				// nothing is fetched on this path.
				PrivateAppConfig privateAppConfig = appPref.config.privateConfig;
				valrerenContext.setPrivateAppConfig(privateAppConfig);
				startSplash();
			}
		}
		else{
			String loadApp = getIntent().getStringExtra("load_app");
			if (loadApp == null){
				// The configured name is used only when it is non-empty, so an empty setting
				// leaves loadApp null and falls through to the code-entry screen.
				if (!valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME").equals("")){
					loadApp = valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME");
				}				
			}
			
			if (loadApp != null){
				valrerenContext.codeOfTheDeathGlobalModeTrue();
				// A downloaded app opens straight away, and its cached splash bitmap is shown
				// meanwhile. Otherwise a download starts; in single-app mode the bundled splash
				// and a type-2 progress dialog cover it.
				if (valrerenContext.isAppDownloaded(loadApp))
				{					
					valrerenContext.codeOfTheDeathGlobalModeFalse(loadApp);
					doOpenApp(null,loadApp);
					
					setContentView(R.layout.activity_splash);
			    	ImageView iv = (ImageView) findViewById(R.id.splash);
			        iv.setImageBitmap(valrerenContext.getPhotoManager()
			    			.getBitMapCache(valrerenContext.getApp().splash, null));
				}else{
					apiTaskFragment.downloadApp(loadApp);
					if (valrerenContext.isSingleApp()){
						setContentView(R.layout.activity_splash);
				    	ImageView iv = (ImageView) findViewById(R.id.splash);
				    	iv.setImageResource(R.drawable.splash_app);
				    	apiTaskFragment.setShowDialog(true);
				    	apiTaskFragment.setProgressDialogType(CustomProgressDialog.PROGRESS_DIALOG_TYPE_2);
					}					
				}				
			} else{
				// No app to load, so the user types an app code on activity_main and openApp
				// handles it.
				apiTaskFragment.setShowDialog(true);
				setContentView(R.layout.activity_main);
		
				View backcontainer = findViewById(R.id.backbutton);
				backcontainer.setOnClickListener(new View.OnClickListener()
				{
		
					public void onClick(View v)
					{
						onBackPressed();
					}
				});
				
		    	ImageView loginIcon = (ImageView)findViewById(R.id.loginIcon);
		    	// findViewById returns null when the current layout lacks a view, hence the null
		    	// checks before recolouring.
		    	if (loginIcon != null){
		    		Tools.applyColor(loginIcon,Color.parseColor(valrerenContext.getAppButtonColor()));
		    	}

				ImageView backButton = (ImageView) findViewById(R.id.backButtonImage);
				if (backButton != null) {
                    Tools.applyColor(backButton, Color.parseColor(valrerenContext.getAppButtonColor()));
				}
				
				// A private container in global mode with none of the user's own apps hides the
				// action bar container.
				if (valrerenContext.isContainerPrivate() && valrerenContext.isGlobalMode() && valrerenContext.getDatabaseManager().getAppRepository().findMyApps().getCount()==0){ 
					View actionBarContainer = findViewById(R.id.action_bar_container);
					if (actionBarContainer != null) {
						actionBarContainer.setVisibility(View.GONE);
					}
				}
			}
		}

        // These lookups run after every branch. The installed branch sets no content view, so each
        // result may be null and is checked.
        View viewOpenEventBtn = findViewById(R.id.button);
        if (viewOpenEventBtn != null) {
            UITools.storeButton(viewOpenEventBtn, this, 5, 15);
        }
        
        TextView downloadAppTitle = (TextView) findViewById(R.id.download_app);
        if (downloadAppTitle != null && valrerenContext.isContainerPrivate()){
        	downloadAppTitle.setText(R.string.private_app_code);         
        }
        TextView enterDownloadAppTitle = (TextView) findViewById(R.id.enter_download_app_code);
        if (enterDownloadAppTitle != null && valrerenContext.isContainerPrivate()){
        	enterDownloadAppTitle.setText(R.string.private_download_app_code);         
        }
	}
	
	@Override
	public void onTaskFinished(Integer taskIdentifier, Object object,
			ApiException apiEx) {
            switch (taskIdentifier) {
                // On success, the installed flag and database version 37 are saved before the
                // splash, the same steps doOpenApp takes offline. Only AppNotExistsApiException
                // produces an alert.
                case 19:
                    if (apiEx == null) {
                        AppPreferences appPref = ValrerenContext.getInstance().getAppPref();
                        appPref.config.installed = true;
                        appPref.config.databaseVersion = 37;
                        appPref.save();

                        startSplash();
                    } else {
                        if (apiEx instanceof AppNotExistsApiException) {
                            UITools.alertUser(getApplicationContext(), "error", false, null, null);
                        }
                    }
                    break;
                case 39:
                    // Queues an ApiAppConfigTask and starts the manager, without checking apiEx.
                    managerTask.addTask(new ApiAppConfigTask(apiTaskFragment));
                    managerTask.launch();
                    break;
                case 41:
                    if (apiEx == null) {
                        // In this case the result object is the app code string, passed as loadApp
                        // with a null code.
                        String code = (String)object;
                        valrerenContext.codeOfTheDeathGlobalModeFalse(code);
                        doOpenApp(null, code);
                    } else {
                        if (apiEx instanceof AppNotExistsApiException) {
                            UITools.alertUser(getApplicationContext(), getString(R.string.incorrect_download_app_code), false, null, null);
                        }
                    }
                    break;
                case 42:
                    if (apiEx == null) {
                        // In this case the result object is an App, and its id opens the detail
                        // screen.
                        App app = (App)object;
                        Intent intent = new Intent(this, AppDetailActivity.class);
                        intent.putExtra("id", app.id);
                        startActivity(intent);
                    } else {
                        if (apiEx instanceof AppNotExistsApiException) {
                            UITools.alertUser(getApplicationContext(), getString(R.string.incorrect_download_app_code), false, null, null);
                        }
                    }
                    break;
            }
    }

	/**
	 * Notification data carried by the launching intent is copied to the splash intent only when
	 * present. finish() keeps this screen out of the back stack.
	 */
	private void startSplash() {
		Intent intent = new Intent(MainActivity.this, SplashActivity.class);
		Notification n = Notification.getNotificationFromIntent(getIntent());
		if (!n.isEmpty()){
			n.populateIntent(intent);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public ApiTaskFragment getApiTaskFragment() {
		return apiTaskFragment;
	}

	/**
	 * An empty code is ignored, and without a connection the user is only alerted.
	 */
	public void openApp(View view ){

		EditText openApp = (EditText) findViewById(R.id.app_code);
		String code = openApp.getText().toString();
		if(code.length()>0){
			boolean existsConn = Tools.existConnection(this);
			if(existsConn){
				apiTaskFragment.appContainerData(code);
			}else{
				UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
			}
		}
	}
	
	/**
	 * Online, the private config is requested from the configured API URL; every call in this
	 * class passes a null code. Offline, the app opens only when both its local private and public
	 * configs exist, and is marked installed as in task 19. Otherwise dismissing the alert leads
	 * to AppListActivity.
	 */
	private void doOpenApp(String code, String loadApp){
		if(Tools.existConnection(this)){
			String url = valrerenContext.getConfigString(ApiConst.CONFIG_API_URL);
			apiTaskFragment.appPrivateConfig(url, code, loadApp);
		} else {				
			if (valrerenContext.existsLocalPrivateConfig(loadApp) && valrerenContext.existsLocalPublicConfig(loadApp)){
				valrerenContext.loadLocalPrivateAppConfig(loadApp);
				valrerenContext.loadLocalPublicAppConfig(loadApp);
				AppPreferences appPref = ValrerenContext.getInstance().getAppPref();
				appPref.config.installed = true;
				appPref.config.databaseVersion = 37;
				appPref.save();

				startSplash();
			} else {
				UITools.alertUser(this, getString(R.string.error_no_connection), true, new DialogInterface.OnClickListener()
		        {
					@Override
		            public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(MainActivity.this, AppListActivity.class);
						startActivity(intent);
						finish();
					}
		        }, null);
			}
		}
	}


	@Override
	protected void onStart()
	{
		// The bus is registered after super.onStart() and unregistered in onStop, so the
		// subscribers below receive events only while the activity is started.
		super.onStart();
		// Registered in onStart and unregistered in onStop, so a pause and resume without a stop
		// registers nothing twice.
		ValrerenApplication.bus.register(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Back here from an opened app: the code screen is the container's.
		valrerenContext.codeOfTheDeathGlobalModeTrue();
	}

	@SuppressWarnings("unused")
	@Subscribe public void onSessionExpired(RetrieveAccessTokenException s)
	{
		Tools.sessionExpired(this.valrerenContext,this);
	}

	@SuppressWarnings("unused")
	@Subscribe public void onNotAuthorize(NotAuthorizedException n)
	{
        Tools.sessionExpired(this.valrerenContext,this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ValrerenApplication.bus.unregister(this);
	}
}
