package cn.selraren.gugong;

import cn.selraren.domian.Spot;
import cn.selraren.domian.SpotsType;

import java.util.List;

/**
 * 景点数据导入接口
 */
public interface IScenicDataSource {
	/**
	 * Loads the spot types described at the given URL.
	 */
	public List<SpotsType> getType(String url);
	
	/**
	 * Loads spots using a start index and a length.
	 */
	public List<Spot> getSpot(int i,int plength);
}
