/*
 * Plain data holder for one exam result. It keeps integer ids for the record, the result, the
 * paper and the paper's number. It also keeps string fields for the examinee's id, name and phone,
 * the submit and exam times, the organization path and the score. Accessors read and write the
 * fields with no checks, so null strings and zero ints pass through unchanged.
 */
package com.solvovan.yhshxc.activity.onlineExamination.bo;

public class ExamResult {
    private int id;

    private int resultId;
    /**考试试卷ID*/
    private int paperId;
    /**考试试卷编号*/
    private int paperNum;

    private String examUserId;

    private String examUserName;

    private String examPhoneno;

    /**
     * Times are kept as plain strings, and nothing here parses or validates their format.
     */
    private String paperSubmitTime;

    private String examTime;

    private String examUserOrgPath;

    /**
     * Score is a String here, while ExamQuestionDB reads a question's score as an int.
     */
    private String score;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getPaperNum() {
        return paperNum;
    }

    public void setPaperNum(int paperNum) {
        this.paperNum = paperNum;
    }

    public String getExamUserId() {
        return examUserId;
    }

    public void setExamUserId(String examUserId) {
        this.examUserId = examUserId;
    }

    public String getExamUserName() {
        return examUserName;
    }

    public void setExamUserName(String examUserName) {
        this.examUserName = examUserName;
    }

    public String getExamPhoneno() {
        return examPhoneno;
    }

    public void setExamPhoneno(String examPhoneno) {
        this.examPhoneno = examPhoneno;
    }

    public String getPaperSubmitTime() {
        return paperSubmitTime;
    }

    public void setPaperSubmitTime(String paperSubmitTime) {
        this.paperSubmitTime = paperSubmitTime;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamUserOrgPath() {
        return examUserOrgPath;
    }

    public void setExamUserOrgPath(String examUserOrgPath) {
        this.examUserOrgPath = examUserOrgPath;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
