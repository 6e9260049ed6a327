// Stand-in for the Baidu search SDK's TransitRouteLine (no SDK here): one transit plan (walk, bus,
// walk) made by the RoutePlanSearch stand-in. Parcelable with its steps, as the list travels in an
// Intent.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine implements Parcelable {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<TransitStep> steps;

    TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    protected TransitRouteLine(Parcel in) {
        starting = in.readParcelable(RouteNode.class.getClassLoader());
        terminal = in.readParcelable(RouteNode.class.getClassLoader());
        steps = in.createTypedArrayList(TransitStep.CREATOR);
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    /** Seconds, the sum of the steps. */
    public int getDuration() {
        int total = 0;
        for (TransitStep step : steps) {
            total += step.duration;
        }
        return total;
    }

    /** Metres, the sum of the steps. */
    public int getDistance() {
        int total = 0;
        for (TransitStep step : steps) {
            total += step.distance;
        }
        return total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(starting, flags);
        dest.writeParcelable(terminal, flags);
        dest.writeTypedList(steps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        @Override
        public TransitRouteLine createFromParcel(Parcel in) {
            return new TransitRouteLine(in);
        }

        @Override
        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };

    /** One step of a plan: a walk (also "同站换乘", a change at the same stop) or a bus ride. */
    public static class TransitStep implements Parcelable {

        public enum TransitRouteStepType {
            BUSLINE,
            SUBWAY,
            WAKLING
        }

        private final TransitRouteStepType stepType;
        private final RouteNode entrance;
        private final RouteNode exit;
        private final VehicleInfo vehicleInfo;
        private final List<LatLng> wayPoints;
        private final String instructions;
        final int distance;
        final int duration;

        TransitStep(TransitRouteStepType stepType, RouteNode entrance, RouteNode exit, VehicleInfo vehicleInfo,
                    List<LatLng> wayPoints, String instructions, int distance, int duration) {
            this.stepType = stepType;
            this.entrance = entrance;
            this.exit = exit;
            this.vehicleInfo = vehicleInfo;
            this.wayPoints = wayPoints;
            this.instructions = instructions;
            this.distance = distance;
            this.duration = duration;
        }

        protected TransitStep(Parcel in) {
            stepType = TransitRouteStepType.values()[in.readInt()];
            entrance = in.readParcelable(RouteNode.class.getClassLoader());
            exit = in.readParcelable(RouteNode.class.getClassLoader());
            vehicleInfo = in.readParcelable(VehicleInfo.class.getClassLoader());
            int n = in.readInt();
            wayPoints = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                wayPoints.add(new LatLng(in.readDouble(), in.readDouble()));
            }
            instructions = in.readString();
            distance = in.readInt();
            duration = in.readInt();
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        /** Where the step starts (the stop boarded, for a bus ride). */
        public RouteNode getEntrance() {
            return entrance;
        }

        /** Where the step ends (the stop left, for a bus ride). */
        public RouteNode getExit() {
            return exit;
        }

        /** The bus line and stops passed; null for a walk. */
        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        /** The step's path, from entrance to exit. */
        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public String getInstructions() {
            return instructions;
        }

        /** Metres. */
        public int getDistance() {
            return distance;
        }

        /** Seconds. */
        public int getDuration() {
            return duration;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(stepType.ordinal());
            dest.writeParcelable(entrance, flags);
            dest.writeParcelable(exit, flags);
            dest.writeParcelable(vehicleInfo, flags);
            dest.writeInt(wayPoints.size());
            for (LatLng point : wayPoints) {
                dest.writeDouble(point.latitude);
                dest.writeDouble(point.longitude);
            }
            dest.writeString(instructions);
            dest.writeInt(distance);
            dest.writeInt(duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TransitStep> CREATOR = new Creator<TransitStep>() {
            @Override
            public TransitStep createFromParcel(Parcel in) {
                return new TransitStep(in);
            }

            @Override
            public TransitStep[] newArray(int size) {
                return new TransitStep[size];
            }
        };
    }
}
