/*
 * Backs a list of timed defense plans, each row showing weekdays, a start-end time and an on/off
 * toggle. Each plan is a single-entry map from plan number to a packed int. The sign of that int
 * marks whether the plan is on. Bits 24-30 hold the weekdays, bits 0-10 the start minute and bits
 * 12-22 the end minute. The owning activity fills the list through addPlan, notify and removePlan,
 * and toggling a row writes a new sign back and reports it through editPlanValid.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vstc.BAYI.activity.STimingDefenseActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LogTools;

public class DefenseListAdapter extends BaseAdapter {
	/**
	 * Plans in display order, kept sorted by plan number by addPlan; only the first entry of each
	 * map is ever read.
	 */
	public ArrayList<Map<Integer,Integer>> defense;
	private STimingDefenseActivity sTimingDefenseActivity;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context con;
	public DefenseListAdapter(STimingDefenseActivity sTimingDefenseActivity) {
		super();
		this.sTimingDefenseActivity = sTimingDefenseActivity;
		this.con = sTimingDefenseActivity;
		defense = new ArrayList<Map<Integer,Integer>>();
		inflater = LayoutInflater.from(this.sTimingDefenseActivity);
	}

	@Override
	public int getCount() {
		return defense.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.defenseitem_layout, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.alarmStatus = (TextView) convertView
					.findViewById(R.id.tv_alarm);
			holder.week = (TextView) convertView
					.findViewById(R.id.tvdate);
			holder.defenseStatus = (ToggleButton) convertView
					.findViewById(R.id.plan_switch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String weekplan=null;
		String timeplan=null;
		int itemplan;
		Map<Integer,Integer> item=defense.get(position);
		// Zero falls into the enabled branch below, since only values under zero count as off.
		itemplan=item.entrySet().iterator().next().getValue();
		
		LogTools.LogWe("itemplan:"+itemplan);
		// a negative plan value marks a disabled plan
		if(itemplan<0){
			holder.defenseStatus.setChecked(false);
			// The sign is dropped so the masks below read the same fields whether the plan is on
			// or off.
			itemplan=Math.abs(itemplan);
		}else if(itemplan>=0){
			holder.defenseStatus.setChecked(true);
		}
		// Weekdays are decoded before the shift below, which discards bits 0-11 and moves the day
		// bits down.
		weekplan=getWeekPlan(itemplan);
		// start minute in the low bits, end minute from bit 12
		int j=itemplan&0x7ff;
		itemplan=itemplan>>12;
		// With start minute 480 and end minute 600 (600<<12 | 480) the row reads 08:00-10:00.
		timeplan=getTime(j)+"-"+getTime(itemplan&0x7ff);
		holder.week.setText(weekplan);
		holder.time.setText(timeplan);		
		
		// A fresh listener per bind ties a recycled toggle to the map and position of the row it
		// now shows.
		holder.defenseStatus.setOnClickListener(new usedOnclickListener(holder.defenseStatus, item, position));
		return convertView;
	}
	class usedOnclickListener implements View.OnClickListener {
		ToggleButton button;
		Map<Integer,Integer> item;
		int position;
		public usedOnclickListener(ToggleButton button,Map<Integer,Integer> item,int position) {
			this.button = button;
			this.item=item;
			this.position=position;
		}

		@Override
		public void onClick(View arg0) {
			int number=item.entrySet().iterator().next().getKey();
			int plan=item.entrySet().iterator().next().getValue();
			int plan1;
			// Checked stores the absolute value, unchecked its negation: a stored 480 unchecked
			// becomes -480, and checking again restores 480.
			if(button.isChecked()){
				plan1=Math.abs(plan);
			}else
				plan1=0-plan;	
			// The map is updated in place so the next getView shows the new state, then the same
			// value goes to the activity with its plan number.
			defense.get(position).put(number, plan1);
			sTimingDefenseActivity.editPlanValid(number, plan1);
			LogTools.LogWe("planTime:"+defense.toString());			
		}
	}

	
	/**
	 * Tests bits 24 to 30 in ascending order and appends the day string and a space for each set
	 * bit, so the bit-24 day (plan_day_7) always comes first; with no day bits the text stays
	 * empty.
	 */
	private String getWeekPlan(int itemplan) {
		String weekplan="";
		for(int i=24;i<31;i++){
			int j=itemplan>>i;
			if((j&1)==1){
				switch (i) {
				case 24:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_7)+" ";
					break;
				case 27:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_3)+" ";
					break;
				case 28:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_4)+" ";
					break;
				case 26:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_2)+" ";
					break;
				case 25:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_1)+" ";
					break;
				case 30:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_6)+" ";
					break;
				case 29:
					weekplan=weekplan+con.getResources().getString(R.string.plan_day_5)+" ";
					break;
				default:
					break;
				}
			}
			
		}
		return weekplan;
		
	}

	/**
	 * Turns a minute of the day into zero-padded hours and minutes: 5 gives 00:05, and 75 gives
	 * h=1, m=15, so 01:15.
	 */
	private String getTime(int time){
		if(time<60){
			if(time<10){
				return "00"+":"+"0"+time;}
			else
				return "00"+":"+time;
		}else{
			int h=time/60;
			int m=time-h*60;
			if(h<10&&m<10){
				return "0"+h+":"+"0"+m;
			}else if(h>9&&m<10){
				return h+":"+"0"+m;
			}else if(h<10&&m>9){
				return "0"+h+":"+m;
			}else{
				
				return h+":"+m;
			}
		}
	}
	/**
	 * Appends the plan, then bubble-sorts the whole list by plan number, ascending; a plan with an
	 * existing number is added beside the old one rather than replacing it.
	 */
	public void addPlan(int a,int b){
		Map<Integer,Integer> map = new HashMap<Integer,Integer>();
		map.put(a, b);
		this.defense.add(map);
		   int arrlen = this.defense.size();  
		   // bubble sort the plans by key
		   for(int i=0,j=0;i<arrlen-1;i++)  
		    for(j=1;j<arrlen-i;j++)  
		     if(this.defense.get(j-1).entrySet().iterator().next().getKey().compareTo(this.defense.get(j).entrySet().iterator().next().getKey())>0)  
		     {  
		      Map<Integer,Integer> tmp = this.defense.get(j-1);   
		      this.defense.set(j-1, this.defense.get(j));  
		      this.defense.set(j, tmp);  
		     }  
	}
	/**
	 * Changes only the first plan keyed a, and does nothing when none matches; the view is not
	 * refreshed here.
	 */
	public void notify(int a,int b){
		Map<Integer,Integer> map;
		int listlen=defense.size();
		for (int i = 0; i < listlen; i++) {
			 map = defense.get(i);
			 if(map.containsKey(a)){
				map.put(a, b);				 
				break;
			 }
		}
		return ;
	}
	public void removePlan(int a){
		int listlen=defense.size();
		for (int i = 0; i < listlen; i++) {
			if(this.defense.get(i).containsKey(a)){
				// The break is needed: removal shifts later entries down while listlen stays
				// stale, so looping on could read past the end.
				this.defense.remove(i);
				break;
			}
		}
	}
	private class ViewHolder {
		TextView time, week, alarmStatus;
		ToggleButton defenseStatus;
	}
}
