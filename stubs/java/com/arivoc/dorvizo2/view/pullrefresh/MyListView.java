// Stand-in for the vendor widget com.arivoc.dorvizo2.view.pullrefresh.MyListView (not available):
// the app uses it only as a ListView (setAdapter, getFirstVisiblePosition, getLastVisiblePosition).
package com.arivoc.dorvizo2.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
