/*
 * Holds one work plan template as plain fields with getters and setters and no logic.
 * WorkPlanUtils.parsePlanModleList fills the id, title, content, mark and the two level ints from
 * JSON. planSort and planTime are not set there, so they stay 0 and null unless other code sets
 * them.
 */
package com.privaria.beauty.workplan.bo;

/**
 * 工作计划 - 工作计划model
 */
public class WorkPlanModle {
	
	private int planSort;
	public int getPlanSort() {
		return planSort;
	}
	public void setPlanSort(int planSort) {
		this.planSort = planSort;
	}
	private int planId;        //工作计划id 
	public int getPlanId() {
		return planId;
	}
	public void setPlanId(int planId) {
		this.planId = planId;
	}
	private String planTitle;  //工作计划标题
    private String planContent; //工作计划内容
    private String planMark;// 计划备注
    /**
     * Both levels hold the int read from JSON; 0 means the key was missing or held 0.
     */
    private int importantLevel; //重要程度
    private int rushLevel;//紧急程度
    
    
	private String planTime;
	

	public String getPlanTitle() {
		return planTitle;
	}
	
	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}
	
	public String getPlanContent() {
		return planContent;
	}
	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}
	
	public String getPlanMark() {
		return planMark;
	}
	public void setPlanMark(String planMark) {
		this.planMark = planMark;
	}
	public int getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}
	public int getRushLevel() {
		return rushLevel;
	}
	public void setRushLevel(int rushLevel) {
		this.rushLevel = rushLevel;
	}
	public String getPlanTime() {
		return planTime;
	}
	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}
    
    
    
}
