/*
 * Adapter that shows a list of CategoryForms, inflating one item per form with its caption, a
 * mandatory marker and a completion tick. Rows are recycled through a ViewHolder kept in the
 * view's tag, and the caption language is read from SharedPreferences again on every bind.
 */
package com.melronor.mforce.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;

import java.util.List;

public class FormsCustomAdaptor extends BaseAdapter 
{

List<CategoryForms> mDataSet;
Context mContext;
View mView;
public FormsCustomAdaptor(Context context, List<CategoryForms> dataSet) 
	{
	mDataSet = dataSet;
	mContext = context;
	}

@Override
public boolean hasStableIds()
	{
	return true;
	}


@Override
public int getCount()
	{
	// A null list shows as empty rather than failing; getItem would then return a boxed 0 instead
	// of a form.
	return mDataSet != null? mDataSet.size():0;
	}

@Override
public Object getItem(int position)
	{
	return mDataSet != null? mDataSet.get(position):0;
	}


@Override
public long getItemId(int position)
	{
	return position;
	}

@Override
public View getView(int position, View convertView, ViewGroup parent)
	{
	ViewHolder viewHolder;
	mView = convertView;
	if(mView == null)
		{
		mView = LayoutInflater.from(mContext)
							.inflate(R.layout.ultimate_list_view_activity_item, parent, false);
		viewHolder = new ViewHolder();
		viewHolder.txtForm = (TextView) mView.findViewById(R.id.txtForms);
		viewHolder.imgTick = (ImageView) mView.findViewById(R.id.imgTick);
		viewHolder.txtMandatory = (TextView) mView.findViewById(R.id.mandatory);
		mView.setTag(viewHolder);
		}
	else
		{
		viewHolder = (ViewHolder) mView.getTag();
		}

	// Only the exact stored value "AR" selects the Arabic caption; any other value shows the
	// English one.
	boolean langFlag = SharedPreferences.GetLanguage(mContext).equals("AR");
	
	String EngForm = mDataSet.get(position).getFormCaption();
	String ArabicForm = mDataSet.get(position).getFormCaptionAR();
	
	viewHolder.txtForm.setText(langFlag?ArabicForm:EngForm);
	
	final boolean isMandatory = mDataSet.get(position).isHasMandatory();
	// Visibility is set in both directions because a recycled view may still show the previous
	// row's marker; the tick image is set in both branches for the same reason.
	viewHolder.txtMandatory.setVisibility(isMandatory?View.VISIBLE:View.GONE);
	
		
		final boolean isNull = mDataSet.get(position).getIsCompleted() == null;
		// Only an IsCompleted value of exactly "1" counts as done; null is checked first so that
		// equals is never called on it.
		final boolean flag = isNull ? false : mDataSet.get(position).getIsCompleted().equals("1") ? true : false;
		if (flag)
			{
			viewHolder.imgTick.setImageResource(R.drawable.tick_1);
			}
		else
			{
		viewHolder.imgTick.setImageResource(R.drawable.tick_0);
			}

	return mView;
	}


public class ViewHolder
	{
	TextView txtMandatory;
	ImageView imgTick;
	TextView txtForm;
	}

}
