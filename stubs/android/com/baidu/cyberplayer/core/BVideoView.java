/*
 * A small stand-in for the Baidu cyberplayer video view (com.baidu.cyberplayer.core.BVideoView),
 * written for this project.
 * Members: the three View constructors, setAKSK, setVideoPath, setDecodeMode, showCacheInfo,
 * start, pause, resume, seekTo, stopPlayback, isPlaying, getCurrentPosition, getDuration, the
 * listener setters the code calls and the nested listener interfaces; setMediaDuration for tests.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A video view that draws nothing and decodes nothing. It keeps the path, the play state and the
 * position, lets the position run with the clock while playing, and tells the listeners, always
 * later and on the main thread: start() reports onPrepared, the end of the media or
 * stopPlayback() reports onCompletion, a local file that is missing reports onError. Positions
 * and durations are in seconds. The duration of a path is known only when a test gave it with
 * setMediaDuration; otherwise it reads 0 and playback never ends by itself.
 */
public class BVideoView extends View {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	/** The what of onError when the media cannot be opened. */
	private static final int MEDIA_ERROR_UNKNOWN = 1;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSED = 3;

	/** Durations in seconds by path, given by tests. */
	private static final Map<String, Integer> DURATIONS = new HashMap<String, Integer>();

	private static String sAccessKey;
	private static String sSecretKey;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private String mPath;
	private int mDecodeMode;
	private boolean mShowCacheInfo;
	private int mState = STATE_IDLE;
	/** Counts setVideoPath, start and stopPlayback, so a stale prepare is dropped. */
	private int mGeneration;
	private int mDuration;
	/** Position in ms when playing last started, or the frozen position otherwise. */
	private long mBasePositionMs;
	/** SystemClock.uptimeMillis() when playing last started. */
	private long mPlayStartedAt;

	private final Runnable mEndOfMedia = new Runnable() {
		@Override
		public void run() {
			synchronized (BVideoView.this) {
				if (mState != STATE_PLAYING) {
					return;
				}
				mBasePositionMs = mDuration * 1000L;
				mState = STATE_IDLE;
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion();
			}
		}
	};

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The access and secret key of the player service. Kept only.
	 */
	public static void setAKSK(String ak, String sk) {
		sAccessKey = ak;
		sSecretKey = sk;
	}

	/**
	 * For tests: the length in seconds of the media at path. A null length forgets it.
	 */
	public static void setMediaDuration(String path, Integer seconds) {
		synchronized (DURATIONS) {
			if (seconds == null) {
				DURATIONS.remove(path);
			} else {
				DURATIONS.put(path, seconds);
			}
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/**
	 * @param mode the decoder to use (software or hardware). Kept only.
	 */
	public void setDecodeMode(int mode) {
		mDecodeMode = mode;
	}

	/**
	 * @param show whether to show buffering progress. Kept only.
	 */
	public void showCacheInfo(boolean show) {
		mShowCacheInfo = show;
	}

	/**
	 * Sets the media to play from the start; playback begins with start().
	 */
	public synchronized void setVideoPath(String path) {
		mMainHandler.removeCallbacks(mEndOfMedia);
		mGeneration++;
		mPath = path;
		mState = STATE_IDLE;
		mDuration = 0;
		mBasePositionMs = 0;
	}

	/**
	 * Opens the media and plays it. Reports onPrepared (then plays from the current position), or
	 * onError for a local file that is missing. A paused playback goes on instead.
	 */
	public synchronized void start() {
		if (mState == STATE_PAUSED) {
			resume();
			return;
		}
		if (mState != STATE_IDLE || mPath == null) {
			return;
		}
		mState = STATE_PREPARING;
		final int generation = ++mGeneration;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Boolean prepared = prepare(generation);
				if (prepared == null) {
					return;
				}
				if (!prepared) {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(MEDIA_ERROR_UNKNOWN, 0);
					}
				} else if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared();
				}
			}
		});
	}

	/**
	 * @return true when prepared and playing, false when the media cannot be opened (the state is
	 *         then idle again), null when the path was changed or stopped meanwhile
	 */
	private synchronized Boolean prepare(int generation) {
		if (generation != mGeneration) {
			return null;
		}
		String path = mPath;
		if (isMissingLocalFile(path)) {
			mState = STATE_IDLE;
			return false;
		}
		synchronized (DURATIONS) {
			Integer duration = DURATIONS.get(path);
			mDuration = duration == null ? 0 : duration;
		}
		if (mDuration > 0 && mBasePositionMs > mDuration * 1000L) {
			mBasePositionMs = mDuration * 1000L;
		}
		play();
		return true;
	}

	private static boolean isMissingLocalFile(String path) {
		String filePath = null;
		if (path.startsWith("file://")) {
			filePath = path.substring("file://".length());
		} else if (path.startsWith("/")) {
			filePath = path;
		}
		return filePath != null && !new File(filePath).isFile();
	}

	/** Runs the clock from mBasePositionMs and schedules the end of the media. */
	private void play() {
		mState = STATE_PLAYING;
		mPlayStartedAt = SystemClock.uptimeMillis();
		mMainHandler.removeCallbacks(mEndOfMedia);
		if (mDuration > 0) {
			mMainHandler.postDelayed(mEndOfMedia,
					Math.max(0, mDuration * 1000L - mBasePositionMs));
		}
	}

	public synchronized void pause() {
		if (mState != STATE_PLAYING) {
			return;
		}
		mBasePositionMs = currentPositionMs();
		mMainHandler.removeCallbacks(mEndOfMedia);
		mState = STATE_PAUSED;
	}

	/**
	 * Goes on with a paused playback.
	 */
	public synchronized void resume() {
		if (mState == STATE_PAUSED) {
			play();
		}
	}

	/**
	 * @param seconds the new position
	 */
	public synchronized void seekTo(int seconds) {
		long positionMs = Math.max(0, seconds) * 1000L;
		if (mDuration > 0 && positionMs > mDuration * 1000L) {
			positionMs = mDuration * 1000L;
		}
		mBasePositionMs = positionMs;
		if (mState == STATE_PLAYING) {
			play();
		}
	}

	/**
	 * Stops and releases the media. A playback that was started reports onCompletion.
	 */
	public synchronized void stopPlayback() {
		mMainHandler.removeCallbacks(mEndOfMedia);
		if (mState == STATE_IDLE) {
			return;
		}
		mGeneration++;
		mState = STATE_IDLE;
		mDuration = 0;
		mBasePositionMs = 0;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion();
				}
			}
		});
	}

	public synchronized boolean isPlaying() {
		return mState == STATE_PLAYING;
	}

	/**
	 * @return the position in seconds
	 */
	public synchronized int getCurrentPosition() {
		return (int) (currentPositionMs() / 1000);
	}

	/**
	 * @return the length in seconds, 0 until prepared, after stopPlayback or when unknown
	 */
	public synchronized int getDuration() {
		return mDuration;
	}

	private long currentPositionMs() {
		if (mState != STATE_PLAYING) {
			return mBasePositionMs;
		}
		long position = mBasePositionMs + SystemClock.uptimeMillis() - mPlayStartedAt;
		if (mDuration > 0 && position > mDuration * 1000L) {
			position = mDuration * 1000L;
		}
		return position;
	}
}
