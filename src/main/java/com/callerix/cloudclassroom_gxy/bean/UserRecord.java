/*
 * Carries one user's study summary: a status code plus string fields for elective and required
 * periods, the two course categories, mobile and PC period totals, and a pass flag. All values are
 * stored and returned as given.
 */
package com.callerix.cloudclassroom_gxy.bean;

public class UserRecord {
	private int status;// ：状态码，200 成功
	/**
	 * Period totals are held as strings, so any arithmetic on them needs parsing by the caller
	 * first.
	 */
	private String elective_period;// ：累计选修课(小时)
	private String required_period;// ：累计必修课(小时)
	private String BX;// ：必修课
	private String XX;// ：选修课
	private String totalPeriodMobile;// ：手机端累计（小时）
	private String totalPeriodPC;// ：PC端累计（小时）
	private String PASS;//是否合格

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getElective_period() {
		return elective_period;
	}

	public void setElective_period(String elective_period) {
		this.elective_period = elective_period;
	}

	public String getRequired_period() {
		return required_period;
	}

	public void setRequired_period(String required_period) {
		this.required_period = required_period;
	}

	public String getBX() {
		return BX;
	}

	/**
	 * The parameter differs from the field in the case of its first letter, so the unqualified BX
	 * on the left is the field.
	 */
	public void setBX(String bX) {
		BX = bX;
	}

	public String getXX() {
		return XX;
	}

	public void setXX(String xX) {
		XX = xX;
	}

	public String getTotalPeriodMobile() {
		return totalPeriodMobile;
	}

	public void setTotalPeriodMobile(String totalPeriodMobile) {
		this.totalPeriodMobile = totalPeriodMobile;
	}

	public String getTotalPeriodPC() {
		return totalPeriodPC;
	}

	public void setTotalPeriodPC(String totalPeriodPC) {
		this.totalPeriodPC = totalPeriodPC;
	}

	public String getPASS() {
		return PASS;
	}

	public void setPASS(String pASS) {
		PASS = pASS;
	}

}
