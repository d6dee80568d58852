/*
 * Gender picker listener shared by the male and female regions. It decides by the clicked view's
 * id, stores "1" or "0" in Edit.userGender for the later upload, and swaps the checked and
 * unchecked icons. A view with any other id changes nothing.
 */
package com.selmetor.sangnabao.ui.center.edit;

import android.view.View;
import android.widget.ImageView;

import com.selmetor.sangnabao.R;

public class OnClickListener_GenderCheckBox implements View.OnClickListener
{
	private ImageView checkboxMale;
	private ImageView checkboxFemale;
	
	public OnClickListener_GenderCheckBox(ImageView checkboxMale, ImageView checkboxFemale)
	{
		this.checkboxMale = checkboxMale;
		this.checkboxFemale = checkboxFemale;
	}
	
	@Override
	public void onClick(View clickedView)
	{
		if(clickedView.getId() == R.id.center_edit_linearlayout_choosemale)
        {
        	Edit.userGender = "1";
	        checkboxMale.setImageResource(R.drawable.icon_checked);
			checkboxFemale.setImageResource(R.drawable.icon_unchecked);
        }
		
		if(clickedView.getId() == R.id.center_edit_linearlayout_choosefemale)
		{
			Edit.userGender = "0";
			checkboxMale.setImageResource(R.drawable.icon_unchecked);
			checkboxFemale.setImageResource(R.drawable.icon_checked);
		}
	}

}
