/*
 * Bundles readings of four health measures for one user, each held in its own nested bean: blood
 * lipid, blood pressure, blood sugar and HbA1c. The bundle also carries the user's mobile and
 * userId. Every nested bean keeps values, classifications and dates as strings, so numeric
 * comparison needs parsing first; for example, the sample bloodSugar "7.50" parses to 7.5. Any of
 * the four bean fields may be null when no reading was set, and the getters return that null
 * unchanged.
 */
package com.obletia.doctor.entity;

import java.io.Serializable;

public class FourItemDataEntity implements Serializable{
	/**
	 * Declaring the version keeps streams from this class readable while the value stays fixed;
	 * the nested beans declare none, so the JVM derives theirs from each class's shape, and
	 * changing a bean's fields breaks reading older streams of it.
	 */
	private static final long serialVersionUID = 4077502013718401426L;
	/**
	 * The nested bean types implement Serializable, so these four fields are serialized together
	 * with the entity.
	 */
	private BloodLipidBean bloodLipid;//血脂
	private BloodPressBean bloodPress;//血压
	private BloodSugarBean bloodSugar;//血糖
	private HbA1cBean hbA1c;//糖化
	/**
	 * mobile and userId are strings, so identifiers keep any leading zeros and are not limited to
	 * a numeric type's range.
	 */
	private String mobile;
	private String userId;

	/**
	 * Getters return the stored bean reference itself, so edits made through a returned bean
	 * change this entity's data.
	 */
	public BloodLipidBean getBloodLipid() {
		return bloodLipid;
	}

	public BloodPressBean getBloodPress() {
		return bloodPress;
	}

	public BloodSugarBean getBloodSugar() {
		return bloodSugar;
	}

	public HbA1cBean getHbA1c() {
		return hbA1c;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Setters store the given reference without copying or null checks, so passing null clears
	 * that measure.
	 */
	public void setBloodLipid(BloodLipidBean bloodLipid) {
		this.bloodLipid = bloodLipid;
	}

	public void setBloodPress(BloodPressBean bloodPress) {
		this.bloodPress = bloodPress;
	}

	public void setBloodSugar(BloodSugarBean bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	public void setHbA1c(HbA1cBean hbA1c) {
		this.hbA1c = hbA1c;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Holds two separate sugar readings, bloodSugar and emptyBloodSugar, each paired with its own
	 * type field; as the sample above shows, any of these may arrive as an empty string
	 * independently of the others.
	 */
	public static class BloodSugarBean implements Serializable {
		/**
		 * bloodSugar : 7.50
		 * bloodSugarType :
		 * description :
		 * emptyBloodSugar :
		 * emptyBloodSugarType : 偏高
		 * id : 1516346353935362432
		 * recordDate : 2018-01-19 16:45:53.0
		 * type : 血糖
		 */

		private String bloodSugar;
		/**
		 * bloodSugarType and emptyBloodSugarType hold the classification text for their matching
		 * value; nothing here derives them from the numbers.
		 */
		private String bloodSugarType;
		private String description;
		private String emptyBloodSugar;
		private String emptyBloodSugarType;
		private String id;
		/**
		 * recordDate is plain text; sorting readings by it as strings matches time order only
		 * while every value uses the same fixed-width layout.
		 */
		private String recordDate;
		private String type;

		public String getBloodSugar() {
			return bloodSugar;
		}

		public String getBloodSugarType() {
			return bloodSugarType;
		}

		public String getDescription() {
			return description;
		}

		public String getEmptyBloodSugar() {
			return emptyBloodSugar;
		}

		public String getEmptyBloodSugarType() {
			return emptyBloodSugarType;
		}

		public String getId() {
			return id;
		}

		public String getRecordDate() {
			return recordDate;
		}

		public String getType() {
			return type;
		}

		public void setBloodSugar(String bloodSugar) {
			this.bloodSugar = bloodSugar;
		}

		public void setBloodSugarType(String bloodSugarType) {
			this.bloodSugarType = bloodSugarType;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setEmptyBloodSugar(String emptyBloodSugar) {
			this.emptyBloodSugar = emptyBloodSugar;
		}

		public void setEmptyBloodSugarType(String emptyBloodSugarType) {
			this.emptyBloodSugarType = emptyBloodSugarType;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setRecordDate(String recordDate) {
			this.recordDate = recordDate;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Holds a single HbA1c reading as text, with its id, record date and type label; unlike the
	 * other beans, it has no separate classification field.
	 */
	public static class HbA1cBean implements Serializable {
		/**
		 * description :
		 * hbA1c : 7.50
		 * id : 1516346679452611072
		 * recordDate : 2018-01-19 16:51:19.0
		 * type : 糖化
		 */

		private String description;
		private String hbA1c;
		private String id;
		private String recordDate;
		private String type;

		public String getDescription() {
			return description;
		}

		public String getHbA1c() {
			return hbA1c;
		}

		public String getId() {
			return id;
		}

		public String getRecordDate() {
			return recordDate;
		}

		public String getType() {
			return type;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setHbA1c(String hbA1c) {
			this.hbA1c = hbA1c;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setRecordDate(String recordDate) {
			this.recordDate = recordDate;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Stores four lipid measures, hdl, ldl, tc and tg, each as a value, description and type
	 * triple, plus a shared description, id, date and type. The triples are independent, so one
	 * measure can be flagged while another is normal, as in the sample.
	 */
	public static class BloodLipidBean implements Serializable {
		/**
		 * description :
		 * hdl : 1.330
		 * hdlDescription : 血脂：异常
		 * hdlType : 偏低
		 * id : 1516347058813271552
		 * ldl : 3.500
		 * ldlDescription : 血脂：异常
		 * ldlType : 偏高
		 * recordDate : 2018-01-19 16:57:39.0
		 * tc : 3.710
		 * tcDescription : 血脂：正常
		 * tcType : 正常
		 * tg : 1.500
		 * tgDescription : 甘油三酯高
		 * tgType : 偏高
		 * type : 血脂
		 */

		private String description;
		/**
		 * Values keep the precision of the source text, such as three decimals in the sample;
		 * parsing "1.330" gives 1.33, so converting back to text loses the trailing zero.
		 */
		private String hdl;
		private String hdlDescription;
		private String hdlType;
		private String id;
		private String ldl;
		private String ldlDescription;
		private String ldlType;
		private String recordDate;
		private String tc;
		private String tcDescription;
		private String tcType;
		private String tg;
		private String tgDescription;
		private String tgType;
		private String type;

		public String getDescription() {
			return description;
		}

		public String getHdl() {
			return hdl;
		}

		public String getHdlDescription() {
			return hdlDescription;
		}

		public String getHdlType() {
			return hdlType;
		}

		public String getId() {
			return id;
		}

		public String getLdl() {
			return ldl;
		}

		public String getLdlDescription() {
			return ldlDescription;
		}

		public String getLdlType() {
			return ldlType;
		}

		public String getRecordDate() {
			return recordDate;
		}

		public String getTc() {
			return tc;
		}

		public String getTcDescription() {
			return tcDescription;
		}

		public String getTcType() {
			return tcType;
		}

		public String getTg() {
			return tg;
		}

		public String getTgDescription() {
			return tgDescription;
		}

		public String getTgType() {
			return tgType;
		}

		public String getType() {
			return type;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setHdl(String hdl) {
			this.hdl = hdl;
		}

		public void setHdlDescription(String hdlDescription) {
			this.hdlDescription = hdlDescription;
		}

		public void setHdlType(String hdlType) {
			this.hdlType = hdlType;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLdl(String ldl) {
			this.ldl = ldl;
		}

		public void setLdlDescription(String ldlDescription) {
			this.ldlDescription = ldlDescription;
		}

		public void setLdlType(String ldlType) {
			this.ldlType = ldlType;
		}

		public void setRecordDate(String recordDate) {
			this.recordDate = recordDate;
		}

		public void setTc(String tc) {
			this.tc = tc;
		}

		public void setTcDescription(String tcDescription) {
			this.tcDescription = tcDescription;
		}

		public void setTcType(String tcType) {
			this.tcType = tcType;
		}

		public void setTg(String tg) {
			this.tg = tg;
		}

		public void setTgDescription(String tgDescription) {
			this.tgDescription = tgDescription;
		}

		public void setTgType(String tgType) {
			this.tgType = tgType;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Holds highPress, lowPress and pulse, each with its own type string; nothing here enforces
	 * that highPress is greater than lowPress, as the sample's 10 and 30 show.
	 */
	public static class BloodPressBean implements Serializable {
		/**
		 * description : 血压：偏低
		 * highPress : 10
		 * highPressType : 偏低
		 * id : 1516345807904538624
		 * lowPress : 30
		 * lowPressType : 偏低
		 * pulse : 50
		 * pulseType : 偏慢
		 * recordDate : 2018-01-19 16:36:57.0
		 * type : 血压
		 */

		private String description;
		/**
		 * Pressure and pulse are strings; Integer.parseInt("50") gives 50, but a value with a unit
		 * or a decimal point throws NumberFormatException, so parse defensively.
		 */
		private String highPress;
		private String highPressType;
		private String id;
		private String lowPress;
		private String lowPressType;
		private String pulse;
		private String pulseType;
		private String recordDate;
		private String type;

		public String getDescription() {
			return description;
		}

		public String getHighPress() {
			return highPress;
		}

		public String getHighPressType() {
			return highPressType;
		}

		public String getId() {
			return id;
		}

		public String getLowPress() {
			return lowPress;
		}

		public String getLowPressType() {
			return lowPressType;
		}

		public String getPulse() {
			return pulse;
		}

		public String getPulseType() {
			return pulseType;
		}

		public String getRecordDate() {
			return recordDate;
		}

		public String getType() {
			return type;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setHighPress(String highPress) {
			this.highPress = highPress;
		}

		public void setHighPressType(String highPressType) {
			this.highPressType = highPressType;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLowPress(String lowPress) {
			this.lowPress = lowPress;
		}

		public void setLowPressType(String lowPressType) {
			this.lowPressType = lowPressType;
		}

		public void setPulse(String pulse) {
			this.pulse = pulse;
		}

		public void setPulseType(String pulseType) {
			this.pulseType = pulseType;
		}

		public void setRecordDate(String recordDate) {
			this.recordDate = recordDate;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
