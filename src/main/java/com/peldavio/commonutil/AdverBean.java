/*
 * Holds one ad-server answer as a plain value: the setters fill all three fields, toString prints
 * them, and only etc1 can be read back.
 */
package com.peldavio.commonutil;

/**
 * One answer of the ad server: its type and two strings, etc1 being the ad app id.
 */
public class AdverBean {
	private int adverType;
	private String etc1;
	private String etc2;

	public void setAdverType(int adverType) {
		this.adverType = adverType;
	}

	public String getEtc1() {
		return etc1;
	}

	public void setEtc1(String etc1) {
		this.etc1 = etc1;
	}

	public void setEtc2(String etc2) {
		this.etc2 = etc2;
	}

	public String toString() {
		return "AdverBean[" + adverType + ", " + etc1 + ", " + etc2 + "]";
	}
}
