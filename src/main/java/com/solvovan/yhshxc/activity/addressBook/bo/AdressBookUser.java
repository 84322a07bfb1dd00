package com.solvovan.yhshxc.activity.addressBook.bo;

import java.io.Serializable;

/**
 * One person of the address book (table ADRESS_BOOK_USER): uId the user, un the name, pn the mobile
 * number, tel the telephone, rId/rn/rl the role (id, name, level), oId/on the org, oc its path of org
 * codes and op the path of org names (both joined by "-"), ol/olevel the org level; isVisit and
 * unClickble mark a person picked (1) or not pickable in a choosing list. org is true for a row that
 * stands for an org of the tree rather than a person.
 */
public class AdressBookUser implements Serializable {
	private Integer id;
	private int uId;
	private int rId;
	private String un;
	private String pn;
	private String rn;
	private int rl;
	private String on;
	private String oc;
	private int ol;
	private int oId;
	private String op;
	private int isVisit;
	private int unClickble;
	private String mailAddr;
	private String photo;
	private String patch_id;
	private int ids;
	private int olevel;
	private String tel;
	private boolean org;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getrId() {
		return rId;
	}

	public void setrId(int rId) {
		this.rId = rId;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public int getRl() {
		return rl;
	}

	public void setRl(int rl) {
		this.rl = rl;
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public String getOc() {
		return oc;
	}

	public void setOc(String oc) {
		this.oc = oc;
	}

	public int getOl() {
		return ol;
	}

	public void setOl(int ol) {
		this.ol = ol;
	}

	public int getoId() {
		return oId;
	}

	public void setoId(int oId) {
		this.oId = oId;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public int getIsVisit() {
		return isVisit;
	}

	public void setIsVisit(int isVisit) {
		this.isVisit = isVisit;
	}

	public int getUnClickble() {
		return unClickble;
	}

	public void setUnClickble(int unClickble) {
		this.unClickble = unClickble;
	}

	public String getMailAddr() {
		return mailAddr;
	}

	public void setMailAddr(String mailAddr) {
		this.mailAddr = mailAddr;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPatch_id() {
		return patch_id;
	}

	public void setPatch_id(String patch_id) {
		this.patch_id = patch_id;
	}

	public int getIds() {
		return ids;
	}

	public void setIds(int ids) {
		this.ids = ids;
	}

	public int getOlevel() {
		return olevel;
	}

	public void setOlevel(int olevel) {
		this.olevel = olevel;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public boolean isOrg() {
		return org;
	}

	public void setOrg(boolean org) {
		this.org = org;
	}
}
