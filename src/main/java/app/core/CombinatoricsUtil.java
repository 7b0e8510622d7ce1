/*
 * Counts combinations and uses them to turn an array of per-position counts into one sequence
 * count. countSequences walks every position but the last. For each width below the count recorded
 * there, it adds the number of ways the remaining total can be split over the remaining positions,
 * found with combinations. From that it subtracts the splits that put more than bound on one
 * position and, when cyclic is set, a further set that depends on mask.
 */
package app.core;

public abstract class CombinatoricsUtil {
    /**
     * Returns n choose r by multiplying n, n-1, ... down to one above the larger of r and n-r,
     * while dividing by 1, 2, ... up to the smaller; each division is exact because any i
     * consecutive integers divide by i!. Example: (5, 2) gives smaller 2 and larger 3; 5/1 = 5,
     * then 20/2 = 10, so the result is 10.
     */
    public static int combinations(int n, int r) {
        int smaller = n - r;
        int larger = r;
        if (smaller > larger) {
            int swap = smaller;
            smaller = larger;
            larger = swap;
        }
        int pdiv = 1;
        int divisor = 1;
        // multiply and divide alternately to keep the intermediate value small
        for (; n > larger; n--) {
            pdiv *= n;
            if (divisor <= smaller) {
                pdiv /= divisor;
                divisor++;
            }
        }
        for (; divisor <= smaller; divisor++) {
            pdiv /= divisor;
        }
        return pdiv;
    }

    /**
     * An array of fewer than two counts returns 0, since the last position is never iterated;
     * eventCounter holds the total still to be placed.
     */
    public static int countSequences(int[] counts, int bound, boolean cyclic) {
        int eventCounter = 0;
        for (int count : counts) {
            eventCounter += count;
        }
        int size = counts.length;
        int index = 0;
        int seqCount = 0;
        int mask = 0;
        while (true) {
            int last = size - 1;
            if (index >= last) {
                return seqCount;
            }
            int bit = 1 << index;
            mask |= bit;
            int width = 1;
            while (width < counts[index]) {
                int remaining = eventCounter - width;
                int slots = size - index;
                int inner = slots - 2;
                int subsets = combinations(remaining - 1, inner);
                // mask keeps a bit for each position whose width loop has not yet passed its first
                // step, so this extra subtraction applies only once every such bit is clear.
                if (cyclic && mask == 0) {
                    int outer = slots - 1;
                    if (remaining - outer >= outer) {
                        subsets -= combinations(remaining - slots, inner);
                    }
                }
                if (slots - 1 > 1) {
                    int peekAhead = 0;
                    for (int j = remaining - inner; j > bound; j--) {
                        peekAhead += combinations(remaining - j - 1, slots - 3);
                    }
                    subsets -= (last - index) * peekAhead;
                } else if (remaining > bound) {
                    subsets--;
                }
                seqCount += subsets;
                width++;
                mask &= ~bit;
            }
            eventCounter -= width;
            index++;
        }
    }
}
