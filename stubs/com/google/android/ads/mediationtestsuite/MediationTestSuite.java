// Stand-in for the Google mediation test suite: opens a plain placeholder that says what it is,
// with a button that closes it.
package com.google.android.ads.mediationtestsuite;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediationTestSuite {
    public static final String TITLE = "Mediation test suite";
    public static final String CLOSE = "Close";

    private MediationTestSuite() {
    }

    public static void launch(Activity activity) {
        // Shows only a placeholder dialog here, unlike the real suite, which opens an activity for
        // testing mediation ad sources.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(TITLE);
        layout.addView(title);
        Button close = new Button(activity);
        close.setText(CLOSE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
    }
}
