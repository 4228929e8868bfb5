/*
 * A SurfaceView that plays one video URI through a MediaPlayer it owns, and implements
 * MediaPlayerControl so an attached MediaController can drive it. setVideoURI stores the URI and
 * calls openVideo, which returns early until both a URI and surfaceHolder are set. When both are
 * set, it discards any old player, registers the listener objects built with this view, and
 * prepares asynchronously. Until prepared is true, start and seekTo only record startWhenReady and
 * seekPosition, and the getters return 0, false or -1. Keys, touch and trackball show or hide the
 * controller only once prepared.
 */
package com.quavimex.epgletv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

public class MyVideoView extends SurfaceView implements MediaController.MediaPlayerControl{

	String TAG = "VideoView";
	Context context;
	private Uri videoUri;
	/**
	 * Cached length in milliseconds; -1 means unknown. openVideo resets it, and so does any
	 * getDuration call made before prepare.
	 */
	private int duration;
	/**
	 * Default size for onMeasure; initVideoView sets both to 0.
	 */
	int videoWidth;
	int videoHeight;

	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;
	MediaController mediaController;
	/**
	 * Reset to 0 by openVideo; getBufferPercentage reports it only while a player exists.
	 */
	int bufferPercentage;
	/**
	 * Position requested by seekTo before the player was prepared; setVideoURI clears it to 0.
	 */
	int seekPosition;
	//是否准备好了字冥打开来就播放视频（当影像准备好后）
	boolean startWhenReady;
	//mediaplayer是否准好了
	boolean prepared;
	//暂时不使用的参数
	int unusedIntM;
	int unusedIntN;
	/**
	 * Caller-supplied listeners stored by the setters below; openVideo registers the internal
	 * handler objects instead.
	 */
	SizeChangeListener sizeChangeListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnErrorListener errorListener;
	/**
	 * openVideo registers these five handlers on each new MediaPlayer; each one is built with this
	 * view.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
	MediaPlayer.OnPreparedListener preparedHandler = new PreparedListener(this);
	private MediaPlayer.OnCompletionListener completionHandler = new CompletionListener(this);
	private MediaPlayer.OnErrorListener errorHandler = new ErrorListener(this);
	private MediaPlayer.OnBufferingUpdateListener bufferingHandler = new BufferingListener(this);
	  
	  SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	public MyVideoView(Context context) {
		super(context);
		this.context=context;
		initVideoView();
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initVideoView();
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context=context;
		initVideoView();
	}
	/**
	 * Shared by all three constructors; focusability lets onKeyDown receive remote and keyboard
	 * keys.
	 */
	private void initVideoView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		getHolder().addCallback(this.surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	  final void openVideo()
	  {
	          // Calling setVideoURI before the surface holder is set only stores the URI.
	          if ((this.videoUri == null) || (this.surfaceHolder == null)) {
	            return;     
	         }
	          // ask the music player to pause before playback starts
	          Intent intent = new Intent("com.android.music.musicservicecommand");
	          intent.putExtra("command", "pause");
	         this.context.sendBroadcast(intent);
	         // Any previous player is reset and released before a new one is made, so at most one
	         // player holds the surface.
	         if (this.mediaPlayer != null)
	          {
	              this.mediaPlayer.reset();
	              this.mediaPlayer.release();
	              this.mediaPlayer = null;
	          }
	          try
	          {
	              this.mediaPlayer = new MediaPlayer();
	              this.mediaPlayer.setOnPreparedListener(this.preparedHandler);
	              this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
	              // The new player counts as unprepared, so controls and getters ignore it until
	              // prepared becomes true.
	              this.prepared = false;
	              Log.v(TAG, "reset duration to -1 in openVideo");
	              this.duration = -1;
	              this.mediaPlayer.setOnCompletionListener(this.completionHandler);
	              this.mediaPlayer.setOnErrorListener(this.errorHandler);
	              this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingHandler);
	              this.bufferPercentage = 0;
	              this.mediaPlayer.setDataSource(this.context,this.videoUri);
	              this.mediaPlayer.setDisplay(this.surfaceHolder);
	              this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	              this.mediaPlayer.setScreenOnWhilePlaying(true);
	              // prepareAsync returns at once; preparation finishes later on the player's
	              // prepared callback.
	              this.mediaPlayer.prepareAsync();
	              // The controller is attached now but stays disabled while prepared is false.
	              attachMediaController();
	          }
	         catch (IOException e)
	          {
	             Log.w("VideoView", "Unable to open content: " + this.videoUri, e);
	              return;
	          }
	          catch(IllegalArgumentException e){
	        	  Log.w(TAG, "Unable to open content: " + this.videoUri, e);
	        	  }
	      }
	  
	  private void attachMediaController()
	  {
	     if ((this.mediaPlayer != null) && (this.mediaController != null))
	      {
	          this.mediaController.setMediaPlayer(this);
	          View anchor = null;
	         // The controller anchors to the parent view when there is one, otherwise to this
	         // view.
	         if ((getParent() instanceof View)) {
	            anchor = (View)getParent();
	          }else{
	        	  anchor=this;
	          }
	         this.mediaController.setAnchorView(anchor);
	          this.mediaController.setEnabled(this.prepared);
	      }
	  }
	  
	  /**
	   * Callers check that mediaController is non-null before calling this.
	   */
	  private void toggleMediaController()
	  {


	     if (this.mediaController.isShowing()){
	    	 this.mediaController.hide();
	     }else{
	    	 this.mediaController.show();
	     }
	      
	  }
	  
	  /**
	   * After this, every getter returns its not-ready value, because each checks mediaPlayer for
	   * null first.
	   */
	  public void release()
	  {
	  
	      if (this.mediaPlayer != null)
	      {
	          this.mediaPlayer.stop();
	          this.mediaPlayer.release();
	          this.mediaPlayer = null;
	      }
	  }
	  
	  public void setVolume(float leftVolume, float rightVolume)
	  {
		  // Volume changes are applied only while playing; otherwise they are silently dropped.
		  if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
	         this.mediaPlayer.setVolume(leftVolume, rightVolume);
	     }
	  }

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null)
			return bufferPercentage;
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		int getPosition = 0;
		if (mediaPlayer != null && prepared) {
			getPosition = mediaPlayer.getCurrentPosition();
		}
		return getPosition;
	}

	@Override
	public int getDuration() {
		  int getDuration = 0;
	        if (mediaPlayer != null && prepared) {
	        	// Example: on the first call after prepare, the player reports, say, 125000 and
	        	// that value is cached; later calls return it. A result of 0 or less is asked for
	        	// again on each call.
	        	if(duration>0)
	        		getDuration=duration;
	        	else{
	        		duration=mediaPlayer.getDuration();
	        		getDuration=duration;
	        	}
	        } else {
	            // Before prepare, the cache is reset to -1 and -1 is returned.
	            duration = -1;
	            getDuration=duration;
	        }

	        return getDuration;
	}
	 public int getVideoHeight()
	  {
	      return this.videoHeight;
	  }
	 
	  public int getVideoWidth()
	  {
	     return this.videoWidth;
	  }

	@Override
	public boolean isPlaying() {
		boolean isPlaying=false;
		  if (mediaPlayer != null && prepared) {
			  isPlaying=mediaPlayer.isPlaying();
		  } 
		  return isPlaying;
	}
	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		 // Draws a 2-pixel white frame around the view before the surface content.
		 Paint paint = new Paint();
	        paint.setStrokeWidth(2);
	        paint.setColor(Color.WHITE);
	        int endX = this.getWidth();
	        int endY = this.getHeight();
	        canvas.drawLine(0, 0, endX, 0, paint);
	        canvas.drawLine(0, 0, 0, endY, paint);
	        // The bottom line is drawn at height minus 2, which keeps its full stroke inside the
	        // view.
	        canvas.drawLine(0, endY-2, endX, endY-2, paint);
	        canvas.drawLine(endX, 0, endX, endY , paint);
	        super.onDraw(canvas);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume up/down, menu, call and end call are never handled here and go straight
		// to super.
		if ((this.prepared) && (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL) && (this.mediaPlayer != null) && (this.mediaController != null)) {
		       // HEADSETHOOK and MEDIA_PLAY_PAUSE toggle playback and are the only keys consumed.
		       if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
		          if (this.mediaPlayer.isPlaying())
		          {
		              pause();
		              this.mediaController.show();
		          }
		         else
		          {
		             start();
		             this.mediaController.hide();
		         }
		          return true;
		      }
		          // MEDIA_STOP pauses only while playing. Any other key, including stop while paused,
		          // toggles the controller and still reaches super.
		          if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && (this.mediaPlayer.isPlaying()))
		          {
		              pause();
		              this.mediaController.show();
		          }  else {
		              toggleMediaController();
		          }
		      }
		          // This is also reached when unprepared or with no player or controller, so those
		          // keys go straight to the framework.
		          return super.onKeyDown(keyCode, event);
	      }
	    
	  
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		  // getDefaultSize uses the video size only for an UNSPECIFIED spec; with AT_MOST 1280 the
		  // width is 1280 whatever the video width is.
		  int videoWidth = getDefaultSize(this.videoWidth, widthMeasureSpec);
	        int videoHeight = getDefaultSize(this.videoHeight, heightMeasureSpec);
	        setMeasuredDimension(videoWidth, videoHeight);
	}
	public boolean onTouchEvent(MotionEvent event)
	  {
	     if ((this.prepared) && (this.mediaPlayer != null) && (this.mediaController != null)) {
	          toggleMediaController();
	      }
	      // Returning false stops further events of the gesture, so only the ACTION_DOWN of each
	      // touch toggles the controller.
	      return false;
	  }
	  
	  public boolean onTrackballEvent(MotionEvent event)
	  {
	     if ((this.prepared) && (this.mediaPlayer != null) && (this.mediaController != null)) {
	          toggleMediaController();
	      }
	      // Every trackball event that arrives toggles the controller, since none is consumed.
	      return false;
	  }

	@Override
	public void pause() {
		  if (mediaPlayer != null && prepared) {
	            if (mediaPlayer.isPlaying()) {
	                mediaPlayer.pause();
	            }
	        }
	        // Cleared even when unprepared, which cancels a start that was requested earlier but
	        // not yet carried out.
	        startWhenReady = false;
	}

	@Override
	public void seekTo(int pos) {
		  if (mediaPlayer != null && prepared) {
	            mediaPlayer.seekTo(pos);
	        } else {
	            // Without a prepared player, the position is only stored in seekPosition.
	            seekPosition = pos;
	        }
	}
	  
	  public void setMediaController(MediaController controller)
	  {
	      // The old controller is hidden before it is replaced, so it does not stay on screen
	      // unattached.
	      if (this.mediaController != null) {
	          this.mediaController.hide();
	      }
	      this.mediaController = controller;
	      attachMediaController();
	  }
	  
	  public void setMySizeChangeListener(SizeChangeListener listener)
	  {
	      this.sizeChangeListener = listener;
	  }
	  
	  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
	  {
	      this.completionListener = listener;
	  }
	  
	  public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
	  {
	      this.errorListener = listener;
	  }
	  
	  public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
	  {
	      this.preparedListener = listener;
	  }
	  
	  public void setVideoPath(String path)
	  {
	      setVideoURI(Uri.parse(path));
	  }
	  
	  public void setVideoURI(Uri uri)
	  {
	      this.videoUri = uri;
	      // A new source drops any pending start and seek from the previous one.
	      this.startWhenReady = false;
	      this.seekPosition = 0;
	      openVideo();
	      // The layout is redone because onMeasure depends on the video size.
	      requestLayout();
	      invalidate();
	  }

	@Override
	public void start() {
		
		  if (mediaPlayer != null && prepared) {
	            mediaPlayer.start();
	            startWhenReady = false;
	        } else {
	            // Without a prepared player, the start is deferred by setting startWhenReady.
	            startWhenReady = true;
	        }
	}
}
