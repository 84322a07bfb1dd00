package com.privaria.beauty.func;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.exception.DataComputeException;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计算项: the value of a control computed from others. A control whose default kind is 13 holds a
 * formula in its default value: numbers, + - * /, brackets and other controls of its form as
 * {funcId}. setTree() makes a child tree for each control named (insert), result() computes the
 * value into result; a control without a formula is a leaf, whose value the subclass reads
 * (setValueForNoChlidNote).
 */
public abstract class FuncTree {

	/** 默认值类型: computed from the formula in the default value */
	public static final int DEFAULT_TYPE_COMPUTE = 13;
	private static final Pattern REF = Pattern.compile("\\{(\\d+)\\}");

	protected Context context;
	protected Func func;
	protected int submitId;
	protected SubmitItem submitItem;
	public String result;
	private final Map<String, FuncTree> children = new LinkedHashMap<String, FuncTree>();

	public FuncTree(Context context, Func func) {
		this.context = context;
		this.func = func;
	}

	public FuncTree(Context context, Func func, int submitId) throws DataComputeException {
		this(context, func);
		this.submitId = submitId;
		setTree();
		result();
	}

	/** Whether func's value is computed from its formula. */
	protected boolean isFormula() {
		return func != null && func.getDefaultType() != null && func.getDefaultType() == DEFAULT_TYPE_COMPUTE
				&& !TextUtils.isEmpty(func.getDefaultValue());
	}

	/** Makes the child tree of each control the formula names. */
	protected void setTree() throws DataComputeException {
		if (!isFormula()) {
			return;
		}
		Matcher m = REF.matcher(func.getDefaultValue());
		while (m.find()) {
			if (!children.containsKey(m.group(1))) {
				if (func.getFuncId() != null && m.group(1).equals(String.valueOf(func.getFuncId()))) {
					throw new DataComputeException(func.getName() + "的公式引用了自己");
				}
				children.put(m.group(1), insert(m.group(1)));
			}
		}
	}

	/** Computes result: the formula over the children's results, or the leaf's own value. */
	protected void result() throws DataComputeException {
		if (!isFormula()) {
			setValueForNoChlidNote();
			return;
		}
		StringBuffer expr = new StringBuffer();
		Matcher m = REF.matcher(func.getDefaultValue());
		while (m.find()) {
			FuncTree child = children.get(m.group(1));
			if (child.func == null) {
				throw new DataComputeException(func.getName() + "的公式配置错误");
			}
			if (TextUtils.isEmpty(child.result)) {
				throw new DataComputeException(child.func.getName() + "没有输入");
			}
			// a non-number makes NumberFormatException, which the caller tells as a format error
			m.appendReplacement(expr, new BigDecimal(child.result.trim()).toPlainString());
		}
		m.appendTail(expr);
		BigDecimal value = new Expression(expr.toString()).parse();
		value = value.stripTrailingZeros();
		result = value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
	}

	/** Sets result for a control without a formula. */
	protected abstract void setValueForNoChlidNote();

	/** The tree of control ref (a func id) of the same form. */
	protected abstract FuncTree insert(String ref) throws DataComputeException;

	/** + - * / over numbers, with brackets. */
	private final class Expression {
		private final String s;
		private int pos;

		Expression(String s) {
			this.s = s.replace(" ", "");
		}

		BigDecimal parse() throws DataComputeException {
			BigDecimal v = sum();
			if (pos != s.length()) {
				throw new DataComputeException(func.getName() + "的公式配置错误");
			}
			return v;
		}

		private BigDecimal sum() throws DataComputeException {
			BigDecimal v = product();
			while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
				v = s.charAt(pos++) == '+' ? v.add(product()) : v.subtract(product());
			}
			return v;
		}

		private BigDecimal product() throws DataComputeException {
			BigDecimal v = operand();
			while (pos < s.length() && (s.charAt(pos) == '*' || s.charAt(pos) == '/')) {
				if (s.charAt(pos++) == '*') {
					v = v.multiply(operand());
				} else {
					BigDecimal d = operand();
					if (d.signum() == 0) {
						throw new DataComputeException(func.getName() + "的除数为0");
					}
					v = v.divide(d, 4, BigDecimal.ROUND_HALF_UP);
				}
			}
			return v;
		}

		private BigDecimal operand() throws DataComputeException {
			if (pos < s.length() && s.charAt(pos) == '-') {
				pos++;
				return operand().negate();
			}
			if (pos < s.length() && s.charAt(pos) == '(') {
				pos++;
				BigDecimal v = sum();
				if (pos >= s.length() || s.charAt(pos++) != ')') {
					throw new DataComputeException(func.getName() + "的公式配置错误");
				}
				return v;
			}
			int start = pos;
			while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
				pos++;
			}
			if (start == pos) {
				throw new DataComputeException(func.getName() + "的公式配置错误");
			}
			return new BigDecimal(s.substring(start, pos));
		}
	}
}
