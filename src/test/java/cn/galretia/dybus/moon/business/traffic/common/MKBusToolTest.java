/*
 * Sorts made-up trains, each built from a small JSON object by Gson, by duration and by departure
 * time, and checks that trains with equal values keep their input order. It also checks that the
 * input list is left as it was, that durations are compared as minutes, and that a list containing
 * an unparsable "--" entry comes back as the same list object.
 */
package cn.galretia.dybus.moon.business.traffic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrainNum;

/** The sorts of the train result list (J30). */
@RunWith(RobolectricTestRunner.class)
public class MKBusToolTest {

    @Test
    public void trainSortsKeepTrainsWithEqualValues() {
        ArrayList<MKBMTrainNum> trains = new ArrayList<>(Arrays.asList(train("A", "08:00", "0小时28分"),
                train("B", "07:58", "0小时28分"), train("C", "08:00", "0小时23分"), train("D", "10:46", "0小时39分"),
                train("E", "10:46", "0小时28分")));
        // Durations of 23, 28, 28, 28 and 39 minutes put C first, then A, B and E in their input
        // order, and D last.
        assertEquals("[C, A, B, E, D]", numbers(MKBusTool.sortByTimeCost(trains)));
        // B leaves at 07:58; A and C both leave at 08:00 and keep their input order, as do D and E
        // at 10:46.
        assertEquals("[B, A, C, D, E]", numbers(MKBusTool.sortByStartTime(trains)));
        // The list passed in is not reordered, so each sort returns a new list.
        assertEquals("[A, B, C, D, E]", numbers(trains));

        // durations compare as minutes: one-digit minutes, and no hours
        ArrayList<MKBMTrainNum> durations = new ArrayList<>(Arrays.asList(train("G", "09:00", "3小时5分"),
                train("H", "09:00", "3小时20分"), train("K", "09:00", "45分")));
        // 45分 counts as 45 minutes, 3小时5分 as 185 and 3小时20分 as 200, so no hours and a one-digit
        // minute still sort correctly.
        assertEquals("[K, G, H]", numbers(MKBusTool.sortByTimeCost(durations)));

        trains.add(train("F", "--", "--"));
        // Once a train has "--" for its time and duration, both sorts return the very list they
        // were given.
        assertSame(trains, MKBusTool.sortByTimeCost(trains));
        assertSame(trains, MKBusTool.sortByStartTime(trains));
    }

    private static MKBMTrainNum train(String no, String departure, String duration) {
        return new Gson().fromJson("{\"trainno\":\"" + no + "\",\"departuretime\":\"" + departure
                + "\",\"costtime\":\"" + duration + "\"}", MKBMTrainNum.class);
    }

    private static String numbers(List<MKBMTrainNum> trains) {
        List<String> numbers = new ArrayList<>();
        for (MKBMTrainNum t : trains) {
            numbers.add(t.getTrainno());
        }
        return numbers.toString();
    }
}
