/*
 * Plays one audio file at a time with a MediaPlayer, driven only by start intents that carry a
 * file in "music_url" and a command in the play-mode extra. A new file resets and prepares the
 * player, while a repeated file keeps its place. While playing, a Handler broadcasts the position
 * every 500 ms. A per-file map holds a resume point that play creates, pause updates, completion
 * drops and CURPROGRESS broadcasts back.
 */
package cn.dalsalia.com.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.dalsalia.com.toefl.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
	// 记录当前的列表播放的url名
	private String curMusicUrl = "";
	// 当前播放的音频是谁
	private String playString = "";
	/**
	 * Last position in milliseconds, taken from a handler tick or from the map; pause stores this
	 * value, so it can trail the player by up to one 500 ms tick.
	 */
	private int curTime;
	private Handler handler;
	private MediaPlayer mediaPlayer;
	private Intent intent;
	private final static int CURRENTTIME = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		recordPlayMap = new HashMap<String, Integer>();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// intent文件路径
			final String musicUrl = intent.getStringExtra("music_url");

			if (!"".equals(musicUrl) && musicUrl != null) {
				// 记录播放的文件路径
				if (!curMusicUrl.equals(musicUrl)) {
					curMusicUrl = musicUrl;
					mediaPlayer.reset();
					try {
						mediaPlayer.setDataSource(musicUrl);
						mediaPlayer.prepare();
					} catch (Exception e) {
						curMusicUrl = "";
						e.printStackTrace();
					}
				}
			}

			// 播放模式
			int mode = intent.getIntExtra(Constants.Music_Player.PLAY_MODE, -1);
			// Seeking sends no duration broadcast; every other mode, including unknown ones, does.
			if (mode != Constants.Music_Player.PROGRESS) {
				getFileTotalTime();
			}
			switch (mode) {
			case Constants.Music_Player.PLAY:// 点击播放
				playString = musicUrl;
				initHandler();
				handler.sendEmptyMessage(CURRENTTIME);// 开始更新滑动器
				play(musicUrl);
				break;
			case Constants.Music_Player.STOP:// 点击停止
				stop();
				break;
			case Constants.Music_Player.PAUSE:// 点击暂停
				removeHandler();
				pause(musicUrl);
				
				break;
			case Constants.Music_Player.PROGRESS:// 进度条的监听
				int progress = intent.getIntExtra("progress", -1);
				mediaPlayer.seekTo(progress);
				break;
			case Constants.Music_Player.CURPROGRESS:
				
				/**
				 * ***************定位start**********************
				 */
				// 如果list循环已经存在在记录起始播放的节点集合中则做相应的取值currenttime
				if (recordPlayMap.containsKey(musicUrl)) {
					curTime = recordPlayMap.get(musicUrl);
					Intent slidingIntent = new Intent(
							"cn.dalsalia.com.toefl.music_currenttime_sliding");
					slidingIntent.putExtra("cn.dalsalia.com.toefl.music_currenttime",
							curTime);
					sendBroadcast(slidingIntent);
				}
				/**
				 * ***************定位end**********************
				 */
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取文件的时长
	 */
	private void getFileTotalTime() {
		intent = new Intent("cn.dalsalia.com.toefl.music_totaltime");
		intent.putExtra("cn.dalsalia.com.toefl.music_totaltime",
				mediaPlayer.getDuration());
		sendBroadcast(intent);
	}

	/**
	 * Pending ticks of the old handler are dropped before it is replaced, so a previous loop does
	 * not keep broadcasting alongside the new one.
	 */
	private void initHandler() {
		removeHandler();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CURRENTTIME:
					curTime = mediaPlayer.getCurrentPosition();
					intent = new Intent("cn.dalsalia.com.toefl.music_currenttime");
					intent.putExtra("cn.dalsalia.com.toefl.music_currenttime",
							curTime);
					sendBroadcast(intent);
					// Re-posts itself every 500 ms; the loop ends only when removeHandler clears
					// the pending message.
					handler.sendEmptyMessageDelayed(CURRENTTIME, 500);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	private void removeHandler() {
		if (handler != null) {
			handler.removeMessages(CURRENTTIME);
		}
	}

	/**
	 * 停止
	 */
	private void stop() {
		removeHandler();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			try {
				// A stopped MediaPlayer has to be prepared again before start, so stop leaves the
				// file ready at position 0.
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Resume position in milliseconds, keyed by file path.
	 */
	private Map<String, Integer> recordPlayMap;
	/**
	 * 
	 * 暂停
	 */
	private void pause(String musicUrl) {
		// Only pauses the file last started by PLAY, and only updates a position that play already
		// recorded.
		if (musicUrl.equals(playString)) {
			if (mediaPlayer != null) {
				if (recordPlayMap.containsKey(musicUrl)) {
					recordPlayMap.remove(musicUrl);
					recordPlayMap.put(musicUrl, curTime);
				}
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * 开始播放
	 */
	private void play(String musicUrl) {
		mediaPlayer.start();
		if (mediaPlayer != null) {
			// Example: after pausing at 12000 ms the map holds 12000, and the next PLAY seeks
			// there; on a first play the entry is created so later pauses can update it.
			if (recordPlayMap.containsKey(musicUrl)) {
				int value = recordPlayMap.get(musicUrl);
				mediaPlayer.seekTo(value);
			} else {
				recordPlayMap.put(musicUrl, mediaPlayer.getCurrentPosition());
			}
		}
	}

	@Override
	public void onDestroy() {
		removeHandler();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		recordPlayMap.clear();
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		removeHandler();
		// Dropping the entry means the next PLAY of this file does not seek to an old point.
		if (recordPlayMap.containsKey(playString)) {
			recordPlayMap.remove(playString);
		}
		intent = new Intent("cn.dalsalia.com.toefl.music_completion");
		sendBroadcast(intent);
	}
}
