/*
 * Shows one row per answer read from a card, numbered from 1, with the student's answer. In
 * submit-success mode the standard answer appears beside it, and the student's answer is coloured
 * by whether they match. The row count follows the student list, and standard answers are read at
 * the same position, so in that mode that list must be at least as long. setAllValue and
 * setResultType refresh the list; clearAllValue does so only when there was something to clear.
 */
package renreno.answercardreader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorvizo.teachertools_shuzhou.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ScanResultAdapter extends BaseAdapter {

    public static final String RESULT_TYPE_SUBMIT_SUCCESS = "resultType_submitSuccess";
    public static final String RESULT_TYPE_SCAN_SUCCESS = "resultType_scanSuccess";
    Context context;
    /**
     * Defaults to scan-success, where the standard-answer column is hidden.
     */
    private String resultType = RESULT_TYPE_SCAN_SUCCESS;

    /**
     * Keeps the given lists rather than copies, so clearAllValue also empties the caller's student
     * list.
     */
    public void setAllValue(LinkedList<String> allValue,ArrayList<String>value) {
        this.answerCardValueList = allValue;
        this.rightAnswerValueList = value;
        notifyDataSetChanged();

    }

    public LinkedList<String> getAnswerCardValueList() {
        return answerCardValueList;
    }

    /**
* the answers given by the student
*/
LinkedList<String> answerCardValueList = null;

    /**
     * 标准答案
     */
    ArrayList<String> rightAnswerValueList;

    public void clearAllValue() {
        if (this.answerCardValueList != null && !this.answerCardValueList.isEmpty()) {
            this.answerCardValueList.clear();
            notifyDataSetChanged();

        }
    }

    public ScanResultAdapter(Context context) {
        this.context = context;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty student list yields no rows.
        if (answerCardValueList == null || answerCardValueList.isEmpty()) {
            return 0;
        } else {
            return answerCardValueList.size();
        }
    }

    @Override
    public Object getItem(int position) {

        // Assumes position is below getCount, which also means the list is non-null.
        return answerCardValueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            // A row is inflated only when none is recycled; its holder rides on the view's tag for
            // reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mini, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.questionNumberTView.setText("第"+(position+1)+"题");

        if (answerCardValueList != null && position<answerCardValueList.size()){
            // A student answer of "-" is shown blank.
            viewHolder.studentAnswersTVuew.setText("-".equals(answerCardValueList.get(position))?"":answerCardValueList.get(position));
        }

        if (RESULT_TYPE_SUBMIT_SUCCESS.equals(resultType)){
            viewHolder.rightAnswersTView.setVisibility(View.VISIBLE);
            // An empty standard answer is shown as "-".
            viewHolder.rightAnswersTView.setText(TextUtils.isEmpty(rightAnswerValueList.get(position))?"-":rightAnswerValueList.get(position));

            String answerCardValue = answerCardValueList.get(position);
            // Colour is set only for real answers: student B against standard B gets
            // answerCard_red, against C gets answerCard_error.
            if(!TextUtils.isEmpty(answerCardValue)&&!"-".equals(answerCardValueList.get(position))){
                if (answerCardValue.equals(rightAnswerValueList.get(position))) {
                    viewHolder.studentAnswersTVuew.setTextColor(context.getResources().getColor(R.color.answerCard_red));
                } else {
                    viewHolder.studentAnswersTVuew.setTextColor(context.getResources().getColor(R.color.answerCard_error));
                }
            }

        }else {
            // INVISIBLE keeps the column's space, so rows line up in both modes.
            viewHolder.rightAnswersTView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static
    class ViewHolder
    {
        @InjectView(R.id.questionNumber_tView)
        TextView questionNumberTView;
        @InjectView(R.id.rightAnswers_tView)
        TextView rightAnswersTView;
        @InjectView(R.id.studentAnswers_tVuew)
        TextView studentAnswersTVuew;

        ViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }
}
