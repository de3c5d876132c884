/*
 * loadLesson reads the current book and lesson ids and names from TTApplication, fetches the
 * sentences through the activity's database helper and lists them numbered. play releases any
 * earlier MediaPlayer before building a new one, so at most one player exists at a time. The
 * lesson button passes the current book and the "practice" source to LessonAcitivity. On its
 * result 7, playback stops and everything is reloaded from TTApplication.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.LessonAcitivity;
import com.dorvizo.teachertools_shuzhou.common.data.model.Sentence;
import com.dorvizo.teachertools_shuzhou.common.utils.DatabaseUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Practice screen of an installed lesson: the lesson's sentences; a tap plays the sentence's
 * audio from the unpacked package. The book, lesson and names are the ones LessonAcitivity stores
 * in TTApplication. "Another lesson" opens LessonAcitivity for the same book; its result 7 means
 * a lesson was chosen, and the screen is loaded again.
 */
public class TestPracitceVoice extends BaseViewActivity {

    /**
     * Request code of the lesson picker, matched in onActivityResult.
     */
    private static final int REQUEST_LESSON = 1;

    private TextView mBookName;
    private ListView mSentenceList;
    private List<Sentence> mSentences;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_voice);
        mBookName = (TextView) findViewById(R.id.tv_practice_book);
        mSentenceList = (ListView) findViewById(R.id.lv_practice_sentences);
        mSentenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mSentences and the adapter's texts are built in the same order, so the row
                // position is the sentence's index.
                play(mSentences.get(position));
            }
        });
        findViewById(R.id.btn_practice_lesson).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestPracitceVoice.this, LessonAcitivity.class);
                // The book is looked up by the id stored in TTApplication, so the picker opens on
                // the book this screen shows.
                intent.putExtra("book", DatabaseUtil.getBook(helper.getDB(),
                        TestPracitceVoice.this, TTApplication.getBookID(TestPracitceVoice.this)));
                intent.putExtra("from", "practice");
                startActivityForResult(intent, REQUEST_LESSON);
            }
        });
        loadLesson();
    }

    private void loadLesson() {
        initTitleBar(TTApplication.getLessonName(this), false, false);
        mBookName.setText(TTApplication.getBookName(this));
        // Reassigned on each load, so taps after a reload index the new lesson's sentences.
        mSentences = DatabaseUtil.getSentencesOfLesson(helper.getDB(),
                TTApplication.getBookID(this), TTApplication.getLessonID(this));
        List<String> texts = new ArrayList<String>();
        for (Sentence sentence : mSentences) {
            // Each row is the id, a dot, two spaces and the text, e.g. id 3 and "Good morning"
            // give "3.  Good morning".
            texts.add(sentence.id + ".  " + sentence.text);
        }
        mSentenceList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, texts));
    }

    private void play(Sentence sentence) {
        // Releasing the previous player first stops the earlier sentence and frees its resources.
        releaseMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(sentence.audio);
            // prepare runs synchronously on the calling UI thread before start.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no file at the audio path, frees the half-built player and
            // shows a short toast saying no audio file was found.
            releaseMediaPlayer();
            MiscUtil.toastShortShow(this, "未找到音频文件");
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 7 for this request reloads. Any other result, such as backing out,
        // leaves the current lesson and playback as they are.
        if (requestCode == REQUEST_LESSON && resultCode == 7) {
            releaseMediaPlayer();
            loadLesson();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; a tap after returning builds a new
        // player.
        releaseMediaPlayer();
    }
}
