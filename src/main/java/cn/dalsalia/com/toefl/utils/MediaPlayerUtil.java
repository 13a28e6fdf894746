/*
 * Drives one MediaPlayer for a file path and reports to the caller's Handler with
 * SPEAK_MESSAGE_CONSTANT codes in Message.what and a value in arg1. urlMap marks the path that has
 * been prepared, so start prepares only a new or cleared path and otherwise resumes; completion,
 * stop and a failed prepare remove the mark. While playing, an internal Handler polls the position
 * every 500 ms, and pause, stop, completion and release cancel that loop. start works on whatever
 * path setPlayPath set last.
 */
package cn.dalsalia.com.toefl.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener {

	private static final int CURRENTTIME = 1;
	private Handler ownHandler;
	private Handler handler;
	private Map<String, String> urlMap;
	private String playPath;
	private MediaPlayer mediaPlayer;

	public MediaPlayerUtil(Handler handler) {
		this.handler = handler;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		urlMap = new HashMap<String, String>();
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		urlMap.remove(playPath);
		removeHandler();
		sendMessageToSpeak(Constants.SPEAK_MESSAGE_CONSTANT.COMPLETE_CONSTANT, 0);
	}

	private void initHandler() {
		removeHandler();
		// new Handler() binds to the calling thread's Looper, so start must run on a thread that
		// has one, such as the main thread.
		ownHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case CURRENTTIME:
					int curTime = mediaPlayer.getCurrentPosition();
					sendMessageToSpeak(Constants.SPEAK_MESSAGE_CONSTANT.CURTIME_CONSTANT, curTime);
					ownHandler.sendEmptyMessageDelayed(CURRENTTIME, 500);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	public void start() {
		// The mark is set before preparing and undone if reset, setDataSource or prepare throws;
		// the caller then gets COMPLETE with 0 and playback does not begin.
		if(!urlMap.containsKey(playPath)){
		    	urlMap.put(playPath, playPath);
			 try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(playPath);
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				urlMap.remove(playPath);
				sendMessageToSpeak(Constants.SPEAK_MESSAGE_CONSTANT.COMPLETE_CONSTANT, 0);
				return;
			}
		}
		sendMessageToSpeak(Constants.SPEAK_MESSAGE_CONSTANT.ALLTIME_CONSTANT, mediaPlayer.getDuration());
		initHandler();
		ownHandler.sendEmptyMessage(CURRENTTIME);
		mediaPlayer.start();
	}

	public void pause() {
		removeHandler();
		mediaPlayer.pause();
	}

	public void seekToPosition(int position) {
		mediaPlayer.seekTo(position);
	}

	public void stop() {
		// Clears the mark so the next start prepares the player again, since a stopped player
		// needs that before it can play. A player that was never prepared is not stopped.
		boolean prepared = urlMap.remove(playPath) != null;
		removeHandler();
		if (prepared) {
			mediaPlayer.stop();
		}
	}

	public void release() {
		removeHandler();
		mediaPlayer.release();
	}

	private void removeHandler() {
		if (ownHandler != null) {
			ownHandler.removeMessages(CURRENTTIME);
		}
	}

	private void sendMessageToSpeak(int what, int value) {
		Message message = new Message();
		message.what = what;
		message.arg1 = value;
		handler.sendMessage(message);
	}

}
