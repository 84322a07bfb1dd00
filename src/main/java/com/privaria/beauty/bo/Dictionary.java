package com.privaria.beauty.bo;

/**
 * One entry of a dictionary (a choice list): its id (did) and the text of its shown column
 * (ctrlCol). Lists show it by that text.
 */
public class Dictionary {

	private String did;
	private String ctrlCol;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getCtrlCol() {
		return ctrlCol;
	}

	public void setCtrlCol(String ctrlCol) {
		this.ctrlCol = ctrlCol;
	}

	/** a note kept with the entry (the text saved with a choice) */
	private String note;
	/** how often the entry was chosen; a list showing colours puts the frequent first */
	private int selectCount;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	/** Two entries are the same when their ids are. */
	public boolean equals(Dictionary other) {
		return other != null && (did == null ? other.did == null : did.equals(other.did));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Dictionary && equals((Dictionary) o);
	}

	@Override
	public int hashCode() {
		return did == null ? 0 : did.hashCode();
	}

	@Override
	public String toString() {
		return ctrlCol;
	}
}
