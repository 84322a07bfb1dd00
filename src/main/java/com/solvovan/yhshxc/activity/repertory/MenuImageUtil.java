/*
 * Maps a menu label, matched as an exact string, to a drawable resource id for a menu icon. Unlike
 * the static field lookup in FuncImageUtil, getMenuIconOne is an instance method, so callers need
 * a MenuImageUtil object, even though it reads no fields.
 */
package com.solvovan.yhshxc.activity.repertory;

import com.solvovan.yhshxc.R;

public class MenuImageUtil {
	/**
	 * As with the field lookup, a null name throws NullPointerException at the first equals. This
	 * method knows a shorter list of labels, which ends at 简称. For example, 电话 gets
	 * R.drawable.dianhua here, but 税务登记号 falls through to the fallback.
	 */
	public int getMenuIconOne(String name) {
		int r = R.drawable.shangpinma;
		if (name.equals("商品码")) {
			r = R.drawable.shangpinma;
		}else if(name.equals("仓库名称")){
			r = R.drawable.cangkumingcheng;
		}else if(name.equals("订单号")){
			r = R.drawable.dingdanhao;
		}else if(name.equals("供货商单位")){
			r = R.drawable.gonghuoshangdanwei;
		}else if(name.equals("货架号")){
			r = R.drawable.huojiahao;
		}else if(name.equals("入库时间")){
			r = R.drawable.rukushijian;
		}else if(name.equals("商品码")){
			r = R.drawable.shangpinma;
		}else if(name.equals("商品名称")){
			r = R.drawable.shangpinmingcheng;
		}else if(name.equals("实收数量")){
			r = R.drawable.shishoushuliang;
		}else if(name.equals("送货人")){
			r = R.drawable.songhuoren;
		}else if(name.equals("验货人")){
			r = R.drawable.yanhuoren;
		}else if(name.equals("应收数量")){
			r = R.drawable.yingshoushuliang;
		}else if(name.equals("供货商")){
			r = R.drawable.gonghuoshang;
		}else if(name.equals("购买用途")){
			r = R.drawable.goumaiyongtu;
		}else if(name.equals("应收数量")){
			r = R.drawable.yingshoushuliang;
		}else if(name.equals("交货日期")){
			r = R.drawable.jiaohuoriqi;
		}else if(name.equals("结算方式")){
			r = R.drawable.jiesuanfangshi;
		}else if(name.equals("结算日期")){
			r = R.drawable.jiesuanriqi;
		}else if(name.equals("具体地址")){
			r = R.drawable.jutidizhi;
		}else if(name.equals("领导审核")){
			r = R.drawable.lingdaoshenhe;
		}else if(name.equals("数量")){
			r = R.drawable.shuliang;
		}else if(name.equals("未税金额")){
			r = R.drawable.weishuijine;
		}else if(name.equals("项目名称")){
			r = R.drawable.xiangmumingcheng;
		}else if(name.equals("摘要")){
			r = R.drawable.zhaiyao;
		}else if(name.equals("具体到货地址")){
			r = R.drawable.jutidaohuodizhi;
		}else if(name.equals("开票金额")){
			r = R.drawable.kaipiaojine;
		}else if(name.equals("付款日期")){
			r = R.drawable.jiesuanriqi;
		}else if(name.equals("供应商")){
			r = R.drawable.gonghuoshang;
		}else if(name.equals("电话")){
			r = R.drawable.dianhua;
		}else if(name.equals("地址")){
			r = R.drawable.dizhi;
		}else if(name.equals("付款条件")){
			r = R.drawable.fukuantiaojian;
		}else if(name.equals("简称")){
			r = R.drawable.jiancheng;
		}else {
			r = R.drawable.jiancheng;
		}
		return r;
	}
}
