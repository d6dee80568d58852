/*
 * Shows one block of warning text: onCreateView inflates a text layout and starts a background
 * thread running Runnable_GetText with the request code, and that runnable reports back through
 * uiHandler. On the success code the handler takes the "introduce" field from the returned JSON
 * and puts it in the text view. The request code travels in the argument bundle, so onCreateView
 * reads it from there rather than from the field.
 */
package com.selmetor.sangnabao.ui.center.warnings.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_GetText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个页面是显示预警和警示的文字
 */
public class WarningTextFragment extends Fragment {

    /**
     * Built with the no-argument Handler constructor, so it delivers messages on the thread that
     * creates the fragment, which is where handleMessage may touch the TextView.
     */
    private Handler uiHandler = new Handler() {
        @Override public void handleMessage(Message msg) {

            switch (msg.what) {

                case GETTEXTCONTENT_SUCCEED: {
                    String contentString = (String) msg.obj;
                    JSONObject dataJsonObject = JsonUtil.getJSONObjectData(contentString);
                    if (dataJsonObject != null) {
                        try {
                            // A missing "introduce" key throws JSONException, which is swallowed
                            // and leaves the text view as the layout set it.
                            String introduce = "" + dataJsonObject.getString("introduce");
                            textContentTextView.setText(introduce);
                        } catch (JSONException e) {
                        }
                    }
                }
                break;
                case GETTEXTCONTENT_FAILED: {

                }
                break;
            }
        }
    };

    /**
     * These finals have constant initializers, which makes them compile-time constants usable as
     * the case labels above; Runnable_GetText gets the same two values as its success and failure
     * codes.
     */
    private final int GETTEXTCONTENT_SUCCEED = 0, GETTEXTCONTENT_FAILED = 1;

    public WarningTextFragment() {
    }

    /**
     * Writing the code into the arguments means a copy rebuilt through the empty constructor still
     * finds it in onCreateView.
     */
    public WarningTextFragment(int contentRequestCode) {
        this.contentRequestCode = contentRequestCode;
        Bundle arguments = new Bundle();
        arguments.putInt("contentRequestCode", contentRequestCode);
        setArguments(arguments);
    }

    private View contentView;
    private TextView textContentTextView;
    private int contentRequestCode = 0;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        contentRequestCode = getArguments().getInt("contentRequestCode");
        contentView = inflater.inflate(R.layout.anyfather_text, container, false);
        //先查找控件
        textContentTextView = (TextView) contentView.findViewById(R.id.anyfather_text_textview_content);
        //然后发送获取数据的请求
        Runnable getTextContentRunnable = new Runnable_GetText(uiHandler, GETTEXTCONTENT_SUCCEED,
            GETTEXTCONTENT_FAILED, contentRequestCode + "");
        Thread getTextContentThread = new Thread(getTextContentRunnable);
        getTextContentThread.start();
        return contentView;
    }
}
