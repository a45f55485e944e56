/*
 * Plays the narration audio for one spot, with a seek bar, elapsed and total times, play/pause,
 * one-second forward and rewind, and a button that saves the audio locally. onCreate reads the
 * spot name, audio source, image path and a mode flag from the launching intent. In "internet"
 * mode a local copy found by FileService.isaudio replaces the intent's audio source, and a button
 * leads back to the scenic screen; otherwise that button is hidden. Worker threads and a
 * one-second timer post numbered messages to a handler created on the main thread, which updates
 * the time text, seeks, shows toasts and swaps in the downloaded picture. play() resets and
 * asynchronously prepares the player, keeping the controls disabled until onPrepared, and
 * onDestroy cancels the timer and releases the player.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.util.FileService;
import cn.selraren.view.MyProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视点播音频播放类
 *
 */
public class SpotVoiceActivity extends Activity
{

	/********基本视图******/
	private File Pictures_DIR = null;/* 将下载的图片储存到设置的文件路径 */
	/**
	 * Starts as the intent's audio source and may be replaced in onCreate by a local file path;
	 * play() and the save-audio button both read it.
	 */
	private String AudioUrl = "";// 音频路径
	private String sceincImageUrl = "";/* 景点图片地址 */
	private SeekBar seekBar = null;/* 音频bar控制 */
	/**
	 * Created in onCreate after the handler and before the first play(); onDestroy releases it and
	 * sets it to null, which the handler checks for.
	 */
	private MediaPlayer mediaPlayer = null;/* 音频解码 */
	/**
	 * Set only when external storage is mounted, otherwise it stays null; it is the folder
	 * FileService.isaudio searches for "<spotName>.mp3" and the folder passed to AudiosSave.
	 */
	private File Audios_DIR = null;
	private ImageView imageView;
	private TextView textView;

	private String scenicName = "";
	private Button scenicButton;

	private Button voicetolocal, voicetohome;
	private String spotName = "";
	private Button spotButton;
	private FileService fileService;

	private TextView playtime;
	private TextView durationTime;

	/**
	 * True while the user drags the seek bar; the timer task skips its updates meanwhile so the
	 * bar does not jump back under the finger.
	 */
	private boolean isChanging = false;

	private ImageButton forwardBtn = null;
	private ImageButton rewindBtn = null;
	private Handler handler = null;
	private ImageButton playBtn = null;

	private String scenicId = "";
	private ProgressDialog dialog;

	private TextView locationornoText;
	/**
	 * Mode from the intent; only "internet" enables the local-copy lookup and the scenic back
	 * button.
	 */
	private String flag = "";

	private ImageButton loadBtn;

	private Timer mTimer;

	private TimerTask mTimerTask;

	/**
	 * Last position in milliseconds, written by both the timer thread and the handler; each use
	 * reads it fresh from the player first.
	 */
	private int Position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.selraren.gugong.R.layout.voiceplay);

		// Dismissed by the picture thread at the end of onCreate, whether the picture fetch
		// succeeds or fails.
		this.dialog = MyProgressDialog.GetDialog(this);
		Intent spotintent = getIntent();
		scenicName = spotintent.getStringExtra("scenicName");
		scenicId = spotintent.getStringExtra("scenicId");
		spotName = spotintent.getStringExtra("spotName");
		AudioUrl = spotintent.getStringExtra("scenicAudioUrl");
		/* 音频组件实例化 */
		voicetohome = (Button) findViewById(cn.selraren.gugong.R.id.voicetohome);
		voicetohome.setOnClickListener(new ClickEvent());

		voicetolocal = (Button) findViewById(cn.selraren.gugong.R.id.voicetocollection);
		voicetolocal.setOnClickListener(new ClickEvent());

		scenicButton = (Button) findViewById(cn.selraren.gugong.R.id.spotscenic);
		scenicButton.setText(scenicName);

		sceincImageUrl = spotintent.getStringExtra("sceincImageUrl");
		flag = spotintent.getStringExtra("flag");
		// The picture folder is created here, but the audio folder is only named; it is created
		// when the save button runs.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Pictures_DIR = new File(Environment.getExternalStorageDirectory()
					+ "/SDC/PICTURE");
			Pictures_DIR.mkdirs();
			Audios_DIR = new File(Environment.getExternalStorageDirectory() + "/SDC/Audio/" + scenicName);
		}
		locationornoText = (TextView) findViewById(cn.selraren.gugong.R.id.locationorno);
		if (flag.equals("internet")) {
			fileService = new FileService(this);

			// isaudio returns "" when no local copy exists, in which case the intent's URL is kept
			// and the label marks the audio as coming from the network.
			String audiourl = fileService.isaudio(Audios_DIR, spotName + ".mp3");
			AudioUrl = "".equals(audiourl) ? AudioUrl :audiourl;
			if ("".equals(audiourl)) {
				locationornoText.setText("网络音频");
			}
			scenicButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog = MyProgressDialog.GetDialog(SpotVoiceActivity.this);
					// startActivity runs on a worker thread, which then closes this screen.
					new Thread(new Runnable() {
						public void run() {
							Intent backintent = new Intent(
									SpotVoiceActivity.this,
									ScenicActivity.class);
							backintent.putExtra("scenicId", scenicId);
							backintent.putExtra("scenicName", scenicName);
							startActivity(backintent);

							if (dialog != null) {
								dialog.dismiss();
							}
							finish();
						}
					}).start();

				}

			});

		} else {
			// Without the "internet" flag the scenic button and its divider are hidden and the two
			// navigation buttons get a different background.
			voicetohome.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.heisebeijing));
			voicetolocal.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.heisebeijing));
			scenicButton.setVisibility(View.GONE);
			Button button = (Button) findViewById(R.id.fenggeline);
			button.setVisibility(View.GONE);

		}
		/* 图片组件实例化 */
		imageView = (ImageView) findViewById(cn.selraren.gugong.R.id.spotimage);
		// The intent's image value is first tried as a file path; the picture thread later
		// replaces this bitmap through message 5.
		imageView.setImageBitmap(BitmapFactory.decodeFile(sceincImageUrl));

		spotButton = (Button) findViewById(cn.selraren.gugong.R.id.hometonow);
		spotButton.setText(spotName);
		loadBtn = (ImageButton) findViewById(cn.selraren.gugong.R.id.loadmusic);
		loadBtn.setOnClickListener(new ClickEvent());

		playtime = (TextView) this.findViewById(cn.selraren.gugong.R.id.playtime);
		durationTime = (TextView) this.findViewById(R.id.duration);
		playBtn = (ImageButton) this.findViewById(cn.selraren.gugong.R.id.playBtn);

		textView = (TextView) this.findViewById(cn.selraren.gugong.R.id.voiceplaytext);
		textView.setText(spotName);
		forwardBtn = (ImageButton) this
				.findViewById(cn.selraren.gugong.R.id.forwardBtn);
		rewindBtn = (ImageButton) findViewById(cn.selraren.gugong.R.id.rewindBtn);

		forwardBtn.setOnClickListener(new ClickEvent());
		rewindBtn.setOnClickListener(new ClickEvent());
		// Created on the main thread, so it runs messages on that thread's looper; codes are 1
		// elapsed time, 2 forward one second, 3 rewind one second, 4 save-finished toast, 5 show
		// downloaded picture.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message reads the player position first; a message arriving after
				// onDestroy released the player is dropped.
				if (mediaPlayer == null) {
					return;
				}
				Position = mediaPlayer.getCurrentPosition();
				switch (msg.what) {
				case 1:
					playtime.setText(toTime(Position));
					break;
				case 2:
					if (Position <= mediaPlayer.getDuration()) {
						// Forward clamps to the duration: at 59,500 of 60,000 ms, min(60,500,
						// 60,000) gives 60,000.
						Position = Math.min(mediaPlayer.getCurrentPosition() + 1000, mediaPlayer.getDuration());
						mediaPlayer.seekTo(Position);
						playtime.setText(toTime(Position));
						seekBar.setProgress(Position);
					}
					break;
				case 3:
					if (Position >= 0) {
						// Rewind clamps at zero: at 400 ms, max(-600, 0) gives 0.
						Position = Math.max(mediaPlayer.getCurrentPosition() - 1000, 0);
						mediaPlayer.seekTo(Position);
						playtime.setText(toTime(Position));
						seekBar.setProgress(Position);
					}
					break;
				case 4:
					Toast.makeText(SpotVoiceActivity.this,
							cn.selraren.gugong.R.string.finishload,
							Toast.LENGTH_LONG).show();
					break;
				case 5:

					// The saved picture's absolute path arrives in the message bundle under
					// "filepath".
					String filepath = msg.getData().getString("filepath");

					Bitmap pc_bm = BitmapFactory.decodeFile(filepath);
					imageView.setImageBitmap(pc_bm);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		};

		/* 播放组件实例化 */

		mediaPlayer = new MediaPlayer();
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {

						try {
							// After the track ends it is reset and prepared again, but onPrepared
							// does not start playback, so the user must press play; the lines
							// below reset the time, the icon and the bar.
							play();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(SpotVoiceActivity.this, "音频加载失败", Toast.LENGTH_LONG).show();
						}
						playtime.setText(toTime(0));
						playBtn.setBackgroundResource(cn.selraren.gugong.R.drawable.play2);
						seekBar.setProgress(0);// 播放结束后，暂停按钮变为播放，时间变为零，进度条变为起始

					}

				});
		// A source that fails to load or play is reported, and not taken for a finished track;
		// the controls stay off until a source is prepared again.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(SpotVoiceActivity.this, "音频加载失败", Toast.LENGTH_LONG).show();
				setControlsEnabled(false);
				return true;
			}
		});
		// Progress is in milliseconds, since onPrepared sets the maximum to the track duration.
		seekBar = (SeekBar) findViewById(cn.selraren.gugong.R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		/* 时间控制 */
		mTimer = new Timer();
		// Runs on the Timer's own thread once per second, starting at once; it sets the bar from
		// the player position and posts message 1 so the time text changes on the main thread.
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				if (isChanging) {

				} else {

					Position = mediaPlayer.getCurrentPosition();
					seekBar.setProgress(Position);

					new Thread(new Runnable() {
						public void run() {
							try {
								handler.sendEmptyMessage(1);
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					}).start();
				}
			}

		};
		// The timer is cancelled in onDestroy.
		mTimer.schedule(mTimerTask, 0, 1000);

		playBtn = (ImageButton) findViewById(cn.selraren.gugong.R.id.playBtn);
		playBtn.setOnClickListener(new ClickEvent());

		try {
			// The first load happens as the screen opens; the controls stay disabled until the
			// source is prepared.
			play();// 默认加载音频
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "音频加载失败", Toast.LENGTH_LONG).show();
		}
		// PicSave takes the picture folder, the image value and the spot name and returns a file,
		// whose path is posted as message 5; any failure is only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					FileService fileService = new FileService(
							SpotVoiceActivity.this);
					File pic_file = fileService.PicSave(Pictures_DIR,
							sceincImageUrl, spotName);
					Message msg = new Message();
					Bundle b = new Bundle();
					msg.what = 5;
					b.putString("filepath", pic_file.getAbsolutePath());
					msg.setData(b);

					handler.sendMessage(msg);
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		}).start();

	}

	/* ********************************************播放组件********************************* */

	public void play() throws IOException {

		// 音频准备好之前不能播放、快进快退和拖动
		setControlsEnabled(false);
		// reset() returns the player to the idle state, the only state in which setDataSource is
		// allowed, so play() works again on a finished or failed player.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(AudioUrl);

		// prepareAsync() returns at once, so loading a network URL does not stall the main
		// thread; the bar, the times and the controls are set up once the stream is ready.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
		// Each play() call installs a new prepared listener, replacing the one from the previous
		// call.
		seekBar.setMax(mediaPlayer.getDuration()); // 拖动条最大值为总时长（毫秒）
		playtime.setText(toTime(0));// 0表示播放一开始时的默认表现
		durationTime.setText(toTime(mediaPlayer.getDuration()));// 显示总时长
		setControlsEnabled(true);
			}
		});
		mediaPlayer.prepareAsync();

	}

	/** Play, forward, rewind and the seek bar work only while a source is prepared. */
	private void setControlsEnabled(boolean enabled) {
		playBtn.setEnabled(enabled);
		forwardBtn.setEnabled(enabled);
		rewindBtn.setEnabled(enabled);
		seekBar.setEnabled(enabled);
	}

	/**
	 * Formats milliseconds as "mm:ss", and as "h:mm:ss" from an hour on.
	 */
	public String toTime(int time) {

		// Integer division drops the milliseconds: 3,725,000 ms gives 3725 s, 62 min, hour 1, min
		// 2, second 5, so "1:02:05"; 65,000 ms gives "01:05".
		int totalSeconds = time / 1000;
		int totalMin = totalSeconds / 60;
		int hour = totalMin / 60;
		int second = totalSeconds % 60;
		int min = totalMin % 60;

		return hour > 0 ? String.format("%d:%02d:%02d", hour, min, second) : String.format("%02d:%02d", min, second);

	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only once the drag ends, then lets the timer resume; the progress is already
			// in milliseconds.
			mediaPlayer.seekTo(seekBar.getProgress());
			isChanging = false;
		}

	}

	/**
	 * One listener class shared by every button, dispatching on the clicked view's id.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case cn.selraren.gugong.R.id.voicetocollection: {
				dialog = MyProgressDialog.GetDialog(SpotVoiceActivity.this);
				new Thread(new Runnable() {
					public void run() {
						// Playback stops before moving to the saved-files screen.
						mediaPlayer.stop();
						Intent localintent = new Intent(
								SpotVoiceActivity.this,
								LocalFolderActivity.class);
						startActivity(localintent);
						if (dialog != null) {
							dialog.dismiss();
						}
						// This screen closes right after starting the folder screen.
						finish();
					}
				}).start();

			}
				break;
			case cn.selraren.gugong.R.id.voicetohome: {
				dialog = MyProgressDialog.GetDialog(SpotVoiceActivity.this);
				new Thread(new Runnable() {
					public void run() {
						mediaPlayer.stop();
						Intent homeintent = new Intent(SpotVoiceActivity.this,
								EntranceActivity.class);
						// If an entrance screen is already in the task, CLEAR_TOP closes the
						// activities above it, this one included.
						homeintent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(homeintent);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).start();

			}
				break;
			case cn.selraren.gugong.R.id.loadmusic: {
				new Thread(new Runnable() {
					public void run() {
						FileService service = new FileService(
								SpotVoiceActivity.this);
						try {
							if (Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {

								// The folder is made on demand; when storage is not mounted
								// Audios_DIR keeps its earlier value, and any exception from
								// AudiosSave is only logged with no toast.
								Audios_DIR = new File(Environment
										.getExternalStorageDirectory()
										+ "/SDC/Audio/" + scenicName);
								Audios_DIR.mkdirs();
							}
							service.AudiosSave(Audios_DIR, AudioUrl, spotName);
							// Message 4 is sent only if AudiosSave returned without throwing.
							handler.sendEmptyMessage(4);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}).start();

			}
				break;
			case cn.selraren.gugong.R.id.forwardBtn: {
				// Forward and rewind go through the handler so the seek and the view updates run
				// on the main thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							handler.sendEmptyMessage(2);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}).start();
			}
				break;
			case cn.selraren.gugong.R.id.rewindBtn: {
				new Thread(new Runnable() {
					public void run() {
						try {
							handler.sendEmptyMessage(3);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}).start();
			}
				break;
			case cn.selraren.gugong.R.id.playBtn: {
				// Toggles playback; icon play1 marks playing and play2 paused, matching every
				// other place that resets the icon.
				if (mediaPlayer.isPlaying()) {

					mediaPlayer.pause();// 暂停
					playBtn.setBackgroundResource(cn.selraren.gugong.R.drawable.play2);

				} else {
					mediaPlayer.start();// 播放
					playBtn.setBackgroundResource(cn.selraren.gugong.R.drawable.play1);

				}
			}
				break;
			default:
				break;
			}

		}
	}

	/* ****************************停止播放******************************* */
	@Override
	protected void onStop() {
		// Playback pauses whenever the screen leaves view, so play resumes it on return.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playBtn.setBackgroundResource(cn.selraren.gugong.R.drawable.play2);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The timer and the player end with the screen.
		mTimer.cancel();
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

}
