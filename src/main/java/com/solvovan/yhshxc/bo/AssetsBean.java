/*
 * Plain holder for one asset row: every value field has a Tip field of the same stem holding that
 * column's title, and two further fields, check and num, carry list state. Getters hand back the
 * stored reference and setters store whatever they get, null included, with no checks.
 */
package com.solvovan.yhshxc.bo;

import java.io.Serializable;

/**
 * 资产: one asset as the asset module's dynamic list answers it, a row of values (id, state, picture
 * URL, name, bar code, serial number, area, place, using company and department, kind, fine kind,
 * property kind and belonging kind) with the titles of those columns (the *Tip fields); check marks
 * a row opened (or picked) in a list, num a count shown beside it.
 */
public class AssetsBean implements Serializable {
	/**
	 * Serializable without a declared serialVersionUID, so the JVM derives one from the class
	 * shape; adding, removing or renaming any field here changes it, and instances serialized
	 * before can no longer be read back.
	 */
	private String id;
	/**
	 * Every String here starts as null, check as false and num as 0; a column the parser never
	 * filled reads back as that default.
	 */
	private String state;
	/**
	 * Holds the picture address as given; nothing here checks or completes it.
	 */
	private String url;
	/**
	 * Each value field pairs with its Tip field below; the getters return these strings unchanged,
	 * so any formatting is left to whoever shows them.
	 */
	private String title;
	private String code;
	private String sn;
	private String area;
	private String putAddress;
	private String useCompany;
	private String usePart;
	private String kind;
	private String fineKind;
	private String proKind;
	private String belongKind;
	/**
	 * The Tip fields run parallel to the value fields above, fourteen each: idTip is the title for
	 * id, stateTip for state, and so on down to belongKindTip for belongKind; adding a column
	 * means adding both halves.
	 */
	private String idTip;
	private String stateTip;
	private String urlTip;
	private String titleTip;
	private String codeTip;
	private String snTip;
	private String areaTip;
	private String putAddressTip;
	private String useCompanyTip;
	private String usePartTip;
	private String kindTip;
	private String fineKindTip;
	private String proKindTip;
	private String belongKindTip;
	/**
	 * Set only through setCheck; nothing here ties it to num or to any value field.
	 */
	private boolean check;
	/**
	 * An int, so it cannot be null and stays 0 when the count is never set.
	 */
	private int num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPutAddress() {
		return putAddress;
	}

	public void setPutAddress(String putAddress) {
		this.putAddress = putAddress;
	}

	public String getUseCompany() {
		return useCompany;
	}

	public void setUseCompany(String useCompany) {
		this.useCompany = useCompany;
	}

	public String getUsePart() {
		return usePart;
	}

	public void setUsePart(String usePart) {
		this.usePart = usePart;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getFineKind() {
		return fineKind;
	}

	public void setFineKind(String fineKind) {
		this.fineKind = fineKind;
	}

	public String getProKind() {
		return proKind;
	}

	public void setProKind(String proKind) {
		this.proKind = proKind;
	}

	public String getBelongKind() {
		return belongKind;
	}

	public void setBelongKind(String belongKind) {
		this.belongKind = belongKind;
	}

	public String getIdTip() {
		return idTip;
	}

	public void setIdTip(String idTip) {
		this.idTip = idTip;
	}

	public String getStateTip() {
		return stateTip;
	}

	public void setStateTip(String stateTip) {
		this.stateTip = stateTip;
	}

	public String getUrlTip() {
		return urlTip;
	}

	public void setUrlTip(String urlTip) {
		this.urlTip = urlTip;
	}

	public String getTitleTip() {
		return titleTip;
	}

	public void setTitleTip(String titleTip) {
		this.titleTip = titleTip;
	}

	public String getCodeTip() {
		return codeTip;
	}

	public void setCodeTip(String codeTip) {
		this.codeTip = codeTip;
	}

	public String getSnTip() {
		return snTip;
	}

	public void setSnTip(String snTip) {
		this.snTip = snTip;
	}

	public String getAreaTip() {
		return areaTip;
	}

	public void setAreaTip(String areaTip) {
		this.areaTip = areaTip;
	}

	public String getPutAddressTip() {
		return putAddressTip;
	}

	public void setPutAddressTip(String putAddressTip) {
		this.putAddressTip = putAddressTip;
	}

	public String getUseCompanyTip() {
		return useCompanyTip;
	}

	public void setUseCompanyTip(String useCompanyTip) {
		this.useCompanyTip = useCompanyTip;
	}

	public String getUsePartTip() {
		return usePartTip;
	}

	public void setUsePartTip(String usePartTip) {
		this.usePartTip = usePartTip;
	}

	public String getKindTip() {
		return kindTip;
	}

	public void setKindTip(String kindTip) {
		this.kindTip = kindTip;
	}

	public String getFineKindTip() {
		return fineKindTip;
	}

	public void setFineKindTip(String fineKindTip) {
		this.fineKindTip = fineKindTip;
	}

	public String getProKindTip() {
		return proKindTip;
	}

	public void setProKindTip(String proKindTip) {
		this.proKindTip = proKindTip;
	}

	public String getBelongKindTip() {
		return belongKindTip;
	}

	public void setBelongKindTip(String belongKindTip) {
		this.belongKindTip = belongKindTip;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * setNum accepts any int, negatives included; nothing here bounds the count.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
