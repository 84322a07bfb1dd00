/*
 * Maps a form field label, matched as an exact string, to an Android drawable resource id so the
 * caller can show an icon next to that field. A single static method walks a chain of string
 * comparisons from top to bottom and returns the id from the first branch whose label equals the
 * input. Labels that no branch knows get a shared fallback icon. It keeps no state, so it can be
 * called from anywhere without setup.
 */
package com.solvovan.yhshxc.activity.repertory;

import com.solvovan.yhshxc.R;

public class FuncImageUtil {
	/**
	 * Precondition: name must not be null, because every test calls name.equals and a null
	 * receiver throws NullPointerException before any branch is chosen. Matching is exact and
	 * whitespace sensitive: "付款日期" returns R.drawable.jiesuanriqi, while "付款日期 " with a trailing
	 * space matches nothing and gets the fallback.
	 */
	public static int getImageResId(String name) {
		// Changing this starting id does not change what unknown labels get, because the chain
		// ends in an unconditional else that always overwrites it.
		int r = R.drawable.dingdanhao;
		// Branches are tested in order and the first equal label wins, so before adding a label,
		// search the chain above for the same text, since an earlier match would decide the
		// result.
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
		}else if(name.equals("开户名称")){
			r = R.drawable.kaihumingcheng;
		}else if(name.equals("开户银行")){
			r = R.drawable.kaihuyinhang;
		}else if(name.equals("联系人")){
			r = R.drawable.lianxiren;
		}else if(name.equals("名称")){
			r = R.drawable.mingcheng;
		}else if(name.equals("税务登记号")){
			r = R.drawable.shuiwudengjihao;
		}else if(name.equals("移动电话")){
			r = R.drawable.yidongdianhua;
		}else if(name.equals("邮件地址")){
			r = R.drawable.youjiandizhi;
		}else if(name.equals("主机码")){
			r = R.drawable.zhujima;
		}else if(name.equals("附件")){
			r=R.drawable.fujian1;
		}else if(name.equals("合同产品明细录入")){
			r=R.drawable.hetongchanpinmingxiluru;
		}else if(name.equals("合同分类")){
			r=R.drawable.hetongfenlei;
		}else if(name.equals("合同截止日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("合同名称")){
			r=R.drawable.fukuantiaojian;
		}else if(name.equals("合同生效日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("币种")){
			r=R.drawable.bizhong;
		}else if(name.equals("借贷方")){
			r=R.drawable.hetongfenlei;
		}else if(name.equals("金额")){
			r=R.drawable.jine;
		}else if(name.equals("类别")){
			r=R.drawable.leibie;
		}else if(name.equals("收支")){
			r=R.drawable.shouzhi;
		}else if(name.equals("摘要")){
			r=R.drawable.fukuantiaojian;
		}else if(name.equals("单据日期")){
			r=R.drawable.danjuriqi;
		}else if(name.equals("合同号")){
			r=R.drawable.hetonghao;
		}else if(name.equals("结算实付金额")){
			r=R.drawable.jine;
		}else if(name.equals("应付账款")){
			r=R.drawable.dianhua;
		}else if(name.equals("部门")){
			r=R.drawable.jiancheng;
		}else if(name.equals("出库类型")){
			r=R.drawable.gonghuoshang;
		}else if(name.equals("出库录入")){
			r=R.drawable.gonghuoshang;
		}else if(name.equals("出库日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("发货地址")){
			r=R.drawable.fahuodizhi;
		}else if(name.equals("销售订单号")){
			r=R.drawable.dingdanhao;
		}else if(name.equals("用途")){
			r=R.drawable.dingdanhao;
		}else if(name.equals("归还录入")){
			r=R.drawable.dingdanhao;
		}else if(name.equals("归还人")){
			r=R.drawable.songhuoren;
		}else if(name.equals("归还日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("备注")){
			r=R.drawable.jiancheng;
		}else if(name.equals("出库类型")){
			r=R.drawable.gonghuoshang;
		}else if(name.equals("发货地址")){
			r=R.drawable.fahuodizhi;
		}else if(name.equals("客户名称")){
			r=R.drawable.yanhuoren;
		}else if(name.equals("退库录入")){
			r=R.drawable.gonghuoshang;
		}else if(name.equals("退库日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("退库原因")){
			r=R.drawable.dingdanhao;
		}else if(name.equals("销售签字")){
			r=R.drawable.songhuoren;
		}else if(name.equals(" 发货日期") || name.equals("发货日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("合同编号")){
			r=R.drawable.fukuantiaojian;
		}else if(name.equals("批号")){
			r=R.drawable.leibie;
		}else if(name.equals("产品代码")){
			r=R.drawable.zhujima;
		}else if(name.equals("单价")){
			r=R.drawable.danjia;
		}else if(name.equals("发票号码")){
			r=R.drawable.fapiaohaoma;
		}else if(name.equals("发票类别")){
			r=R.drawable.fapiaoleibie;
		}else if(name.equals("费用类型")){
			r=R.drawable.kaihuyinhang;
		}else if(name.equals("开票日期")){
			r=R.drawable.jiesuanriqi;
		}else if(name.equals("实际含税价格")){
			r=R.drawable.jine;
		}else if(name.equals("税率")){
			r=R.drawable.yingshoushuliang;
		}else if(name.equals("销售方式")){
			r=R.drawable.hetongfenlei;
		}else if(name.equals("总金额")){
			r=R.drawable.zongjine;
		}else if(name.equals("开户银行账号")){
			r=R.drawable.dingdanhao;
		}else if(name.equals("开户银行账户")){
			r=R.drawable.kaihuyinhangzhanghu;
		}else if(name.equals("客户编号")){
			r=R.drawable.dingdanhao;
		}else if (name.equals("客户联系人")) {
			r = R.drawable.yanhuoren;
		}else if (name.equals("联系方式")) {
			r = R.drawable.dianhua;
		}else if (name.equals("社会统一代码")) {
			r = R.drawable.zhujima;
		}else if (name.equals("收货地址")) {
			r = R.drawable.youjiandizhi;
		}else if (name.equals("订单录入")) {
			r = R.drawable.hetonghao;
		}else if (name.equals("购货单位")) {
			r = R.drawable.gouhuodanwei;
		}else if (name.equals("规格型号")) {
			r = R.drawable.shangpinma;
		}else if (name.equals("含税单价")) {
			r = R.drawable.zongjine;
		}else if (name.equals("合同单号")) {
			r = R.drawable.fapiaohaoma;
		}else if (name.equals("建议交货日期")) {
			r = R.drawable.jiesuanriqi;
		}else if (name.equals("交货地点")) {
			r = R.drawable.youjiandizhi;
		}else if (name.equals("交货方式")) {
			r = R.drawable.fapiaoleibie;
		}else if (name.equals("加税合计")) {
			r = R.drawable.jiashuiheji;
		}else if (name.equals("实际含税价格")) {
			r = R.drawable.jine;
		}else if (name.equals("销项税额")) {
			r = R.drawable.leibie;
		}else if (name.equals("业务线")) {
			r = R.drawable.fukuantiaojian;
		}else if (name.equals("结算实收金额")) {
			r = R.drawable.jine;
		}else if (name.equals("应收账款")) {
			r = R.drawable.dianhua;
		}
		else {
			// Any label that no branch matches gets R.drawable.cangkumingcheng, the same icon as
			// 仓库名称, rather than an error or a zero id.
			r = R.drawable.cangkumingcheng;
		}
		return r;
	}
}
