/*
 * Shows the contact details held in activity.userData.shul and a map centred on its coordinates.
 * createContentView inflates the layout and starts the MapView. On a fresh (non-restored) state,
 * onStateLoaded fills the text views and hides each one whose value is empty, then asks the map
 * for its GoogleMap so it can place the location marker. Taps on phone, email, website and
 * directions share one listener that hands the current shul values to IntentHelper. The fragment
 * forwards its resume, destroy and low-memory callbacks to the MapView.
 */
package com.lorlazo.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrirex.app.managed.ManagedActivity;
import com.zenrirex.util.AppUtils;
import com.zenrirex.util.IntentHelper;
import com.lorlazo.app7854.R;

public class ContactFragment extends BaseFragment {

    private TextView nameView;
    private TextView addressView;
    private TextView phoneView;
    private TextView emailView;
    private TextView websiteView;
    private TextView directionsView;
    /**
     * MapView is kept in a field because the fragment's lifecycle methods below must forward their
     * calls to it.
     */
    private MapView mapView;

    public ContactFragment() {
        // Required empty public constructor
    }

    private void bindViews() {
        nameView = findView(R.id.tvName);
        addressView = findView(R.id.tvAddress);
        phoneView = findView(R.id.tvPhone);
        emailView = findView(R.id.tvEmail);
        websiteView = findView(R.id.tvWebSite);
        directionsView = findView(R.id.tvDirections);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.contact_us);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        mapView = view.findViewById(R.id.mapView);
        // MapView must get onCreate before getMapAsync can deliver a map; passing null means no
        // saved map state is restored.
        mapView.onCreate(null);

        // Initializes the Maps SDK so that CameraUpdateFactory, used in the map callback, is
        // ready.
        MapsInitializer.initialize(getActivity());

        return view;
    }

    @Override
    protected void onStateLoaded(Bundle savedInstanceState, ManagedActivity.ActivityState state) {
        super.onStateLoaded(savedInstanceState, state);

        // Views are found and filled only for a fresh state, while the map callback below is
        // registered on every call.
        if( !state.restored ) {
            bindViews();

            // One listener instance serves all four clickable views and tells them apart by view
            // id.
            ContactClickListener listener = new ContactClickListener();
            phoneView.setOnClickListener(listener);
            emailView.setOnClickListener(listener);
            websiteView.setOnClickListener(listener);
            directionsView.setOnClickListener(listener);

            if (TextUtils.isEmpty(activity.userData.shul.name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(activity.userData.shul.name);
            }

            // Builds up to three lines, and each line after the first is prefixed with a newline.
            // The city line needs city, state and zip all non-null, and country is added only if
            // it is non-null too. Example: line1 "10 High St", no line2, city "Leeds", state
            // "WYK", zip "LS1" and a country matched as GBR give "10 High St\nLeeds, WYK LS1 UK".
            String address = "";
            if (!TextUtils.isEmpty(activity.userData.shul.addressLine1)) {
                address = address + activity.userData.shul.addressLine1;
            }
            if (!TextUtils.isEmpty(activity.userData.shul.addressLine2)) {
                address = address + "\n" + activity.userData.shul.addressLine2;
            }
            // These checks are for null only, so empty strings still produce the comma and space
            // separators.
            if (activity.userData.shul.city != null && activity.userData.shul.state != null
                    && activity.userData.shul.zip != null && activity.userData.shul.country != null) {
                String country;
                // AppUtils.isCountry decides the match, and a matching country is shown as the
                // label UK instead of its stored value.
                if (AppUtils.isCountry(activity.userData.shul.country, "GBR")) {
                    country = "UK";
                } else {
                    country = activity.userData.shul.country;
                }
                address = address + "\n" + activity.userData.shul.city + ", " + activity.userData.shul.state
                        + " " + activity.userData.shul.zip + " " + country;
            } else if (activity.userData.shul.city != null && activity.userData.shul.state != null
                    && activity.userData.shul.zip != null) {
                address = address + "\n" + activity.userData.shul.city + ", " + activity.userData.shul.state
                        + " " + activity.userData.shul.zip;
            }
            // Hidden when none of the parts above added any text.
            if (TextUtils.isEmpty(address)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setText(address);
            }

            if (TextUtils.isEmpty(activity.userData.shul.phone)) {
                phoneView.setVisibility(View.GONE);
            } else {
                phoneView.setText(activity.userData.shul.phone);
            }

            if (TextUtils.isEmpty(activity.userData.shul.email)) {
                emailView.setVisibility(View.GONE);
            } else {
                emailView.setText(activity.userData.shul.email);
            }

            if (TextUtils.isEmpty(activity.userData.shul.website)) {
                websiteView.setVisibility(View.GONE);
            } else {
                websiteView.setText(activity.userData.shul.website);
            }
        }

        // Runs on every state load, restored or not, and the callback reads the shul fields at the
        // moment the map becomes ready.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                UiSettings settings = googleMap.getUiSettings();
                settings.setMyLocationButtonEnabled(true);
                // The my-location layer is enabled when fine or coarse location is granted. The
                // button setting above has no effect while that layer is off.
                if( ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                // Without a numeric latitude and longitude the map gets no camera move or marker.
                double latitude, longitude;
                try {
                    latitude = Double.valueOf(activity.userData.shul.latitude);
                    longitude = Double.valueOf(activity.userData.shul.longitude);
                } catch (NullPointerException | NumberFormatException e) {
                    return;
                }
                LatLng shulLocation = new LatLng(latitude, longitude);
                // Zoom level 12 is passed directly, and the camera animates from wherever the map
                // starts.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(shulLocation, 12));
                // The marker title is the shul name, read when the map becomes ready.
                googleMap.addMarker(new MarkerOptions().position(shulLocation).title(activity.userData.shul.name));
            }
        });
    }

    @Override
    public void onResume() {
        // The MapView is resumed before the fragment's own resume work, whereas onDestroy and
        // onLowMemory forward after the super call.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Each branch reads the shul fields at click time, so it sends whatever userData holds then.
     * Views hidden with GONE for empty values receive no taps.
     */
    private class ContactClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch( v.getId() ) {
                case R.id.tvDirections:
                    IntentHelper.openMap(activity, activity.userData.shul.latitude,
                            activity.userData.shul.longitude, activity.userData.shul.name, null);
                    break;
                case R.id.tvEmail:
                    IntentHelper.sendEmail(activity, new String[]{activity.userData.shul.email}, activity.userData.shul.name, "");
                    break;
                case R.id.tvPhone:
                    IntentHelper.dialPhone(activity, activity.userData.shul.phone);
                    break;
                case R.id.tvWebSite:
                    IntentHelper.openUrl(activity, activity.userData.shul.website);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public String getFragmentName() {
        // Fixed name returned to BaseFragment, distinct from the names the donate and main
        // fragments return.
        return "FragmentContactUs";
    }
}
