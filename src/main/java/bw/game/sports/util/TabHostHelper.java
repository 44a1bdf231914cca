package bw.game.sports.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class TabHostHelper {

    /** Sets up the TabHost in the view with one tab for each label, showing the view of the same index. */
    public static void setup(View view, String[] labels, int... contents) {
        TabHost tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup();
        for (int i = 0; i < contents.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(labels[i]).setIndicator(labels[i]).setContent(contents[i]));
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(10);
        }
    }
}
