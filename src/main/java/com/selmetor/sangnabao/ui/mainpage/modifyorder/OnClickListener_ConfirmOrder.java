/*
 * Validates the order being edited and sends it to the server. Checks run in a fixed order: shop,
 * then technician, then project. The first one missing shows a short toast and stops. Only when
 * all are set is a Runnable_AddOneOrder built from the shop ID and the first order's fields and
 * run on a new thread. The handler and the two result codes given to the constructor are passed
 * straight to that runnable.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_AddOneOrder;

public class OnClickListener_ConfirmOrder implements View.OnClickListener {
	private Activity currentActivity;
	private int UPLOADORDER_SUCCEED;
	private int UPLOADORDER_FAILED;
	private Handler fatherHandler;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public OnClickListener_ConfirmOrder(Activity currentActivity,
			Handler fatherHandler, int UPLOADORDER_SUCCEED,
			int UPLOADORDER_FAILED) {
		this.currentActivity = currentActivity;
		this.fatherHandler = fatherHandler;
		this.UPLOADORDER_SUCCEED = UPLOADORDER_SUCCEED;
		this.UPLOADORDER_FAILED = UPLOADORDER_FAILED;
		datePicker = (DatePicker) currentActivity
				.findViewById(R.id.confirmingorder_datepicker_date);
		timePicker = (TimePicker) currentActivity
				.findViewById(R.id.confirmingorder_timepicker_time);
	}

	@Override
	public void onClick(View arg0) {
		// 判断storeId是否为空
		if (null != ModifyOrder.storeId && !ModifyOrder.storeId.isEmpty()) {
			Log.i("测试", "______门店已经选择");
			// 判断massagistId是否为空
			if (!ModifyOrder.orderList.isEmpty()
					&& null != ModifyOrder.orderList.get(0).getMassagistId()
					&& !ModifyOrder.orderList.get(0).getMassagistId().isEmpty()) {
				Log.i("测试", "______massagistId已选择");
				// 判断projectId是否为空
				if (null != ModifyOrder.orderList.get(0).getProjectId()
						&& !ModifyOrder.orderList.get(0).getProjectId()
								.isEmpty()) {
					Log.i("测试", "______projectId已选择");
					// 向服务器发送添加订单的请求
					Runnable uploadOrderRunnable = new Runnable_AddOneOrder(
							fatherHandler, UPLOADORDER_SUCCEED,
							UPLOADORDER_FAILED, ModifyOrder.storeId,
							ModifyOrder.orderList.get(0).getMassagistId(),
							ModifyOrder.orderList.get(0).getProjectId(),
							ModifyOrder.orderList.get(0).getStartTime(),
							ModifyOrder.orderList.get(0).getEndTime());
					// The request runs off the UI thread, so onClick returns at once without
					// waiting for it.
					new Thread(uploadOrderRunnable).start();
				} else {
					// 提示用户选择项目
					Toast.makeText(currentActivity, "项目未选择",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 提示用户选择技师
				Toast.makeText(currentActivity, "技师未选择", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// 提示用户选择门店
			Toast.makeText(currentActivity, "门店未选择", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
