/*
 * Hosts a camera preview inside the flCamera FrameLayout and forwards lifecycle events to a
 * presenter. setPresenter has to run before onActivityCreated and onResume, because those only
 * call initialize and start when a presenter is already stored. initializeCamera and createPreview
 * both build the preview from the presenter's getCamera(). Only initializeCamera attaches the
 * preview, and it needs cameraLayout, which onActivityCreated sets. releaseCamera undoes that
 * attachment.
 */
package unnamed

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.welsanor.imagechooser.R
import com.welsanor.imagechooser.camera.CameraJellybeanPreview

class CameraFragment : Fragment(), CameraView {

    private var presenter: CameraJellybeanContract.Presenter? = null
    private var cameraPreview: CameraJellybeanPreview? = null
    private var cameraLayout: FrameLayout? = null

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("onDestroy")
        if (presenter != null) {
            presenter!!.release()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The container is looked up here rather than in onCreateView, so it is set before
        // initialize runs and before initializeCamera adds the preview to it.
        cameraLayout = view?.findViewById<FrameLayout>(R.id.flCamera) as FrameLayout
        if (presenter != null) {
            presenter!!.initialize()
        }
    }

    override fun onResume() {
        super.onResume()
        if (presenter != null) {
            presenter!!.start()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera_jellybean, container, false)
    }

    override fun initializeCamera(camera: Camera?) {
        Logger.log("initializeCamera")
        cameraPreview = CameraJellybeanPreview(requireContext(), presenter?.getCamera())
        cameraLayout?.addView(cameraPreview)
    }

    override fun createPreview(camera: Camera?) {
        // The preview is built but not added to cameraLayout.
        cameraPreview = CameraJellybeanPreview(requireContext(), presenter?.getCamera())
    }

    override fun releaseCamera() {
        Logger.log("releaseCamera")
        // Teardown order: destroy the surface, unregister the holder callback, detach the view,
        // then release the preview.
        cameraPreview?.surfaceDestroyed(cameraPreview?.holder!!)
        cameraPreview?.holder?.removeCallback(cameraPreview)
        cameraLayout?.removeView(cameraPreview)
        cameraPreview?.release()
    }

    override fun setPresenter(presenter: CameraContract.Presenter?) {
        Logger.log("setPresenter")
        // A presenter of any other type makes this cast throw, and so does null.
        this.presenter = presenter as CameraJellybeanContract.Presenter
    }
}
