/*
 * Drives a flashlight screen where a switch holds the torch on or off and an SOS button makes a
 * background task flash it in a pattern. When the view is created, the torch is turned off, the
 * indicators are reset and the blink task is started once; the task runs until onDestroyView
 * cancels it. The task posts on/off values to the main thread, and onProgressUpdate passes them to
 * setTorch and updateIndicators, the same two methods the switch uses. sosRunning is the state the
 * click listeners share with the task's worker thread.
 */
package com.veldatra.detail

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veldatra.base.BaseFragment
import com.veldatra.ids.ViewIds
import com.veldatra.procompass.R

class FlashlightFragment : BaseFragment() {
    /**
     * Legacy camera settings, read again from the camera before each flash mode change.
     */
    private var parameters: android.hardware.Camera.Parameters? = null
    /**
     * Set from the first entry of cameraIdList on every setTorch call.
     */
    private var cameraId: String? = null
    private var cameraManager: CameraManager? = null
    /**
     * Opened only below API 23 and released in onDestroyView.
     */
    private var camera: android.hardware.Camera? = null
    /**
     * Written by the click listeners on the main thread and read by the blink loop on its worker
     * thread; volatile lets the loop see each write.
     */
    @Volatile
    private var sosRunning = false
    private var sosTask: AsyncTask<Void?, Boolean?, Void?>? = null
    /**
     * The SOS button sets this to match sosRunning, so after SOS is stopped the next switch press
     * turns the steady light on.
     */
    private var lightOn = false
    private val blinkPattern = "111000111"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.im_switch).setOnClickListener {
            // A switch press also ends SOS and restores the SOS button's background, so the two
            // modes never both stay active.
            lightOn = !lightOn
            updateIndicators(lightOn, false)
            setTorch(lightOn)
            sosRunning = false
            requireView().findViewById<TextView>(ViewIds.tv_sos)
                .background = resources.getDrawable(R.drawable.btn_round)
        }
        // Only the flag and the visuals change here; the running task notices the flag and drives
        // the torch itself.
        requireView().findViewById<TextView>(ViewIds.tv_sos).setOnClickListener {
            val tvSos = requireView().findViewById<TextView>(ViewIds.tv_sos)
            if (!sosRunning) {
                sosRunning = true
                lightOn = true
                tvSos.background = resources.getDrawable(R.drawable.btn_round_v2)
            } else {
                sosRunning = false
                lightOn = false
                tvSos.background = resources.getDrawable(R.drawable.btn_round)
            }
            // isBlinking is false, so the switch image and the on/off labels follow the SOS state
            // as well.
            updateIndicators(sosRunning, false)
        }
    }

    private fun initialize() {
        // From API 23 the torch is switched by camera id, which fails while the legacy camera is
        // held, so that camera is opened only below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera()
        }
        // Starts from a known dark state, whatever the torch was before.
        setTorch(false)
        updateIndicators(false, false)
        // The task runs until the view is destroyed, so it runs on the parallel pool. On the serial
        // executor it would block every later AsyncTask.
        sosTask = SosBlinkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Does nothing while a camera is held; if opening fails the exception is dropped and camera
     * stays null.
     */
    fun openCamera() {
        if (camera == null) {
            try {
                camera = android.hardware.Camera.open()
                parameters = camera!!.parameters
            } catch (e: Exception) {
            }
        }
    }

    /**
     * isOn picks the lit or unlit lamp and body images; when isBlinking is true the switch image
     * and on/off labels are left alone, so during SOS only the lamp flashes.
     */
    fun updateIndicators(isOn: Boolean, isBlinking: Boolean) {
        if (isOn) {
            requireView().findViewById<ImageView>(ViewIds.im_light).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.im_body)
                .setImageResource(R.drawable.bg_light_body_on)
            if (!isBlinking) {
                requireView().findViewById<ImageView>(ViewIds.im_switch)
                    .setImageResource(R.drawable.light_switch_on)
                requireView().findViewById<TextView>(ViewIds.tv_on).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_off).visibility =
                    View.INVISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(ViewIds.im_light).visibility =
                View.INVISIBLE
            requireView().findViewById<ImageView>(ViewIds.im_body)
                .setImageResource(R.drawable.bg_light_body_off)
            if (!isBlinking) {
                requireView().findViewById<ImageView>(ViewIds.im_switch)
                    .setImageResource(R.drawable.light_switch_off)
                requireView().findViewById<TextView>(ViewIds.tv_on).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_off).visibility =
                    View.VISIBLE
            }
        }
    }

    @SuppressLint("NewApi")
    fun setTorch(isOn: Boolean?) {
        // The service and the camera id are looked up again on every call, including each flash.
        cameraManager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            cameraId = cameraManager!!.cameraIdList[0]
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
        if (isOn!!) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager!!.setTorchMode(cameraId!!, true)
                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                }
            } else {
                // Below API 23 the torch is lit by setting torch flash mode on the legacy camera
                // and starting its preview.
                openCamera()
                parameters = camera!!.parameters
                parameters!!.flashMode = android.hardware.Camera.Parameters.FLASH_MODE_TORCH
                camera!!.parameters = parameters
                camera!!.startPreview()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager!!.setTorchMode(cameraId!!, false)
                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                }
            } else {
                // Turning off sets flash mode off and stops the preview on the same legacy camera.
                openCamera()
                parameters = camera!!.parameters
                parameters!!.flashMode = android.hardware.Camera.Parameters.FLASH_MODE_OFF
                camera!!.parameters = parameters
                camera!!.stopPreview()
            }
        }
    }

    // Flashes the blink pattern while SOS is running: '1' gives a short flash, any other character a long one.
    inner class SosBlinkTask : AsyncTask<Void?, Boolean?, Void?>() {
        /**
         * Each character sleeps and then publishes true, sleeps again and publishes false, so
         * every flash starts dark. With "111000111" one pass takes 6 × 400 ms + 3 × 1000 ms = 5400
         * ms, plus the 1000 ms pause, 6400 ms in all.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            // Exits only when cancelled. When SOS is off, the loop breaks before the first
            // character and waits 1000 ms, so a restarted SOS begins within about a second, from
            // the start of the pattern.
            while (!isCancelled) {
                for (element in blinkPattern) {
                    // The flag is checked only between characters. Each character ends by
                    // publishing false, so stopping SOS leaves the torch off, at most 1000 ms
                    // after the press.
                    if (!sosRunning || isCancelled) break
                    if (element == '1') {
                        try {
                            Thread.sleep(200)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        publishProgress(true)
                        try {
                            Thread.sleep(200)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        publishProgress(false)
                    } else {
                        try {
                            Thread.sleep(500)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        publishProgress(true)
                        try {
                            Thread.sleep(500)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        publishProgress(false)
                    }
                }
                // Also the gap between the end of one pass and the start of the next.
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * Runs on the main thread, so it may touch the views and the camera.
         */
        override fun onProgressUpdate(vararg values: Boolean?) {
            super.onProgressUpdate(*values)
            // A flash posted just before the view was destroyed has no view to show on.
            if (isCancelled) return
            setTorch(values[0])
            // Passes true for isBlinking so the switch keeps showing its steady state during
            // flashes.
            updateIndicators(values[0]!!, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_flashlight, container, false)
    }

    override fun onDestroyView() {
        // Cancelling with interruption wakes a sleeping worker; the exception is printed, the loop
        // exits at its next isCancelled check, and onProgressUpdate ignores any value published
        // meanwhile.
        sosTask?.cancel(true)
        // Frees the legacy camera, if one was opened, before the view goes away.
        camera?.release()
        camera = null
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): FlashlightFragment {
            val fragment = FlashlightFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
