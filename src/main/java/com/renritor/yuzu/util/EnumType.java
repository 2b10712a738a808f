/*
 * Holds two data-free enums as nested types: one names order and refund actions, the other names
 * picture display choices, so callers can pass these choices around as typed constants.
 */
package com.renritor.yuzu.util;

/**
 * 枚举值处理
 */
public class EnumType
{
	/**
	 * 订单状态处理的枚举类型
	 */
	public enum ORDER_STATE_TYPE
	{
		/**
		 * 取消退款
		 */
		ORDER_RETURN_CANCEL,

		/**
		 * 提醒审核
		 */
		ORDER_RETURN_REMIND,

		/**
		 * 提醒发货
		 */
		ORDER_SEND_OUT_GOODS,

		/**
		 * 申请官方帮助
		 */
		ORDER_OFFICIAL_HELP,

		/**
		 * 查询物流
		 */
		ORDER_CHECK_LOGISTICAL,

		/**
		 * 提醒取货
		 */
		ORDER_REMIND_TAKE_GOODS,

		/**
		 * 删除订单
		 */
		ORDER_DELETE,

		/**
		 * 确认收货
		 */
		ORDER_RECEIVE_GOODS,

		ORDER_RETURN_REMIND_SEND_GOODS,

		/**
		 * 删除退款订单
		 */
		ORDER_DEL_RETURN_ORDER,

		/**
		 * 同意退款
		 */
		ORDER_RETURN_AGREE,

		/**
		 * 拒绝退款
		 */
		ORDER_RETURN_DISAGREE
	}

	/**
	 * 图片显示的枚举类型
	 */
	public enum SHOW_PICS_TYPE
	{
		/**
		 * The constants carry no fields, so renaming or reordering them changes their name() and
		 * ordinal() values.
		 */
		SHOW_PIC_MALE, SHOW_PIC_FEMALE, SHOW_PIC_EASE_MALE, SHOW_PIC_EASE_FEMALE, SHOW_PIC_INVISIBLE, SHOW_PIC_GONE, SHOW_PIC_DEFAULT_CLUB_LOGO, SHOW_PIC_DEFAULT_GYM_LOGO, SHOW_PIC_RETURN, SHOW_PIC_EGG_BANNER, SHOW_PIC_DEFAULT_COMPETITON
	}
	

}
