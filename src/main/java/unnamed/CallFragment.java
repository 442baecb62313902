/*
 * Renders the in-call screen and forwards user actions to a CallControls presenter, which drives
 * the screen back through the CallView methods. onActivityCreated binds the views and wires click,
 * touch and drag listeners to presenter calls. It also builds the AndroidVideoWindowImpl over the
 * remote and local surfaces. It picks either the SurfaceView or the TextureView for the local
 * preview, depending on AppUtils.isFeatureDisabled(). setPresenter must run before the fragment
 * resumes, because onResume and onPause use callPresenter without a null check. Remote video state
 * and local placeholder updates are posted through the shared handler, which onDestroyView clears
 * along with the video window and any open dialog.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welsanor.call.BluetoothManager;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * Call screen view that displays call information and actions.
 */

public class CallFragment extends Fragment implements CallView {

    /**
     * Shown over the local preview when setLocalVideoPlaceholder(false) runs; it starts out GONE.
     */
    public ImageView videoPlaceholderView;
    public WebView webView;
    public FloatingActionButton webFab;
    /**
     * Overlay text for the remote camera state: applyRemoteVideoState clears it for "on" and
     * "video_accepted" and fills it for "pause" and "off".
     */
    public TextView remoteVideoStatus;

    // presenter
    public CallControls callPresenter;

    /**
     * Click targets, each wired in onActivityCreated to one presenter call; setMuteEnabled and
     * setVideoEnabled switch their enabled state.
     */
    public FrameLayout muteContainer;
    public FrameLayout videoContainer;
    public FrameLayout speakerContainer;
    public FrameLayout holdContainer;
    public FrameLayout endCallContainer;
    public FrameLayout dialpadContainer;
    public FrameLayout transferContainer;

    /**
     * Remote video surface, cast to GLSurfaceView in onPause and onResume, so the layout must
     * supply a GLSurfaceView under this id. The video window callback may replace this reference
     * with the surface it reports ready.
     */
    public SurfaceView videoSurface;
    /**
     * Two alternative local preview views with only one VISIBLE: a true
     * AppUtils.isFeatureDisabled() selects the TextureView, otherwise the SurfaceView.
     */
    public SurfaceView videoCaptureSurface;
    public TextureView videoCaptureTexture;

    /**
     * cameraLayout holds the local preview and is the view dragged around inside callParentLayout.
     */
    public RelativeLayout cameraLayout;
    public RelativeLayout callParentLayout;
    public LinearLayout callOptionsLayout;

    /**
     * Binds the remote and preview surfaces to the media engine. It is created in
     * onActivityCreated and released and nulled in onDestroyView. It also serves as the lock
     * object while it is attached to or detached from the presenter.
     */
    public AndroidVideoWindowImpl videoWindow;

    /**
     * Coloured background shown while there is no remote video; its visibility is what
     * isPlaceHolderVisible reports.
     */
    public FrameLayout placeHolderLayout;

    // Video click listener
    public View.OnClickListener videoClickListener;
    /**
     * Visible only while transfer is disabled (see disableTransfer); clicking it asks the
     * presenter to complete the transfer.
     */
    public Button transferButton;

    public ImageView muteIcon;
    public ImageView videoIcon;
    public ImageView transferIcon;
    public ImageView speakerIcon;
    public ImageView holdIcon;
    public ImageView avatarIcon;
    public ImageView dolbyIcon;

    /**
     * Created with the fragment and bound to the looper of the constructing thread; everything
     * posted to it is dropped in onDestroyView.
     */
    public Handler handler = new Handler();

    // Dialog used to ask for video authorization
    public AlertDialog callDialog = null;

    /**
     * Create new instance of CallFragment.
     *
     * @param placeholderColor background color of the placeholder, 0 for the default one
     * @return instance
     */
    public static CallFragment newInstance(int placeholderColor) {

        CallFragment f = new CallFragment();

        // Supply the placeholder color as an argument.
        Bundle args = new Bundle();
        // Read back under the same key in onActivityCreated, where 0 is swapped for a fixed
        // default colour: newInstance(0) ends with the default, and any non-zero ARGB value is
        // used as given.
        args.putInt("background:color", placeholderColor);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GL surface pauses and the window detaches only when video is on; during audio-only
        // calls both are left as they are.
        if (callPresenter.isVideoOn()) {
            ((GLSurfaceView) videoSurface).onPause();

            if (videoWindow != null) {
                // The presenter is given null so it stops rendering into the window while paused;
                // onResume hands the same window back.
                synchronized (videoWindow) {
                    callPresenter.setVideoWindow((AndroidVideoWindowImpl) null);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops runnables posted by setLocalVideoPlaceholder and setRemoteVideoState, so none of
        // them runs after the views below are nulled.
        handler.removeCallbacksAndMessages(null);
        if (callPresenter != null) {
            callPresenter.destroy();
        }

        videoCaptureSurface = null;
        videoCaptureTexture = null;
        if (videoSurface != null) {
            // Removes the touch listener so the surface no longer holds the listener that calls
            // into the presenter.
            videoSurface.setOnTouchListener(null);
            videoSurface = null;
        }

        if (videoWindow != null) {
            // Released before being nulled; the next onActivityCreated builds a fresh window.
            videoWindow.release();
            videoWindow = null;
        }

        if (callDialog != null) {
            // Dismissed here so a pending video permission dialog does not stay on screen once the
            // view is gone.
            callDialog.dismiss();
            callDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug("Call fragment now showing", new Object[0]);
        // Requires setPresenter to have run, and resumes the presenter before the GL surface and
        // video window are reattached.
        callPresenter.start();

        ((GLSurfaceView) videoSurface).onResume();
        // Reattaches the window detached in onPause; skipped when onActivityCreated has not built
        // one.
        if (videoWindow != null) {
            synchronized (videoWindow) {
                callPresenter.setVideoWindow(videoWindow);
            }
        }

        // The avatar is reloaded on every resume.
        callPresenter.loadAvatar(avatarIcon);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // views
        callParentLayout = getView().findViewById(R.id.rlCallParent);
        // getView() is non-null here because onCreateView has already returned; each id must exist
        // in fragment_call.
        callOptionsLayout = getView().findViewById(R.id.llCallOptions);
        placeHolderLayout = getView().findViewById(R.id.flPlaceHolder);
        LinearLayout flIcon = getView().findViewById(R.id.flIcon);

        muteContainer = getView().findViewById(R.id.flMute);
        videoContainer = getView().findViewById(R.id.flVideo);
        speakerContainer = getView().findViewById(R.id.flSpeaker);
        holdContainer = getView().findViewById(R.id.flHold);
        endCallContainer = getView().findViewById(R.id.flEndCall);
        dialpadContainer = getView().findViewById(R.id.flDialpad);
        transferContainer = getView().findViewById(R.id.flTransfer);
        transferButton = getView().findViewById(R.id.btnTransfer);

        muteIcon = getView().findViewById(R.id.ivMute);
        videoIcon = getView().findViewById(R.id.ivVideo);
        transferIcon = getView().findViewById(R.id.ivTransfer);
        speakerIcon = getView().findViewById(R.id.ivSpeaker);
        holdIcon = getView().findViewById(R.id.ivHold);
        avatarIcon = getView().findViewById(R.id.ivAvatar);

        videoSurface = getView().findViewById(R.id.videoSurface);

        cameraLayout = getView().findViewById(R.id.rlCamera);
        videoCaptureSurface = getView().findViewById(R.id.videoCaptureSurface);
        videoCaptureTexture = getView().findViewById(R.id.videoCaptureTexture);
        dolbyIcon = getView().findViewById(R.id.ivDolby);

        remoteVideoStatus = getView().findViewById(R.id.tvRemoteVideoStatus);
        // Stays blank until the first remote video state arrives.
        remoteVideoStatus.setText("");

        videoPlaceholderView = getView().findViewById(R.id.ivVideoCaptureSurfacePlaceHolder);
        // Hidden at start; setLocalVideoPlaceholder(false) shows it.
        videoPlaceholderView.setVisibility(View.GONE);

        // Keeps the remote surface below the window, so the preview surface (set on top later) and
        // the overlays draw over it.
        videoSurface.setZOrderOnTop(false);

        muteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.toggleMute();
            }
        });

        // Kept in a field so restoreVideoClickAfterDelay can detach and reattach this same
        // listener.
        videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.toggleVideo();
            }
        };
        videoContainer.setOnClickListener(videoClickListener);

        speakerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.toggleSpeaker();
            }
        });

        holdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.toggleHold();
            }
        });

        endCallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.endCall();
            }
        });

        dialpadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides calling dismiss on the presenter, it logs a state dump through
                // LinphoneManager when CallUtils.dvcStateDumpEnabled is set.
                callPresenter.dismiss();
                if (CallUtils.dvcStateDumpEnabled) {
                    LinphoneManager.getInstance().logDvcStateDump();
                }
            }
        });

        transferContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This container only calls notifyCallId; completing a transfer goes through
                // transferButton instead.
                callPresenter.notifyCallId();
            }
        });

        // When AppUtils.isFeatureDisabled() is true, the video window gets no preview surface, and
        // the preview is attached later through the TextureView listener.
        SurfaceView captureView = AppUtils.isFeatureDisabled() ? null : videoCaptureSurface;

        // Set up the Camera view
        videoWindow = new AndroidVideoWindowImpl(videoSurface,
                captureView, new AndroidVideoWindowImpl.VideoWindowListener() {
            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw,
                    SurfaceView surface) {
                // Hands the ready window to the presenter and adopts the reported surface as
                // videoSurface, so later size queries and state changes act on it.
                callPresenter.setVideoWindow(vw);
                videoSurface = surface;
            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            }

            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw,
                    SurfaceView surface) {
                if (!AppUtils.isFeatureDisabled()) {
                    // Registers the SurfaceView as preview only in SurfaceView mode, matching the
                    // null captureView passed in TextureView mode.
                    callPresenter.setPreviewWindow(videoCaptureSurface);
                }
            }

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {

            }
        });

        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_UP toggles the controls once per tap; every event, that one included,
                // still goes to handleTouch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    callPresenter.toggleControls();
                }
                callPresenter.handleTouch(event);
                // Returning true consumes ACTION_DOWN, which is what lets the later MOVE and UP
                // events of the same gesture reach this listener.
                return true;
            }
        });

        cameraLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The presenter decides whether this touch starts dragging the preview container.
                return callPresenter.startPreviewDrag(event, cameraLayout);
            }
        });

        callParentLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Drag events over the parent go to the presenter with both layouts, so it can
                // reposition cameraLayout on drop.
                return callPresenter.handlePreviewDrag(event, callParentLayout, cameraLayout);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.completeTransfer();
            }
        });

        // setupWebView looks the WebView up through getView(), so it has to run here, after the
        // view exists.
        setupWebView();
        webFab = getView().findViewById(R.id.fabWeb);
        webFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPresenter.togglePinned();
            }
        });

        // getArguments() is only set when the fragment was made through newInstance.
        int placeholderColor = getArguments().getInt("background:color");
        if (placeholderColor == 0) {
            placeholderColor = Color.parseColor("#5cabc6");
        }

        placeHolderLayout.setBackgroundColor(placeholderColor);

        if (AppUtils.isFeatureDisabled()) {
            // TextureView mode: show the texture, hide the surface, and attach the preview once
            // the texture becomes available.
            videoCaptureTexture.setVisibility(View.VISIBLE);
            videoCaptureSurface.setVisibility(View.GONE);
            videoCaptureTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                        int height) {
                    // Checked again when the callback fires, and the preview is attached only if
                    // the flag still selects TextureView mode.
                    if (AppUtils.isFeatureDisabled()) {
                        callPresenter.setPreviewWindow(videoCaptureTexture);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                        int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells the TextureView not to release the SurfaceTexture
                    // itself.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        } else {
            videoCaptureSurface.setVisibility(View.VISIBLE);
            // SurfaceView mode: the preview goes into the media overlay layer above the remote
            // surface, whose z-order was set off top.
            videoCaptureSurface.setZOrderOnTop(true);
            videoCaptureSurface.setZOrderMediaOverlay(true);
            videoCaptureTexture.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCallOptions() {
        callOptionsLayout.setVisibility(View.VISIBLE);
        // dolbyIcon appears with the options only when callPresenter.isSecure() is true;
        // hideCallOptions always hides it.
        dolbyIcon.setVisibility(callPresenter.isSecure() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideCallOptions() {
        callOptionsLayout.setVisibility(View.GONE);
        dolbyIcon.setVisibility(View.GONE);
    }

    @Override
    public void setLocalVideoPlaceholder(final boolean placeHolder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // True hides the placeholder image and clears the preview background so the live
                // preview shows. False paints the SurfaceView with local_video_place_holder and
                // then shows the placeholder image. In TextureView mode only a redraw is
                // requested.
                if (placeHolder) {
                    videoPlaceholderView.setVisibility(View.GONE);
                    if (AppUtils.isFeatureDisabled()) {
                        // a TextureView takes no background (Android throws on one): the placeholder view
                        // alone shows the colour
                        if (videoCaptureTexture != null) {
                            videoCaptureTexture.invalidate();
                        }
                    } else {
                        // The null check covers the case where the preview reference has already
                        // been cleared when the runnable runs.
                        if (videoCaptureSurface != null) {
                            videoCaptureSurface.setBackgroundColor(Color.TRANSPARENT);
                            videoCaptureSurface.invalidate();
                        }
                    }
                } else {
                    if (AppUtils.isFeatureDisabled()) {
                        if (videoCaptureTexture != null) {
                            videoCaptureTexture.invalidate();
                        }
                    } else {
                        if (videoCaptureSurface != null) {
                            videoCaptureSurface.setBackgroundColor(
                                    ContextCompat.getColor(getContext(),
                                            R.color.local_video_place_holder));
                            videoCaptureSurface.invalidate();
                        }
                    }
                    videoPlaceholderView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void restoreVideoClickAfterDelay() {
        // Taps on the video button do nothing for one second: the listener is removed, and the
        // timer's single finish puts videoClickListener back. For example, two taps 300 ms apart
        // toggle video only once.
        videoContainer.setOnClickListener(null);
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                videoContainer.setOnClickListener(videoClickListener);
            }
        }.start();
    }

    @Override
    public void showToast(int resId) {
        // requireContext throws if the fragment is not attached.
        Toast.makeText(requireContext(), resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPresenter(CallControls callPresenter) {
        // Must be called before onResume, which uses the presenter unguarded.
        this.callPresenter = callPresenter;
    }

    @Override
    public void disableTransfer() {
        // Disabling transfer shows transferButton, disables the transfer container and greys its
        // icon; enableTransfer reverses all three.
        transferButton.setVisibility(View.VISIBLE);
        transferContainer.setEnabled(false);
        AppUtils.tintDrawable(transferIcon.getDrawable(), ContextCompat.getColor(getActivity(),
                R.color.text_button_disabled));
    }

    @Override
    public void enableTransfer() {
        transferButton.setVisibility(View.GONE);
        transferContainer.setEnabled(true);
        AppUtils.tintDrawable(transferIcon.getDrawable(), ContextCompat.getColor(getActivity(),
                android.R.color.white));
    }

    @Override
    public void setTransferText(String text) {
        transferButton.setText(text);
    }

    @Override
    public void setRemoteVideoState(final String state) {
        // Posted to the handler; when it runs, it does nothing if videoSurface has been nulled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoSurface != null) {
                    applyRemoteVideoState(state);
                }
            }
        });
    }

    @Override
    public int getVideoSurfaceWidth() {
        // View.getWidth returns 0 until the surface has been laid out.
        return videoSurface.getWidth();
    }

    @Override
    public int getVideoSurfaceHeight() {
        return videoSurface.getHeight();
    }

    @Override
    public void setCaptureViewSize(int width, int height) {
        // Sizes whichever preview view is active, plus the placeholder image and cameraLayout, to
        // the same dimensions so they overlap exactly. For example, (240, 320) makes all three
        // 240x320. Layout params are changed in place.
        if (AppUtils.isFeatureDisabled()) {
            videoCaptureTexture.getLayoutParams().width = width;
            videoCaptureTexture.getLayoutParams().height = height;
        } else {
            videoCaptureSurface.getLayoutParams().width = width;
            videoCaptureSurface.getLayoutParams().height = height;
        }

        videoPlaceholderView.getLayoutParams().width = width;
        videoPlaceholderView.getLayoutParams().height = height;

        cameraLayout.getLayoutParams().width = width;
        cameraLayout.getLayoutParams().height = height;
    }

    @Override
    public void setVideoIconActive() {
        AppUtils.tintDrawable(videoIcon.getDrawable(), ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void showVideoPermissionDialog(Context context, final AbstractCallPresenter.VideoPermissionListener listener) {
        // The context is cast to Activity. If it is finishing, no dialog is shown and the listener
        // is told the permission was denied.
        if (!((Activity) context).isFinishing()) {
            // The dialog is not cancelable, so it closes only through the yes or no button, which
            // call onVideoAccepted or cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.video_call_permission_by_remote)
                    .setMessage(R.string.remote_asks_for_video_permission)
                    .setNegativeButton(R.string.call_update_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            listener.cancel();
                        }
                    })
                    .setPositiveButton(R.string.call_update_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            listener.onVideoAccepted();
                        }
                    })
                    .setCancelable(false);
            // Only one permission dialog exists at a time: any previous one is dismissed before
            // the new one is created and shown.
            if (callDialog != null) {
                callDialog.dismiss();
                callDialog = null;
            }
            callDialog = builder.create();
            callDialog.show();
        } else {
            listener.onVideoPermissionDenied();
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        videoContainer.setEnabled(enabled);
        // Only disabling changes the tint; on enabling, the tint is left to setVideoIconActive or
        // setVideoIconDefault.
        if (!enabled) {
            AppUtils.tintDrawable(videoIcon.getDrawable(), ContextCompat.getColor(getActivity(),
                    R.color.text_button_disabled));
        }
    }

    @Override
    public void setMuteEnabled(boolean enabled) {
        muteContainer.setEnabled(enabled);
        // Only disabling greys the icon; on enabling, the tint is left to setMuteIconActive or
        // setMuteIconDefault.
        if (!enabled) {
            AppUtils.tintDrawable(muteIcon.getDrawable(), ContextCompat.getColor(getActivity(),
                    R.color.text_button_disabled));
        }
    }

    @Override
    public void setMuteIconActive() {
        AppUtils.tintDrawable(muteIcon.getDrawable(), ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void setMuteIconDefault() {
        AppUtils.tintDrawable(muteIcon.getDrawable(), ContextCompat.getColor(getActivity(), R.color.defaultBg));

    }

    @Override
    public void setSpeakerIconActive() {
        AppUtils.tintDrawable(speakerIcon.getDrawable(), ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void setSpeakerIconDefault() {
        AppUtils.tintDrawable(speakerIcon.getDrawable(), ContextCompat.getColor(getActivity(), R.color.defaultBg));
    }

    @Override
    public void setHoldIconActive() {
        AppUtils.tintDrawable(holdIcon.getDrawable(), ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    @Override
    public void updateHoldIcon() {
        // Resets the hold icon to defaultBg, the counterpart of setHoldIconActive.
        AppUtils.tintDrawable(holdIcon.getDrawable(), ContextCompat.getColor(getActivity(),
                R.color.defaultBg));
    }

    @Override
    public void setVideoIconDefault() {
        AppUtils.tintDrawable(videoIcon.getDrawable(), ContextCompat.getColor(getActivity(), R.color.defaultBg));
    }

    @Override
    public boolean isPlaceHolderVisible() {
        return placeHolderLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hidePlaceHolder() {
        placeHolderLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the avatar's layout space while hidden, unlike the placeholder, which is
        // set GONE.
        avatarIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPlaceHolder() {
        placeHolderLayout.setVisibility(View.VISIBLE);
        avatarIcon.setVisibility(View.VISIBLE);

    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    @Override
    public void hideWebViewAndFab() {
        // Also hides the fab; loadWebUrl shows both again.
        webView.setVisibility(View.GONE);
        webFab.setVisibility(View.GONE);
    }

    @Override
    public void showDolbyIcon() {
        // Null check lets this run before onActivityCreated has bound the icon.
        if (dolbyIcon != null) {
            dolbyIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDolbyIcon() {
        if (dolbyIcon != null) {
            dolbyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachCaptureView() {
        // Picks the same preview view as the mode chosen in onActivityCreated.
        if (AppUtils.isFeatureDisabled()) {
            callPresenter.setPreviewWindow(videoCaptureTexture);
        } else {
            callPresenter.setPreviewWindow(videoCaptureSurface);
        }
    }

    public final void activateRemoteVideo() {
        // Switches the call to video mode first, then turns the speaker on; deactivateRemoteVideo
        // mirrors this with both off.
        applyCallMode(true);
        setSpeakerEnabled(true);
    }

    public final void deactivateRemoteVideo() {
        applyCallMode(false);
        setSpeakerEnabled(false);
    }

    /**
     * Trigger speakerphone
     *
     * @param enabled true to turn the speaker mode on, false otherwise
     */
    public final void setSpeakerEnabled(boolean enabled) {
        // Does nothing while no presenter is set.
        if (callPresenter != null) {
            callPresenter.setSpeakerEnabled(enabled);
        }
    }

    public final void applyCallMode(boolean forceToVideo) {
        if (callPresenter != null) {
            // Order: show the controls, report the agreement, then record the video request with
            // false as its second argument.
            callPresenter.showControls();
            callPresenter.onVideoAgreement(forceToVideo);
            callPresenter.setVideoRequested(forceToVideo, false);

            // The video icon is reset only when leaving video; when entering video, its tint is
            // left to other calls.
            if (!forceToVideo) {
                setVideoIconDefault();
            }
        }
    }

    /**
     * Returns whether a Bluetooth headset is connected.
     */
    public final boolean hasBluetoothHeadsetConnected() {
        // Asks the BluetoothManager instance for the current activity whether a headset is
        // connected.
        return BluetoothManager.getInstance(getActivity()).isConnected();
    }

    /**
     * Handle the remote video state to perform actions
     *
     * @param state the remote video state
     */
    public final void applyRemoteVideoState(String state) {
        // "on" and "video_accepted" take the same path, clearing the text and the black background
        // and then activating video. "pause" and "off" blacken the surface and show a message
        // without changing call mode. "video_declined" deactivates video and shows the declined
        // dialog. Any other value, null included, does nothing.
        if ("on".equals(state)) {
            remoteVideoStatus.setText("");
            videoSurface.setBackgroundColor(Color.TRANSPARENT);
            videoSurface.invalidate();
            activateRemoteVideo();
        } else if ("pause".equals(state)) {
            videoSurface.setBackgroundColor(Color.BLACK);
            videoSurface.invalidate();
            remoteVideoStatus.setText(getString(R.string.remote_camera_paused));
        } else if ("off".equals(state)) {
            videoSurface.setBackgroundColor(Color.BLACK);
            videoSurface.invalidate();
            remoteVideoStatus.setText(getString(R.string.remote_camera_off));
        } else if ("video_declined".equals(state)) {
            videoSurface.setBackgroundColor(Color.BLACK);
            videoSurface.invalidate();
            // Turns video and speaker off before the declined dialog appears.
            deactivateRemoteVideo();
            showDeclinedDialog();
        } else if ("video_accepted".equals(state)) {
            remoteVideoStatus.setText("");
            videoSurface.setBackgroundColor(Color.TRANSPARENT);
            videoSurface.invalidate();
            activateRemoteVideo();
        }
    }

    public final void showDeclinedDialog() {
        // Skipped entirely while the activity is finishing.
        if (!getActivity().isFinishing()) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.remote_camera_decline))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .create();
            dialog.show();
            // This Handler is separate from the handler field, so onDestroyView does not cancel
            // it. After 3000 ms it dismisses the dialog and, if a Bluetooth headset is connected,
            // routes audio to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    if (hasBluetoothHeadsetConnected()) {
                        LinphoneManager.getInstance().routeAudioToBluetooth();
                    }
                }
            }, 3000);
        }
    }


    public final void setupWebView() {
        webView = getView().findViewById(R.id.wvInCall);
        // JavaScript on; overview mode with a wide viewport zooms the page out to fit the view
        // width; LOAD_NO_CACHE always loads from the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Stays hidden until loadWebUrl is called.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void loadWebUrl(String url, WebViewClient webViewClient) {
        // Shows and enables the view and fab before loading; the caller-supplied client handles
        // navigation.
        webView.setVisibility(View.VISIBLE);
        webFab.setVisibility(View.VISIBLE);
        webFab.setEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress callbacks can arrive after the fragment has detached, when
                // getActivity() returns null.
                if (getActivity() == null) {
                    return;
                }
                // Activities and WebViews measure progress with different scales.
                getActivity().setProgress(progress * 1000);
            }
        });
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }
}
