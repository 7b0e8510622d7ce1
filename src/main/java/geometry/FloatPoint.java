/*
 * An immutable pair of float coordinates that computes distance through MathUtils, compares both
 * coordinates exactly for equality, and prints itself as (x,y).
 */
package geometry;

import utils.MathUtils;

public class FloatPoint {
    public final float xCoord, yCoord;

    public FloatPoint(float x, float y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public static float distance(FloatPoint a, FloatPoint b) {
        return MathUtils.distance(a.xCoord, a.yCoord, b.xCoord, b.yCoord);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof FloatPoint) {
            FloatPoint fp = (FloatPoint) obj;
            // Because the comparison uses ==, a point with a NaN coordinate is never equal to any
            // point, including itself.
            if (this.xCoord == fp.xCoord && this.yCoord == fp.yCoord) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the raw float bit patterns as x times 31 plus y.
        return Float.floatToIntBits(this.yCoord) + (Float.floatToIntBits(this.xCoord) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(");
        builder.append(this.xCoord);
        builder.append(',');
        return android.support.v4.media.session.a_2.p(builder, this.yCoord, ')');
    }
}
