/*
 * Runs as a started Android service that tracks the device location and announces it to the rest
 * of the app only through broadcasts. On each start it picks the best enabled provider for fine
 * accuracy with speed, broadcasts a seed position at once, and registers itself for updates. Later
 * fixes arrive in onLocationChanged and are broadcast with the same latitude and longitude extras.
 * When GeoUtils returns a last location and a provider exists, that position is also saved as a
 * small JSON string in a private file. That file is read back as the seed when either is missing.
 * onDestroy unregisters the listener and broadcasts that tracking is off.
 */
package com.evrevio.MalaysiaTripPlanner.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service implements LocationListener {

    private static String TAG = LocationService.class.getName();

    private LocationManager locationManager;
    /**
     * Holds the fixes handled by onLocationChanged; it is cleared on each call, so it holds at
     * most one entry between calls.
     */
    private ArrayList<Location> locationArrayList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is fetched once here and reused by onStartCommand, onStart and onDestroy;
        // onStartCommand uses it without a null check.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alert broadcast goes out only when both the GPS and network providers are disabled;
        // either way control goes on to onStart, so seeding and update registration are still
        // attempted.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            //GPS is turned off
            Log.i(TAG, "GPS & network provider is turned off");

            Intent message = new Intent("com.alphapod.wootfood.alert.dialog");
            message.putExtra("message","Wootfood needs to use your location to search for food near you. Please enable it for an accurate result.");
            message.putExtra("button","com.alphapod.wootfood.alert.dialog.gps");
            sendBroadcast(message);

            onStart(intent, startId);
        } else {
            //GPS is turned on
            Log.i(TAG, "GPS is turned on");
            onStart(intent, startId);

        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId)  {
        super.onStart(intent, startId);

        if(locationManager != null) {
            String bestProvider;

            // Updates are requested no more often than every 5000 ms and only after at least 1000
            // m of movement.
            int intervalTime = 5000;
            int distanceToMonitor = 1000;

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setSpeedRequired(true);
            // With enabledOnly set to true, getBestProvider returns null when no enabled provider
            // matches, which sends control to the file fallback below.
            bestProvider = locationManager.getBestProvider(criteria,true);

            final Location previousLocation = GeoUtils.getBestLastGeolocation(getApplicationContext());

            if (previousLocation != null && bestProvider != null) {
                // The pattern keeps at most six fractional digits and drops trailing zeros, e.g.
                // 3.1390029 becomes "3.139003" and 101.6869 stays "101.6869".
                final DecimalFormat df = new DecimalFormat("###.######");
                Intent message = new Intent("com.alphapod.wootfood.LOCATION_CHANGED");
                message.putExtra("latitude", df.format(previousLocation.getLatitude()));
                message.putExtra("longitude", df.format(previousLocation.getLongitude()));
                // The seed is broadcast before updates are registered, so receivers get a position
                // at once instead of waiting for the first fix.
                sendBroadcast(message);

                locationManager.requestLocationUpdates(bestProvider,
                        intervalTime,
                        distanceToMonitor,
                        this);

                Intent isLocationOnIntent = new Intent("com.alphapod.wootfood.LOCATION_ON");
                isLocationOnIntent.putExtra("isLocationOn", true);
                sendBroadcast(isLocationOnIntent);

                FileOutputStream fos = null;
                ObjectOutputStream oos;

                try {
                    // MODE_PRIVATE replaces the file on each write. The JSON is written as one
                    // serialized String, so the reader below can cast readObject() back to String.
                    fos = getApplicationContext().openFileOutput("lastlocation", Context.MODE_PRIVATE);
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(new JSONObject()
                            .put("lat", df.format(previousLocation.getLatitude()))
                            .put("lng", df.format(previousLocation.getLongitude())).toString());
                    // Closing the object stream flushes it and also closes fos underneath it.
                    oos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // If openFileOutput threw, fos is still null and the resulting
                        // NullPointerException is swallowed below.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        // Do Nothing
                    }
                }
            } else {
                FileInputStream fis = null;
                ObjectInputStream ois;
                JSONObject locationJSON;

                try {
                    // If nothing has ever been saved, FileNotFoundException is logged and no
                    // LOCATION_CHANGED broadcast is sent.
                    fis = getApplicationContext().openFileInput("lastlocation");
                    ois = new ObjectInputStream(fis);
                    locationJSON = new JSONObject((String) ois.readObject());

                    Intent message = new Intent("com.alphapod.wootfood.LOCATION_CHANGED");
                    // The saved values are already formatted strings, so they are passed on as
                    // they are, under the same extra keys as the live path.
                    message.putExtra("latitude", locationJSON.getString("lat"));
                    message.putExtra("longitude", locationJSON.getString("lng"));
                    sendBroadcast(message);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        // Do Nothing
                    }
                }

                // Without a provider, nothing is registered and no LOCATION_ON broadcast is sent,
                // so at most the saved position goes out.
                if (bestProvider != null) {
                    locationManager.requestLocationUpdates(bestProvider,
                            intervalTime,
                            distanceToMonitor,
                            this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(locationManager != null) {
            // This undoes the requestLocationUpdates registration from onStart; the broadcast that
            // follows tells receivers that tracking has stopped.
            locationManager.removeUpdates(this);

            Intent isLocationOnIntent = new Intent("com.alphapod.wootfood.LOCATION_ON");
            isLocationOnIntent.putExtra("isLocationOn", false);
            sendBroadcast(isLocationOnIntent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means bind requests receive no interface, so the service is only usable
        // when started.
        return null;
    }

    /**
     * Updates come only after about 1000 m of movement, so every earlier fix is stale: the list is
     * cleared and the newest fix is the one broadcast.
     */
    @Override
    public void onLocationChanged(Location location) {
        final DecimalFormat df = new DecimalFormat("###.######");
        Location bestLastGeolocation = null;

        locationArrayList.clear();
        locationArrayList.add(location);

        // pick the most accurate location in the list
        for (Location setLocation : locationArrayList) {
            if (setLocation != null) {
                // getAccuracy is a radius in metres, so a smaller value means a more precise fix.
                if (bestLastGeolocation == null || setLocation.getAccuracy() < bestLastGeolocation.getAccuracy()) {
                    bestLastGeolocation = setLocation;
                }
            }
        }

        if (bestLastGeolocation != null) {
            Intent message = new Intent("com.alphapod.wootfood.LOCATION_CHANGED");
            message.putExtra("latitude", df.format(bestLastGeolocation.getLatitude()));
            message.putExtra("longitude", df.format(bestLastGeolocation.getLongitude()));
            sendBroadcast(message);

            // Each fix also repeats the isLocationOn=true broadcast, so receivers that missed the
            // start still learn that tracking is on.
            Intent isLocationOnIntent = new Intent("com.alphapod.wootfood.LOCATION_ON");
            isLocationOnIntent.putExtra("isLocationOn", true);
            sendBroadcast(isLocationOnIntent);

            Log.i(TAG, "Accuracy within-> " + bestLastGeolocation.getAccuracy() + " Time -> " + bestLastGeolocation.getTime() + " Provider -> " + bestLastGeolocation.getProvider());
        } else {
            Log.i(TAG, "Accuracy outside-> " + bestLastGeolocation.getAccuracy() + " Time -> " + bestLastGeolocation.getTime() + " Provider -> " + bestLastGeolocation.getProvider());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Enable and disable events are only logged, and updates are not moved to another
        // provider.
        Log.d(TAG, "onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged");
    }
}
