package com.selmetor.sangnabao.ui.center.edit.changename;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetor.sangnabao.R;

/**
 * Screen for editing the user name. Every close goes through the finish() override below, which
 * sends the text back to the caller only after confirm.
 */
public class ChangeName extends Activity {
	
	private ImageView turnback;	//返回键
	
	private TextView confirm;	//确认完成编辑
	
	private EditText name;	//用户名
	
	private boolean confirmed;	//点击确认后才返回用户名
	
	private final int GETUSERNAME = 2;	//finish方法中返回的resultCode
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_edit_changename);
        
        turnback = (ImageView)findViewById(R.id.center_edit_changename_imageview_turnback);
        turnback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				ChangeName.this.finish();
			}
        });
        
        confirm = (TextView)findViewById(R.id.center_edit_changename_textview_confirm);
        name = (EditText)findViewById(R.id.center_edit_changename_edittext_name);
        
        confirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				/*
				 * 为空提示
				 */
				String userNameString = 
					ChangeName.this.name.getText().toString();
				// An empty name only shows a toast and keeps the screen open. Whitespace-only text
				// counts as non-empty.
				if(userNameString.equals("")){
					Toast.makeText(ChangeName.this, "请输入用户名", Toast.LENGTH_LONG).show();
					return;
				}else{
					confirmed = true;
					ChangeName.this.finish();
				}
			}
        });
    }
    
    /*
     * 将编辑数据返回上一activity，
     * 返回数据包括: 
     * 用户名
     */
    public void finish(){
    	// The back arrow also calls this override; leaving without confirming sends no "userName",
    	// so the caller keeps the name it shows.
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	
    	name = (EditText)this.findViewById(R.id.center_edit_changename_edittext_name);
    	if(confirmed){
    		intent.putExtra("userName", name.getText().toString());
    	}
    	
    	// The result code is GETUSERNAME (2), not RESULT_OK, so the caller has to match on 2.
    	this.setResult(GETUSERNAME, intent);
    	super.finish();
    }
    
}
