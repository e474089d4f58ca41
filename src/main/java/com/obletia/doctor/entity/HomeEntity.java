/*
 * Holds a name, lists of article entries and module entries, and integer flags for alarm call, QR
 * code and user type. Modules and TopList are inner rather than static classes, so each instance
 * keeps a reference to an enclosing HomeEntity and must be created as outer.new Modules() or
 * outer.new TopList().
 */
package com.obletia.doctor.entity;

import java.util.List;

public class HomeEntity {

	/**
	 * alarmCall, qrCode and userType are ints that default to 0 when never set, so 0 cannot be
	 * told apart from an absent value.
	 */
	private int alarmCall;
	/**
	 * The element type is spelled HomeEntity.TopList here while the accessors use the short name
	 * TopList; both refer to the same inner class.
	 */
	private List<HomeEntity.TopList> articleInformations;
	private String indexName;
	private List<Modules> modules;
	private int qrCode;
	private int userType;

	public int getAlarmCall() {
		return alarmCall;
	}

	public List<TopList> getArticleInformations() {
		return articleInformations;
	}

	public String getIndexName() {
		return indexName;
	}

	public List<Modules> getModules() {
		return modules;
	}

	public int getQrCode() {
		return qrCode;
	}

	public int getUserType() {
		return userType;
	}

	public void setAlarmCall(int alarmCall) {
		this.alarmCall = alarmCall;
	}

	public void setArticleInformations(List<TopList> articleInformations) {
		this.articleInformations = articleInformations;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public void setModules(List<Modules> modules) {
		this.modules = modules;
	}

	public void setQrCode(int qrCode) {
		this.qrCode = qrCode;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * Describes one module entry; every attribute, including moduleType, is a string, so a
	 * numeric-looking type code such as the sample's is compared as text, for example
	 * "2".equals(moduleType).
	 */
	public class Modules {
		/**
		 * "moduleCode": "qrSign",
		 * "moduleLinkUrl": " ",
		 * "moduleName": "二维码",
		 * "moduleNameColor": "",
		 * "moduleType": "2"
		 */
		private String moduleCode;
		/**
		 * moduleIcon is not among the sample keys above and stays null until set.
		 */
		private String moduleIcon;
		private String moduleLinkUrl;
		private String moduleName;
		private String moduleNameColor;
		private String moduleType;

		public String getModuleCode() {
			return moduleCode;
		}

		public String getModuleIcon() {
			return moduleIcon;
		}

		public String getModuleLinkUrl() {
			return moduleLinkUrl;
		}

		public String getModuleName() {
			return moduleName;
		}

		public String getModuleNameColor() {
			return moduleNameColor;
		}

		public String getModuleType() {
			return moduleType;
		}

		public void setModuleCode(String moduleCode) {
			this.moduleCode = moduleCode;
		}

		public void setModuleIcon(String moduleIcon) {
			this.moduleIcon = moduleIcon;
		}

		public void setModuleLinkUrl(String moduleLinkUrl) {
			this.moduleLinkUrl = moduleLinkUrl;
		}

		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}

		public void setModuleNameColor(String moduleNameColor) {
			this.moduleNameColor = moduleNameColor;
		}

		public void setModuleType(String moduleType) {
			this.moduleType = moduleType;
		}
	}

	/**
	 * Holds one article entry; pageUrl is not among the sample keys and stays null unless set.
	 */
	public class TopList {
		/**
		 * "articleIconUrl": "http://m3.39.net/doc_article/c2/63/c263630e364a0dd4ebf572c2a528b3d5.jpg?imageView2/1/w/480/h/260",
		 * "articleTitle": "42岁从下腹到胸口疼痛,居然是心梗"
		 */
		private String articleIconUrl;
		private String articleTitle;
		private String pageUrl;

		public String getArticleIconUrl() {
			return articleIconUrl;
		}

		public String getArticleTitle() {
			return articleTitle;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public void setArticleIconUrl(String articleIconUrl) {
			this.articleIconUrl = articleIconUrl;
		}

		public void setArticleTitle(String articleTitle) {
			this.articleTitle = articleTitle;
		}

		public void setPageUrl(String pageUrl) {
			this.pageUrl = pageUrl;
		}
	}
}
