package cc.mirifen.erp.util;

import cc.mirifen.framework.common.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**自定义的一些时间日期处理
 **/
public class MyDateUtil extends DateUtils {

	/**
	 * Returns yyyyMMdd integers for base day minus dateEnd through base day minus dateStart,
	 * oldest first. For example, 1..3 gives D-3, D-2, D-1. The list is empty if dateStart >
	 * dateEnd.
	 */
	public static List<Integer> getFresshDates(Date pickupDate,int dateStart,int dateEnd){
		List<Integer> list = new ArrayList<>();
		Date nowDate = new Date();
		// The base is today, or pickupDate if its calendar day is later.
		if(Integer.valueOf(formatDate(pickupDate, "yyyyMMdd"))>Integer.valueOf(formatDate(nowDate, "yyyyMMdd"))){
			nowDate = pickupDate;
		}
		for(int i = dateEnd;dateStart<=i;i--){
			list.add(Integer.valueOf(formatDate(getAddDateByDay(nowDate,- i), "yyyyMMdd")));
		}
		return list;

	}

	/**
	 * The days of getFresshDates as "yyyy-MM-dd" strings, oldest first.
	 */
	public static List<String> getFresshDatesStr(Date pickupDate, int dateStart, int dateEnd) {
		List<String> list = new ArrayList<>();
		for (Integer date : getFresshDates(pickupDate, dateStart, dateEnd)) {
			list.add(formatDate(getDateFromString(String.valueOf(date), "yyyyMMdd"), "yyyy-MM-dd"));
		}
		return list;
	}

}
