/*
 * Turns a past timestamp of the form yyyy-MM-dd HH:mm:ss into a relative age string, measured
 * against the current time in the Asia/Shanghai zone.
 */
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
		
		// Splits by position: everything before the last nine characters is the date and the last
		// eight are the time. Exactly one separator character must sit between them.
		String[] olddate =(timeold.substring(0, timeold.length()-9)).split("-");
		String[] oldtime =(timeold.substring(timeold.length()-8)).split(":");

		yearold=Integer.parseInt(olddate[0]);
		monthold=Integer.parseInt(olddate[1]);
		dayold=Integer.parseInt(olddate[2]);
		hourold=Integer.parseInt(oldtime[0]);
		minuteold=Integer.parseInt(oldtime[1]);
		secondsold=Integer.parseInt(oldtime[2]);
		//按经过的秒数计算（一月按30天，一年按365天），而不是逐个字段比较
		Calendar caold=Calendar.getInstance(timeZoneshanghai);
		caold.set(yearold, monthold-1, dayold, hourold, minuteold, secondsold);
		long seconds=(ca.getTimeInMillis()-caold.getTimeInMillis())/1000;
		
        // Picks the largest unit that fits and truncates, e.g. 90000 seconds is at least 86400 but
        // below 30 days, giving 1 day. A zero or negative difference, from the same second or a
        // future time, gives the just-updated text.
        if (seconds>=365*24*3600L) {
        	returnTime=(seconds/(365*24*3600L))+"年前";
        }else if (seconds>=30*24*3600L) {
        	returnTime=(seconds/(30*24*3600L))+"月前";
        }else if (seconds>=24*3600L) {
        	returnTime=(seconds/(24*3600L))+"天前";
        }else if (seconds>=3600L) {
        	returnTime=(seconds/3600L)+"小时前";
        }else if (seconds>=60L) {
        	returnTime=(seconds/60L)+"分钟前";
        }else if (seconds>0L) {
        	returnTime=seconds+"秒前";
        }else {
        	returnTime="刚刚更新";
        }
		return returnTime;
	}
}
