/*
 * Binds the scanning activity's class-name text view by its resource id and sends each click on it
 * to onViewClicked; reset drops the field again. findRequiredView fails if the layout lacks that
 * id.
 */
package renreno.answercardreader.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvizo.teachertools_shuzhou.R;

public class ScanningModeActivity$$ViewInjector<T extends renreno.answercardreader.activities.ScanningModeActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.className_tView, "field 'classNameTView' and method 'onViewClicked'");
    target.classNameTView = finder.castView(view, R.id.className_tView, "field 'classNameTView'");
    // DebouncingOnClickListener debounces repeat clicks, so one tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void reset(T target) {
    target.classNameTView = null;
  }
}
