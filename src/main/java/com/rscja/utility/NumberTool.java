package com.rscja.utility;

import java.math.BigDecimal;

public class NumberTool {

	/**
	 * 浮点型小数点后指定位数
	 * @param point
	 * @param val
	 * @return
	 */
	public static double getPointDouble(int point, double val) {
		// The double is converted exactly, so 2.675 with point 2 gives 2.67, because its binary
		// value lies just below 2.675.
		BigDecimal b = new BigDecimal(val);
		return b.setScale(point, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * 浮点型小数点后指定位数
	 * @param point
	 * @param val
	 * @return
	 */
	public static double getPointDouble(int point, int val) {
		BigDecimal b = new BigDecimal(val);
		return b.setScale(point, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * 浮点型小数点后指定位数
	 * @param point
	 * @param val
	 * @return
	 */
	public static double getPointDouble(int point, long val) {
		BigDecimal b = new BigDecimal(val);
		return b.setScale(point, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * 浮点型小数点后指定位数
	 * @param point
	 * @param val
	 * @return
	 */
	public static double getPointDouble(int point, String val) {
		// A decimal string is converted exactly, so "2.675" gives 2.68. Text that is not a number
		// throws.
		BigDecimal b = new BigDecimal(val);
		return b.setScale(point, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	/**
	 * 浮点型小数点后指定位数
	 * @param point
	 * @param val
	 * @return
	 */
	public static float getPointFloat(int point, float val) {
		BigDecimal b = new BigDecimal(val);
		return b.setScale(point, BigDecimal.ROUND_HALF_UP).floatValue();
	}

}
