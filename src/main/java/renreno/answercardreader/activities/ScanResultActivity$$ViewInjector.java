/*
 * Binds ScanResultActivity's view fields to the views in its layout, wires their click handling,
 * and clears the fields again on reset. inject looks up each required view by id and casts it into
 * the matching field. For the close image, the scan button and the submit button, it also attaches
 * a debounced listener that forwards the click to the target's onViewClicked, which tells the
 * three apart by view id. reset nulls every field that inject set, so the target holds no view
 * references after unbinding.
 */
package renreno.answercardreader.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvizo.teachertools_shuzhou.R;

/**
 * The type parameter lets this binding serve ScanResultActivity or any subclass of it.
 */
public class ScanResultActivity$$ViewInjector<T extends renreno.answercardreader.activities.ScanResultActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field and method from the description
    // string when the id is absent from the layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.back_imgView, "field 'leftImgView' and method 'onViewClicked'");
    target.leftImgView = finder.castView(view, R.id.back_imgView, "field 'leftImgView'");
    // One onViewClicked handles clicks from all three clickable views; the listener passes the
    // clicked view so the handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, android.support.design.R.id.title, "field 'title'");
    target.title = finder.castView(view, android.support.design.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.resultIden_imgView, "field 'resultIdenImgView'");
    target.resultIdenImgView = finder.castView(view, R.id.resultIden_imgView, "field 'resultIdenImgView'");
    view = finder.findRequiredView(source, R.id.resultIden_tView, "field 'resultIdenTView'");
    target.resultIdenTView = finder.castView(view, R.id.resultIden_tView, "field 'resultIdenTView'");
    view = finder.findRequiredView(source, R.id.userId_tView, "field 'userIdTView'");
    target.userIdTView = finder.castView(view, R.id.userId_tView, "field 'userIdTView'");
    view = finder.findRequiredView(source, R.id.questionNumber_tView, "field 'questionNumberTView'");
    target.questionNumberTView = finder.castView(view, R.id.questionNumber_tView, "field 'questionNumberTView'");
    view = finder.findRequiredView(source, R.id.rightAnswers_tView, "field 'rightAnswersTView'");
    target.rightAnswersTView = finder.castView(view, R.id.rightAnswers_tView, "field 'rightAnswersTView'");
    view = finder.findRequiredView(source, R.id.studentAnswers_tVuew, "field 'studentAnswersTVuew'");
    target.studentAnswersTVuew = finder.castView(view, R.id.studentAnswers_tVuew, "field 'studentAnswersTVuew'");
    view = finder.findRequiredView(source, R.id.ll_mini, "field 'llMini'");
    target.llMini = finder.castView(view, R.id.ll_mini, "field 'llMini'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    // Each listener is attached right after its cast, while view still refers to that button;
    // reassigning view first would wire the listener to the wrong view.
    view = finder.findRequiredView(source, R.id.scan_btn, "field 'scanBtn' and method 'onViewClicked'");
    target.scanBtn = finder.castView(view, R.id.scan_btn, "field 'scanBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userName_tView, "field 'userNameTView'");
    target.userNameTView = finder.castView(view, R.id.userName_tView, "field 'userNameTView'");
    view = finder.findRequiredView(source, R.id.userScore_tView, "field 'userScoreTView'");
    target.userScoreTView = finder.castView(view, R.id.userScore_tView, "field 'userScoreTView'");
  }

  @Override
  public void reset(T target) {
    target.leftImgView = null;
    target.title = null;
    target.resultIdenImgView = null;
    target.resultIdenTView = null;
    target.userIdTView = null;
    target.questionNumberTView = null;
    target.rightAnswersTView = null;
    target.studentAnswersTVuew = null;
    target.llMini = null;
    target.list = null;
    target.scanBtn = null;
    target.submitBtn = null;
    target.userNameTView = null;
    target.userScoreTView = null;
  }
}
