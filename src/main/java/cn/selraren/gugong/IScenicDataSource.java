package cn.selraren.gugong;

import cn.selraren.domian.Spot;
import cn.selraren.domian.SpotsType;

import java.util.List;

/**
 * 景点数据导入接口
 */
public interface IScenicDataSource {
	/**
	 * Loads the spot types of the scenic area with the given id.
	 */
	public List<SpotsType> getType(String scenicId);
	
	/**
	 * Loads the spots of one type in a scenic area.
	 */
	public List<Spot> getSpot(int scenicId,int typeId);
}
