package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 一个控件 (func) of a form: its id, the form (targetid) and menu it belongs to, its kind (type) and, for a choice, the dictionary it offers (dictTable "DICT_<name>_<id>").
 */
public class Func implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private int funcId;
	private int targetid;
	private Integer menuId;
	private String name;
	private int type;
	private Integer dataType;
	private Integer length;
	private Integer orgOption;
	private String dictTable;
	/** 校验类型: 6 a phone number */
	private Integer checkType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFuncId() {
		return funcId;
	}

	public void setFuncId(int funcId) {
		this.funcId = funcId;
	}

	public int getTargetid() {
		return targetid;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getOrgOption() {
		return orgOption;
	}

	public void setOrgOption(Integer orgOption) {
		this.orgOption = orgOption;
	}

	public String getDictTable() {
		return dictTable;
	}

	public void setDictTable(String dictTable) {
		this.dictTable = dictTable;
	}

	public Integer getCheckType() {
		return checkType;
	}

	public void setCheckType(Integer checkType) {
		this.checkType = checkType;
	}
	/** 列表列: 1 shown in a row of the form's lists, 0 shown when the row is opened */
	private Integer isReplenish;

	public Integer getIsReplenish() {
		return isReplenish;
	}

	public void setIsReplenish(Integer isReplenish) {
		this.isReplenish = isReplenish;
	}

	/** The second version's name for isReplenish: 1 when the control is a column of the list rows. */
	public int getIsShowColumn() {
		return isReplenish == null ? 0 : isReplenish;
	}

	/** Where the control stands in its form on the web: the order the server listed (and stored) them. */
	public int getWebOrder() {
		return id == null ? 0 : id;
	}

	/** 1: a condition of the form's query screen */
	private Integer isSearch;

	public Integer getIsSearch() {
		return isSearch;
	}

	public void setIsSearch(Integer isSearch) {
		this.isSearch = isSearch;
	}

	/** width of its column in the lists (px); 0 or none: the computed width */
	private Integer colWidth;

	public Integer getColWidth() {
		return colWidth;
	}

	public void setColWidth(Integer colWidth) {
		this.colWidth = colWidth;
	}

	/** the dictionary column whose text is shown */
	private String dictDataId;

	public String getDictDataId() {
		return dictDataId;
	}

	public void setDictDataId(String dictDataId) {
		this.dictDataId = dictDataId;
	}

	/** for a link control: 0 its rows may not be seen, 1 seen, 2 seen and changed */
	private Integer isSearchModify;

	public Integer getIsSearchModify() {
		return isSearchModify;
	}

	public void setIsSearchModify(Integer isSearchModify) {
		this.isSearchModify = isSearchModify;
	}

	/** 1: the value is kept for the next form */
	private Integer isCacheFun;

	public Integer getIsCacheFun() {
		return isCacheFun;
	}

	public void setIsCacheFun(Integer isCacheFun) {
		this.isCacheFun = isCacheFun;
	}

	/** the level of the org tree a control of the org kind offers */
	private Integer orgLevel;

	public Integer getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(Integer orgLevel) {
		this.orgLevel = orgLevel;
	}

	/** alignment of the value when printed */
	private Integer printAlignment = 0;

	public Integer getPrintAlignment() {
		return printAlignment;
	}

	public void setPrintAlignment(Integer printAlignment) {
		this.printAlignment = printAlignment;
	}

	/** for a table control: the form its rows are filled in */
	private Integer tableId;

	public Integer getTableId() {
		return tableId;
	}

	public void setTableId(Integer tableId) {
		this.tableId = tableId;
	}

	/** kind of the default value */
	private Integer defaultType;

	public Integer getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(Integer defaultType) {
		this.defaultType = defaultType;
	}

	/** the default value: for a big-data (SQL) control, the name of its query at the server */
	private String defaultValue;

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** for a photo control: -1 its photos carry no place, 0 or more the place of the form's location */
	private int photoLocationType = -1;

	public int getPhotoLocationType() {
		return photoLocationType;
	}

	public void setPhotoLocationType(int photoLocationType) {
		this.photoLocationType = photoLocationType;
	}

	/** for a photo control: 1 its photos carry the store's name */
	private int isImgStore;

	public int getIsImgStore() {
		return isImgStore;
	}

	public void setIsImgStore(int isImgStore) {
		this.isImgStore = isImgStore;
	}

	/** for a dictionary control: its dictionary's columns (data_1,data_2,...), the ones before dictDataId narrowing it by the controls above */
	private String dictCols;
	/** for a dictionary control: the columns it is ordered by, and per column 2 ascending, else descending */
	private String dictOrderBy;
	private String dictIsAsc;
	/** 1: a dictionary control counts how often each entry is chosen */
	private String showColor;

	public String getDictCols() {
		return dictCols;
	}

	public void setDictCols(String dictCols) {
		this.dictCols = dictCols;
	}

	public String getDictOrderBy() {
		return dictOrderBy;
	}

	public void setDictOrderBy(String dictOrderBy) {
		this.dictOrderBy = dictOrderBy;
	}

	public String getDictIsAsc() {
		return dictIsAsc;
	}

	public void setDictIsAsc(String dictIsAsc) {
		this.dictIsAsc = dictIsAsc;
	}

	public String getShowColor() {
		return showColor;
	}

	public void setShowColor(String showColor) {
		this.showColor = showColor;
	}

	/** for a product-code control: what the server looks the code up as (4: promotions) */
	private String codeType;
	/** for a product-code control: how the code is compared (1: it must match, 2, 3, 4: shown / kept) */
	private String codeControl;
	/** for a product-code control: 1 the server may update the code's state */
	private String codeUpdate;

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getCodeControl() {
		return codeControl;
	}

	public void setCodeControl(String codeControl) {
		this.codeControl = codeControl;
	}

	public String getCodeUpdate() {
		return codeUpdate;
	}

	public void setCodeUpdate(String codeUpdate) {
		this.codeUpdate = codeUpdate;
	}
}
