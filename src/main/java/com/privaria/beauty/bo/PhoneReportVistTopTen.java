package com.privaria.beauty.bo;

/**
 * One row of a visit report's top ten (拜访执行率前十) in PhoneReportNew; nothing reads its fields.
 */
public class PhoneReportVistTopTen {
}
