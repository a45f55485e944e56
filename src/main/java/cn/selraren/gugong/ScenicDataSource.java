/*
 * Fetches a scenic area's remote XML and reshapes it for callers. getType reads the area's info
 * document and maps each of its spot types to a SpotsType carrying the numeric scenic id. getSpot
 * reads one type's spot list and copies each spot with the given scenic id attached. Both catch
 * any failure, print it, and return the list built so far, which is empty if the fetch itself
 * failed and is never null.
 */
package cn.selraren.gugong;

import cn.selraren.domian.Spot;
import cn.selraren.domian.SpotsType;
import cn.selraren.domian.scenicInfo;
import cn.selraren.domian.spotType;
import cn.selraren.util.TravelGetRequest;

import java.util.ArrayList;
import java.util.List;

public class ScenicDataSource implements IScenicDataSource{
	
	private List<spotType> spotTypes;
	List<SpotsType> list=null;

	@Override
	public List<SpotsType> getType(String scenicId) {
		final String path="http://api.travelguide.example/ScenicInfo/"+scenicId+".xml";
		list=new ArrayList<SpotsType>();
		try {
			List<scenicInfo> scenicInfos= TravelGetRequest.getScenicInfoRequest(path);
			// get(0) on an empty or null list throws. The catch then returns the list made for
			// this call, empty, as getSpot does; never an earlier call's result.
			scenicInfo	sceninfo = scenicInfos.get(0);
			spotTypes=sceninfo.getSpotTypes();
			for (spotType Spottypes : spotTypes) {
				// Integer.parseInt needs a numeric id: "12" becomes 12, while a non-numeric id
				// throws on the first entry and the empty list is returned.
				list.add(new SpotsType(Spottypes.getTypeId(),Integer.parseInt(scenicId),Spottypes.getTypeName()));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			
		}
		return list;
	}
	
	@Override
	public List<Spot> getSpot(int scenicId,int typeId) {
		List<Spot> list = new ArrayList<Spot>();
		// For scenicId 12 and typeId 3 the path ends in 12_3.xml.
		final String path="http://api.travelguide.example/ScenicInfo/"+scenicId+"_"+typeId+".xml";
		try {
			List<Spot> loadSpots=TravelGetRequest.getTypeSpotsRequest(path);
			for (Spot typespot : loadSpots) {
				// The caller's scenicId is attached to each copy; the other fields are copied from
				// the fetched spot.
				list.add(new Spot(scenicId, typespot.getSpotId(), typespot.getSpotName(), typespot.getSpotImage(), typespot.getAudioUrl()));
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

}
