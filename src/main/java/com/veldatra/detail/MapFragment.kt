/*
 * Runs a map screen that shows live clocks, a horizontal compass, the coordinates and address of
 * the map centre, and buttons for zoom, map type, grid, own location, sharing and the title
 * toggle. onViewCreated looks up the map, sets up the compass and starts the clock thread, then
 * wires the buttons. The clock thread posts a message each second to clockHandler, which rewrites
 * the time and date views on the thread that built the fragment. Once the map is ready, each
 * camera stop refreshes the coordinate views, and the share button later reads its decimal values
 * back from the screen.
 */
package com.veldatra.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import common.touch.helper.TouchHelper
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
import com.veldatra.widget.CompassViewHozirontal
import com.veldatra.widget.GridView
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class MapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
    View.OnClickListener {

    /**
     * Set in setupMap from the child fragment manager; the map itself arrives later in onMapReady.
     */
    private var mapFragment: SupportMapFragment? = null
    /**
     * Null until onMapReady runs, so every non-null assertion on it before then throws.
     */
    private var googleMap: GoogleMap? = null

    /**
     * Map-centre coordinates, written only by onCameraIdle.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Rebuilt on every moveToMyLocation call; location keeps the last fix it returned.
     */
    private var locationTracker: LocationService? = null
    private var location: Location? = null

    /**
     * Uses the default time zone for the local clock, while utcTimeFormatter prints the same
     * instant in UTC for the GMT view.
     */
    private val timeFormatter = DateTimeFormat.forPattern("HH:mm:ss")
    private val utcTimeFormatter = DateTimeFormat.forPattern("HH:mm:ss")
        .withZone(DateTimeZone.UTC)
    /**
     * Gives a short day name that the handler turns to upper case, followed by the date as
     * day.month.year.
     */
    private val dayOfWeekFormatter = DateTimeFormat.forPattern("EEE")
    private val dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy")

    // Sends a tick to the clock handler once per second.
    private val clockThread = Thread(Runnable {
        // The loop ends when onDestroy interrupts the thread; until then it sends a tick a second.
        while (true) {
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                break
            }
            val message = Message.obtain()
            message.obj = ""
            clockHandler.sendMessage(message)
        }
    })

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * handleMessage can touch views even though clockThread is a plain background thread.
     */
    private val clockHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // A late tick after the view is gone makes requireView throw, and the empty catch
            // turns that tick into a no-op.
            try {
                val dateTime = DateTime()
                requireView().findViewById<TextView>(ViewIds.tvLocalTime).text =
                        "${getString(R.string.local)} ${dateTime.toString(timeFormatter)}"
                requireView().findViewById<TextView>(ViewIds.tvGmtTime).text =
                        "${getString(R.string.GMT)} ${dateTime.toString(utcTimeFormatter)}"

                requireView().findViewById<TextView>(ViewIds.tvDay).text =
                        "${dateTime.toString(dayOfWeekFormatter).uppercase()} ${dateTime.toString(dateFormatter)}"
            } catch (e: Exception) {

            }
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.imZoomIn).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imZoomOut).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imMapMode)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imGridMode)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imMyLocaton)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imShareMap).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.loShowTitle)
            .setOnClickListener(this)
    }

    /**
     * Uses 270 degrees as the compass range and starts it at 0 until setCompassDegrees supplies a
     * real heading.
     */
    private fun setupCompass() {
        val compass = requireView().findViewById<CompassViewHozirontal>(ViewIds.mHorizontalCompass)
        compass.setDegrees(0F)
        compass.setLineColor(Color.WHITE)
        compass.setTextColor(Color.WHITE)
        compass.setShowMarker(false)
        compass.setRangeDegrees(270F)

        // A Thread can be started only once; if the view is created again, start throws and is
        // ignored, so the first clock thread keeps running.
        try {
            clockThread.start()
        } catch (e: Exception) {
        }
    }

    private fun setupMap() {
        val tvNameLocation = requireView().findViewById<TextView>(ViewIds.tvNameLocation)
        tvNameLocation.setSelected(true)

        // The cast assumes the layout holds a SupportMapFragment with this id; getMapAsync then
        // calls onMapReady on this fragment.
        mapFragment = childFragmentManager.findFragmentById(R.id.mMapFragment) as SupportMapFragment
        mapFragment?.getMapAsync(this)
    }

    /**
     * setupMap runs first so the map request is under way before the compass, clock and click
     * listeners are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMap()
        setupCompass()
        setupClickListeners()
    }

    @SuppressLint("MissingPermission")
    fun moveToMyLocation() {
        try {
            locationTracker = activity?.let { LocationService(it) }
            googleMap!!.setMyLocationEnabled(true)
            location = locationTracker!!.refreshLocation()

            googleMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        location!!.latitude, location!!.longitude
                    ), 16F
                )
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Lets code outside this fragment post messages that make the clock views refresh.
     */
    fun getClockHandler(): Handler {
        return clockHandler
    }

    /**
     * Maps a whole-degree bearing to a text label through CoordinateFormatter.
     */
    fun setDirection(degrees: Int) {
        requireView().findViewById<TextView>(ViewIds.tvDirectionMap).text =
            CoordinateFormatter.companion.describeBearing(degrees)
    }

    fun setCompassDegrees(degrees: Float) {
        requireView().findViewById<CompassViewHozirontal>(ViewIds.mHorizontalCompass)
            .setDegrees(degrees)
    }

    // Shows the coordinates and the address of the camera target.
    override fun onCameraIdle() {
        // Reading the target after the camera stops means the views follow the final position, not
        // every frame of a drag.
        latitude = googleMap!!.cameraPosition.target.latitude
        longitude = googleMap!!.cameraPosition.target.longitude

        // Index 0 holds latitude and index 1 longitude; the same pair fills two sets of views.
        val dms =
            CoordinateFormatter.companion.formatDms(latitude, longitude)
        dms?.apply {
            requireView().findViewById<TextView>(ViewIds.tvLat3).text = dms[0]
            requireView().findViewById<TextView>(ViewIds.tvLon3).text = dms[1]
            requireView().findViewById<TextView>(ViewIds.tvLat).text = dms[0]
            requireView().findViewById<TextView>(ViewIds.tvLon).text = dms[1]
        }

        val decimal =
            CoordinateFormatter.companion.formatDecimal(
                latitude,
                longitude
            )

        // These decimal strings are also the source of the share link built in onClick.
        decimal?.apply {
            requireView().findViewById<TextView>(ViewIds.tvLat1).text = decimal[0]
            requireView().findViewById<TextView>(ViewIds.tvLon1).text = decimal[1]
        }

        // Needs a live activity; the address text is set to whatever getAddress returns for the
        // camera target.
        val addressResolver = AddressResolver(activity!!)
        requireView().findViewById<TextView>(ViewIds.tvNameLocation).text =
            addressResolver.getAddress(googleMap!!.cameraPosition.target)
    }

    override fun onMapReady(map: GoogleMap?) {
        // Registers this fragment as the camera-idle listener, so the coordinate views update only
        // after a map exists.
        googleMap = map

        googleMap!!.setOnCameraIdleListener(this)

        googleMap!!.uiSettings.setCompassEnabled(true)
        googleMap!!.uiSettings.setZoomControlsEnabled(false)
        googleMap!!.uiSettings.setMyLocationButtonEnabled(false)

        val displaymetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)

        // Waits one second before the first move to the user's location; if the map or a fix is
        // still missing, that call does nothing.
        Handler().postDelayed({ moveToMyLocation() }, 1000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_map, container, false)
    }

    override fun onDestroy() {
        // Interrupting the sleeping thread triggers its InterruptedException path and ends its
        // loop.
        clockThread.interrupt()
        super.onDestroy()
    }

    override fun onClick(mView: View) {
        // Each click is passed to TouchHelper, and the branch for the view's id runs inside its
        // onAction callback.
        TouchHelper.getInstance().perform(object : TouchHelper.Callback {

            override fun onAction() {
                when (mView.id) {
                    R.id.imZoomIn -> googleMap!!.moveCamera(CameraUpdateFactory.zoomIn())
                    R.id.imZoomOut -> googleMap!!.moveCamera(CameraUpdateFactory.zoomOut())
                    // Cycles normal, hybrid, satellite, terrain and back to normal; any other map
                    // type matches no branch and stays as it is.
                    R.id.imMapMode -> when (googleMap!!.mapType) {
                        GoogleMap.MAP_TYPE_NORMAL -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                        GoogleMap.MAP_TYPE_HYBRID -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                        GoogleMap.MAP_TYPE_SATELLITE -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
                        GoogleMap.MAP_TYPE_TERRAIN -> googleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                    }
                    R.id.imMyLocaton -> moveToMyLocation()
                    R.id.imGridMode -> {
                        val gridview =
                            requireView().findViewById<GridView>(ViewIds.gridView)
                        gridview.toggleShowOnlyTarget()
                    }
                    R.id.imShareMap -> {
                        // Builds the link from the decimal text on screen, so latitude 12.5 and
                        // longitude 40.25 give place/12.5,40.25; before any camera stop, both
                        // parts are whatever those views first held.
                        val shareBody = String.format(
                            Locale.US, "http://www.google.com/maps/place/%s,%s",
                            requireView().findViewById<TextView>(ViewIds.tvLat1)
                                .text.toString(),
                            requireView().findViewById<TextView>(ViewIds.tvLon1)
                                .text.toString()
                        )

                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                        startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                this@MapFragment.getString(R.string.share_location)
                            )
                        )
                    }
                    R.id.loShowTitle -> {
                        val tvView =
                            requireView().findViewById<TextView>(ViewIds.tvNameLocation)
                        // Hides the address line when it is visible and shows it otherwise, and
                        // swaps the arrow icon to match.
                        if (tvView.isShown) {
                            tvView.visibility = View.GONE
                            requireView().findViewById<ImageView>(ViewIds.imShowTitle)
                                .also {
                                    it.setImageResource(R.drawable.ic_arrow_collasse)
                                }
                        } else {
                            tvView.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(ViewIds.imShowTitle)
                                .also {
                                    it.setImageResource(R.drawable.ic_arrow_expand)
                                }
                        }
                    }
                }
            }
        })
    }

    companion object {

        /**
         * Attaches an empty argument Bundle; the fragment reads nothing from it.
         */
        fun newInstance(): MapFragment {
            return MapFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
