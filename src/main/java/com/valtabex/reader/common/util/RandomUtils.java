package com.valtabex.reader.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomUtils {

    /**
     * Returns min(count, max - min + 1) distinct values from [min, max] in random order, or null
     * when max is below min.
     */
    public static int[] randomIndices(int min, int max, int count) {
        if (max < min) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        Collections.shuffle(values);
        int size = Math.min(count, values.size());
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
