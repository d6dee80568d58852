/*
 * Switches between three fragments in one container by hiding and showing them instead of
 * replacing them, so each fragment is created once and keeps its state while hidden. tabIds,
 * fragments and currentIndex work in parallel: position i is one tab's view, that tab's fragment
 * and the selected index.
 */
package com.selmetor.sangnabao.ui.transaction;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.center.Center;
import com.selmetor.sangnabao.ui.mainpage.MainPage;
import com.selmetor.sangnabao.ui.orders.Orders;

/**
 * 事务流页面：承载主页、订单和个人中心三个Fragment，由底部的标签切换，先显示主页
 */
public class Transaction extends Activity {

    private int[] tabIds = {R.id.transaction_textview_mainpage, R.id.transaction_textview_orders, R.id.transaction_textview_center};
    private Fragment[] fragments = new Fragment[3];
    /**
     * -1 means nothing is shown yet, so the first selectTab has nothing to hide or recolour.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction);
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
    }

    //显示第index个标签的Fragment，第一次显示时才创建
    public void selectTab(int index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Selecting the current tab again hides and shows the same fragment in one transaction,
        // which leaves it visible.
        if (currentIndex >= 0) {
            ft.hide(fragments[currentIndex]);
            ((TextView) findViewById(tabIds[currentIndex])).setTextColor(0xff8f8f8f);
        }
        if (fragments[index] == null) {
            // Index 0 makes MainPage, 1 makes Orders, and any other index makes Center.
            fragments[index] = index == 0 ? new MainPage() : index == 1 ? new Orders() : new Center();
            ft.add(R.id.transaction_framelayout_fragments, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        ((TextView) findViewById(tabIds[index])).setTextColor(0xffe59900);
        currentIndex = index;
    }
}
