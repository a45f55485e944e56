/*
 * Lists a named folder's files as string maps. FileSource implements it.
 */
package cn.selraren.gugong;

import java.util.List;
import java.util.Map;

public interface IFileSource {
	public List<Map<String,String>> GetSource(String folderName);
}
