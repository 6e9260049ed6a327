/*
 * Turns a transit route, given as a list of Baidu transit steps, into rows for a route-plan list.
 * getView picks a layout by step type: a walking row, a bus-or-subway row, or a plain transit row
 * for any other type. It fills the first two layouts with the duration, instructions and stop data
 * read straight from the step. Start and end addresses appear only on the first and last rows. An
 * empty start address is replaced by a fixed default label the first time a row is built, and in
 * large-font mode each freshly inflated row has its text enlarged.
 */
package cn.galretia.dybus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.utils.AppFontSizeModeUtil;
import cn.galretia.dybus.utils.FileUtils;

import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

public class RoutePlanAdapter extends BaseAdapter{

	/**
	 * Used only for the large-font check; rows are inflated with the parent's context instead.
	 */
	private Context context;
	private String startAddress;
	private String endAddress;
	private LayoutInflater inflater;
	private List<TransitRouteLine.TransitStep> stepsList;

	public RoutePlanAdapter(Context context, List<TransitRouteLine.TransitStep> stepsList,
			String startAddress, String endAddress) {
		this.context = context;
		this.stepsList = stepsList;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return stepsList.size();
	}

	@Override
	public Object getItem(int position) {
		return stepsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WalkViewHolder walkHolder = null;
		VehicleViewHolder vehicleHolder = null;

		// Writes the default back into the field, so the fallback holds for every later row; a
		// null start address takes the same path because TextUtils.isEmpty treats null as empty.
		if (TextUtils.isEmpty(startAddress)) {
			startAddress = "我的位置";
		}

		// Each branch inflates a new row and ignores the passed convertView, so the holders are
		// local and live only for this call.
		if (stepsList.get(position).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
			walkHolder = new WalkViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_route_start, parent, false);
			if (AppFontSizeModeUtil.isLargeFontSizeMode(context)) {
				// The instanceof check keeps the cast from failing if a row layout's root is not a
				// ViewGroup.
				if(convertView instanceof ViewGroup){
					AppFontSizeModeUtil
							.setTextViewLargeFontSize((ViewGroup) convertView);
				}
			}
			walkHolder.tvTime = convertView.findViewById(R.id.tv_time);
			walkHolder.tvStartAddress = convertView
					.findViewById(R.id.tv_start_address);
			walkHolder.tvEndAddress = convertView
					.findViewById(R.id.tv_end_address);
			walkHolder.tvRouteStep = convertView
					.findViewById(R.id.tv_route_step);

			walkHolder.ivFoot = convertView.findViewById(R.id.iv_foot);
			walkHolder.tvTime.setText(FileUtils.getFriendlyTime(stepsList
					.get(position).getDuration()));
			// Start and end labels depend only on position: with a single walking step, position 0
			// is also size - 1, so that one row gets both labels.
			if (position == 0) {
				walkHolder.tvStartAddress.setText("起点(" + startAddress + ")");
			}
			if (position == stepsList.size() - 1) {
				walkHolder.tvEndAddress.setText("终点(" + endAddress + ")");
			}
			walkHolder.tvRouteStep.setText(stepsList.get(position)
					.getInstructions());

			// Hides the foot icon for a same-station transfer; the instruction text must match
			// exactly, and a null instruction would throw here.
			if (stepsList.get(position).getInstructions().equals("同站换乘")) {
				walkHolder.ivFoot.setVisibility(View.INVISIBLE);
			}

		} else if (stepsList.get(position).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
				|| stepsList.get(position).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
			vehicleHolder = new VehicleViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_route_bus, parent, false);
			if (AppFontSizeModeUtil.isLargeFontSizeMode(context)) {
				if(convertView instanceof ViewGroup){
					AppFontSizeModeUtil
							.setTextViewLargeFontSize((ViewGroup) convertView);
				}
			}
			vehicleHolder.tvBusName = convertView
					.findViewById(R.id.tv_bus_name);
			vehicleHolder.tvTime = convertView.findViewById(R.id.tv_time);
			vehicleHolder.tvStepInfo = convertView
					.findViewById(R.id.tv_step_info);
			vehicleHolder.tvStationUp = convertView
					.findViewById(R.id.tv_station_up);
			vehicleHolder.tvStationDown = convertView
					.findViewById(R.id.tv_station_down);
			vehicleHolder.tvStationAmount = convertView
					.findViewById(R.id.tv_station_amout);
			vehicleHolder.tvAddress = convertView
					.findViewById(R.id.tv_address);
			vehicleHolder.tvBusName.setText(stepsList.get(position).getVehicleInfo()
					.getTitle());
			vehicleHolder.tvTime.setText(FileUtils.getFriendlyTime(stepsList.get(
					position).getDuration()));

			// A vehicle row has one tvAddress view for both labels; when a one-step route makes
			// position 0 also the last, the end label set below replaces the start label.
			if (position == 0) {
				vehicleHolder.tvStepInfo.setText(stepsList.get(position)
						.getInstructions());
				vehicleHolder.tvAddress.setText("起点(" + startAddress + ")");
			} else {
				vehicleHolder.tvStepInfo.setText(stepsList.get(position)
						.getInstructions());
			}
			if (position == stepsList.size() - 1) {
				vehicleHolder.tvStepInfo.setText(stepsList.get(position)
						.getInstructions());
				vehicleHolder.tvAddress.setText("终点(" + endAddress + ")");
			} else {
				vehicleHolder.tvStepInfo.setText(stepsList.get(position)
						.getInstructions());
			}
			vehicleHolder.tvStationUp.setText(stepsList.get(position).getEntrance()
					.getTitle());
			vehicleHolder.tvStationDown.setText(stepsList.get(position).getExit()
					.getTitle());
			// Appends the station suffix to the pass-through count, so 5 is shown as "5站".
			vehicleHolder.tvStationAmount.setText(stepsList.get(position)
					.getVehicleInfo().getPassStationNum() + "站");
		} else {
			// Any other step type gets a static layout with no data bound and no font scaling.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_route_transit, parent, false);
		}
		return convertView;
	}

	private static class WalkViewHolder {
		private TextView tvTime;
		private TextView tvStartAddress;
		private TextView tvEndAddress;
		private TextView tvRouteStep;
		private ImageView ivFoot;
	}

	static class VehicleViewHolder {
		TextView tvBusName;
		TextView tvTime;
		TextView tvStepInfo;
		TextView tvStationUp;
		TextView tvStationDown;
		TextView tvStationAmount;
		TextView tvAddress;
	}

}
