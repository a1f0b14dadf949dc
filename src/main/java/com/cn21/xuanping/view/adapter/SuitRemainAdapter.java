/*
 * Shows each package allowance as a row with its name, remaining amount, total amount, and a
 * progress bar of remaining over total. The unit type id decides how both amounts are formatted:
 * minutes, data with a unit picked by size, money converted from cents, or a plain count. Rows
 * reuse views through a SuitRemainHolder, and its two amount texts get a thin Roboto typeface
 * loaded from assets once per inflated row.
 */
package com.cn21.xuanping.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.UnitConverter;
import com.cn21.xuanping.model.CTPackageEntity;

import java.util.ArrayList;
import java.util.List;

public class SuitRemainAdapter extends BaseAdapter {

	private Context context;
	private List<CTPackageEntity.RespondRatableQuery> suits = new ArrayList<CTPackageEntity.RespondRatableQuery>();
	
	public SuitRemainAdapter(Context context, List<CTPackageEntity.RespondRatableQuery> suits){
		this.context = context;
		this.suits = suits;
	}
	
	public int getCount() {
		// The list is held as passed to the constructor and must be non-null.
		return suits.size();
	}

	public Object getItem(int position) {
		return suits.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		SuitRemainHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.flow_suit_remain_item,null);			
			holder = new SuitRemainHolder(this);
			holder.nameText = (TextView)convertView.findViewById(R.id.charge_suit_remain_suit_name);
			holder.decimalText = (TextView)convertView.findViewById(R.id.charge_suit_remain_suit_decimal);
			holder.totalText = (TextView)convertView.findViewById(R.id.charge_suit_remain_suit_decimal_total);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.charge_suit_remain_progress_bar);
			// The font file is read from assets only here, at inflation, not on each bind.
			holder.decimalText.setTypeface(Typeface.createFromAsset(context.getAssets(), "RobotoThin.ttf"));
			holder.totalText.setTypeface(Typeface.createFromAsset(context.getAssets(), "RobotoThin.ttf"));
			convertView.setTag(holder);			
		}else{
			holder = (SuitRemainHolder)convertView.getTag();
		}
		if(suits!=null && suits.size()>0){
			CTPackageEntity.RespondRatableQuery suit = suits.get(position);
			holder.nameText.setText(suit.ratableResourcename);
			if(suit.unitTypeId==1){
				String minute = context.getResources().getString(R.string.flow_suit_minute);
				holder.decimalText.setText(suit.balanceAmount+minute);
				holder.totalText.setText("共"+suit.ratableAmount+minute);				
			}else if(suit.unitTypeId==3){
				// 1024*1024 = 1048576 is the cut-off; for example, a total of 2000000 goes through
				// bytesToMb with a GB suffix, while 500000 goes through bytesToKb with an MB
				// suffix.
				if(suit.ratableAmount >= (1024*1024)){
					holder.totalText.setText("共"+UnitConverter.bytesToMb(suit.ratableAmount)+"GB");
				}else{
					holder.totalText.setText("共"+UnitConverter.bytesToKb(suit.ratableAmount)+"MB");
				}
				if(suit.balanceAmount >= (1024*1024)){
					holder.decimalText.setText(UnitConverter.bytesToMb(suit.balanceAmount)+"GB");
				}else{
					holder.decimalText.setText(UnitConverter.bytesToKb(suit.balanceAmount)+"MB");
				}
			}else if(suit.unitTypeId == 0){
				holder.decimalText.setText(UnitConverter.centsToYuan(suit.balanceAmount)+"元");
				holder.totalText.setText("共"+UnitConverter.centsToYuan(suit.ratableAmount)+"元");
			}else if(suit.unitTypeId == 2){
				String amount = context.getResources().getString(R.string.flow_suit_amount);
				holder.decimalText.setText(suit.balanceAmount+amount);
				holder.totalText.setText("共"+suit.ratableAmount+amount);				
			}
			// Remaining over total, truncated to a whole percent and kept within 0 to 100. For
			// example, a balance of 300 of 1000 gives 30 and 999 of 1000 gives 99. A balance above
			// the total gives 100, and a negative share, or a zero balance over a zero total
			// (NaN), gives 0.
			double percent = (double)suit.balanceAmount/suit.ratableAmount;
			percent = percent>0?(int)(percent*100):0;
			percent = percent>100?100:percent;
			holder.progressBar.setProgress((int)percent);
		}
		return convertView;
	}

}
