package renreno.answercardreader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import renreno.answercardreader.natives.Answer;

/**
 * Carries ReadThread's events to the main thread, where the callback may touch views and start screens.
 */
public class ReadThreadCallBackHandler extends Handler {
    private static final int MSG_ERROR = 1;
    private static final int MSG_READING = 2;
    private static final int MSG_READED = 3;

    private final OnReadThreadCallBack callBack;

    public ReadThreadCallBackHandler(OnReadThreadCallBack callBack) {
        super(Looper.getMainLooper());
        this.callBack = callBack;
    }

    void sendError(String error) {
        obtainMessage(MSG_ERROR, error).sendToTarget();
    }

    void sendReading() {
        sendEmptyMessage(MSG_READING);
    }

    void sendReaded(boolean ok, Answer answer) {
        obtainMessage(MSG_READED, ok ? 1 : 0, 0, answer).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:
                callBack.onReadThreadError((String) msg.obj);
                break;
            case MSG_READING:
                callBack.onReadThreadReading();
                break;
            case MSG_READED:
                callBack.onReadThreadReaded(msg.arg1 == 1, (Answer) msg.obj);
                break;
        }
    }

    /**
     * All three are called on the main thread.
     */
    public interface OnReadThreadCallBack {
        void onReadThreadError(String error);

        /**
         * A frame is being read.
         */
        void onReadThreadReading();

        /**
         * One frame has been read: OK with the card found in it, or not OK with a null answer.
         */
        void onReadThreadReaded(boolean OK, Answer answer);
    }
}
