/*
 * Holds one user's profile and standing: name, picture, sex, birthday and contacts, post, fan,
 * follow and gift counts, ranking numbers, balances, pictures and message counts. The server fills
 * it, and screens read it through plain getters and setters with no checks. Two getters give other
 * names for existing fields, so code that expects a user id or user name reads the same values.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;
import java.util.List;

public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String uimg;
	private int counts;
	private int totalRank;
	private int totalLikes;
	private String sex;
	private String birthday;
	/**
	 * Phone number and email below are free strings; no format is checked.
	 */
	private String phoneno;
	private int fanCounts;
	private int followCounts;
	private int giftCounts;
	/**
	 * Plain int; any value the caller gives is kept, and no set of values is fixed here.
	 */
	private int followStatus;
	private String authPic;
	private int authStatus;
	private int charms;
	private int upcharms;
	private int wealths;
	private int upwealths;
	private int kind;
	private int upkind;
	private int kindrank;
	private int charmsrank;
	private int wealthsrank;
	/**
	 * False until set, so an object built without this value reads as someone else's profile.
	 */
	private boolean owner;
	/**
	 * When the object is serialized, this list's own class and each PicsAndIds in it must be
	 * Serializable; PicsAndIds is, and so is an ArrayList.
	 */
	private List<PicsAndIds> imgs;
	private String email;
	/**
	 * Two separate int balances; neither is checked against zero or the other.
	 */
	private int golds;
	private int coins;
	/**
	 * Serializing a UserDetail also writes this object; if its class does not implement
	 * Serializable, writing fails with NotSerializableException whenever this field is set.
	 */
	private MsgCounts msgCounts;
	private int sportstatus;
	private String equtype;

	public int getUid() {
		return uid;
	}

	/** The sport home's name for the uid. */
	public int getUserId() {
		// Returns the same uid as getUid; setting uid changes both.
		return uid;
	}

	/** The sport home's name for the user name. */
	public String getUserName() {
		// Goes through getUname instead of reading the field, so a subclass that overrides
		// getUname changes this result too.
		return getUname();
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public int getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(int totalRank) {
		this.totalRank = totalRank;
	}

	public int getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(int totalLikes) {
		this.totalLikes = totalLikes;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public int getFanCounts() {
		return fanCounts;
	}

	public void setFanCounts(int fanCounts) {
		this.fanCounts = fanCounts;
	}

	public int getFollowCounts() {
		return followCounts;
	}

	public void setFollowCounts(int followCounts) {
		this.followCounts = followCounts;
	}

	public int getGiftCounts() {
		return giftCounts;
	}

	public void setGiftCounts(int giftCounts) {
		this.giftCounts = giftCounts;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public String getAuthPic() {
		return authPic;
	}

	public void setAuthPic(String authPic) {
		this.authPic = authPic;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getCharms() {
		return charms;
	}

	public void setCharms(int charms) {
		this.charms = charms;
	}

	public int getUpcharms() {
		return upcharms;
	}

	public void setUpcharms(int upcharms) {
		this.upcharms = upcharms;
	}

	public int getWealths() {
		return wealths;
	}

	public void setWealths(int wealths) {
		this.wealths = wealths;
	}

	public int getUpwealths() {
		return upwealths;
	}

	public void setUpwealths(int upwealths) {
		this.upwealths = upwealths;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getUpkind() {
		return upkind;
	}

	public void setUpkind(int upkind) {
		this.upkind = upkind;
	}

	public int getKindrank() {
		return kindrank;
	}

	public void setKindrank(int kindrank) {
		this.kindrank = kindrank;
	}

	public int getCharmsrank() {
		return charmsrank;
	}

	public void setCharmsrank(int charmsrank) {
		this.charmsrank = charmsrank;
	}

	public int getWealthsrank() {
		return wealthsrank;
	}

	public void setWealthsrank(int wealthsrank) {
		this.wealthsrank = wealthsrank;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public List<PicsAndIds> getImgs() {
		// Returns the stored list itself, so a change made by a caller shows up in this object.
		return imgs;
	}

	public void setImgs(List<PicsAndIds> imgs) {
		// Keeps the caller's list, not a copy.
		this.imgs = imgs;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGolds() {
		return golds;
	}

	public void setGolds(int golds) {
		this.golds = golds;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public MsgCounts getMsgCounts() {
		return msgCounts;
	}

	public void setMsgCounts(MsgCounts msgCounts) {
		this.msgCounts = msgCounts;
	}

	public int getSportstatus() {
		return sportstatus;
	}

	public void setSportstatus(int sportstatus) {
		this.sportstatus = sportstatus;
	}

	public String getEqutype() {
		return equtype;
	}

	public void setEqutype(String equtype) {
		this.equtype = equtype;
	}

}
