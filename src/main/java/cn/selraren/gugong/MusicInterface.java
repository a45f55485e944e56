package cn.selraren.gugong;

import cn.selraren.domian.typeSpot;

/**
 * Lets a bound client queue a spot's audio and image for download.
 */
public interface MusicInterface {
	
	
	
	public void addDownLoad(typeSpot loadspot,String scenicName,ScenicActivity scenicActivity);

	

}
