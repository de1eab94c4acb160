/*
 * A detail screen that shows a map, the latitude, longitude and address of a given Location, and
 * buttons that recenter the map or copy the text. onCreateView inflates the layout and
 * onViewCreated requests the map asynchronously and wires the three image buttons. onMapReady
 * stores the map and schedules a one-time recentering. showLocationDetails fills the text views
 * and then recenters. The copy actions read the text back from those views, so they copy whatever
 * showLocationDetails last wrote.
 */
package com.veldatra.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.veldatra.base.BaseFragment
import com.veldatra.ids.ViewIds
import com.veldatra.geo.AddressResolver
import com.veldatra.geo.LocationService
import com.veldatra.procompass.R
import com.veldatra.util.CoordinateFormatter
import common.touch.helper.TouchHelper

class DetailFragment : BaseFragment(), OnMapReadyCallback, View.OnClickListener {
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    private var locationService: LocationService? = null

    companion object {

        /**
         * The arguments Bundle is empty; the factory only attaches it.
         */
        fun newInstance(): DetailFragment {
            val fragment = DetailFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TouchHelper.getInstance().attachToView(activity , view)

        initMap()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.imMyLocaton).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imCopyLocation).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imCopyAddress).setOnClickListener(this)
    }

    private fun initMap() {
        // The layout must hold a SupportMapFragment with this id, or the cast throws.
        mapFragment = childFragmentManager.findFragmentById(R.id.mMapFragment) as SupportMapFragment
        // onMapReady is invoked once the map is available, not during this call.
        mapFragment!!.getMapAsync(this)
    }

    /**
     * The map is kept in a field so that moveCameraToCurrentLocation can return early until this
     * has run. The zoom and my-location buttons are off; recentering goes through the imMyLocaton
     * image instead.
     */
    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        val uiSettings = map!!.uiSettings
        uiSettings.setCompassEnabled(true)
        uiSettings.setZoomControlsEnabled(false)
        uiSettings.setMyLocationButtonEnabled(false)

        val metrics= DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)

        // The first recentering runs once, 1000 ms after the map is ready, through a Handler on
        // the thread that called onMapReady.
        Handler().postDelayed(Runnable { moveCameraToCurrentLocation() }, 1000)
    }

    @SuppressLint("MissingPermission")
    fun moveCameraToCurrentLocation() {
        try{
            if(null==googleMap){
                return
            }
            // MissingPermission is suppressed, so without a location permission this can throw;
            // the catch below swallows it and the camera stays where it was.
            googleMap?.setMyLocationEnabled(true)
            // Each call builds a new LocationService, so every recenter reads a freshly taken
            // snapshot; a detached fragment (null activity) returns here.
            locationService = LocationService(activity ?: return)
            // If no provider has a cached fix, the camera is left unmoved.
            val location = locationService?.getLastLocation() ?: return

            googleMap  ?: return
            // Zoom level 13 is used for every recentering.
            googleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 13f)
            )
        }catch (ex:Exception){
            // map or location not available
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showLocationDetails(location: Location)
    {
        val latLng = LatLng(location.latitude, location.longitude)
        // formatDms returns two strings, latitude at index 0 and longitude at index 1; a null
        // result leaves the previous texts in place.
        var locationText = CoordinateFormatter.companion.formatDms(latLng.latitude, latLng.longitude)
        if (locationText != null) {
            requireView().findViewById<TextView>(ViewIds.tvLatDetail).setText(locationText[0])
            requireView().findViewById<TextView>(ViewIds.tvLonDetail).setText(locationText[1])
        }

        val addressResolver = AddressResolver(requireActivity())
        // The resolved address is written straight to tvAddress.
        val locationName = addressResolver.getAddress(latLng)
        requireView().findViewById<TextView>(ViewIds.tvAddress).setText(locationName)

        // The camera goes to the device's last known fix, not to the location passed in.
        moveCameraToCurrentLocation()
    }

    override fun onClick(mView: View) {
        // The id dispatch runs inside TouchHelper.perform, and ids that match no branch do
        // nothing.
        TouchHelper.getInstance().perform {
            when (mView.getId()) {
                R.id.imMyLocaton -> moveCameraToCurrentLocation()

                // Nothing is copied while either coordinate field is empty.
                R.id.imCopyLocation -> if (requireView().findViewById<TextView>(ViewIds.tvLatDetail).text.toString().length > 0 && requireView().findViewById<TextView>(
                        ViewIds.tvLonDetail).text.toString().length > 0) {
                    var locationText = "Latitude: " + requireView().findViewById<TextView>(
                        ViewIds.tvLatDetail).text.toString() + "; Lontitude: " + requireView().findViewById<TextView>(
                        ViewIds.tvLonDetail).text.toString()
                    copyToClipboard(locationText)
                    Toast.makeText(activity, (resources.getString(R.string.copy_location)), Toast.LENGTH_LONG)
                        .show()
                }

                R.id.imCopyAddress -> if (requireView().findViewById<TextView>(ViewIds.tvAddress).text.toString().length > 0) {
                    copyToClipboard(requireView().findViewById<TextView>(ViewIds.tvAddress).text.toString())
                    Toast.makeText(activity, (resources.getString(R.string.copy_address)), Toast.LENGTH_LONG)
                        .show()
                }
                else -> {
                }
            }
        }
    }


    private fun copyToClipboard(text: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled "text" and replaces whatever was on the clipboard.
        val clip = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(clip)
    }
}
