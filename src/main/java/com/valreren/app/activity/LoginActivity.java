/*
 * Runs the login screen, which switches between a registration menu and a username/password form,
 * and holds login back until the terms of use are accepted. onCreate sets up the buttons from the
 * app's flags and restores two booleans, showMenuLogin and acceptedTermsOfuse; updateScreens and
 * updateAcceptTermsOfUse copy them into the views. login() hands the credentials to
 * apiTaskFragment, and a successful task ends in goHomeAction, which opens the next screen and
 * finishes this one. Terms acceptance and LinkedIn sign-up come back through onActivityResult,
 * matched by their request codes.
 */
package com.valreren.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.CloseAppTask;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.otherservices.ConnectorService;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class LoginActivity extends ValrerenActionBarActivity {
	
	/**
	 * Bundle keys shared by onSaveInstanceState and the restore in onCreate, so both flags survive
	 * recreation.
	 */
	private static final String SHOW_MENU_LOGIN = "SHOW_MENU_LOGIN";
	private static final String ACCEPT_TERMS_OF_USE_KEY = "ACCEPT_TERMS_OF_USE_KEY";
	/**
	 * True shows menuLoginContainer and hides loginContainer; false does the opposite (see
	 * updateScreens).
	 */
	boolean showMenuLogin = false;
	/**
	 * login() refuses to proceed while this is false; onCreate forces it true when the app has no
	 * terms of use.
	 */
	boolean acceptedTermsOfuse = false;
	View menuLoginContainer;
	View loginContainer;
	View forgotPasswordButton;
	View registerButton;
	View resendActivationButton; 
	View linkedinButton;
	EditText username;
	EditText password;
	TextView activity_login_header1;
	TextView activity_login_header2;
	ImageView loginIcon;
	private View accept_terms_button;

	/**
	 * Request codes that onActivityResult compares against. The two terms codes separate "just
	 * tick the box" from "tick it, then continue to LinkedIn".
	 */
	private final static int OTHER_SERVICE_REGISTER = 1;
	private final static int ACCEPT_TERMS_OF_USE = 100;
	private final static int ACCEPT_TERMS_OF_USE_LINKEDIN = 200;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		registerButton = findViewById(R.id.registerButton);
		// With registration disabled, the register button is removed from the layout rather than
		// just disabled.
		if (!valrerenContext.getApp().allowUserRegistration){
			registerButton.setVisibility(View.GONE);
		}
        loginIcon = (ImageView)findViewById(R.id.loginIcon);
        // Color.parseColor throws IllegalArgumentException if the configured theme colour string
        // cannot be parsed.
        Tools.applyColor(loginIcon, Color.parseColor(valrerenContext.getAppPref().config.theme_ui_color));
		
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		forgotPasswordButton = findViewById(R.id.forgotPasswordButton);
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent;
				String loginType = valrerenContext.getConfigString(ApiConst.CNF_TYPE_LOGIN);
				// For the "connector" login type, the reset page opens at a fixed external
				// address; otherwise it is resolved against the app's API URL.
				if (loginType.equals("connector")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.example/reset-password"));
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(valrerenContext.getAppPref().getApiUrl("/reset-password")));
				}				
				startActivity(intent);
			}
		
		});
		
		if(valrerenContext.getApp().registrationNeedsEmailValidation)
		{
			// resendActivationButton is only looked up in this branch, so the field stays null
			// when email validation is off.
			resendActivationButton = findViewById(R.id.resetButton);
			resendActivationButton.setVisibility(View.VISIBLE);
			resendActivationButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					Intent intent = new Intent(LoginActivity.this,ResendActivationActivity.class);
					startActivity(intent);
				}
			});
		}
		
		// LinkedIn sign-up needs both registration and the integration. When terms exist, the
		// terms screen is shown first, and only an OK result continues to goLinkedin.
		if (valrerenContext.getApp().allowUserRegistration && valrerenContext.getApp().hasLinkedinIntegration){
			linkedinButton = findViewById(R.id.linkedinButton);
			linkedinButton.setVisibility(View.VISIBLE);
			linkedinButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					if (!valrerenContext.getApp().hasTermOfUse){
						goLinkedin();
					} else {
						Intent intent = new Intent(LoginActivity.this,AcceptTermOfUseActivity.class);
						startActivityForResult(intent, ACCEPT_TERMS_OF_USE_LINKEDIN);
					}
				}
			});
		}

		menuLoginContainer = findViewById(R.id.menuLoginContainer);
		loginContainer = findViewById(R.id.loginContainer);

		// On recreation, the saved flags win. On a fresh start the menu shows only if registration
		// is allowed, so without registration the user lands straight on the form.
		if (savedInstanceState != null) {
			showMenuLogin = savedInstanceState.getBoolean(SHOW_MENU_LOGIN, allowUserRegistration());
			acceptedTermsOfuse = savedInstanceState.getBoolean(ACCEPT_TERMS_OF_USE_KEY, false);
		} else {
			showMenuLogin = allowUserRegistration();
		}

		activity_login_header1 = (TextView) findViewById(R.id.activity_login_header1);
		activity_login_header2 = (TextView) findViewById(R.id.activity_login_header2);

		// Must run after the containers and both header views are found, because updateScreens
		// touches all four.
		updateScreens();
		
		accept_terms_button = findViewById(R.id.accept_terms_button);
		accept_terms_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// An unchecked row opens the terms screen, and the box gets ticked only when that
				// screen returns OK. A checked row is unticked at once, with no screen.
				if (!acceptedTermsOfuse){
					Intent intent = new Intent(LoginActivity.this,AcceptTermOfUseActivity.class);
					startActivityForResult(intent, ACCEPT_TERMS_OF_USE);
				} else{
					acceptedTermsOfuse = false;
					updateAcceptTermsOfUse();
				}
				
			}

		});
		
		// The checkbox is synced before the no-terms override below. In that case the row is
		// hidden anyway, and acceptedTermsOfuse is true so login is never blocked.
		updateAcceptTermsOfUse();
		if (!valrerenContext.getApp().hasTermOfUse){
			acceptedTermsOfuse = true;
			accept_terms_button.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The OTHER_SERVICE_REGISTER result is handled in onActivityResult, where RESULT_OK leads to
	 * goHomeAction.
	 */
	private void goLinkedin(){
		Intent intent = new Intent(getApplicationContext(), OtherServiceActivity.class);
		intent.putExtra(OtherServiceActivity.ARG_TYPE, "linkedin");
		startActivityForResult(intent, OTHER_SERVICE_REGISTER);
	}
	
	private void updateAcceptTermsOfUse(){
		// The CheckBox sits inside the row view. acceptedTermsOfuse stays the source of truth and
		// the box only mirrors it.
		CheckBox termcheck = (CheckBox)accept_terms_button.findViewById(R.id.accept_terms_button_check);
		termcheck.setChecked(acceptedTermsOfuse);
	}

	private boolean allowUserRegistration() {
		return valrerenContext.getApp().allowUserRegistration;
	}

	private void updateScreens() {
		if (showMenuLogin) {
			menuLoginContainer.setVisibility(View.VISIBLE);
			loginContainer.setVisibility(View.GONE);

			// The menu shows a single header, so the second one is cleared rather than left
			// holding the form's subtitle.
			activity_login_header1.setText(R.string.user_register);
			activity_login_header2.setText("");
			

		} else {
			menuLoginContainer.setVisibility(View.GONE);
			loginContainer.setVisibility(View.VISIBLE);
			activity_login_header1.setText(R.string.user_access_restricted);
			activity_login_header2.setText(R.string.user_access_restricted_subtitle);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == OTHER_SERVICE_REGISTER && resultCode == Activity.RESULT_OK)
        {
        	goHomeAction();
        }
        // The terms screen is launched only while the flag is false, so toggling on RESULT_OK sets
        // it to true.
        if (requestCode == ACCEPT_TERMS_OF_USE && resultCode == Activity.RESULT_OK){
        	acceptedTermsOfuse = !acceptedTermsOfuse;
        	updateAcceptTermsOfUse();
        }
        if (requestCode == ACCEPT_TERMS_OF_USE_LINKEDIN && resultCode == Activity.RESULT_OK){
        	goLinkedin();
        }
    }

	/**
	 * With a current event, this opens EventUpdateActivity. Otherwise it opens MyEventsActivity if
	 * events are downloaded, else AllEventsActivity, and only these two get
	 * FLAG_ACTIVITY_CLEAR_TOP. The section id is forwarded when present, and finish() removes
	 * login from the back stack.
	 */
	private void goHomeAction() {
		Intent intent;
		if (valrerenContext.getCurrentAppEvent() != null) {
			intent = new Intent(LoginActivity.this,
					EventUpdateActivity.class);
		} else {
			if (valrerenContext.getDatabaseManager().getAppEventRepository()
					.hasEventsDownloaded()) {
				intent = new Intent(LoginActivity.this,
						MyEventsActivity.class);
			} else {
				intent = new Intent(LoginActivity.this,
						AllEventsActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (getSectionFrom() != null){
			intent.putExtra("from_section", getSectionFrom().id);
		}
		startActivity(intent);		
		finish();
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		//In a single app, "up" is offered only when the app is not private.
		//Otherwise "up" is always offered.
		if (valrerenContext.isSingleApp()){
			return !valrerenContext.getApp().privateApp;
		} else {
			return true;
		}
		
	}

	public void login(View view) {
		// Nothing more happens when existsConnectionOrAlertUser returns false.
		if (existsConnectionOrAlertUser()) {
			
			if (!acceptedTermsOfuse){
				// The dialog's listener does nothing, so the user just dismisses it and stays on
				// the form.
				UITools.alertUser(this,
						getString(R.string.accept_terms_of_use_error),
						true, new DialogInterface.OnClickListener() {
					@Override
							public void onClick(DialogInterface dialog, int which) {
								// NOP
							}
						}, null);
			} else {
				String loginType = valrerenContext.getConfigString(ApiConst.CNF_TYPE_LOGIN);
				// The "connector" login type wraps the credentials in a ConnectorService; any
				// other type uses the plain username/password login. Results arrive in
				// processTaskFinish or processTaskFinishError.
				if (loginType.equals("connector")){
					apiTaskFragment.loginOtherService(new ConnectorService(username.getText().toString(), password.getText().toString()));					
				} else {
					apiTaskFragment.login(username.getText().toString(), password
							.getText().toString());
				}
			}
		}
	}

	public void register(View view) {
		Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
		startActivity(intent);
		
	}

	/**
	 * Leaves the menu for the credential form; onBackPressed is the way back.
	 */
	public void activateLogin(View view) {
		showMenuLogin = false;
		updateScreens();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SHOW_MENU_LOGIN, showMenuLogin);
		outState.putBoolean(ACCEPT_TERMS_OF_USE_KEY, acceptedTermsOfuse);
	}

	@Override
	public void onBackPressed() {
		// When registration is allowed, back from the form returns to the menu. Otherwise a
		// private app runs CloseAppTask instead of the default back behaviour.
		if (allowUserRegistration() && !showMenuLogin) {
			showMenuLogin = true;
			updateScreens();
		} else {
			if (this.valrerenContext.getApp().privateApp) {
				new CloseAppTask(this, this.valrerenContext).execute();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void processTaskFinish(Integer taskCode, Object object) {
		// Any successful task, whatever its code, leads home.
		goHomeAction();
	}


	@Override
	protected void processTaskFinishError(Integer taskCode, Object object,
			ApiException error) {
			// Task codes 5 and 27 both log the error and show the invalid-password alert; any
			// other code is silently ignored here.
			switch (taskCode)
			{
			case 5:
				Tools.logErrorMessage(error.getClass() + " - " + error.getMessage());
				UITools.alertUser(this, getString(R.string.user_password_invalid), true, null, null);
				break;
			case 27:
				Tools.logErrorMessage(error.getClass() + " - " + error.getMessage());
				UITools.alertUser(this, getString(R.string.user_password_invalid), true, null, null);
				break;
			}

	}
}
