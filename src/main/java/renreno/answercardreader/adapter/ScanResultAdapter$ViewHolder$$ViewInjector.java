/*
 * Fills a result row's holder with its three text views, found by id in the row view: question
 * number, right answer and student answer. Each lookup is required, so a row layout lacking any of
 * the ids fails injection; reset sets all three fields back to null.
 */
package renreno.answercardreader.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorvizo.teachertools_shuzhou.R;

public class ScanResultAdapter$ViewHolder$$ViewInjector<T extends renreno.answercardreader.adapter.ScanResultAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.questionNumber_tView, "field 'questionNumberTView'");
    target.questionNumberTView = finder.castView(view, R.id.questionNumber_tView, "field 'questionNumberTView'");
    view = finder.findRequiredView(source, R.id.rightAnswers_tView, "field 'rightAnswersTView'");
    target.rightAnswersTView = finder.castView(view, R.id.rightAnswers_tView, "field 'rightAnswersTView'");
    // The id keeps the spelling studentAnswers_tVuew, which the row layout must use too.
    view = finder.findRequiredView(source, R.id.studentAnswers_tVuew, "field 'studentAnswersTVuew'");
    target.studentAnswersTVuew = finder.castView(view, R.id.studentAnswers_tVuew, "field 'studentAnswersTVuew'");
  }

  @Override public void reset(T target) {
    target.questionNumberTView = null;
    target.rightAnswersTView = null;
    target.studentAnswersTVuew = null;
  }
}
