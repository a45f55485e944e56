/*
 * Lists folders as maps. FolderSource implements it over external storage.
 */
package cn.selraren.gugong;

import java.util.ArrayList;
import java.util.Map;

public interface IFolderSource {

	public ArrayList<Map<String, Object>> GetSource();
}
