/*
 * Lists the entries directly under SDC/Audio on external storage as maps keyed "folderName". Each
 * name fits FileSource.GetSource, which looks under the same directory. The list is empty when
 * storage isn't mounted or when the directory had to be created just now.
 */
package cn.selraren.gugong;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FolderSource implements IFolderSource {

	public ArrayList<Map<String, Object>> GetSource() {

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return new ArrayList<Map<String, Object>>();

		File Audios_DIR = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/SDC/Audio");

		// A directory created at this point has no entries yet, so an empty list is returned at
		// once.
		if (!Audios_DIR.exists()) {
			Audios_DIR.mkdirs();
			return new ArrayList<Map<String, Object>>();
		}

		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		if (!Audios_DIR.exists())
			Audios_DIR.mkdirs();

		File[] files = Audios_DIR.listFiles();

		if (files.length > 0) {
			Map<String, Object> m;

			// Every entry is listed with its full name, files as well as folders, in listFiles
			// order.
			for (File f : files) {
				m = new HashMap<String, Object>();
				m.put("folderName", f.getName());
				data.add(m);
			}
			return data;
		}

		 return data;
	}

	/**
	 * Builds ten fixed entries in the same "folderName" shape that GetSource returns.
	 */
	private ArrayList<Map<String, Object>> TestData() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		
		final String[] scenic = new String[]{"\ufffd\ufffd\ufffd\u057b\ufffd\u027d", "\ufffd\u0134\ufffd\ufffd\ufffd\u00fc\u027d",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u027d", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u027d",
				"\ufffd\ufffd\ufffd\ufffd\u0329\u027d", "\ufffd\ufffd\ufffd:\ufffd\u027d",
				"\ufffd\ufffd\ufffd:\ufffd\u027d", "\ufffd\ufffd\ufffd2\ufffd\u05aa\ufffd\ufffd\u027d",
				"\ufffd\u02b9\ufffd\ufffd\ufffd\ufffd\ufffd\u053a", "\ufffd\u043b\ufffd\ufffd<\ufffd\u0333"};

		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("folderName", scenic[i]);
			data.add(map);
		}

		return data;
	}

}
