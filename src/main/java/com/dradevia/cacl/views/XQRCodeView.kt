/*
 * A camera preview that scans for QR codes using CameraX. After the first layout pass, startCamera
 * picks an aspect ratio from the screen size, derives a target resolution from the preview's
 * measured width and asynchronously obtains the ProcessCameraProvider. When the provider is ready,
 * bindCameraUseCases builds preview, capture and analysis use cases and binds them to the hosting
 * FragmentActivity's lifecycle. Analysis frames go to a QrCodeAnalyzer on a single background
 * thread, and the analyzer is handed the back listener that is current at binding time, so
 * setOnBack must be called before that point. The torch can only be switched once binding has set
 * cameraControl.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.common.util.concurrent.ListenableFuture
import com.dradevia.cacl.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import callback.BackListener
import callback.QrCodeAnalyzer

class XQRCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Inflated in the property initializer so the preview exists before init posts work to it.
     */
    private var previewView: PreviewView = LayoutInflater.from(context).inflate(
        R.layout.x_qr_code_view, this, true
    ).findViewById(R.id.cameraPreview)


    /**
     * With a single thread, frames are analysed one at a time, in order, off the main thread.
     */
    private var cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()


    private var lensFacing = CameraSelector.LENS_FACING_BACK

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    private var cameraControl: CameraControl? = null

    private var torchOn = false

    private var onBackListener: BackListener? = null

    init {
        // Posted so startCamera runs after layout, when the preview has a measured width and an
        // attached display.
        previewView.post {
            startCamera()
        }
    }


    private fun pickAspectRatio(width: Int, height: Int): Int {
        // Compares the long side over the short side with 4:3 and 16:9, and ties go to 4:3; for
        // example, 1080x2340 gives 2.17, which is 0.39 from 1.78 and 0.83 from 1.33, so the result
        // is 16:9.
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }


    private fun startCamera() {

        val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }


        // Halving both dimensions leaves the ratio unchanged, so the choice is the same as it
        // would be for the full screen size.
        val screenAspectRatio = pickAspectRatio(metrics.widthPixels / 2, metrics.heightPixels / 2)

        // Builds a portrait size from the preview width; for example, a 1080px-wide preview with
        // 16:9 gives 1080x1920, and with 4:3 it gives 1080x1440.
        val targetResolution = Size(
            previewView.measuredWidth, if (screenAspectRatio == AspectRatio.RATIO_16_9) {
                (previewView.measuredWidth * (16.0 / 9.0)).toInt()
            } else {
                (previewView.measuredWidth * (4.0 / 3.0)).toInt()
            }
        )

        // The rotation is captured once here and given to every use case, so a later rotation is
        // not applied to them.
        val rotation = previewView.display.rotation

        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The listener runs on the main thread once the provider future has completed, so the
        // get() inside bindCameraUseCases returns without blocking.
        cameraProviderFuture.addListener(
            {
                bindCameraUseCases(
                    cameraProviderFuture, this, targetResolution, rotation, cameraSelector
                )

            }, ContextCompat.getMainExecutor(
                context
            )
        )

    }

    private fun bindCameraUseCases(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        xQRCodeView: XQRCodeView,
        targetResolution: Size,
        rotation: Int,
        cameraSelector: CameraSelector
    ) {
        val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

        xQRCodeView.preview =
            Preview.Builder().setTargetResolution(targetResolution).setTargetRotation(rotation).build()


        xQRCodeView.imageCapture =
            ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetResolution(
                targetResolution
            ).setTargetRotation(rotation).build()


        xQRCodeView.imageAnalysis =
            ImageAnalysis.Builder().setTargetResolution(targetResolution).setTargetRotation(rotation).build()

        // The analyzer is given the listener held at this moment; a later setOnBack call does not
        // reach an analyzer that has already been created.
        xQRCodeView.imageAnalysis?.setAnalyzer(
            cameraExecutor,
            QrCodeAnalyzer(
                onBackListener
            )
        )

        // Clears any earlier bindings on the shared provider so binding the three use cases again
        // does not conflict.
        cameraProvider.unbindAll()


        try {
            // If the context is not a FragmentActivity, the cast throws, the catch logs the error,
            // and camera and cameraControl stay null.
            val owner: FragmentActivity = context as FragmentActivity

            // Passes this view's own fields, which are the same objects just stored through
            // xQRCodeView because startCamera passes this.
            xQRCodeView.camera = cameraProvider.bindToLifecycle(
                owner, cameraSelector, preview, imageCapture, imageAnalysis
            )

            xQRCodeView.cameraControl = xQRCodeView.camera?.cameraControl
            // The surface provider is attached after a successful binding, so the preview stays
            // blank if binding fails.
            xQRCodeView.preview?.setSurfaceProvider(previewView.surfaceProvider)
        } catch (e: Exception) {
            Log.e("XQRCodeView", "binding the camera failed", e)
        }
    }

    // The analysis thread goes with the view, as the screen closes.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // shutdown lets a frame already being analysed finish but accepts no new analysis tasks.
        cameraExecutor.shutdown()
    }

    fun setOnBack(backListener: BackListener?) {
        this.onBackListener = backListener
    }

    fun setTorchState(isOpen: Boolean) {

        // Repeating the current state returns early, so enableTorch is called only on a change.
        if (isOpen == torchOn) {
            return
        }

        torchOn = isOpen

        // If binding has not set cameraControl yet, no torch change is made, but torchOn has
        // already been updated, so repeating the same value later returns early.
        cameraControl?.enableTorch(isOpen)
    }
}
