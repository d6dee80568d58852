/*
 * Adds one order row to the editing screen. A new order goes onto the end of the shared
 * ModifyOrder.orderList and a matching item view goes onto the end of the items layout, so the
 * list position and the child position line up. The new row's project and technician areas get
 * listeners that remember that position. The date and time pickers are handed on to the technician
 * listener.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.app.Service;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.orders.fragment.Order;

public class OnClickListener_AddItem implements View.OnClickListener {
	private Activity currentActivity;
	private LinearLayout itemsLinearLayout;
	private int currentChildViewIndex;
	private int projectRequestCode;
	private int massagistRequestCode;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public OnClickListener_AddItem(Activity currentActivity,
			LinearLayout itemsLinearLayout, int projectRequestCode,
			int massagistRequestCode, DatePicker datePicker,
			TimePicker timePicker) {
		this.currentActivity = currentActivity;
		this.itemsLinearLayout = itemsLinearLayout;
		this.projectRequestCode = projectRequestCode;
		this.massagistRequestCode = massagistRequestCode;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(View v) {
		// 在全局变量中创建新的订单
		Order order = new Order();
		// Appending the order before the view keeps the list and the layout growing together.
		// OnClickListener_DeleteItem removes from the end of both, which is what keeps earlier
		// positions valid.
		ModifyOrder.orderList.add(order);

		// 向FatherView中增加item
		LayoutInflater inflater = (LayoutInflater) currentActivity
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Passing the layout as parent with attachToRoot false gives the row the right layout
		// params without attaching it, so addView below attaches it exactly once.
		View view = inflater.inflate(
				R.layout.anyfather_confirmingorder_item,
				itemsLinearLayout, false);
		itemsLinearLayout.addView(view);

		// 获得item的idx
		currentChildViewIndex = itemsLinearLayout.getChildCount() - 1;
		Log.i("测试", "**************currentChildViewIndex = "
				+ currentChildViewIndex);

		// 设置选择“项目”的监听器
		RelativeLayout relativelayout_chooseProject = (RelativeLayout) view
				.findViewById(R.id.anyfather_confirmingorder_item_relativelayout_chooseproject);
		OnClickListener_SelectProject occl_selectProject = new OnClickListener_SelectProject(
				currentActivity, currentChildViewIndex, projectRequestCode);
		relativelayout_chooseProject.setOnClickListener(occl_selectProject);

		// 设置选择“技师”的监听器
		RelativeLayout relativelayout_chooseMassagist = (RelativeLayout) view
				.findViewById(R.id.anyfather_confirmingorder_item_relativelayout_choosemassagist);
		OnClickListener_SelectMassagist occl_selectMassagist = new OnClickListener_SelectMassagist(
				currentActivity, currentChildViewIndex, massagistRequestCode,
				datePicker, timePicker);
		relativelayout_chooseMassagist.setOnClickListener(occl_selectMassagist);
	}

}
