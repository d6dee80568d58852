/*
 * Opens the technician picker for one order row. It needs a shop, with both ID and name set, and
 * then a project on the row's order, also with ID and name. Each missing step gives a long toast
 * instead. When both are present, it starts ChooseMassagist for a result with the row index, the
 * project ID and the order's start and end times.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selmetor.sangnabao.ui.mainpage.modifyorder.choosemassagist.ChooseMassagist;
import com.selmetor.sangnabao.ui.orders.fragment.Order;

public class OnClickListener_SelectMassagist implements View.OnClickListener {
	private Activity currentActivity;
	/**
	 * Position of this row in both the items layout and ModifyOrder.orderList, fixed when
	 * OnClickListener_AddItem built the row.
	 */
	private int fatherViewIndex;
	private int requestCode;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public OnClickListener_SelectMassagist(Activity currentActivity,
			int fatherViewIndex, int requestCode, DatePicker datePicker,
			TimePicker timePicker) {
		this.currentActivity = currentActivity;
		this.fatherViewIndex = fatherViewIndex;
		this.requestCode = requestCode;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(View arg0) {
		// 检查是否已经选择了门店，如果没有选择门店，就提示用户选择门店
		if (null != ModifyOrder.storeId && !ModifyOrder.storeId.isEmpty()
				&& null != ModifyOrder.storeName
				&& !ModifyOrder.storeName.isEmpty()) {
			try {
				Order order = ModifyOrder.orderList.get(fatherViewIndex);

				// 检查是否已经选择了项目，如果没有选择项目，就提示用户选择项目
				String projectId = order.getProjectId();
				String projectName = order.getProjectName();
				if (null != projectId && !projectId.isEmpty()
						&& null != projectName && !projectName.isEmpty()) {
					// 可以选择了，获得时间信息，跳入技师选择界面
					String stringStartTime = order.getStartTime();
					String stringEndTime = order.getEndTime();
					Log.i("测试", "**************stringStartTime = "
							+ stringStartTime + " & stringEndTime = "
							+ stringEndTime);
					Intent intent = new Intent(currentActivity,
							ChooseMassagist.class);
					// The index travels as a string, so the receiving screen must parse it back.
					// requestCode lets the activity's result handler tell this picker's reply
					// apart.
					intent.putExtra("fatherViewIndex",
							String.valueOf(fatherViewIndex));
					intent.putExtra("projectId", projectId);
					intent.putExtra("startTime", stringStartTime);
					intent.putExtra("endTime", stringEndTime);
					currentActivity.startActivityForResult(intent, requestCode);
				} else {
					// 提示用户选择项目
					Toast.makeText(currentActivity, "请先选择项目",
							Toast.LENGTH_LONG).show();
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				Toast.makeText(currentActivity,
						"系统错误（数组越界异常），请关闭当前页面，之后重新打开",
						Toast.LENGTH_LONG).show();
			}
		} else {
			// 提示用户选择门店
			Toast.makeText(currentActivity, "请先选择门店", Toast.LENGTH_LONG)
					.show();
		}
	}

}
