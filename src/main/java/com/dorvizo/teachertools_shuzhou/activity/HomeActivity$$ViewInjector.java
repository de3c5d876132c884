/*
 * Binds HomeActivity's views during ButterKnife injection. inject looks up the two image views and
 * stores them in the activity's fields, then attaches debounced click listeners to the online and
 * offline buttons, and both listeners forward to the activity's onClick. reset clears only the two
 * image fields and leaves the listeners on their views.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvizo.teachertools_shuzhou.R;

public class HomeActivity$$ViewInjector<T extends HomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_top_imgView, "field 'homeTopImgView'");
    target.homeTopImgView = finder.castView(view, R.id.home_top_imgView, "field 'homeTopImgView'");
    view = finder.findRequiredView(source, R.id.home_buttom_imgView, "field 'homeButtomImgView'");
    target.homeButtomImgView = finder.castView(view, R.id.home_buttom_imgView, "field 'homeButtomImgView'");
    // Each button gets its own listener but the same handler, so onClick must tell them apart by
    // view id.
    view = finder.findRequiredView(source, R.id.btn_online, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_offline, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.homeTopImgView = null;
    target.homeButtomImgView = null;
  }
}
