/*
 * Task that runs a detector's model resource on one input image inside a trace section and returns
 * the resulting list. The section opens before the model call and closes on both success and
 * failure. If closing fails after an error, that close error is attached to the original error,
 * which is then rethrown.
 */
package app.vision;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import y8.ia_2;
import y8.ja_2;
import y8.qa_2;
import y8.ra_2;

public final class DetectorCallable implements Callable {
    public final ob.d_2 detector;
    public final pb.a_2 image;

    public DetectorCallable(ob.d_2 detector, pb.a_2 image) {
        this.detector = detector;
        this.image = image;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws eb.a_2 {
        // ob.d_2 is assignable to MobileVisionBase, whose modelResource does the actual
        // processing.
        MobileVisionBase base = this.detector;
        pb.a_2 inputImage = this.image;
        HashMap map = ja_2.f;
        ra_2.b();
        int i = qa_2.a;
        ra_2.b();
        ja_2 traceSection;
        // The flag string is empty, so the no-op trace section is used.
        if (!Boolean.parseBoolean("")) {
            traceSection = ia_2.g;
        } else {
            // This branch creates a named section on first use and reuses it from the shared map
            // afterwards.
            HashMap sections = ja_2.f;
            if (sections.get("detectorTaskWithResource#run") == null) {
                sections.put("detectorTaskWithResource#run", new ja_2("detectorTaskWithResource#run"));
            }
            traceSection = (ja_2) sections.get("detectorTaskWithResource#run");
        }
        traceSection.a();
        List listB;
        try {
            listB = base.modelResource.b(inputImage);
        } catch (Throwable th) {
            try {
                traceSection.close();
            } catch (Throwable th2) {
                try {
                    Object[] objArr = {th2};
                    Class[] clsArr = {Throwable.class};
                    // addSuppressed is looked up reflectively; if that lookup or call fails, the
                    // close error is dropped but the original still propagates.
                    Throwable.class.getDeclaredMethod("addSuppressed", clsArr).invoke(th, objArr);
                } catch (Exception unused) {
                }
            }
            throw th;
        }
        // On success the section is closed before the list is returned; a failure while closing
        // here propagates instead of the result.
        traceSection.close();
        return listB;
    }
}
