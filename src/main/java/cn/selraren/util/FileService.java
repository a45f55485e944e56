/*
 * Downloads files over HTTP GET and keeps small text values in the app's private storage. The
 * picture, audio and avatar savers pick a target file, skip the request if it already exists, and
 * otherwise stream the reply into it through copyOrDelete, which removes a half-written file when
 * reading fails. A non-200 reply gives null or a status string. FileRead and loginFileRead create
 * their file with a default value on first use, so later calls read what FileSave last wrote.
 */
package cn.selraren.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileService {
    /**
     * Needed only by FileRead, loginFileRead and FileSave; none of the download methods use it.
     */
    private Context context;
    
    public FileService (Context context) {
    	this.context = context;
    }
    
    /**
     * Returns apkName after the whole body is written. Returns an empty string when external
     * storage is not mounted or the reply is not 200. Unlike the other savers it downloads even
     * when the file exists, and FileOutputStream truncates the old copy.
     */
    public String apkSave(String apkpath, String apkName)
    		throws Exception {
    	File apkfile = null;
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File APK_DIR = new File(Environment.getExternalStorageDirectory()+"/SDC/APK/");
    		// mkdirs also creates missing parent folders and just returns false when the folder
    		// already exists, so repeated calls need no check first.
    		APK_DIR.mkdirs();
    		apkfile = new File(APK_DIR, apkName);
    	} else {
    		return "";
    	}
    	URL url = new URL(apkpath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(30000);
        // getResponseCode is what actually sends the request, and a connection failure throws here
        // instead of returning a code. The 30-second timeout bounds connecting only, not reading
        // the body.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        	FileOutputStream fileOutputStream = new FileOutputStream(apkfile);
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
              fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.close();
            in.close();
            return apkName;
        }
        return "";
    }
    
    public String FileRead(String filename) throws Exception {
    	File file = new File(context.getFilesDir()+"//"+filename);
    	String result = "";
    	if(!file.isFile()) {
    		// On first use the file is created holding 1.0.0, so the next call takes the else
    		// branch and reads it back.
    		FileSave(filename, "1.0.0");
    		result = "1.0.0";
    	} else {
    		FileInputStream in = context.openFileInput(filename);
    		byte[] buf = readFile(in);
        	result = new String(buf);
    	}
    	return result;
    }
    
    public String loginFileRead(String filename) throws Exception {
    	File file = new File(context.getFilesDir()+"//"+filename);
    	String result = "";
    	if(!file.isFile()) {
    		// Same pattern as FileRead but with an empty default, so callers cannot tell a missing
    		// file from an empty saved value.
    		FileSave(filename, "");
    		result = "";
    	} else {
    		FileInputStream in = context.openFileInput(filename);
    		byte[] buf = readFile(in);
        	result = new String(buf);
    	}
    	return result;
    }
    
    /**
     * Saves to spotname plus .mp3, e.g. museum gives museum.mp3, and downloads only when no such
     * file exists. createFile's status string is discarded, so a non-200 reply leaves no file and
     * reports nothing.
     */
    public void AudiosSave(File parent, String audiopath, String spotname) throws Throwable {
    	String audioname = spotname + ".mp3";
    	File audiofile = new File(parent, audioname);
    	if (!audiofile.isFile()) {
    		createFile(audiopath, audiofile);
    	} 
    }
    
    private String createFile(String audiopath, File audiofile) throws Throwable {
    	URL url = new URL(audiopath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(30000);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        	FileOutputStream fileOutputStream = new FileOutputStream(audiofile);
            InputStream in = conn.getInputStream();
            // On a read failure copyOrDelete has already closed the stream and deleted the file
            // before rethrowing, so the closes below run only on success.
            copyOrDelete(in, fileOutputStream, audiofile);
            fileOutputStream.close();
            in.close();
            return "文件创建成功";
        }
        return "服务器没有资源";
    }
    
    /** A download cut off midway leaves no partial file, so the next call fetches it again. */
    private void copyOrDelete(InputStream in, FileOutputStream fileOutputStream, File file) throws Exception {
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            while ((len = in.read(buf)) != -1) {
              fileOutputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
        	// Closing first releases the file handle before the delete; the original exception is
        	// then rethrown unchanged.
        	fileOutputStream.close();
        	file.delete();
        	throw e;
        }
    }
    
    public void FileSave(String filename, String content) throws Exception{
        // MODE_PRIVATE replaces existing content rather than appending. getBytes uses the platform
        // default charset, matching new String in the readers.
        FileOutputStream outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
        outStream.write(content.getBytes());
        outStream.close();
    }
    
    public byte[] readFile(InputStream in) throws Exception{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        
        while ((len = in.read(buf)) != -1){
            out.write(buf,0,len);
        }
        out.close();
        in.close();
        return out.toByteArray();
    }
    
    /**
     * Returns the absolute path when audioname is a regular file under parent, otherwise an empty
     * string. Pass the full name with .mp3 to match files from AudiosSave.
     */
    public String isaudio(File parent, String audioname) {
    	File audiofile = new File(parent, audioname);
    	if (audiofile.isFile()) {
    		return audiofile.getAbsolutePath();
    	} else {
    		return "";
    	}
    } 
    
    public File PicSave(File parent, String picpath) throws Exception {
    	// The name is the last segment after a slash, e.g. img/spots/a.jpg gives a.jpg; any query
    	// string stays part of the name.
    	String[] name = picpath.split("/");
    	String picname = name[name.length - 1];
    	File picfile = new File(parent, picname);
    	if (!picfile.isFile()) {
    		URL url = new URL(picpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	FileOutputStream fileOutputStream = new FileOutputStream(picfile);
                InputStream in = conn.getInputStream();
                copyOrDelete(in, fileOutputStream, picfile);
                fileOutputStream.close();
                in.close();
            } else {
            	// Null only for a non-200 reply; a file that is already present is returned
            	// without any request.
            	picfile = null;
            }
    	} 
    	return picfile;
    }
    
    public File PicSave(File parent, String picpath, String spotName) throws Exception {
    	String picname = spotName + ".jpg";
    	File picfile = new File(parent, picname);
    	if (!picfile.isFile()) {
    		URL url = new URL(picpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	FileOutputStream fileOutputStream = new FileOutputStream(picfile);
                InputStream in = conn.getInputStream();
                copyOrDelete(in, fileOutputStream, picfile);
                fileOutputStream.close();
                in.close();
            } else {
            	picfile = null;
            }
    	} 
    	return picfile;
    }
    
    public File userFaceSave(String path) throws Exception {
    	File parent = null;
    	String[] name = path.split("/");
    	String picname = name[name.length - 1];
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		parent = new File(Environment.getExternalStorageDirectory()+"/SDC/userFace/");
    		parent.mkdirs();
    	} else {
    		// Unmounted external storage gives null, the same result as a non-200 reply below.
    		return null;
    	}
    	File picfile = new File(parent, picname);
    	if (!picfile.isFile()) {
    		URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	FileOutputStream fileOutputStream = new FileOutputStream(picfile);
                InputStream in = conn.getInputStream();
                copyOrDelete(in, fileOutputStream, picfile);
                fileOutputStream.close();
                in.close();
            } else {
            	picfile = null;
            }
    	} 
    	return picfile;
    }
}
