/*
 * Hosts the app's single screen: a center content container, a left drawer menu and a loading
 * overlay, with fragments swapped in through replaceFragment. Startup checks Google Play services,
 * tints the action bar from the asset config, shows MainFragment and opens any link carried by the
 * launching intent. loadData installs the security provider and then logs in through LoginApi,
 * falling back to cached JSON when the login fails. The returned UserData becomes a session, a
 * saved location and zmanim preferences before the drawer menu is built. userData is shared by the
 * menu actions and survives recreation through the saved-state bundle, while handleAction and
 * ClickListener route menu and view taps to web pages, fragments, sharing, the drawer or a bundled
 * PDF.
 */
package com.lorlazo.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.zenrirex.app.BaseActivity;
import com.zenrirex.app.ContentFragment;
import com.zenrirex.app.FragmentTransitionOptions;
import com.zenrirex.data.LocationSaver;
import com.zenrirex.location.LocationRequest;
import com.zenrirex.modules.ActivityModuleActionBarDrawer;
import com.zenrirex.siddurlib.ActivityModuleSiddurLib;
import com.zenrirex.siddurlib.SiddurLibHost;
import com.zenrirex.siddurlib.ZmanimLinks;
import com.zenrirex.siddurlib.db.SiddurDatabase;
import com.zenrirex.siddurlib.prefs.PrefKeys;
import com.zenrirex.testing.RBAppTestService;
import com.zenrirex.util.AppUtils;
import com.zenrirex.util.DialogHelper;
import com.zenrirex.util.ErrorHandler;
import com.zenrirex.util.IntentHelper;
import com.zenrirex.util.StreamUtils;
import com.zenrirex.web.WebCallbacks;
import com.lorlazo.app.api.LoginApi;
import com.lorlazo.app.api.LoginRequest;
import com.lorlazo.app.model.UserData;
import com.lorlazo.app7854.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SiddurLibHost {

    public ActivityModuleActionBarDrawer drawer;
    private DrawerLayout drawerLayout;
    private RelativeLayout loadingOverlay;
    private TextView developmentOverlay;
    /**
     * Login payload, null until fetchData succeeds or a saved bundle or cached JSON is parsed;
     * read by the menu actions and written to the saved state.
     */
    public UserData userData;
    /**
     * Shared click handler created in onCreate, for views whose taps go through handleClick.
     */
    public ClickListener clickListener;
    /**
     * Checked by the drawer's canOpen override; while true, the drawer refuses to open.
     */
    private boolean drawerLocked;
    /**
     * Siddur library module, returned to SiddurLibHost callers and told which stored location to
     * select after the first login.
     */
    private ActivityModuleSiddurLib siddurLib;

    /**
     * Must run after setContentView, because the lookups search the inflated activity_main layout;
     * called earlier, the fields would stay null.
     */
    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        developmentOverlay = findViewById(R.id.tv_development_overlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerId(R.id.container_center);

        // crash logs
        Fabric.with(this, new Crashlytics());

        // error catching
        ErrorHandler.init(this, "YOUR_APP_ID", 0, true);

        // Setup stops before any layout is inflated when Play services are unavailable, so the
        // error dialog from showPlayServicesError is then the only UI.
        if (!checkPlayServices())
            return;

        // The action bar tint and the recent-apps task colour both come from the asset config
        // loaded by MyApplication.
        applyThemeColor();

        setContentView(R.layout.activity_main);
        bindViews();

        initDefaults();

        clickListener = new ClickListener();

        // The anonymous subclass only changes canOpen, so every gravity is gated by the same
        // drawerLocked flag.
        drawer = new ActivityModuleActionBarDrawer(this, drawerLayout, R.drawable.drawer_shadow, "Maple Grove Congregation") {
            @Override
            protected boolean canOpen(int gravity) {
                return !drawerLocked;
            }
        };

        siddurLib = new ActivityModuleSiddurLib(this, savedInstanceState, null, true, false, false, 1, null, null);

        // On recreation, the UserData saved by onSaveInstanceState is parsed back from the "data"
        // bundle.
        if(savedInstanceState != null && savedInstanceState.containsKey("data")) {
            Bundle data = savedInstanceState.getBundle("data");
            if(data != null)
                userData = UserData.parse(UserData.class, data);
        }

        // A fresh start, or a restore without data, shows MainFragment and handles the launch
        // intent; a restore with data keeps the restored fragments and does not open the launching
        // link a second time.
        if(savedInstanceState == null || userData == null) {
            replaceFragment(R.id.container_center, MainFragment.class, null);

            if(getIntent() != null)
                handleIntent(getIntent());
        }
    }

    /**
     * Default colours stay when the config gives no primary colour; the task description colour is
     * set only on API 21 or later.
     */
    private void applyThemeColor() {
        Integer primaryColor = MyApplication.getConfig(this).theme.getPrimaryColor();
        if(primaryColor != null) {
            if(getSupportActionBar() != null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                setTaskDescription(new ActivityManager.TaskDescription("Maple Grove", null, primaryColor));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The prompt appears only when neither fine nor coarse location is granted and the app
        // hasn't asked before; either grant alone skips it.
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_KEY_ASKED_FOR_LOCATION", false)) {
            // Both permission levels are requested at once, with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            // The flag is written right after the request, whatever the user answers, so the
            // prompt shows at most once while the preference exists.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PREF_KEY_ASKED_FOR_LOCATION",true).apply();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity goes through the same link handling as the
        // launching one.
        if(intent != null)
            handleIntent(intent);
    }

	/*
	 * App Link
	 * 
	 * Opens the link carried by the intent, if any.
	 * Returns true when a link was handled.
	 */
	private boolean handleIntent(Intent intent) {
		/*
		 * Convert data to url string
		 */
		String url = null;
		// The intent's data URI is the link; the optional "uuid" extra is reported through
		// LoginApi.trackOpen together with that link, even when the link is null.
		if (intent.getData() != null)
			url = intent.getData().toString();

        String uuid = null;
		if(intent.getExtras() != null)
            uuid = intent.getStringExtra("uuid");

        if(uuid != null) {
            LoginApi.trackOpen(this, uuid, url).execute(null);
        }

		/*
		 * Handle links
		 */
		if (url != null) {
            if(url.startsWith("lorlazo://")) {
                String replacedUrl = url.replace("lorlazo://", "http://");
                replaceFragment(R.id.container_center, WebViewFragment.newInstance(replacedUrl), new FragmentTransitionOptions().setManagedRecord(MainFragment.class.getName(), null));
            }
            else {
                IntentHelper.openUrl(this, url);
            }

			// Both branches count as handled; false is returned only when the intent had no data
			// URI.
			return true;
		}

		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        // Pairs with the restore in onCreate; nothing is saved until userData exists, so a
        // recreation before login repeats the fresh-start path.
        if(userData != null)
            outState.putBundle("data", userData.toBundle());
	}

	@Override
	protected void onDestroy() {
		// Notify TestService that the activity is being destroyed
		if (RBAppTestService.getInstance() != null)
			RBAppTestService.onActivityDestroyed(this);

		super.onDestroy();
	}

	/**
	 * False both before any data arrives and while UserData reports that it is not loaded.
	 */
	public boolean hasLoadedData() {
        if(userData == null)
            return false;

		return userData.loaded;
	}

	@Override
	public void showError(WebCallbacks.Error error) {
		showError(error, false);
	}

	/**
	 * Being offline takes priority: the message then reports no connection, whatever the error
	 * says. With finish set, the dialog can't be dismissed by back or outside taps, and OK closes
	 * the activity, as fetchData uses it when no data can be obtained.
	 */
	public void showError(WebCallbacks.Error error, boolean finish) {
		String title = getString(R.string.error);
		String message;

		if (!AppUtils.isNetworkAvailable(this)) {
			message = getString(R.string.no_internet_connection_found);
		} else {
			// A null error, or a null message from it, falls back to the unknown-error string.
			message = error != null ? error.getMessage(this) : null;
			message = message != null ? message : getString(R.string.unknown_error);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);

        if (finish) {
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public void showLoading() {
		// loadingOverlay is bound only after setContentView, so these need onCreate to have passed
		// the Play services check.
		loadingOverlay.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingOverlay.setVisibility(View.GONE);
	}

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code is shown to the user, and
     * onCreate stops.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            showPlayServicesError(apiAvailability, result);
            return false;
        }

        return true;
    }

    private void showPlayServicesError(GoogleApiAvailability apiAvailability, int result) {
        // Attached only to the fallback dialog below; cancelling that dialog finishes the
        // activity.
        final DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };

        // Resolvable codes use the Play services dialog with request code 0, which is not tied to
        // the finish listener.
        if (apiAvailability.isUserResolvableError(result)) {
            Dialog dialog = apiAvailability.getErrorDialog(this, result, 0);
            dialog.show();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(getString(R.string.install_google_play));
            b.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel rather than dismiss, so the OnCancelListener fires and the activity
                    // finishes.
                    dialog.cancel();
                }
            });
            b.setOnCancelListener(listener);
            b.create().show();
        }
    }

    @Override
    public ActivityModuleSiddurLib getSiddurLib() {
        return siddurLib;
    }

    /**
     * setLoading and setLoadingOverlay both end here, so one overlay serves both kinds of loading.
     */
    public void toggleLoading(boolean loading) {
        if(loading)
            showLoading();
        else
            hideLoading();
    }

    @Override
    public void setLoading(boolean loading) {
        toggleLoading(loading);
    }


    @Override
    public void setLoadingOverlay(boolean loading) {
        toggleLoading(loading);
    }

    public void loadData(final Runnable onLoaded) {
        // The security provider is installed or updated asynchronously, and the login request
        // starts only from the success callback.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                fetchData(onLoaded);
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent intent) {
                // On failure, the login is never attempted and onLoaded never runs; the provider's
                // error code goes to the same Play services dialogs.
                hideLoading();
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                showPlayServicesError(availability, errorCode);
            }
        });
    }

    private void fetchData(final Runnable onLoaded) {
        // A null result, an error result and a result without data are all treated alike and fall
        // back to the last cached payload.
        LoginApi.login(this).execute(new WebCallbacks.ResponseCallback<LoginRequest.LoginResult>() {
            @Override
            public void onResponse(LoginRequest.LoginResult result) {

                if(result == null || result.hasError() || result.getData() == null) {
                    String data = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                            .getString("PREF_KEY_DATA_CACHE", null);
                    if(data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // A parse failure is only printed; userData then keeps its previous
                            // value, which may still be null.
                            userData = UserData.parse(UserData.class, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // Each good payload overwrites the cache, so the fallback holds the data from
                    // the most recent successful login.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString("PREF_KEY_DATA_CACHE", result.getData().toString())
                            .apply();

                    userData = UserData.parse(UserData.class, result.getData());
                }

                // Null here means neither the login nor the cache produced data; the result
                // doubles as the error, and a null result gives the unknown-error message. The
                // session and everything below are set only past this check.
                if(userData == null) {
                    showError(result, true);
                    return;
                }

                // set the session
                LoginApi.setSession(MainActivity.this, userData.session);

                // set the location
                LocationRequest location = new LocationRequest();
                // The location comes from the server details; latitude, longitude and elevation
                // are parsed with Double.valueOf, so they must be numeric strings.
                location.mode = 1;
                location.current = false;
                location.favorite = false;
                location.source = 1;
                location.custom = false;
                location.name = userData.details.name;
                location.region = userData.details.region;
                location.city = userData.details.city;
                location.zip = userData.details.zip;
                location.country = userData.details.country;
                location.timezone = userData.details.timezone;
                location.latitude = Double.valueOf(userData.details.latitude);
                location.longitude = Double.valueOf(userData.details.longitude);
                location.elevation = Double.valueOf(userData.details.elevation);
                // inIsrael is true only when the country code equals "IL".
                location.inIsrael = AppUtils.stringsEqual(userData.details.country, "IL");
                // A missing candle offset becomes 0, e.g. "18" gives 18 and null gives 0.
                location.candleMinutes = userData.details.candleMinutes == null ? 0 : Integer.valueOf(userData.details.candleMinutes);

                // The location is saved through LocationSaver into the library's rb_location table
                // on every successful load.
                LocationSaver saver = new LocationSaver(SiddurDatabase.rb_location.table());
                saver.save(MainActivity.this, location);

                // Only "Y" counts; the preference then gets "0", and anything else, including
                // null, gets "1".
                boolean ashkenaz = AppUtils.stringsEqual(userData.details.ashkenazi, "Y");

                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putString(PrefKeys.key("is_ashkenazis"), ashkenaz ? "0" : "1")
                        .apply();

                // The library selects location 1 only on the first successful load; later loads
                // save the location again but don't call selectLocation.
                if(!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("initial_loc_set", false)) {
                    siddurLib.selectLocation(1);
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("initial_loc_set", true).apply();
                }

                // set default zmanim/tefillah settings
                if(userData.details.tzaisMethod != null) {
                    // The server's method name maps to a 1-based formula, which is stored 0-based,
                    // e.g. "getTzais42" gives 3 and stores "2". Unknown names fall to the default
                    // and store "0", and no name maps to 6.
                    int formula = 1;
                    switch (userData.details.tzaisMethod) {
                        default:
                        case "getTzais":
                            formula = 1;
                            break;
                        case "getTzais36":
                            formula = 2;
                            break;
                        case "getTzais42":
                            formula = 3;
                            break;
                        case "getTzais45":
                            formula = 4;
                            break;
                        case "getTzais50":
                            formula = 5;
                            break;
                        case "getTzais95":
                            formula = 7;
                            break;
                        case "getTzais6":
                            formula = 8;
                            break;
                        case "getTzais72":
                            formula = 9;
                            break;
                    }

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString(PrefKeys.key("tzais_formula"), Integer.toString(formula - 1))
                            .apply();
                }

                // Unlike tzais, this value is stored as is: "getAlos72" stores "2", while
                // "getAlosHashachar" or any unknown name stores "1".
                if(userData.details.alosMethod != null) {
                    int formula = 1;
                    String method = userData.details.alosMethod;

                    if(method.equals("getAlosHashachar"))
                        formula = 1;
                    else if(method.equals("getAlos72"))
                        formula = 2;

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString(PrefKeys.key("zmanim_formula"), Integer.toString(formula))
                            .apply();
                }

                // Known minute values map to modes 1 to 4; any other value is also saved as a
                // custom minute count with mode 5, e.g. "90" writes tallis_mins "90" and
                // tallis_formula "5".
                if(userData.details.tallisMinutes != null) {
                    int mode = 1;

                    switch (userData.details.tallisMinutes) {
                        case "0":
                            mode = 1;
                            break;
                        case "115":
                            mode = 2;
                            break;
                        case "110":
                            mode = 3;
                            break;
                        case "100":
                            mode = 4;
                            break;
                        default:
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                    .putString(PrefKeys.key("tallis_mins"), userData.details.tallisMinutes)
                                    .apply();
                            mode = 5;
                            break;
                    }

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString(PrefKeys.key("tallis_formula"), Integer.toString(mode))
                            .apply();
                }

                // A zero or missing offset leaves the existing preference untouched, so a server
                // value of "0" never clears a previously stored offset.
                if(userData.details.candleMinutes != null && !AppUtils.stringsEqual(userData.details.candleMinutes, "0")) {
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString(PrefKeys.key("candlelighting_offset"), userData.details.candleMinutes)
                            .apply();
                }

                // Same rule as the candle offset: "0" or null keeps whatever havdalah offset is
                // already stored.
                if(userData.details.havdalahMinutes != null && !AppUtils.stringsEqual(userData.details.havdalahMinutes, "0")) {
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                            .putString(PrefKeys.key("havdalah_offset"), userData.details.havdalahMinutes)
                            .apply();
                }

                // update menu
                if(getFragment(R.id.container_leftDrawer) == null)
                    replaceFragment(R.id.container_leftDrawer, MenuFragment.class, null);
                else
                    ((MenuFragment) getFragment(R.id.container_leftDrawer)).loadMenu();

                // onLoaded runs last, after the session, location, preferences and drawer menu are
                // in place; the menu fragment is created on the first load and reloaded
                // afterwards. It is skipped by the early return above.
                if(onLoaded != null)
                    onLoaded.run();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the overlay is visible, every menu item is consumed without action, so taps can't
        // start navigation mid-load.
        if(loadingOverlay.isShown())
            return true;

        // The current content fragment gets the item before the base activity does.
        if(getCurrentFragment() != null && getCurrentFragment().onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void replaceFragment(@IdRes int resId, @Nullable Fragment fragment, @Nullable FragmentTransitionOptions transitions) {
        // A fragment that declares isBlockingNavigation is shown only when the network is up;
        // otherwise checkInternet shows an alert and the replace is dropped. Other fragments, and
        // null, pass straight through.
        if(fragment instanceof BaseFragment && ((BaseFragment) fragment).isBlockingNavigation() && !checkInternet()) {
            return;
        }

        super.replaceFragment(resId, fragment, transitions);
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean checkInternet() {
        // Returns false and shows an alert when offline, so callers can skip their network step.
        if(!AppUtils.isNetworkAvailable(this)) {
            DialogHelper.showAlert(this, "There has been an error", "Please check your internet connection and try again.", getString(android.R.string.ok));
            return false;
        }
        return true;
    }

    private void openPdf() {
        // Create new file
        AssetManager assetManager = getAssets();
        String assetName = "Shacharit.pdf";
        // The copy lives in the app's external Docs files folder and is reused once it exists, so
        // the asset is copied only on the first call.
        File tempFile = new File(getExternalFilesDir("Docs"), assetName);

        // Copy asset to temporary file
        if (!tempFile.exists()) {
            InputStream input = null;
            OutputStream output = null;

            try {
                input = assetManager.open(assetName);
                output = new FileOutputStream(tempFile);
                StreamUtils.copy(input, output, null);
            } catch (Exception ex) {
                Log.e("tag", ex.getMessage());
                // A failed copy removes the partial file, so the exists() check won't reuse it
                // next time; the viewer is not launched.
                tempFile.delete();
                return;
            } finally {
                StreamUtils.close(input);
                StreamUtils.close(output);
            }
        }

        // Launch PDF viewer
        Intent target = new Intent(Intent.ACTION_VIEW);
        // A file URI of type application/pdf is handed to a viewer, with the message to show when
        // no application is found.
        target.setDataAndType(Uri.fromFile(tempFile), "application/pdf");

        IntentHelper.startActivitySafely(this, target, "No applications found to open PDF");
    }

    /**
     * Named actions are matched first, and "website" and "seemore" both open the drawer. The
     * siddur page URL is swapped for the bundled PDF only when offline; online, it reaches the web
     * view like any other URL.
     */
    public void handleAction(String action) {
        if (AppUtils.stringsEqual(action, "contact")) {
            openContact();
        } else if (AppUtils.stringsEqual(action, "donate")) {
            openDonate();
        } else if (AppUtils.stringsEqual(action, "website") || AppUtils.stringsEqual(action, "seemore")) {
            openDrawer();
        } else if (AppUtils.stringsEqual(action, "myaccount")) {
            openMyAccount();
        } else if (AppUtils.stringsEqual(action, "share")) {
            shareApp();
        } else if (AppUtils.stringsEqual(action, "zmanim")) {
            openZmanim();
        } else if (AppUtils.stringsEqual(action, "calendar")) {
            openCalendar();
        } else if (AppUtils.stringsEqual(action, "sponsor")) {
            openSponsor();
        } else if (AppUtils.stringsEqual(action, "otherapps")) {
            openOtherApps();
        } else if (!AppUtils.isNetworkAvailable(this) && "http://www.prayer-school.example/siddur.html".equals(action)) {
            // PDF needed offline
            openPdf();
        } else if (action != null) {
             // Any other non-null action is treated as a URL for the in-app web view; a null
             // action does nothing.
             showFragment(WebViewFragment.newInstance(action));
        }
    }

    /**
     * Goes through the overridden replaceFragment, so a blocking fragment is dropped while
     * offline.
     */
    private void showFragment(ContentFragment fragment) {
        replaceFragment(R.id.container_center, fragment, null);
    }

    @SuppressWarnings("SameParameterValue")
    private void showFragment(Class<? extends ContentFragment> moduleFragment, Bundle bundle) {
        replaceFragment(R.id.container_center, moduleFragment, bundle);
    }

    /**
     * Needs userData loaded; the sponsor URL is used when non-empty, otherwise the fallback, and
     * nothing opens when both are empty.
     */
    private void openSponsor() {
        String url;

        if(!TextUtils.isEmpty(userData.details.sponsorUrl))
            url = userData.details.sponsorUrl;
        else
            url = userData.details.sponsorFallbackUrl;

        if(TextUtils.isEmpty(url))
            return;

        showFragment(WebViewFragment.newInstance(url));
    }

    private void openCalendar() {
        // The path is appended to the configured site URL with no separator added.
        showFragment(WebViewFragment.newInstance(MyApplication.getConfig(this).site.url + "cal.php?view=week"));
    }

    private void openOtherApps() {
        String url = "http://www.app-developer.example/" + "android.php#jewish";
        showFragment(WebViewFragment.newInstance(url));
    }

    private void shareApp() {
        // The share text names the congregation and links to the site URL followed by "getapp".
        IntentHelper.share(this, null, String.format("Check out %s's mobile app! %sgetapp", "Maple Grove Congregation", MyApplication.getConfig(this).site.url));
    }

    private void openContact() {
        showFragment(ContactFragment.class, null);
    }

    private void openMyAccount() {
        showFragment(WebViewFragment.newInstance(MyApplication.getConfig(this).site.url + "members/my-account.php"));
    }

    private void openZmanim() {
        boolean isAndroid = false;
        // The URL is requested with isAndroid false and routed through handleAction, which opens
        // it in the web view unless it matches an earlier case there.
        String url = ZmanimLinks.getZmanimUrl(isAndroid);
        handleAction(url);
    }

    private void openDonate() {
        showFragment(DonateFragment.class, null);
    }

    @SuppressLint("RtlHardcoded")
    private void openDrawer() {
        // Uses LEFT rather than START; the RtlHardcoded suppression covers this.
        drawer.open(Gravity.LEFT);
    }

    /**
     * Maps layout view ids to actions and ignores any id not listed; handleClick can also be
     * called with an id directly.
     */
    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            handleClick(view.getId());
        }

        public void handleClick(int id) {
            switch (id) {
                case R.id.ivPoweredByLorlaZo:
                    IntentHelper.openUrl(MainActivity.this, "https://www.congregation-hub.example/");
                    break;
                case R.id.tvShareAlt:
                    shareApp();
                    break;
                case R.id.tvSponsor:
                    openSponsor();
                    break;
                case R.id.tvOtherJewishApps:
                    openOtherApps();
                    break;
            }
        }
    }

    private void initDefaults() {
    }

    @NonNull
    @Override
    public String getScreenName() {
        // Constant screen name reported to the base activity.
        return "MainActivity";
    }
}
