package com.privaria.beauty.bo;

import java.util.List;
import java.util.Map;

/**
 * One page of a list (查询) answer: its rows, each a map of the row's values by funcid (and
 * "taskid", "status", "patchid"), the rows a page holds (cacherows) and how many there are in all.
 */
public class ReplenishSearchResult {

	private List<Map<String, String>> resultList;
	private Integer cacherows;
	private Integer total;

	public List<Map<String, String>> getResultList() {
		return resultList;
	}

	public void setResultList(List<Map<String, String>> resultList) {
		this.resultList = resultList;
	}

	public Integer getCacherows() {
		return cacherows;
	}

	public void setCacherows(Integer cacherows) {
		this.cacherows = cacherows;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
