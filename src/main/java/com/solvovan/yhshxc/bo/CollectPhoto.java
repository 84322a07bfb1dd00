/*
 * Holds one photo collection record as plain strings: the collection point's type, codes, name,
 * category, validity window, company, area, position, photo addresses, remarks, and its
 * collection, expected and actual handling times. Each value field has a partner with the same
 * name plus Tip, and each one is read and written independently through its own getter and setter.
 * Nothing is parsed, checked or derived: every setter stores the reference it is given, null
 * included, and every getter returns it, so the formats noted on the fields are kept only by
 * callers.
 */
package com.solvovan.yhshxc.bo;

import java.io.Serializable;

/**
 * 采集信息
 *
 */
public class CollectPhoto implements Serializable{
	/**
	 * Nothing here enforces uniqueness or a non-null id, and equals and hashCode are not
	 * overridden, so two records with the same id still compare as different objects.
	 */
	private String id;
	/**
	 * Each Tip field is unrelated in code to its partner, so setting one never changes the other.
	 */
	private String idTip;
	private String collectType;//采集类型；1=照片。
	private String collectTypeTip;
	/**
	 * This is held as text, so any numeric ordering by timestamp has to parse it first.
	 */
	private String collectTypeSort;//采集类型编码；时间戳
	private String collectTypeSortTip;
	/**
	 * The setter does not check the noted item-code-hyphen prefix.
	 */
	private String collectCode;//采集点编码；采集项编码-自动编码
	private String collectCodeTip;
	private String collectName;//采集点名称
	private String collectNameTip;
	private String collectCategory;//采集项类别
	private String collectCategoryTip;
	/**
	 * With two sub-points, this is one string with a comma between the two
	 * item-code-plus-auto-code pairs. Splitting on the comma is left to callers.
	 */
	private String collectZcode;//子采集点集合；采集项编码1-自动编码，采集项编码2-自动编码
	private String collectZcodeTip;
	/**
	 * With the fixed-width yyyy-MM-dd layout, comparing two values as strings gives the same order
	 * as comparing the dates. Nothing checks that the start is on or before the end.
	 */
	private String collectStartTime;//有效开始时间；格式yyyy-MM-dd
	private String collectStartTimeTip;
	private String collectEndTime;//有效结束时间
	private String collectEndTimeTip;
	private String companyCode;
	private String companyCodeTip;
	private String areaCode;//所属区域id
	private String areaCodeTip;
	private String positionCode;//生效位置
	private String positionCodeTip;
	/**
	 * Several addresses share this one string. For example, two addresses joined by one semicolon
	 * split into two entries, while the getter returns the joined text as stored.
	 */
	private String photoUrl;//照片地址；分隔符;
	private String photoUrlTip;
	private String remarks;//备注；
	private String remarksTip;
	/**
	 * The collection, expected and actual handling times are independent strings, and no order
	 * among them is enforced.
	 */
	private String collectTime;//采集时间；
	private String collectTimeTip;
	private String expectTime;//预计处理时间
	private String expectTimeTip;
	private String factTime;//实际处理时间
	private String factTimeTip;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIdTip() {
		return idTip;
	}
	public void setIdTip(String idTip) {
		this.idTip = idTip;
	}
	public String getCollectType() {
		return collectType;
	}
	/**
	 * Any text is accepted. Only 1 has a noted meaning, and no other value is rejected.
	 */
	public void setCollectType(String collectType) {
		this.collectType = collectType;
	}
	public String getCollectTypeTip() {
		return collectTypeTip;
	}
	public void setCollectTypeTip(String collectTypeTip) {
		this.collectTypeTip = collectTypeTip;
	}
	public String getCollectTypeSort() {
		return collectTypeSort;
	}
	public void setCollectTypeSort(String collectTypeSort) {
		this.collectTypeSort = collectTypeSort;
	}
	public String getCollectTypeSortTip() {
		return collectTypeSortTip;
	}
	public void setCollectTypeSortTip(String collectTypeSortTip) {
		this.collectTypeSortTip = collectTypeSortTip;
	}
	public String getCollectCode() {
		return collectCode;
	}
	public void setCollectCode(String collectCode) {
		this.collectCode = collectCode;
	}
	public String getCollectCodeTip() {
		return collectCodeTip;
	}
	public void setCollectCodeTip(String collectCodeTip) {
		this.collectCodeTip = collectCodeTip;
	}
	public String getCollectName() {
		return collectName;
	}
	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}
	public String getCollectNameTip() {
		return collectNameTip;
	}
	public void setCollectNameTip(String collectNameTip) {
		this.collectNameTip = collectNameTip;
	}
	public String getCollectCategory() {
		return collectCategory;
	}
	public void setCollectCategory(String collectCategory) {
		this.collectCategory = collectCategory;
	}
	public String getCollectCategoryTip() {
		return collectCategoryTip;
	}
	public void setCollectCategoryTip(String collectCategoryTip) {
		this.collectCategoryTip = collectCategoryTip;
	}
	public String getCollectZcode() {
		return collectZcode;
	}
	/**
	 * This replaces the whole sub-point list at once, so adding one sub-point means reading,
	 * appending after a comma, and writing back.
	 */
	public void setCollectZcode(String collectZcode) {
		this.collectZcode = collectZcode;
	}
	public String getCollectZcodeTip() {
		return collectZcodeTip;
	}
	public void setCollectZcodeTip(String collectZcodeTip) {
		this.collectZcodeTip = collectZcodeTip;
	}
	public String getCollectStartTime() {
		return collectStartTime;
	}
	/**
	 * The text is stored without parsing, so a malformed date only surfaces when a caller parses
	 * it.
	 */
	public void setCollectStartTime(String collectStartTime) {
		this.collectStartTime = collectStartTime;
	}
	public String getCollectStartTimeTip() {
		return collectStartTimeTip;
	}
	public void setCollectStartTimeTip(String collectStartTimeTip) {
		this.collectStartTimeTip = collectStartTimeTip;
	}
	public String getCollectEndTime() {
		return collectEndTime;
	}
	public void setCollectEndTime(String collectEndTime) {
		this.collectEndTime = collectEndTime;
	}
	public String getCollectEndTimeTip() {
		return collectEndTimeTip;
	}
	public void setCollectEndTimeTip(String collectEndTimeTip) {
		this.collectEndTimeTip = collectEndTimeTip;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getCompanyCodeTip() {
		return companyCodeTip;
	}
	public void setCompanyCodeTip(String companyCodeTip) {
		this.companyCodeTip = companyCodeTip;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getAreaCodeTip() {
		return areaCodeTip;
	}
	public void setAreaCodeTip(String areaCodeTip) {
		this.areaCodeTip = areaCodeTip;
	}
	public String getPositionCode() {
		return positionCode;
	}
	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}
	public String getPositionCodeTip() {
		return positionCodeTip;
	}
	public void setPositionCodeTip(String positionCodeTip) {
		this.positionCodeTip = positionCodeTip;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	/**
	 * This replaces every address at once, so adding one photo means reading, appending after a
	 * semicolon, and writing back.
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getPhotoUrlTip() {
		return photoUrlTip;
	}
	public void setPhotoUrlTip(String photoUrlTip) {
		this.photoUrlTip = photoUrlTip;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getRemarksTip() {
		return remarksTip;
	}
	public void setRemarksTip(String remarksTip) {
		this.remarksTip = remarksTip;
	}
	public String getCollectTime() {
		return collectTime;
	}
	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
	public String getCollectTimeTip() {
		return collectTimeTip;
	}
	public void setCollectTimeTip(String collectTimeTip) {
		this.collectTimeTip = collectTimeTip;
	}
	public String getExpectTime() {
		return expectTime;
	}
	/**
	 * Setting the expected time does not touch collectTime or factTime.
	 */
	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}
	public String getExpectTimeTip() {
		return expectTimeTip;
	}
	public void setExpectTimeTip(String expectTimeTip) {
		this.expectTimeTip = expectTimeTip;
	}
	public String getFactTime() {
		return factTime;
	}
	/**
	 * Recording the actual handling time neither clears nor alters expectTime, so both stay
	 * readable side by side.
	 */
	public void setFactTime(String factTime) {
		this.factTime = factTime;
	}
	public String getFactTimeTip() {
		return factTimeTip;
	}
	public void setFactTimeTip(String factTimeTip) {
		this.factTimeTip = factTimeTip;
	}
	
	
}
