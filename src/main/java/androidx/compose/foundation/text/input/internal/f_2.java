/*
 * Static one-line wrappers for newer Android platform calls: opt a GetTopicsRequest builder into
 * recording observations, build a grapheme-cluster SegmentFinder over text measured with a
 * TextPaint, cast an object to SegmentFinder, set a SurfaceView's surface lifecycle, and mark an
 * EditText as a handwriting delegate.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.topics.GetTopicsRequest;
import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.view.SurfaceView;
import android.widget.EditText;

public abstract class f_2 {
    public static GetTopicsRequest.Builder d(GetTopicsRequest.Builder builder) {
        return builder.setShouldRecordObservation(true);
    }

    public static GraphemeClusterSegmentFinder l(CharSequence charSequence, TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(charSequence, textPaint);
    }

    public static SegmentFinder m(Object obj) {
        return (SegmentFinder) obj;
    }

    public static void s() {
    }

    public static void u(SurfaceView surfaceView) {
        surfaceView.setSurfaceLifecycle(2);
    }

    public static void w(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }
}
