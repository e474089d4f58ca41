package com.calrovia.ble.bean.kchiing;

/**
 * Query Type
 * 
 * 指定想要查询的提醒
 * 
 */
public enum QueryCategory {
	All(0),
	Index(1);
	
	private int code;

	QueryCategory(int code) {
		this.code = code;
	}

	/**
	 * An unknown code falls back to All instead of failing.
	 */
	public static QueryCategory fromCode(int code) {
		for(QueryCategory item : values()){
			if(item.getCode() == code){
				return item;
			}
		}
		return QueryCategory.All;
	}

	public int getCode() {
		return code;
	}
	
}
