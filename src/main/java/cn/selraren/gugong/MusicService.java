/*
 * Bound service whose binder, used by clients as a MusicInterface, saves a spot's audio and
 * picture to external storage. onBind returns the single ServiceBinder. Each addDownLoad call
 * creates an audio folder named after the scenic area and a shared picture folder, then passes
 * both to FileService.
 */
package cn.selraren.gugong;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import cn.selraren.domian.Spot;
import cn.selraren.util.FileService;

import java.io.File;

public class MusicService extends Service {

	private Binder serviceBinder = new ServiceBinder();
	@Override
	public IBinder onBind(Intent arg0) {
		return serviceBinder;
	}

	/**
	 * Each addDownLoad call downloads on its own new thread, with its own directories.
	 */
	private final class ServiceBinder extends Binder implements MusicInterface {

		@Override
		public void addDownLoad(final Spot loadspot,final String scenicName,final ScenicActivity scenicActivity) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// When storage is not mounted, both stay null and are passed to FileService as
					// null.
					File Audios_DIR = null;
					File Pictures_DIR = null;
					FileService service;
					try {
						// Directories are created only when external storage is mounted. Otherwise
						// they stay null.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Audios_DIR = new File(
									Environment.getExternalStorageDirectory()
											+ "/SDC/Audio/"+scenicName);
							Audios_DIR.mkdirs();
							Pictures_DIR = new File(Environment.getExternalStorageDirectory()+ "/SDC/PICTURE");
							Pictures_DIR.mkdirs();
						}
				        service = new FileService(scenicActivity);
						service.AudiosSave(Audios_DIR, loadspot.getAudioUrl(), loadspot.getSpotName());
						service.PicSave(Pictures_DIR, loadspot
								.getSpotImage(), loadspot.getSpotName());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}).start();

		}

	}
}
