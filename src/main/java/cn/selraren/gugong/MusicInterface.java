/*
 * Contract for starting a download of a spot's audio and picture.
 */
package cn.selraren.gugong;

import cn.selraren.domian.Spot;

public interface MusicInterface {
	
	
	
	public void addDownLoad(Spot loadspot,String scenicName,ScenicActivity scenicActivity);

	

}
