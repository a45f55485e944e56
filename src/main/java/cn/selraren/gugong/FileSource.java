/*
 * Lists the files of one folder under SDC/Audio on external storage. It returns one map per file
 * whose "fileName" is the name up to its first dot. When storage isn't mounted, the list is empty.
 */
package cn.selraren.gugong;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSource implements IFileSource {
	
	private File Audios_DIR=null;
	private HashMap<String, String> map;
	private List<Map<String, String>> data;
	private String fileName;

	public List<Map<String, String>> GetSource(String folderName) {
		data=new ArrayList<Map<String, String>>();
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Audios_DIR=new File(Environment.getExternalStorageDirectory()+"/SDC/Audio/"+folderName);
			// Creates the folder on first use, so listFiles has a directory to read.
			Audios_DIR.mkdirs();
		
		File[] files= Audios_DIR.listFiles();
		if(files.length>0){
			for(File f:files){
				// Splits on literal dots, so "a.b.mp3" yields fileName "a".
				String[] name=f.getName().split("\\.");
				fileName=name[0];
				map=new HashMap<String, String>();
				map.put("fileName", fileName);
				data.add(map);
			}
		}
		}
		return data;
	}

}
