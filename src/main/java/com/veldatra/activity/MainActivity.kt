/*
 * Hosts a five-page compass app: a non-swipeable pager holds compass, map, weather,
 * location-detail and flashlight fragments, switched by a bottom navigation bar. onCreate builds
 * the pages first and only then registers sensor listeners and broadcast receivers, so every
 * fragment reference exists before sensor or location callbacks use it. Sensor events are smoothed
 * and pushed to the compass and map fragments. Location settings are checked through a Play
 * services client, and when they succeed or GPS is turned on, the last known location is passed to
 * the fragments after a two-second delay. Back presses show a rate dialog until the rate flag is
 * set.
 */
package com.veldatra.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.veldatra.adapter.FragmentTabAdapter
import com.veldatra.adapter.NonSwipeableViewPager
import com.veldatra.base.PermissionActivity
import com.veldatra.detail.CompassFragment
import com.veldatra.detail.DetailFragment
import com.veldatra.detail.FlashlightFragment
import com.veldatra.detail.MapFragment
import com.veldatra.detail.WeatherFragment
import com.veldatra.dialog.RateDialog
import com.veldatra.geo.LocationService
import com.veldatra.procompass.R
import com.veldatra.util.RatePreferences
import java.util.concurrent.Callable

/**
 * Acts as its own listener for sensor events, Play services connection callbacks and clicks; the
 * connection and click callbacks are empty, so location work happens in the settings result
 * callback and sensor work in onSensorChanged.
 */
class MainActivity : PermissionActivity(), SensorEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private var flashlightFragment: FlashlightFragment? = null

    private var pagerAdapter: FragmentTabAdapter? = null
    private var orientationSensor: Sensor? = null
    private var accelerometerSensor: Sensor? = null
    private var magnetometerSensor: Sensor? = null
    private var sensorManager: SensorManager? = null

    /**
     * Last azimuth in degrees from the orientation sensor, read from values[0] and forwarded to
     * the compass and map.
     */
    private var currentAzimuth = 0f

    private var apiClient: GoogleApiClient? = null
    private var providersReceiver: BroadcastReceiver? = null
    private var connectivityReceiver: BroadcastReceiver? = null
    private var locationHelper: LocationService? = null

    private var compassFragment: CompassFragment? = null
    private var mapFragment: MapFragment? = null
    private var weatherFragment: WeatherFragment? = null
    private var localFragment: DetailFragment? = null

    /**
     * Identifies the location-settings resolution request when its outcome returns to the
     * activity.
     */
    private val resolutionRequestCode = 1000

    /**
     * Looked up with findViewById on every access, so these are only valid after setContentView in
     * onCreate.
     */
    private val bottomControlView: BottomNavigationView get() = findViewById(R.id.bottomControlView)
    private val mNonViewpager: NonSwipeableViewPager get() = findViewById(R.id.mNonViewpager)

    /**
     * Low-pass filtered accelerometer and magnetometer vectors; both start at zero and feed
     * getRotationMatrix in the orientation branch of onSensorChanged.
     */
    private val accelerometerValues = FloatArray(3)
    private val magnetometerValues = FloatArray(3)

    /**
     * Sends an implicit broadcast with a custom action and no extras, once from onCreate.
     */
    private fun sendCustomBroadcast() {
        val customBroadcastIntent = Intent()
        customBroadcastIntent.action = "android.intent.action.MyAction"
        sendBroadcast(customBroadcastIntent)
    }

    /**
     * Needs every pane fragment from setupViewPager, since each is dereferenced with !!. A new
     * LocationService is made on each call; with no last location the fragments stay as they are,
     * but the navigation listener is still installed.
     */
    private fun updateLocationViews() {
        locationHelper = LocationService(this)
        val lastLoc = locationHelper!!.getLastLocation()
        if (lastLoc != null) {
            compassFragment!!.updateLocation(lastLoc)
            localFragment!!.showLocationDetails(lastLoc)
            mapFragment!!.moveToMyLocation()
            weatherFragment!!.fetchWeather(lastLoc)
        }

        // Menu positions 0 to 4 match the order in which setupViewPager adds fragments; an unknown
        // item returns false, so the bar does not show it as selected.
        bottomControlView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                val position: Int
                var handled = false
                when (it.itemId) {
                    R.id.nav_compass -> {
                        handled = true
                        position = 0
                    }
                    // Switches to page 1 and returns at once, with the same outcome as the other
                    // branches.
                    R.id.nav_map-> {
                        mNonViewpager.currentItem = 1
                        return true
                    }
                    R.id.nav_weather -> {
                        handled = true
                        position = 2
                    }
                    R.id.nav_location -> {
                        handled = true
                        position = 3
                    }
                    R.id.nav_flashlight -> {
                        handled = true
                        position = 4
                    }
                    else -> {
                        return false
                    }
                }
                mNonViewpager.currentItem = position
                return handled
            }
        })
        // Setting the selected item runs the listener above, so each call resets the pager to the
        // compass page.
        bottomControlView.selectedItemId = R.id.nav_compass
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    private fun registerReceivers() {
        var intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        this.providersReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The action string is used as a regular expression, so its dots match any
                // character; the filter already limits deliveries to this action.
                if (intent.action!!.matches(LocationManager.PROVIDERS_CHANGED_ACTION.toRegex())) {
                    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Only GPS being enabled triggers a refresh; the no-argument Handler posts
                        // to the receiving thread's looper, here the main thread, two seconds
                        // later.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                updateLocationViews()
                            }
                        }, 2000L)
                    }
                }
            }
        }
        registerReceiver(this.providersReceiver, intentFilter)
        intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        this.connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any connectivity change calls requestLocationUpdates, which does work only on
                // the first call while apiClient is still null.
                requestLocationUpdates()
            }
        }
        registerReceiver(this.connectivityReceiver, intentFilter)
        // Location setup also goes through requestPermissionThen with the fine-location
        // permission; whichever path reaches requestLocationUpdates first builds the client.
        this.requestPermissionThen(object : Callable<Void?> {
            override fun call(): Void? {
                requestLocationUpdates()
                return null
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun registerSensors() {
        this.sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        this.orientationSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        this.accelerometerSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        this.magnetometerSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        // All three sensors use SENSOR_DELAY_GAME with this activity as listener; onSensorChanged
        // tells them apart by sensor type.
        sensorManager!!.registerListener(this, this.orientationSensor, SensorManager.SENSOR_DELAY_GAME)
        sensorManager!!.registerListener(this, this.accelerometerSensor, SensorManager.SENSOR_DELAY_GAME)
        sensorManager!!.registerListener(this, this.magnetometerSensor, SensorManager.SENSOR_DELAY_GAME)
    }

    /**
     * Builds and connects the Play services client once, then asks whether device location
     * settings satisfy a high-accuracy request. The answer arrives asynchronously in the result
     * callback, which either starts the resolution dialog or schedules updateLocationViews.
     */
    fun requestLocationUpdates() {
        if (apiClient == null) {
            this.apiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()
            this.apiClient!!.connect()
            val locationRequest = LocationRequest.create()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Intervals are in milliseconds, so updates are asked for every 10 ms and no faster
            // than every 5 ms, with no minimum displacement; here the request is only used for the
            // settings check.
            locationRequest.interval = 10L
            locationRequest.smallestDisplacement = 0.0f
            locationRequest.fastestInterval = 5L
            val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).build()
            LocationServices.SettingsApi.checkLocationSettings(this.apiClient, settingsRequest)
                .setResultCallback(object : ResultCallback<LocationSettingsResult> {
                    override fun onResult(result: LocationSettingsResult) {
                        val status = result.status
                        when (status.statusCode) {
                            // RESOLUTION_REQUIRED opens the system dialog for changing settings,
                            // and a failed send is ignored. Status codes other than the two
                            // handled do nothing.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                status.startResolutionForResult(this@MainActivity, resolutionRequestCode)
                            } catch (e: IntentSender.SendIntentException) {
                            }
                            // On success the last location is read two seconds later, on the main
                            // thread's looper.
                            LocationSettingsStatusCodes.SUCCESS -> Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    updateLocationViews()
                                }
                            }, 2000)
                        }
                    }
                })
        }
    }

    /**
     * The order of addFragment calls fixes the pager positions used by the navigation listener.
     * offscreenPageLimit equal to the count keeps every page's view retained once created, so
     * switching pages does not rebuild them.
     */
    private fun setupViewPager() {
        this.compassFragment = CompassFragment.companion.newInstance()
        this.mapFragment = MapFragment.newInstance()
        this.weatherFragment = WeatherFragment.create()
        this.localFragment = DetailFragment.newInstance()
        this.flashlightFragment = FlashlightFragment.newInstance()

        this.pagerAdapter = FragmentTabAdapter(supportFragmentManager)
        this.pagerAdapter!!.addFragment(this.compassFragment!!, this.getString(R.string.compass))
        this.pagerAdapter!!.addFragment(this.mapFragment!!, this.getString(R.string.map))
        this.pagerAdapter!!.addFragment(this.weatherFragment!!, this.getString(R.string.weather))
        this.pagerAdapter!!.addFragment(this.localFragment!!, this.getString(R.string.local))
        this.pagerAdapter!!.addFragment(this.flashlightFragment!!, this.getString(R.string.flashlight))
        mNonViewpager.adapter = pagerAdapter
        mNonViewpager.offscreenPageLimit = pagerAdapter!!.count
    }

    /**
     * Marks rating as done before the dialog is answered. Declining closes the activity; accepting
     * opens the store app by market URI, falls back to the web store page, and shows a toast if
     * neither can be started.
     */
    private fun showRateDialog() {
        RatePreferences.companion.setRated()
        RateDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, object : RateDialog.OnRateListener {
            override fun onRated(rated: Boolean) {
                if (!rated) {
                    this@MainActivity.finish()
                } else {
                    var url = Uri.parse("market://details?id=" + getPackageName())
                    var intent = Intent(Intent.ACTION_VIEW, url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        try {
                            url = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())
                            intent = Intent(Intent.ACTION_VIEW, url)
                            startActivity(intent)
                        } catch (ex: Exception) {
                            Toast.makeText(this@MainActivity, "unable to find market app", Toast.LENGTH_SHORT).show()
                        }

                    }

                }
            }
        }).show()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onBackPressed() {
        // Until the rate flag is set, back shows the dialog instead of the normal back handling.
        if (!RatePreferences.companion.isRated()) {
            this.showRateDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(mView: View) {
        when (mView.id) {
            else -> {
            }
        }
    }

    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * Pages must be built before sensors and receivers register, because their callbacks
     * dereference the fragment fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupViewPager()
        registerSensors()
        registerReceivers()

        sendCustomBroadcast()
    }

    /**
     * Receivers, the sensor listener and the client are released in one try block; any exception
     * is swallowed so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            unregisterReceiver(this.providersReceiver)
            unregisterReceiver(this.connectivityReceiver)
            if (this.sensorManager != null) {
                this.sensorManager!!.unregisterListener(this)
            }
            this.apiClient?.disconnect()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        val sensor = sensorEvent.sensor
        // Accelerometer and magnetometer readings are smoothed with a low-pass filter
        when (sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // Each axis keeps 0.97 of its old value and adds about 0.03 of the new reading:
                // from 0, a steady reading of 10 gives 0.3, then about 0.59. The compass itself
                // gets a copy of the raw, unfiltered values.
                this.accelerometerValues[0] = 0.97f * this.accelerometerValues[0] + sensorEvent.values[0] * 0.029999971f
                this.accelerometerValues[1] = 0.97f * this.accelerometerValues[1] + sensorEvent.values[1] * 0.029999971f
                this.accelerometerValues[2] = 0.97f * this.accelerometerValues[2] + sensorEvent.values[2] * 0.029999971f
                try {
                    compassFragment!!.updateMetrics(sensorEvent.values.clone())
                } catch (e: Exception) {

                }
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                // Field strength is the length of the raw vector, computed before filtering; for
                // example (3, 4, 0) gives 5.
                val fieldStrength = Math.sqrt(sensorEvent.values[0].toDouble() * sensorEvent.values[0] + sensorEvent.values[1].toDouble() * sensorEvent.values[1] + sensorEvent.values[2].toDouble() * sensorEvent.values[2])
                this.magnetometerValues[0] = 0.97f * this.magnetometerValues[0] + sensorEvent.values[0] * 0.029999971f
                this.magnetometerValues[1] = 0.97f * this.magnetometerValues[1] + sensorEvent.values[1] * 0.029999971f
                this.magnetometerValues[2] = 0.97f * this.magnetometerValues[2] + sensorEvent.values[2] * 0.029999971f
                try {
                    compassFragment!!.updateMagneticField(fieldStrength.toFloat())
                } catch (e: Exception) {

                }

            }
            else -> {
                // The remaining registered type is the orientation sensor, whose values[0] is
                // azimuth in degrees; the map receives it truncated to an int.
                this.currentAzimuth = sensorEvent.values[0]
                // Exceptions from fragment calls are dropped, so one failing update does not stop
                // later sensor events from being handled.
                try {
                    compassFragment!!.setAzimuth(currentAzimuth)
                    mapFragment!!.setDirection(currentAzimuth.toInt())
                    val rotationMatrix = FloatArray(9)
                    val inclinationMatrix = FloatArray(9)
                    // getRotationMatrix returns false when the filtered gravity is too weak, as at
                    // start-up when both vectors are near zero, and then the map's compass degrees
                    // are not updated.
                    if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, this.accelerometerValues, this.magnetometerValues)) {
                        val orientation = FloatArray(3)
                        SensorManager.getOrientation(rotationMatrix, orientation)
                        // getOrientation gives azimuth in radians from -π to π; after conversion
                        // to degrees, adding 360 and taking the remainder maps it into 0 to 360,
                        // so -90 becomes 270 and 45 stays 45.
                        mapFragment!!.setCompassDegrees(((Math.toDegrees(orientation[0].toDouble()).toFloat() + 360)) % 360)
                    }
                } catch (e: Exception) {

                }

            }
        }
    }
}
