/*
 * Plays the video at the URL passed as "extra_video_url" and closes at once if that URL is missing
 * or empty. Playback starts as soon as the VideoView is prepared and the controls show briefly; at
 * the end the controls reappear and the position rewinds to the start. Tapping the video or the
 * container around it toggles the controls.
 */
package world.rive.ui.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class RvVideoActivity extends BaseActivity {

  public static final String TAG = RvVideoActivity.class.getSimpleName();

  /**
   * Timeout in milliseconds passed to MediaController.show, so the controls hide after two
   * seconds.
   */
  public static final int MEDIA_CONTROLLER_SHOWING_TIME = 2000;

  @Bind(R.id.video_vv) VideoView mVideoView;

  @Bind(R.id.container) FrameLayout mContainer;
  private String mVideoUrl;
  private MediaController mMediaController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_rv_video);

    ButterKnife.bind(this);

    mVideoUrl = getIntent().getStringExtra("extra_video_url");

    if(mVideoUrl == null || mVideoUrl.isEmpty()) {
      Logger.d(TAG, "onCreate: video url is null or empty ");
      // Returning right after finish keeps the rest of onCreate from setting up a player with no
      // source.
      finish();
      return;
    }

    // Puts the video's surface above the window so the video is not hidden behind other views.
    mVideoView.setZOrderOnTop(true);

    mVideoView.setVideoURI(Uri.parse(mVideoUrl));

    // mMediaController is assigned below; this listener reads it only when it is called.
    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
        mMediaController.show(MEDIA_CONTROLLER_SHOWING_TIME);
      }
    });

    mMediaController = new MediaController(this);
    mVideoView.setMediaController(mMediaController);

    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        // show() without an argument uses the controller's default timeout, and seekTo(0) makes
        // the next play start from the beginning.
        mMediaController.show();
        mVideoView.seekTo(0);
      }
    });

    mVideoView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        Logger.d(TAG, "onTouch: from outside video view " + event.getAction());
        // Only a finger lift toggles the controls. Returning true consumes every event so the up
        // event keeps arriving.
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            if (mMediaController.isShowing()) {
              mMediaController.hide();
            } else {
              mMediaController.show(MEDIA_CONTROLLER_SHOWING_TIME);
            }
            break;
          default:
            Logger.d(TAG, "onTouch: ignore other cases ");
        }
        return true;
      }
    });
    // Gives taps on the container outside the video the same toggle as taps on the video.
    mContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Logger.d(TAG, "onTouch: from outside video view " + event.getAction());
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            if (mMediaController.isShowing()) {
              mMediaController.hide();
            } else {
              mMediaController.show(MEDIA_CONTROLLER_SHOWING_TIME);
            }
            break;
          default:
            Logger.d(TAG, "onTouch: ignore other cases ");
        }
        return true;
      }
    });
  }


}
