/*
 * Models the friend-search reply as rows holding a user's id, real name, company and head-picture
 * address; having only getters, it is filled by reflection from matching JSON keys.
 */
package com.ixrora.entity;

import java.util.List;

/**
 * The friend-search response: the rows that match the keyword.
 */
public class MessagehaoyousousuoEntity {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {

		private String user_id;
		private String realname;
		private String company;
		private String headpic;

		public String getUser_id() {
			return user_id;
		}

		public String getRealname() {
			return realname;
		}

		public String getCompany() {
			return company;
		}

		public String getHeadpic() {
			return headpic;
		}
	}
}
