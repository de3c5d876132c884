/*
 * Lets the landscape H5 test screen hide or show its title bar by vertical drags on the web view.
 * A touch-down records the starting Y. Each later move compares the current Y with it: more than
 * 100 above the start hides the bar, and more than 100 below shows it. Between those limits
 * nothing changes.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/********************************************
 * 功能描述：h5测试 横屏修改
 ********************************************/

public class BzceshiH5Landscape extends BzceshiH5 {

    private final float MOVEHEIGHT_TITLEBAR = 100; // 触发标题栏操作的  滑动位移
    /**
     * Starting Y of the current gesture. Every move is measured from it, so one drag that goes up
     * past the limit and back down past it hides and then shows the bar.
     */
    private float actionDown_Y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        actionDown_Y = event.getY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Example: down at 500 and a move to 380 gives -120, which hides the bar;
                        // a move to 560 gives 60, inside the band, so nothing changes.
                        float moveHeight = event.getY() - actionDown_Y;

                        // Y轴 向上 是 负数   ，  向下 是 正数 ,
                        if (moveHeight < -MOVEHEIGHT_TITLEBAR) {
                            // 隐藏
                            if (titleBar_reLayout.getVisibility() != View.GONE)
                                titleBar_reLayout.setVisibility(View.GONE);
                        } else if (moveHeight > MOVEHEIGHT_TITLEBAR) {
                            // 显示
                            if (titleBar_reLayout.getVisibility() != View.VISIBLE)
                                titleBar_reLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
                return false; //  要把 触摸事件  继续传递
            }
        });
    }
}
