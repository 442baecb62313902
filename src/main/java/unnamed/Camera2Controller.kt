/*
 * Drives a camera2 capture pipeline behind a PreviewView. It opens the camera picked by
 * cameraDirection, streams a repeating preview into the view's texture, and on takePicture steps
 * through an autofocus and auto-exposure state machine before taking one JPEG still, which it
 * writes to outputFile. start() creates the background HandlerThread, and the view's onProgress
 * callback then sizes the outputs, sets the preview transform and opens the device. The device
 * callback builds the session, and onComplete tears the camera and the thread down. Preview,
 * focus-lock and precapture requests all report to captureCallback, whose processResult reads the
 * shared state field on each partial and full result. Flash choice is kept per direction in
 * flashModes and applied to every preview and still request.
 */
package unnamed

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.widget.Toast
import unnamed.CameraContract.CameraConstants
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@TargetApi(Build.VERSION_CODES.KITKAT)
internal class Camera2Controller(private val context: Context, private val view: PreviewView, private val listener: CameraContract.CameraListener?, private val customFilePath: String) : PreviewView.ProgressListener {

    companion object {
        /**
         * The STATE_* values are the steps of the capture state machine held in state.
         * processResult has no branch for STATE_PICTURE_TAKEN, so results are ignored after a
         * still is requested until lockFocus sets STATE_WAITING_LOCK again.
         */
        private const val STATE_PREVIEW = 0
        private const val STATE_WAITING_LOCK = 1
        private const val STATE_WAITING_PRECAPTURE = 2
        private const val STATE_WAITING_NON_PRECAPTURE = 3
        private const val STATE_PICTURE_TAKEN = 4

        /**
         * Maps display rotation to a base angle for captureStillPicture's JPEG_ORIENTATION
         * formula; for example ROTATION_0 with sensorOrientation 90 gives (90 + 90 + 270) % 360 =
         * 90.
         */
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }
    }

    /**
     * Filled by setUpCameraOutputs from cameraIdList at index cameraDirection, then passed to
     * openCamera in onProgress.
     */
    private var cameraId = ""
    private var cameraDevice: CameraDevice? = null  // 카메라 정보
    /**
     * Set only when chooseCaptureSize finds a size; configureTransform and
     * createCameraPreviewSession read it, so setUpCameraOutputs must run before both.
     */
    private lateinit var previewSize: Size
    private var captureSession: CameraCaptureSession? = null
    /**
     * Shared by the repeating preview, lockFocus and runPrecaptureSequence; each trigger set on it
     * for a one-shot capture is put back to IDLE right after that build.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    private lateinit var previewRequest: CaptureRequest
    /**
     * Recreated by each setUpCameraOutputs and closed in closeCamera; its surface is both a
     * session output and the only target of the still request.
     */
    private var imageReader: ImageReader? = null // save image
    private var flashSupported: Boolean = false
    private var sensorOrientation: Int = 0
    /**
     * Elapsed-realtime stamp set by markFocusTime after the precapture trigger; starts at 0.
     */
    private var lastFocusTime: Long = 0

    /**
     * Used as an index into cameraIdList and into the two-entry flashModes array; switchCamera
     * keeps it at 0 or 1 with modulo 2.
     */
    private var cameraDirection = CameraConstants.backCamera()
    private var flashMode = CameraConstants.flashAuto()
    /**
     * Flash setting per direction; updatePreview and captureStillPicture copy the entry for
     * cameraDirection back into flashMode, so this array is what a camera switch keeps.
     */
    private val flashModes = intArrayOf(CameraConstants.flashAuto(), CameraConstants.flashOff())

    private var state = STATE_PREVIEW

    /**
     * One permit: onProgress takes it before openCamera and the device state callback gives it
     * back, while closeCamera takes and returns it, so a close waits for a pending open.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    /**
     * Limit for waiting on cameraOpenCloseLock; isFocusTimedOut reuses it as the precapture limit.
     */
    private val cameraOpenTimeoutMillis = 2500L

    /**
     * Named to the second at init and at each start(), so every picture saved before the next
     * start() writes to the same file.
     */
    private var outputFile: File

    /**
     * Hands the read to backgroundHandler; if backgroundHandler is null, nothing is posted and the
     * image stays in the reader.
     */
    private var onImageAvailableListener = object : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader) {
            backgroundHandler?.post(
                object : Runnable {
                    override fun run() {
                        saveLatestImage(reader)
                    }
                }
            )
        }
    }

    /**
     * Attached to the repeating preview and to the lock and precapture triggers, so processResult
     * sees every frame and can advance state; the still request uses StillCaptureCallback instead.
     */
    private val captureCallback: CameraCaptureSession.CaptureCallback =
        object : CameraCaptureSession.CaptureCallback() {

            // While waiting for the focus lock, decides whether to capture now, to start the AE
            // precapture, or to wait for a later result.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            private fun checkAfState(result: CaptureResult) {
                val afState = result[CaptureResult.CONTROL_AF_STATE]
                val aeState = result[CaptureResult.CONTROL_AE_STATE]
                Logger.debug("afState: $afState, aeState: $aeState")
                // Back camera with flash hardware, flashMode above 0 and an AE state reported: it
                // acts only once AF is locked, using precapture when AE has not converged. While
                // AF is still scanning it returns and waits for the next result, and the branches
                // below are skipped.
                if (cameraDirection == CameraConstants.backCamera() && flashSupported && flashMode > 0 && aeState != null) {
                    if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                        if (aeState == CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                            state = STATE_PICTURE_TAKEN
                            captureStillPicture()
                        } else {
                            runPrecaptureSequence()
                        }
                    }
                    return
                }

                // limited 인경우
                if (afState == null) {
                    // A null AF state means no AF data is reported, so there is no lock to wait
                    // for.
                    state = STATE_PICTURE_TAKEN
                    captureStillPicture()
                    return
                }


                // Outside the flash branch, passive focus also counts as done. Any AF state not
                // handled here leaves state at STATE_WAITING_LOCK, so the next result is checked
                // again.
                if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                    // aeState 없거나 안드로이드 3, Flash 지원 안될 때 사용.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        state = STATE_PICTURE_TAKEN
                        captureStillPicture()
                    } else {
                        runPrecaptureSequence()
                    }
                } else if (cameraDirection == CameraConstants.frontCamera() && afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                    // 전면카메라는 af none 이면 그대로 capture
                    state = STATE_PICTURE_TAKEN
                    captureStillPicture()
                }
            }

            /**
             * 1. state 가 STATE_WAITING_LOCK(picture를 찍고자 했을때), 카메라의 af state를 파악해야한다.
             * 2. state 가 STATE_WAITING_PRECAPTURE 일 때, ae state 가 스트로크 유발 상태인지 체크한다. (결과: 스틸 캡쳐)
             * 3. state 가 STATE_WAITING_NON_PRECAPTURE 일 때, ae state 가 스트로크 유발 상태가 아닌지 체크한다. (결과: 스틸 캡쳐)
             *    만약 (2)의 state 가 된후 일정 시간이 지나도 ae state 가 non-precapture 이면 스틸 캡쳐한다. (타이머 동작)
             */
            private fun processResult(result: CaptureResult) {
                when {
                    state == STATE_PREVIEW -> {
                        // 프리뷰
                    }
                    state == STATE_WAITING_LOCK -> {
                        // 포커싱 상태를 체크한다. (유니폼, 고정)
                        checkAfState(result)
                    }
                    state == STATE_WAITING_PRECAPTURE -> {
                        // flash 모드가 on 일 때 precapture 상태가 된다.
                        // flash 모드가 on 일 때, ae state 가 precaputure 상태가 아닌지 아닌지를 체크한다. (ae state 는 스트로크를 트리거 했는지 여부를 참조함.)
                        val aeState = result[CaptureResult.CONTROL_AE_STATE]
                        // AE at PRECAPTURE or FLASH_REQUIRED, or not reporting at all, is taken to
                        // mean the trigger was seen; only then does it move on to wait for AE to
                        // leave precapture.
                        if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                            state = STATE_WAITING_NON_PRECAPTURE
                        }
                    }
                    state == STATE_WAITING_NON_PRECAPTURE -> {
                        val aeState = result[CaptureResult.CONTROL_AE_STATE]
                        // Captures when AE has left precapture or reports nothing. Otherwise it
                        // captures anyway once 2500 ms have passed since markFocusTime in
                        // runPrecaptureSequence.
                        if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                            state = STATE_PICTURE_TAKEN
                            captureStillPicture()
                        } else {
                            // precapture 타임아웃
                            if (isFocusTimedOut()) {
                                Logger.debug("precapture time out, so call captureStillPicture")
                                state = STATE_PICTURE_TAKEN
                                captureStillPicture()
                            }
                        }
                    }
                }
            }

            // Partial results can carry AF and AE state, so the state machine may advance before
            // the full result arrives.
            override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
                processResult(partialResult)
            }

            override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                processResult(result)
            }
        }

    /**
     * 카메라 상태를 체크한다.
     */
    private val stateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(camera: CameraDevice) {
            // Gives back the permit taken in onProgress before the session is built.
            cameraOpenCloseLock.release() // 세마포어 해제
            cameraDevice = camera

            // create preview session
            createCameraPreviewSession()
        }

        override fun onDisconnected(camera: CameraDevice) {
            // Releases the permit and drops the device, so later calls see no camera.
            cameraOpenCloseLock.release()
            camera.close()
            cameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            // Errors go through the same release-and-close path as a disconnect.
            onDisconnected(camera)
            cameraDevice?.close()
        }

    }

    init {
        // Registers for the view's progress callbacks and reports the starting flash mode; an
        // empty customFilePath falls back to the FileUtils image chooser directory.
        view.setProgressListener(this)
        listener?.onFlashModeChanged(flashMode)
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        outputFile = File(if (customFilePath.isEmpty()) FileUtils.getImageChooserDir().path + File.separator + timeStamp + ".jpg" else customFilePath +File.separator+ timeStamp + ".jpg")
    }

    override fun start() {
        // Must run before the view calls onProgress: it picks a fresh file name and starts the
        // thread whose handler receives camera, reader and repeating-request callbacks.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        outputFile = File(if (customFilePath.isEmpty()) FileUtils.getImageChooserDir().path + File.separator + timeStamp + ".jpg" else customFilePath +File.separator+ timeStamp + ".jpg")
        startBackgroundThread()
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onProgress(viewWidth: Int, viewHeight: Int) {
        // The view calls this with its size. Outputs and transform are set first, because the open
        // callback builds the session from previewSize and imageReader.
        Logger.debug("openCamera")
        setUpCameraOutputs()
        configureTransform(viewWidth, viewHeight)
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager // 서비스 얻기
        try {
            // If another open or close still holds the permit after 2500 ms, this throws instead
            // of opening a second time.
            if (!cameraOpenCloseLock.tryAcquire(cameraOpenTimeoutMillis, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }
            manager.openCamera(cameraId, stateCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            // openCamera failed, so no device callback will release the permit; it is released
            // here.
            cameraOpenCloseLock.release()
            Logger.error(e.toString())
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera opening.", e)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Maps the camera buffer onto the TextureView for the current display rotation; bufferRect
        // swaps the previewSize width and height.
        val activity = view.activity
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())

        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            // The scale makes the image cover the view; for example, a 2340x1080 view with a
            // 1440x1080 preview gives max(1080/1080, 2340/1440) = 1.625.
            val scale = max(viewHeight / previewSize.height.toFloat(), viewWidth / previewSize.width.toFloat())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            matrix.postScale(scale, scale, centerX, centerY)
            // ROTATION_90 (1) gives -90 degrees and ROTATION_270 (3) gives 90.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            // An upside-down display needs only a half turn; ROTATION_0 leaves the matrix as
            // identity.
            matrix.postRotate(180f, centerX, centerY)
        }

        this.view.textureView.setTransform(matrix)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun toggleFlash() {
        // 전 카메라는 flash 를 지원하지 않는다.
        if(cameraDirection != CameraConstants.backCamera()) return
        // Cycles 0, 1, 2, 0; the result is stored only for the back camera, since other directions
        // returned above.
        flashMode = (flashMode + 1) % 3
        Logger.debug("toggleFlash, flashMode: $flashMode")
        flashModes[cameraDirection] = flashMode
        // Without flash hardware the preview request is not rebuilt, but the stored mode and the
        // listener still change.
        if(flashSupported) {
            updatePreview()
        }
        //flash 기 업데이트 되었을 때, 다시 flash 모드 and 위치를 보여줌
        listener?.onFlashModeChanged(flashMode)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onComplete() {
        // Closes the camera, then lets the handler thread finish queued work and waits for it. The
        // handler fields are cleared only if the join succeeds, and start() is needed again before
        // the next open.
        closeCamera()
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Logger.error(e.toString())
        }
    }

    override fun takePicture() {
        Logger.debug("takePicture")
        // Only starts the chain; the picture is taken later from captureCallback, not by this
        // call.
        lockFocus()
    }

    override fun switchCamera() {
        // Reopens with the texture view's current size, then restores flashMode from the new
        // direction's slot and reports it.
        cameraDirection = (cameraDirection + 1) % 2
        Logger.debug("switchCamera, cameraDirection: $cameraDirection")
        closeCamera()
        onProgress(view.textureView!!.width, view.textureView!!.height)
        flashMode = flashModes[cameraDirection]
        listener?.onFlashModeChanged(flashMode)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun captureStillPicture() {
        try {
            if (null == cameraDevice) {
                Logger.error("cameraDevice is null")
                return
            }
            Logger.debug("captureStillPicture")

            // picture 를 찍기 위한 필요한 capture request 생성
            val rotation = view.activity.windowManager.defaultDisplay.rotation

            flashMode = flashModes[cameraDirection]

            var captureBuilder: CaptureRequest.Builder?
            captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            imageReader?.surface?.let { surface -> captureBuilder?.addTarget(surface) }

            run {
                captureBuilder?.set(CaptureRequest.JPEG_QUALITY, 100.toByte())
                captureBuilder?.set(CaptureRequest.JPEG_ORIENTATION, (ORIENTATIONS.get(rotation) + sensorOrientation + 270) % 360)
            }

            //lockFocus인 경우 동일한 af 모드 유지 필요함.
            captureBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)

            captureBuilder?.let { applyFlashMode(it, flashMode) }
            // capture camera request를 실행한다.
            val captureCallback = StillCaptureCallback()

            // If the builder is null, it returns without capturing.
            captureSession?.capture(captureBuilder?.build() ?: return, captureCallback, null)

        } catch (e: CameraAccessException) {
            Logger.error(e.toString())
        }
    }


    /**
     * Only logs completion; saving is driven by the image reader.
     */
    class StillCaptureCallback : CameraCaptureSession.CaptureCallback() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            Logger.debug("onCaptureCompleted")
        }
    }

    /**
     * Selects the camera, the JPEG size and the preview size; configureTransform and
     * createCameraPreviewSession read its results.
     */
    internal fun setUpCameraOutputs() {
        var size: Size
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // 서비스 얻기
        try {
            cameraId = manager.cameraIdList[cameraDirection]
            val characteristics: CameraCharacteristics = manager.getCameraCharacteristics(cameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            // The fallback when chooseBestPreviewSize finds nothing, including when the map has no
            // JPEG sizes.
            val largest = Size(640, 480)

            // get optimal size for the display, or fall back to 640x480
            size = chooseBestPreviewSize(context.resources.displayMetrics.heightPixels, context.resources.displayMetrics.widthPixels, map?.getOutputSizes(ImageFormat.JPEG)) ?: largest
            // Holds up to 5 images, and saveLatestImage takes only the newest. The preview size is
            // then chosen with this JPEG size's width/height ratio; if none qualifies, previewSize
            // keeps its earlier value.
            imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, /*maxImages*/5).apply {
                setOnImageAvailableListener(onImageAvailableListener, backgroundHandler)
            }
            // we have to handle screen orientation
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)?.let { sensorOrientation = it }
            // 디스플레이에 최적인 사이즈 선택
            chooseCaptureSize(map?.getOutputSizes(SurfaceTexture::class.java), size.width.toDouble()/size.height.toDouble())?.let { previewSize = it }

            // A missing FLASH_INFO_AVAILABLE counts as no flash.
            flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }  catch (e: CameraAccessException) {
            Logger.error(e.toString())
        } catch (e: NullPointerException) {
            Logger.error(e.toString())
        }
    }

    fun startBackgroundThread() {
        // Must run before setUpCameraOutputs and openCamera, which pass backgroundHandler for
        // their callbacks.
        backgroundThread = HandlerThread(Camera2Controller::class.java.simpleName).also { it.start() }
        backgroundHandler = Handler(backgroundThread?.looper)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun applyFlashMode(captureBuilder: CaptureRequest.Builder, flashMode: Int) {
        // Auto and on clear manual sensitivity and exposure time so AE controls them; any
        // flashMode other than the three constants leaves the builder unchanged.
        if (flashMode == CameraConstants.flashAuto()) {
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureResult.CONTROL_AE_MODE_ON_AUTO_FLASH)
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE)
            captureBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, null)
            captureBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, null)
        } else if (flashMode == CameraConstants.flashOn()) {
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE)
            captureBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, null)
            captureBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, null)
        } else if (flashMode == CameraConstants.flashOff()) {
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun createCameraPreviewSession() {
        try {
            // Runs from onOpened and needs the view's SurfaceTexture and previewSize already set.
            // Both the preview and imageReader surfaces are registered, because a request may only
            // target surfaces the session was configured with.
            val texture = view.textureView.surfaceTexture!!

            // we configure the size of default buffer to be the size of camera preview we want
            texture.setDefaultBufferSize(previewSize.width, previewSize.height)

            // this is the output surface we need to start preview
            val surface = Surface(texture)

            // we set up a CaptureRequest.Builder with the output Surface
            previewRequestBuilder =cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }

            // configure this session to send the data to the jpeg output
            cameraDevice?.createCaptureSession(listOf(surface, imageReader?.surface), object: CameraCaptureSession.StateCallback() {
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    // The session is usable only from here, so the repeating preview starts here.
                    captureSession = cameraCaptureSession
                    updatePreview()
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    Toast.makeText(context, "Configuration Failed", Toast.LENGTH_SHORT).show()
                }

            },null)


        } catch (e: CameraAccessException) {
            Logger.error(e.toString())
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun updatePreview() {
        // Rebuilds the repeating request with continuous AF and the current camera's flash mode;
        // it runs when the session is configured and after a flash toggle, and any failure is only
        // logged.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        // check flash mode
        flashMode = flashModes[cameraDirection]
        applyFlashMode(previewRequestBuilder, flashMode)
        try {
            previewRequest = previewRequestBuilder.build()
            captureSession?.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler)
        } catch (e: Exception) {
            Logger.error(e.toString())
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun closeCamera() {
        Logger.debug("closeCamera")
        try {
            // Closes the session, then the device, then the reader; the permit is released in
            // finally, even on interruption.
            cameraOpenCloseLock.acquire()
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun lockFocus() {
        Logger.debug("lockFocus")
        try {
            // The trigger is cleared on previewRequestBuilder after this single request, so later
            // requests built from it, including the repeating one in updatePreview, do not carry it.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)

            // 다음 캡처의 상태를 변경한함.
            state = STATE_WAITING_LOCK
            captureSession?.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler)
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
        } catch (e: CameraAccessException) {
            Logger.error(e.toString())
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun runPrecaptureSequence() {
        Logger.debug("runPrecaptureSequence")
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START)

            // picture 찍는 상태로 변경
            state = STATE_WAITING_PRECAPTURE
            captureSession?.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler)
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
            // The timeout clock starts only after the trigger has been sent.
            markFocusTime()
        } catch (e: CameraAccessException) {
            Logger.error(e.toString())
        }
    }

    fun markFocusTime() {
        lastFocusTime = SystemClock.elapsedRealtime()
    }

    /**
     * 사용자가 정상적으로 포커스를 잡았는 지 체크하기 위한 타임아웃 메소드.
     */
    fun isFocusTimedOut(): Boolean {
        // lastFocusTime starts at 0, so this is true before any precapture has run.
        return SystemClock.elapsedRealtime() - lastFocusTime > cameraOpenTimeoutMillis
    }

    private fun chooseCaptureSize(sizes: Array<Size>?, ratio: Double): Size? {
        // Looks for a size whose width/height is within 0.001 of ratio and whose height is at most
        // fixHeight, keeping the one closest to it. For example, a 1080x2340 display gives
        // fixHeight 1080, and with ratio 4/3 a 1440x1080 size wins with difference 0.
        val point = Point()
        view.activity.windowManager.defaultDisplay.getSize(point)

        // base height
        val height = min(point.y, point.x)
        val fixHeight = min(height, 1080)
        var optimal: Size? = null
        var minWidthDiff = java.lang.Double.MAX_VALUE
        if(sizes != null) {
            for (size in sizes) {
                if (abs(size.width / size.height.toDouble() - ratio) > 0.001) continue
                if (size.height <= fixHeight) {
                    if (abs(size.height - fixHeight) < minWidthDiff) {
                        optimal = size
                        minWidthDiff = abs(size.height - fixHeight).toDouble()
                    }
                }
            }
        }

        // The second pass drops the ratio filter; if every height is above fixHeight, it returns
        // null.
        if (optimal == null && sizes != null) {
            minWidthDiff = java.lang.Double.MAX_VALUE
            for(size in sizes) {
                if (size.height <= fixHeight) {
                    if(abs(size.height - fixHeight) < minWidthDiff) {
                        optimal = size
                        minWidthDiff = abs(size.height - fixHeight).toDouble()
                    }
                }
            }
        }
        return optimal
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun chooseBestPreviewSize(height: Int, width: Int, sizes: Array<Size>?): Size? {
        val ASPECT_TOLERANCE = 0.1
        val targetRatio: Double = height.toDouble() / width.toDouble()
        if (sizes == null) {
            Logger.error("Camera preview sizes is null")
            return null
        }
        var optimalSize: Size? = null
        var minDiff = Double.MAX_VALUE
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue
            }
            if (Math.abs(size.width - height) < minDiff) {
                optimalSize = size
                minDiff = Math.abs(size.width - height).toDouble()
            }
        }
        // When no size is within 0.1 of the ratio, it takes the width closest to the display
        // height, whatever the shape.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE
            for (size in sizes) {
                if (Math.abs(size.width - height) < minDiff) {
                    optimalSize = size
                    minDiff = Math.abs(size.width - height).toDouble()
                }
            }
        }
        return optimalSize
    }

    private fun saveLatestImage(imageReader: ImageReader) {
        try {
            // acquireLatestImage returns null when nothing is queued, and then nothing is saved;
            // older queued images are dropped.
            imageReader.acquireLatestImage()?.also { image ->
                image.planes.run {
                    val buffer = get(0).buffer//get(0) JPEG, 압축된 데이터이므로
                    // Plane 0 of a JPEG image holds the compressed bytes; the array is sized by
                    // the buffer's capacity.
                    val data = ByteArray(buffer.capacity()).also { buffer.get(it) }
                    saveImage(data)
                }
                image.close()
            }

        } catch (e: FileNotFoundException) {
            Logger.error(e.toString())
        } catch (e: IOException) {
            Logger.error(e.toString())
        }
    }

    fun saveImage(data: ByteArray) {
        var fileOutputStream: FileOutputStream? = null
        try {
            // The listener is notified only after the write succeeds; any failure is logged and
            // the listener is not called.
            fileOutputStream = FileOutputStream(outputFile).also { it.write(data) }
            Logger.debug("save ${outputFile.absolutePath}")
            listener?.onPictureSaved(outputFile)
        } catch (e: Exception) {
            Logger.error(e.toString())
        } finally {
            fileOutputStream?.close()
        }
    }

}
