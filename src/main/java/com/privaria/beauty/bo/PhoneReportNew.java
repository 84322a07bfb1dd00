/*
 * Carries the figures of a visit-execution report: headcount, completed, missed and total visits,
 * visits per person and store count, each kept as a String, plus a list of PhoneReportVistTopTen
 * rows for the top ten by execution rate. It is a plain holder with getters and setters and no
 * logic of its own, so nothing converts or checks the values and callers must format them before
 * setting.
 */
package com.privaria.beauty.bo;

import java.util.List;

public class PhoneReportNew {

    //拜访执行情况---人数
    private String totalPerson;

    //拜访完成次数
    private String totalVpCnt;
    //拜访未完成次数
    private String totalNoVisit;
    //拜访总数
    private String totalVisit;
    //人均拜访店数
    private String average;
    //拜访执行率前十
    private List<PhoneReportVistTopTen> list;
    //拜访店数
    private String totalStore;

    public String getTotalPerson() {
        return totalPerson;
    }

    public void setTotalPerson(String totalPerson) {
        this.totalPerson = totalPerson;
    }

    public String getTotalVpCnt() {
        return totalVpCnt;
    }

    public void setTotalVpCnt(String totalVpCnt) {
        this.totalVpCnt = totalVpCnt;
    }

    public String getTotalNoVisit() {
        return totalNoVisit;
    }

    public void setTotalNoVisit(String totalNoVisit) {
        this.totalNoVisit = totalNoVisit;
    }

    public String getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(String totalVisit) {
        this.totalVisit = totalVisit;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    /**
     * Returns the list exactly as set, which is null until setList is called.
     */
    public List<PhoneReportVistTopTen> getList() {
        return list;
    }

    public void setList(List<PhoneReportVistTopTen> list) {
        this.list = list;
    }

    public String getTotalStore() {
        return totalStore;
    }

    public void setTotalStore(String totalStore) {
        this.totalStore = totalStore;
    }
}
