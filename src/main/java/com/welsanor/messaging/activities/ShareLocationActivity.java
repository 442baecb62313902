/*
 * Lets the user pick a point on a map and hands its coordinates and address back to the caller. In
 * the other mode, launched with "is_lat_lng" and given coordinates, it shows that fixed point and
 * opens it externally. onCreate reads the extras and wires the views. onStart asks for permission
 * type 10, and onMapReady attaches the map listeners; the fused last location, or else
 * network-provider updates, then feed updateMapCamera, which centres the camera and places the
 * marker. Camera moves drag the marker, and each camera stop starts an AddressLookupThread, whose
 * result reaches the UI through messageHandler.
 */
package com.welsanor.messaging.activities;

import unnamed.Logger;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welsanor.messaging.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.DialogHelper;
import unnamed.PermissionsValidator;
import unnamed.PermissionUtils;
import unnamed.PermissionsValidatorFragment;
import com.google.android.gms.tasks.Task;

public class ShareLocationActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMapClickListener {
    /**
     * Request codes that onActivityResult uses to tell the screens apart: SERVICE comes back from
     * the app-details settings opened by the rationale dialog, MODE from the location-source
     * settings.
     */
    private static final int REQUEST_LOCATION_SERVICE = 10631;
    private static final int REQUEST_LOCATION_MODE = 10634;
    /**
     * Null until onMapReady runs, so updateMapCamera returns early before then and is called again
     * from onMapReady.
     */
    public GoogleMap mapWrapper;
    public FusedLocationProviderClient mFusedLocationClient;
    public LocationManager mLocationManager;
    /**
     * Being non-null marks that network updates were started, and startLocationUpdates checks that
     * before starting them. stopLocationUpdates unregisters the listener but leaves the field set,
     * so updates start at most once per activity.
     */
    public LocationListener mLocationListener;
    public Location mCurrentLocation;
    public TextView addressView;
    public String lastAddress;
    /**
     * streetAddress is only the street and number, and it is what the text view and marker title
     * show. fullAddress adds sub-locality and locality, and it goes into the result.
     */
    public String streetAddress;
    public String fullAddress;
    public Button sendButton;
    public Marker marker;
    /**
     * Camera target as last read; returnResult sends these values, not the marker position.
     */
    public double latitude;
    public double longitude;
    public ImageView backButton;
    /**
     * True only when the caller supplied coordinates. It turns off marker dragging and address
     * refresh on camera moves, and it skips the permission flow in onStart.
     */
    public boolean hasLatLng;
    public double givenLatitude;
    public double givenLongitude;
    public PermissionsValidatorFragment permissionFragment;
    public ProgressBar loadingProgress;

    /**
     * The no-argument Handler binds to the looper of the constructing thread. That is the main
     * thread here, so handleMessage may touch views even though lookups post from background
     * threads.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 100 is the only message the lookup thread sends; its obj is the street-address
            // text.
            if (msg.what == 100) {
                addressView.setText((String) msg.obj);
                if (marker != null) {
                    marker.setTitle((String) msg.obj);
                    // Hiding and reshowing an open info window makes it redraw with the new title.
                    // A closed one stays closed.
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    }
                }
            }

        }
    };
    /**
     * Filled by returnResult with three strings in order: latitude, longitude, full address.
     */
    public ArrayList<String> resultValues = new ArrayList<>();

    /**
     * Reverse geocoding runs on its own thread because Geocoder.getFromLocation blocks on I/O.
     * Each camera stop or fix starts a new instance, so several may run at once, and the last one
     * to post sets the text.
     */
    public class AddressLookupThread extends Thread {
        public LatLng latLng;

        public AddressLookupThread(LatLng latLng) {
            this.latLng = latLng;
        }

        public void run() {
            String address = "";
            Geocoder geocoder = new Geocoder(ShareLocationActivity.this);
            try {
                // At most one result is requested; only the first address is used.
                List<Address> addressesList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addressesList != null && addressesList.size() > 0) {
                    Address addr = addressesList.get(0);
                    String thoroughfare = addr.getThoroughfare();
                    if (thoroughfare == null)
                        thoroughfare = "";
                    String subThoroughfare = addr.getSubThoroughfare();
                    if (subThoroughfare == null)
                        subThoroughfare = "";
                    // Missing parts become empty strings, so thoroughfare "Main St" with no number
                    // gives "Main St " with a trailing space.
                    address += thoroughfare + " " + subThoroughfare;
                    streetAddress = address;
                    String subLocality = addr.getSubLocality();
                    if (subLocality != null)
                        address += " " + subLocality + " ";
                    String locality;
                    // If the address has more than one line, its first full line replaces the
                    // locality. For example "Main St 12" plus sub-locality "Old Town" plus line
                    // "Main St 12, Springfield" gives "Main St 12 Old Town Main St 12, Springfield
                    // ".
                    if (addr.getMaxAddressLineIndex() > 0)
                        locality = addr.getAddressLine(0);
                    else
                        locality = addr.getLocality();
                    address += locality + " ";

                    fullAddress = address;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The message is sent whether or not a result was found, and it carries streetAddress
            // rather than the local text.
            Message messge = new Message();
            messge.what = 100;
            messge.obj = streetAddress;
            messageHandler.sendMessage(messge);

            lastAddress = address;
        }
    }


    /**
     * Looks the fragment up by tag first so that recreating the activity reuses the existing one
     * instead of adding a second. commit is asynchronous, but the field is assigned at once.
     */
    public final void initPermissionFragment() {
        permissionFragment = (PermissionsValidatorFragment) getSupportFragmentManager().findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        if (permissionFragment == null) {
            permissionFragment = PermissionsValidatorFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(permissionFragment, PermissionsValidatorFragment.Companion.getTAG());
            fragmentTransaction.commit();
        }
    }

    /**
     * Only acts when the network provider is off. OK opens the location settings for a result, and
     * Cancel closes the activity; the send button stays hidden meanwhile.
     */
    public final void showLocationSettingsPrompt() {
        if (!isNetworkProviderEnabled()) {
            sendButton.setVisibility(View.INVISIBLE);
            showConfirmDialog(getString(R.string.share_location_needs_location_mode_on), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, REQUEST_LOCATION_MODE);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Only the success path hides the spinner. On failure it stays until the first network fix
     * from startLocationUpdates arrives. Passing the activity to addOnCompleteListener scopes the
     * callback to its lifecycle.
     */
    @SuppressLint("MissingPermission")
    public final void requestLastLocation() {
        if (mFusedLocationClient == null) {
            return;
        }
        showLoading();
        mFusedLocationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    hideLoading();

                    mCurrentLocation = task.getResult();
                    // move the map to the current location
                    updateMapCamera();
                } else {
                    // No cached fix, or the task failed: hide send until a live fix arrives.
                    Logger.log("getLastLocation:exception: can't get the current location from Location service");
                    sendButton.setVisibility(View.INVISIBLE);
                    startLocationUpdates();
                }
            }
        });
    }

    public final void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Only the network provider is checked; GPS state is never consulted.
     */
    public boolean isNetworkProviderEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Called after permission grants, after fixes and from onMapReady, so whichever comes last
     * does the centring. With neither coordinates nor a fix, it only enables the my-location UI.
     * Both guards return quietly.
     */
    @SuppressLint("MissingPermission")
    public final void updateMapCamera() {
        if (mapWrapper == null) {
            return;
        }
        if (!PermissionUtils.hasPermissionsForType(this, 10)) {
            return;
        }


        // Enabling the my-location layer needs the runtime permission, hence the check above.
        mapWrapper.setMyLocationEnabled(true);
        mapWrapper.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false keeps the map's default behaviour of moving the camera to the
                // user.
                return false;
            }
        });
        mapWrapper.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

            }
        });
        mapWrapper.getUiSettings().setZoomControlsEnabled(true);
        mapWrapper.getUiSettings().setCompassEnabled(true);
        mapWrapper.getUiSettings().setMyLocationButtonEnabled(true);


        if(!hasLatLng && mCurrentLocation != null) {
            //move camera to the current location
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(18);
            CameraPosition cameraPosition = builder.build();
            // moveCamera applies at once, so the target read back below equals latLng.
            mapWrapper.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Only one marker exists at a time; the old one is removed before a new one is added.
            if (marker != null) {
                marker.remove();
            }
            marker = mapWrapper.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Location")
            );

            new AddressLookupThread(latLng).start();

            latitude = mapWrapper.getCameraPosition().target.latitude;
            longitude = mapWrapper.getCameraPosition().target.longitude;
        } else if (hasLatLng) {
            //show marker in the map.
            LatLng latLng = new LatLng(givenLatitude,givenLongitude);

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(18);
            CameraPosition cameraPosition = builder.build();
            mapWrapper.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            if (marker != null) {
                marker.remove();
            }
            marker = mapWrapper.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Location")
            );

            new AddressLookupThread(latLng).start();

            latitude = mapWrapper.getCameraPosition().target.latitude;
            longitude = mapWrapper.getCameraPosition().target.longitude;
        }
    }

    public final void openInMaps() {
        // The search query carries the given coordinates, not the camera position, with zoom 18.
        Uri geoLocation = Uri.parse("https://www.google.com/maps/search/?api=1&query="+givenLatitude+","+givenLongitude+"&zoom=18");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoLocation);
        startActivity(mapIntent);
    }
    
    /**
     * A denial shows this same dialog again, so the loop ends only through a grant or through
     * Cancel, which finishes.
     */
    public final void requestLocationPermission() {
        showConfirmDialog(getString(R.string.share_location_needs_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionFragment.requestPermission( 10, new DialogHelper.DialogCallback() {
                    @Override
                    public void onGranted() {
                        requestLastLocation();
                        updateMapCamera();
                        sendButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDenied() {
                        sendButton.setVisibility(View.INVISIBLE);
                        requestLocationPermission();
                    }
                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * fullAddress may be null if no lookup has completed yet. Each call appends three more entries
     * to the shared list.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        resultValues.add(String.valueOf(latitude));
        resultValues.add(String.valueOf(longitude));
        resultValues.add(fullAddress);
        intent.putStringArrayListExtra("share_location_result", resultValues);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * In fixed mode the button reads "Open" and leaves the app; otherwise it returns the picked
     * point.
     */
    public final void handleSend() {
        if (hasLatLng) {
            openInMaps();
        } else {
            returnResult();
        }
    }

    /**
     * Same placement as the fixed branch of updateMapCamera, but it checks no permission, needs
     * mapWrapper to be set and always shows send.
     */
    public final void showFixedLocation() {
        LatLng latLng = new LatLng(givenLatitude,givenLongitude);

        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(18);
        CameraPosition cameraPosition = builder.build();
        mapWrapper.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        if (marker != null) {
            marker.remove();
        }
        marker = mapWrapper.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Location")
        );

        new AddressLookupThread(latLng).start();

        latitude = mapWrapper.getCameraPosition().target.latitude;
        longitude = mapWrapper.getCameraPosition().target.longitude;

        sendButton.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The guard makes this a one-time start. The listener stops itself after the first fix, so it
     * acts as a single request with a 3000 ms interval and 0 m minimum distance.
     */
    @SuppressLint("MissingPermission")
    public final void startLocationUpdates() {
        if (mLocationListener != null) {
            // already been initialized
            return;
        }

        if (!PermissionUtils.hasPermissionsForType(this, 10)) {
            return;
        }

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                hideLoading();

                mCurrentLocation = location;
                updateMapCamera();

                sendButton.setVisibility(View.VISIBLE);
                // Stopping after one fix keeps later fixes from re-centring the camera over a
                // point the user has moved to.
                stopLocationUpdates();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // Switching the provider off while waiting falls back to the settings prompt.
                showLocationSettingsPrompt();
            }
        };

        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000,
                0, mLocationListener);
    }

    public final void stopLocationUpdates() {
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Coming back from app settings asks again, and a denial now finishes instead of looping.
     * Coming back from location settings finishes if the network provider is still off.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_SERVICE) {
            permissionFragment.requestPermission( 10, new DialogHelper.DialogCallback() {
                @Override
                public void onGranted() {
                    requestLastLocation();
                    updateMapCamera();
                    sendButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDenied() {
                    finish();
                }
            });
        } else if (requestCode == REQUEST_LOCATION_MODE) {
            if (!isNetworkProviderEnabled()) {
                finish();
            }
        }
    }

    /**
     * The permission fragment is set up before the layout, so onStart can use it. The coordinate
     * extras are parsed as strings, and parseDouble throws on null or malformed values.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionFragment();
        setContentView(R.layout.activity_share_location);

        addressView = (TextView) findViewById(R.id.tvLocation);
        loadingProgress = (ProgressBar) findViewById(R.id.pbLoadingMap);
        loadingProgress.setVisibility(View.GONE);
        sendButton = findViewById(R.id.btnSendOpenLocation);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSend();
            }
        });
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        hasLatLng = intent.getBooleanExtra("is_lat_lng",false);
        if(hasLatLng){
            givenLatitude = Double.parseDouble(intent.getStringExtra("latitude"));
            givenLongitude = Double.parseDouble(intent.getStringExtra("longitude"));
            sendButton.setText("Open");
        }

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        // onMapReady comes back later on the main thread, and that is where the marker is first
        // placed.
        mapFragment.getMapAsync(this);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override public void onDestroy() {
        // a fix that never came leaves the one-shot listener registered
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * Runs on every return to the foreground, so in pick mode the permission request repeats, for
     * example after the settings screens. Fixed mode never asks.
     */
    @Override public void onStart() {
        super.onStart();
        if (hasLatLng) {
            return;
        }
        permissionFragment.requestPermission( 10, new PermissionsValidator.PermissionResponseRational() {
            @SuppressLint("MissingPermission") @Override
            public void onPermissionGranted() {
                requestLastLocation();
                updateMapCamera();
                sendButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPermissionDenied() {
                sendButton.setVisibility(View.INVISIBLE);
                requestLocationPermission();
            }

            @Override
            public void showRationale() {
                // The rationale path sends the user to the app's details screen; its result
                // re-enters onActivityResult with REQUEST_LOCATION_SERVICE.
                showConfirmDialog(getString(R.string.share_location_needs_permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivityForResult(intent, REQUEST_LOCATION_SERVICE);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Every camera stop, whether from a drag, a tap-animation or a programmatic move, starts a
     * fresh address lookup and records the centre as the point to send.
     */
    @Override
    public void onCameraIdle() {

        if (hasLatLng) {
            return;
        }

        new AddressLookupThread(mapWrapper.getCameraPosition().target).start();

        latitude = mapWrapper.getCameraPosition().target.latitude;
        longitude = mapWrapper.getCameraPosition().target.longitude;
    }

    /**
     * Keeps the marker pinned to the camera centre while dragging, so the marker and the sent
     * coordinates match. Before any marker exists, moves are ignored.
     */
    @Override
    public void onCameraMove() {

        if (hasLatLng) {
            return;
        }

        if (marker != null) {
            marker.setPosition(mapWrapper.getCameraPosition().target);

            latitude = mapWrapper.getCameraPosition().target.latitude;
            longitude = mapWrapper.getCameraPosition().target.longitude;

        }
    }

    /**
     * Touches outside and back presses are disabled, so the user must choose one of the two
     * buttons.
     */
    public final void showConfirmDialog(String message, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, positiveListener);
        builder.setNegativeButton(R.string.cancel, negativeListener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap picks that point: the camera moves there, and onCameraIdle looks up its address.
        mapWrapper.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * The parameter shadows the field, hence the explicit this. The info-window click returns the
     * result in both modes.
     */
    @Override
    public void onMapReady(GoogleMap mapWrapper) {
        this.mapWrapper = mapWrapper;
        this.mapWrapper.setOnCameraIdleListener(this);
        this.mapWrapper.setOnCameraMoveListener(this);
        this.mapWrapper.setOnMapClickListener(this);
        this.mapWrapper.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker markerWrapper) {
                returnResult();
            }
        });
        this.mapWrapper.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker markerWrapper) {
                if (markerWrapper.isInfoWindowShown())
                    markerWrapper.hideInfoWindow();
                else
                    markerWrapper.showInfoWindow();
                // Returning true suppresses the default marker behaviour, so a tap only toggles
                // the info window and never moves the camera.
                return true;
            }
        });
        if(hasLatLng) {

            showFixedLocation();
        } else {
            updateMapCamera();
        }
    }

}
