package app.preview;

import android.content.Context;

import app.jalririx.data.VideoEntity;

import ld.q_2;

import rg.a0_2;
import rg.z_2;

import yd.a_2;

public final class OpenPreviewAction implements a_2 {
    public final z_2 scope;
    public final Context context;
    public final VideoEntity entity;
    public final int variant;

    public OpenPreviewAction(z_2 coroutineScope, Context context, VideoEntity videoEntity, int i) {
        this.variant = i;
        this.scope = coroutineScope;
        this.context = context;
        this.entity = videoEntity;
    }

    @Override // yd.a_2
    public final Object invoke() {
        // Each variant launches its load on the scope and returns at once without waiting. Variant
        // 0 maps to load 0; every other variant maps to load 1.
        switch (this.variant) {
            case 0:
                a0_2.u(this.scope, null, new PreviewLoadSuspend(0, this.context, this.entity, null), 3);
                break;
            default:
                a0_2.u(this.scope, null, new PreviewLoadSuspend(1, this.context, this.entity, null), 3);
                break;
        }
        return q_2.a;
    }
}
