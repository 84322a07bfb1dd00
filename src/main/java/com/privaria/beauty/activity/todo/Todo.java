package com.privaria.beauty.activity.todo;

/**
 * 待办事宜: the count of items waiting in one module and state (table TODO).
 */
public class Todo {

	private Integer id;
	private int menuId;
	private String menuName;
	private String stateName;
	/**
	 * A plain count with no checks, so zero or negative values pass through unchanged.
	 */
	private int todoNum;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public int getTodoNum() {
		return todoNum;
	}

	public void setTodoNum(int todoNum) {
		this.todoNum = todoNum;
	}
}
