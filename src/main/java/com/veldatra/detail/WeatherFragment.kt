/*
 * Fetches and shows the current weather for the device's last known location whenever the update
 * button is tapped. A tap runs a TouchHelper callback, which gets the last location from
 * LocationService and hands it to fetchWeather, which starts a WeatherTask. The task resolves the
 * city name and downloads the weather JSON off the main thread, then decodes it with Gson and
 * fills the TextViews in onPostExecute. The geocoder must be created in onViewCreated before any
 * fetch, and cityName is shared state that the background step writes and the main thread reads.
 */
package com.veldatra.detail

import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.veldatra.base.BaseFragment
import com.veldatra.ids.ViewIds
import com.veldatra.geo.AddressResolver
import com.veldatra.geo.LocationService
import com.veldatra.model.API
import com.veldatra.model.DataWeather
import com.veldatra.procompass.R
import com.veldatra.util.CoordinateFormatter
import com.veldatra.util.UnitConverter
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import common.touch.helper.TouchHelper

/**
 * Shows the current weather for the device location. The update button
 * fetches fresh data for the last known location.
 */
class WeatherFragment : BaseFragment() {

    /**
     * Created in onViewCreated; doInBackground dereferences it with !!, so a fetch before that
     * throws inside the try and renders nothing.
     */
    private var geocoder: AddressResolver? = null
    /**
     * Written in doInBackground and read in onPostExecute; it keeps the previous fetch's value
     * until the next lookup succeeds.
     */
    private var cityName: String = ""

    private fun initUpdateButton() {
        requireView().findViewById<ImageView>(ViewIds.imUpdate).setOnClickListener {
            TouchHelper.getInstance().perform(object : TouchHelper.Callback {
                override fun onAction() {
                    // The !! throws if the fragment is no longer attached to an activity when the
                    // callback runs.
                    val locService = activity?.let { LocationService(it) }!!
                    val position = locService.getLastLocation()
                    // With no known last location, no fetch is started.
                    if (position != null) {
                        fetchWeather(position)
                    }
                    val ctx = activity!!
                    // Shown as soon as the callback runs, before the background task finishes and
                    // whether or not a location was found.
                    Toast.makeText(ctx, "update successfuly", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_weather, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        geocoder = activity?.let { AddressResolver(it) }
        initUpdateButton()
    }

    /** Starts the weather fetch on a background thread. */
    fun fetchWeather(position: Location) {
        WeatherTask(position).execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Background job that looks up the city name, downloads the weather JSON
     * and renders the decoded [DataWeather] in onPostExecute.
     */
    inner class WeatherTask(private val position: Location) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg params: Void): String {
            var urlConnection: HttpURLConnection? = null
            try {
                val latLng = LatLng(position.latitude, position.longitude)
                // The city lookup runs before the download; if it throws, the catch leads to the
                // empty-string result.
                cityName = geocoder!!.getState(latLng)
                val api: API.Companion = API.Companion
                val query = api.QUERY(position.latitude, position.longitude)
                val weatherUrl = URL(query)
                urlConnection = weatherUrl.openConnection() as HttpURLConnection
                // Only the read timeout is set here, to 6000 ms.
                urlConnection!!.setReadTimeout(6000)
                val inputStream = urlConnection!!.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                // Only the first line of the response is returned, so the JSON is expected on one
                // line; if readLine returns null, assigning it to a non-null String throws and the
                // result becomes empty.
                val body: String = reader.readLine()
                reader.close()
                inputStream.close()
                return body
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on both the success and failure paths.
                urlConnection?.disconnect()
            }
            // The empty string tells onPostExecute there is nothing to render.
            return ""
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // A fetch that ends after the view is gone has nothing to show on.
            if (result.isEmpty() || view == null) return

            val gson = Gson()
            val data = gson.fromJson(result, DataWeather::class.java) as DataWeather

            if (data != null) {
                // The shown time comes from the device clock, not from the response.
                val currentTime = SimpleDateFormat("E, dd MMM yyyy HH:mm z", Locale("EN")).format(Date())
                requireView().findViewById<TextView>(ViewIds.tvDate).text = currentTime
                requireView().findViewById<TextView>(ViewIds.tvDateLocal).text = "Updated: $currentTime Local time"
                requireView().findViewById<TextView>(ViewIds.tvCity).text = cityName

                if (data.wind != null) {
                    requireView().findViewById<TextView>(ViewIds.tvDir).text = " " + data.wind!!.deg + "°"
                }
                if (data.main != null) {
                    requireView().findViewById<TextView>(ViewIds.tvHumidity).text = " " + data.main!!.humidity + "%"
                }
                if (data.sys != null) {
                    val df = SimpleDateFormat("hh:mm a", Locale("EN"))
                    // sunrise and sunset are in seconds and Date takes milliseconds, so 1000000000
                    // becomes 1000000000000; the time is formatted in the device's time zone.
                    val rise = df.format(Date(data.sys!!.sunrise * 1000))
                    requireView().findViewById<TextView>(ViewIds.tvSunrise).text = " " + rise
                    val set = df.format(Date(data.sys!!.sunset * 1000))
                    requireView().findViewById<TextView>(ViewIds.tvSunset).text = " $set"
                }

                // The temperature is in Kelvin, so 293.65 minus 273.15 gives 20.5, which rounds to
                // 21 and displays as "21°c".
                requireView().findViewById<TextView>(ViewIds.tvTemp).text =
                    String.format(Locale.US, "%d°", Math.round(data.main!!.temp - 273.15)) + "c"

                // The speed is first multiplied by 3.6 (5 becomes 18.0) and then passed through
                // milesToKmPrecise, and the result is printed with one decimal.
                requireView().findViewById<TextView>(ViewIds.tvWind).text = CoordinateFormatter.companion.join(
                    "",
                    String.format(Locale.US, "%.1f km/h", UnitConverter.companion.milesToKmPrecise(data.wind!!.speed * 3.6))
                )

                // The pressure is printed with two decimals, so 1013.0 becomes "1013.00 mb".
                requireView().findViewById<TextView>(ViewIds.tvPressure).text = CoordinateFormatter.companion.join(
                    "",
                    String.format(Locale.US, "%.2f mb", data.main!!.pressure)
                )

                // Both figures come from visibility: the first is converted directly and rounded
                // to a whole number, and the second is divided by 100 before conversion, so 10000
                // enters as 100.0.
                requireView().findViewById<TextView>(ViewIds.tvVisibility).text =
                    CoordinateFormatter.companion.join("", String.format(
                        Locale.US,
                        "%.0f  (%.2f km)",
                        UnitConverter.companion.milesToKm(data.visibility.toDouble()),
                        UnitConverter.companion.milesToKm((data.visibility / 100.0f).toDouble())
                    ))
            }
        }
    }

    companion object Factory {
        /** Creates a new instance with an empty arguments bundle. */
        fun create(): WeatherFragment {
            val fragment = WeatherFragment()
            val args = Bundle()
            // Sets an empty bundle, so getArguments is non-null for fragments made here.
            fragment.setArguments(args)
            return fragment
        }
    }
}
