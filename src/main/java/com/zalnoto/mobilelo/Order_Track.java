/*
 * Shows the track-order layout under the shared toolbar with the back button visible; it loads no
 * data and reads no intent extras.
 */
package com.zalnoto.mobilelo;

import android.content.Context;
import android.os.Bundle;

import com.android.utils.PrefrencesShared;

public class Order_Track extends ParrentClassActivity {

    private PrefrencesShared shared;
    private String TAG = MyOrderActivity.class.getSimpleName();
    private Context dthis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shared = new PrefrencesShared(Order_Track.this);

        setContentView(R.layout.track_my_order);
        setBackbauttonEnabled(true);

        dthis = this;

    }

}
