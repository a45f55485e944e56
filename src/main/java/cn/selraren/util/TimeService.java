package cn.selraren.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeService {
	/**
	 * 返回时间差
	 * @param timeold
	 * @return
	 */
	public static String  timeFromTo(String timeold) {
		String returnTime=null;
		//获取当前时间，并拆分成数组
		Calendar ca =Calendar.getInstance();
		TimeZone timeZoneshanghai=TimeZone.getTimeZone("Asia/Shanghai");
		ca.setTimeZone(timeZoneshanghai);
		System.out.println(ca.toString());
		int yearnow=ca.get(Calendar.YEAR);
		int monthnow=ca.get(Calendar.MONTH)+1;
		int daynow=ca.get(Calendar.DAY_OF_MONTH);
		int minutenow=ca.get(Calendar.MINUTE);
		int hournow=ca.get(Calendar.HOUR_OF_DAY);//24小时制
		int hour_2=ca.get(Calendar.HOUR);     //12 小时制
		int secondsnow=ca.get(Calendar.SECOND);
		
		//保存之前的时间
		int yearold;
		int monthold;
		int dayold;
		int minuteold;
		int hourold;
		int secondsold;
		
		String[] olddate =(timeold.substring(0, timeold.length()-9)).split("-");
		String[] oldtime =(timeold.substring(timeold.length()-8)).split(":");

		yearold=Integer.parseInt(olddate[0]);
		monthold=Integer.parseInt(olddate[1]);
		dayold=Integer.parseInt(olddate[2]);
		hourold=Integer.parseInt(oldtime[0]);
		minuteold=Integer.parseInt(oldtime[1]);
		secondsold=Integer.parseInt(oldtime[2]);
		
        if (yearnow!=yearold&&yearnow>yearold) {
        	returnTime=(yearnow-yearold)+"年前";
        }else if (monthnow!=monthold&&monthnow>monthold) {
        	returnTime=(monthnow-monthold)+"月前";
        }else if (daynow!=dayold&&daynow>dayold) {
        	returnTime=(daynow-dayold)+"天前";
        }else if (hournow!=hourold&&hournow>hourold) {
        	returnTime=(hournow-hourold)+"小时前";
        }else if (minutenow!=minuteold&&minutenow>minuteold) {
        	returnTime=(minutenow-minuteold)+"分钟前";
        }else if (secondsnow!=secondsold&&secondsnow>secondsold) {
        	returnTime=(secondsnow-secondsold)+"秒前";
        }else {
        	returnTime="刚刚更新";
        }
		return returnTime;
	}
}
