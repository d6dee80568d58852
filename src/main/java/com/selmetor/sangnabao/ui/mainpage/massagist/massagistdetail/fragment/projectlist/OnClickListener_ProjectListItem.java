/*
 * Makes a group of project rows behave like a single choice. A click unchecks every checkbox image
 * in the shared list, checks the one at this row's index, and records the row's project in the
 * static ProjectListFragment.currentProject. All listeners for the group must share one list, and
 * the index must be a valid position in it.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.projectlist;

import android.view.View;
import android.widget.ImageView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.project.Project;

import java.util.List;

public class OnClickListener_ProjectListItem implements View.OnClickListener {

	private List<ImageView> checkboxImageViewList;
	private int index;
	private Project currentProject;
	
	public OnClickListener_ProjectListItem(
			List<ImageView> checkboxImageViewList, int index,Project currentProject) {
		super();
		this.checkboxImageViewList = checkboxImageViewList;
		this.index = index;
		this.currentProject = currentProject;
	}

	@Override
	public void onClick(View clickedView) {
		
		for(int i=0;i<checkboxImageViewList.size();i++)
		{
			// Clearing every image first means any previous choice is removed, even if it was made
			// from another row.
			checkboxImageViewList.get(i).setImageResource(R.drawable.icon_unchecked);
		}
		checkboxImageViewList.get(index).setImageResource(R.drawable.icon_checked);
		
		ProjectListFragment.currentProject = currentProject;
	}
}
